/*
 * Prompts the patient to sign up for paperless billing. Unlike the other alerts here, it reports
 * itself as aggregated. Its text is one fixed string with no patient or count details.
 * createIntent passes the alert itself to the paperless signup screen, and icon and bitmap come
 * from the billing feature.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPPaperlessSignupAlert;
import epic.mychart.android.library.billing.PaperlessSignupActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;

public class PaperlessSignupAlert extends BaseAlert implements IWPPaperlessSignupAlert {
    public PaperlessSignupAlert(DummyAlert dummyAlert) {
        super(dummyAlert);
    }

    @Override
    public Intent createIntent(Context parentContext) {
        // The alert object itself goes along with the context to build the signup intent.
        return PaperlessSignupActivity.createIntent(parentContext, this);
    }

    @Override
    public boolean isAggregated() {
        // Returns true, which sets this alert apart from every other alert class here.
        return true;
    }

    @Override
    public String getDisplayString(Context context) {
        String toReturn;
        toReturn = context.getString(R.string.wp_alert_paperlesssignup);
        return toReturn;
    }

    @Override
    public Bitmap getBitmap() {
        return BaseFeatureType.BILLING_ACCOUNTS_LIST.getBitmap();
    }

    @Override
    public int getIconRes() { return R.drawable.branding_springboard_billing; }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public boolean isHidden() {
        return false;
    }
}

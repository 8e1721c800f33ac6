/*
 * Wraps an alerts-service record about new cost estimates as a navigable, non-aggregated,
 * never-hidden alert that opens the billing estimates screen through WPAPIBilling. Its text
 * depends only on the alert count and on whether the alert's patient is a proxy.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPNewEstimatesAlert;
import epic.mychart.android.library.api.billing.WPAPIBilling;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * An {@link IWPNewEstimatesAlert} that wraps the response data of the alerts service and provides supplemental utility methods.
 */
public class EstimatesAlert extends BaseAlert implements IWPNewEstimatesAlert {

    /**
     * Create a new EstimatesAlert
     * @param dummyAlert The backing alert object
     */
    public EstimatesAlert(DummyAlert dummyAlert) {
        super(dummyAlert);
    }

    @Override
    public String getDisplayString(Context context) {
        int numAlerts = getCount();
        // For a proxy patient the message starts with that patient's nickname; otherwise the count
        // alone fills the template.
        if (ViewUtils.isProxyPatient(getPatient())) {
            // numAlerts both chooses the plural form and fills the second placeholder: a count of
            // 2 picks the plural entry for 2 and passes the nickname, then 2.
            return context.getResources().getQuantityString(R.plurals.wp_alerts_estimates_pt, numAlerts, getPatient().getNickname(), numAlerts);
        }
        return context.getResources().getQuantityString(R.plurals.wp_alerts_estimates, numAlerts, numAlerts);
    }

    @Override
    public Intent createIntent(Context context) {
        return WPAPIBilling.makeBillingEstimatesIntent(context);
    }

    @Override
    public Bitmap getBitmap() {
        return BaseFeatureType.PATIENT_ESTIMATES.getBitmap();
    }

    @Override
    public @DrawableRes int getIconRes() {
        return R.drawable.branding_springboard_estimates;
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public boolean isAggregated() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }
}

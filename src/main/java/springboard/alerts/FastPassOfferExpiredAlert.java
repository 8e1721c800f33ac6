/*
 * Represents an expired waitlist-offer alert built from a server alert; it adds no fields of its
 * own. It only supplies text and appointment artwork: createIntent always returns null. The
 * message differs only by whether the patient is a proxy patient, who is then named by nickname.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPFastPassOfferExpiredAlert;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.ViewUtils;

public class FastPassOfferExpiredAlert extends BaseAlert implements IWPFastPassOfferExpiredAlert {

    public FastPassOfferExpiredAlert(DummyAlert alert) {
        super(alert);
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public Intent createIntent(Context parentContext) {
        // This alert has no destination screen, so callers always receive null here.
        return null;
    }

    @Override
    public boolean isAggregated() {
        return false;
    }

    @Override
    public String getDisplayString(Context context) {
        String toReturn;
        // Proxy patients get a variant of the message that takes their nickname as its only format
        // argument.
        if(ViewUtils.isProxyPatient(getPatient())){
            toReturn = context.getString(R.string.wp_alert_expiredwaitlist_pt, getPatient().getNickname());
        } else {
            toReturn = context.getString(R.string.wp_alert_expiredwaitlist);
        }
        return toReturn;
    }

    @Override
    public Bitmap getBitmap() {
        return BaseFeatureType.APPOINTMENTS_LIST.getBitmap();
    }

    @Override
    public int getIconRes() {
        return R.drawable.branding_springboard_appointments;
    }

    @Override
    public boolean isHidden() {
        return false;
    }
}

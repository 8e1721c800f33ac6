/*
 * Announces prescription refills that are ready for pickup. getDisplayString picks a plural
 * message from the base count and adds the nickname for proxy patients. createIntent opens a
 * medication detail screen when there is one refill, and otherwise the refill list with this
 * alert. The alert is hidden whenever the session is in medications-only mode.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPRxRefillsReadyForPickupAlert;
import epic.mychart.android.library.medications.MedicationBodyActivity;
import epic.mychart.android.library.medications.MedicationsActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

public class RxRefillPickupAlert extends BaseAlert implements IWPRxRefillsReadyForPickupAlert {

    public RxRefillPickupAlert(DummyAlert dummyAlert) {
        super(dummyAlert);
    }

    @Override
    public Intent createIntent(Context parentContext) {
        int count = getCount();
        Intent intent = null;
        if(count == 1) {
            // Called with null as its second argument; if it yields no intent, the refill list
            // below is used instead.
            intent = MedicationBodyActivity.createIntent(parentContext, null, getPatientIndex());
        }
        // Also covers any count other than one; for example, count 3 goes straight to the refill
        // list.
        if(intent == null) {
            intent = MedicationsActivity.createRefillIntent(parentContext, this);
        }
        return intent;
    }

    @Override
    public boolean isAggregated() {
        return false;
    }

    @Override
    public String getDisplayString(Context context) {
        String toReturn;
        int count = getCount();
        if (ViewUtils.isProxyPatient(getPatient())) {
            // count selects the plural form and is passed again as the last format argument; for
            // example, 2 picks the plural form and shows 2.
            toReturn = context.getResources().getQuantityString(R.plurals.wp_alert_rxrefillpickup_pt, count, getPatient().getNickname(), count);
        } else {
            toReturn = context.getResources().getQuantityString(R.plurals.wp_alert_rxrefillpickup, count, count);
        }
        return toReturn;
    }

    @Override
    public Bitmap getBitmap() {
        return BaseFeatureType.MEDICATIONS_LIST.getBitmap();
    }

    @Override
    public int getIconRes() {
        return R.drawable.branding_springboard_medications;
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public boolean isHidden() {
        // Evaluated on each call, so the alert follows the session's current medications-only
        // setting.
        return Session.shouldShowMedicationsOnly();
    }
}

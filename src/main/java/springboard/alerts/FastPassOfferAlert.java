/*
 * Wraps a server alert about an automatic waitlist offer so it can be shown and opened. The
 * constructor copies the NAME option into appointmentType. getDisplayString then picks one of four
 * message resources, depending on whether that type is present and whether the current patient is
 * a proxy patient. createIntent opens the appointment list only when that section is allowed for
 * the alert's patient index. Icon and bitmap both come from the appointments feature.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPFastPassOfferAlert;
import epic.mychart.android.library.appointments.AppointmentListFragment;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;

public class FastPassOfferAlert extends BaseAlert implements IWPFastPassOfferAlert {
    /**
     * Appointment type text from the alert's NAME option. It may be null or empty, and then the
     * displayed message leaves out the visit type.
     */
    public String appointmentType;

    public FastPassOfferAlert(DummyAlert alert) {
        super(alert);

        this.appointmentType = alert.getOptions().getValue(AlertInfo.AlertInfoKey.NAME);

        // Appointment key of the alert; read but not used
        String appointmentId = alert.getOptions().getValue(AlertInfo.AlertInfoKey.KEY);
    }

    @Override
    public boolean isNavigable() {
        return false;
    }

    @Override
    public Intent createIntent(Context parentContext) {
        Intent intent = null;
        // When the appointments section is not allowed for this patient index, the intent stays
        // null, so callers must handle a missing intent.
        if (AppointmentListFragment.isAllowedSection(getPatientIndex())) {
            intent = AppointmentListFragment.createIntent(parentContext);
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
        // Four cases. With a type and a proxy patient, the message gets the nickname and then the
        // type. With a type and no proxy, it gets only the type. Without a type, it gets the
        // nickname alone for a proxy patient, or no arguments at all otherwise.
        if(!TextFormatter.isNullOrEmpty(appointmentType)) {
            if (ViewUtils.isProxyPatient(getPatient())) {
                toReturn = context.getResources().getString(R.string.wp_alert_autowaitlist_pt_visittype, getPatient().getNickname(), appointmentType);
            } else {
                toReturn = context.getResources().getString(R.string.wp_alert_autowaitlist_visittype, appointmentType);
            }
        } else {
            if (ViewUtils.isProxyPatient(getPatient())) {
                toReturn = context.getResources().getString(R.string.wp_alert_autowaitlist_pt, getPatient().getNickname());
            } else {
                toReturn = context.getResources().getString(R.string.wp_alert_autowaitlist);
            }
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

    @Override
    public String getAppointmentType() {
        return appointmentType;
    }
}

/*
 * Invites the patient to schedule from a scheduling ticket, opening the web scheduling screen.
 * Visibility depends on isTicketSchedulingEnabled, which checks the mobile-optimized web mode and
 * two per-patient keys. createIntent chooses between a default intent and a bare one based on a
 * 2017 feature flag. The text varies only by proxy status.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPSchedulingTicketAlert;
import epic.mychart.android.library.appointments.WebSchedulingActivity;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.webapp.WebSessionLauncher;

public class SchedulingTicketAlert extends BaseAlert implements IWPSchedulingTicketAlert {

    /**
     * True only when mobile-optimized web is on, the patient lacks the MOBSCHED key and has the
     * TKTSCHED key. For example, a patient with both keys gets false, so isHidden returns true.
     */
    public final boolean isTicketSchedulingEnabled() {
        return WebSessionLauncher.isMobileOptimizedWeb() && !Session.patientHasKey("MOBSCHED", getPatientIndex()) && Session.patientHasKey("TKTSCHED", getPatientIndex());
    }

    public SchedulingTicketAlert(DummyAlert dummyAlert) {
        super(dummyAlert);
    }

    @Override
    public Intent createIntent(Context parentContext) {
        // With the TICKET_SCHEDULING feature, the screen's default intent is used; otherwise a
        // bare explicit intent for the same activity is built, with no extras.
        if(Session.hasFeature2017(AuthenticateResponse.Available2017Features.TICKET_SCHEDULING)) {
            return WebSchedulingActivity.createDefaultIntent(parentContext);
        } else {
            return new Intent(parentContext, WebSchedulingActivity.class);
        }
    }

    @Override
    public boolean isAggregated() {
        return false;
    }

    @Override
    public String getDisplayString(Context context) {
        String toReturn;
        if(ViewUtils.isProxyPatient(getPatient())){
            // Proxy patients are named by nickname, the only format argument.
            toReturn = context.getString(R.string.wp_alert_schedulingticket_pt, getPatient().getNickname());
        } else {
            toReturn = context.getString(R.string.wp_alert_schedulingticket);
        }
        return toReturn;
    }

    @Override
    public Bitmap getBitmap() {
        return BaseFeatureType.SCHEDULE_APPOINTMENT.getBitmap();
    }

    @Override
    public int getIconRes() {
        return R.drawable.branding_springboard_appointments;
    }

    @Override
    public boolean isNavigable() {
        // Reported as navigable, since createIntent always returns a non-null intent.
        return true;
    }

    @Override
    public boolean isHidden() {
        // Evaluated on each call, so a change in the session's keys shows or hides the alert.
        return !isTicketSchedulingEnabled();
    }
}

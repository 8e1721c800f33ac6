/*
 * Wraps an alerts-service record about upcoming appointments. The constructor captures the
 * formatted appointment date, provider name, appointment key and an arrival flag. getDisplayString
 * picks a message template in a fixed order: first the arrival message, then detailed messages
 * when both date and count are known, split by proxy patient, provider presence and whether the
 * date is today, and last the generic messages. createIntent tries the single-appointment screen
 * first and falls back to the appointment list, returning null if neither applies.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.FormattedAlertDate;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPFormattedDate;
import epic.mychart.android.library.api.alerts.IWPUpcomingAppointmentsAlert;
import epic.mychart.android.library.appointments.AppointmentListFragment;
import epic.mychart.android.library.appointments.FutureAppointmentFragment;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * An {@link IWPUpcomingAppointmentsAlert} that wraps the response data of the alerts service and provides supplemental utility methods.
 */
public class UpcomingAppointmentAlert extends BaseAlert implements IWPUpcomingAppointmentsAlert {

    /**
     * Null when FormattedAlertDate.create gives no date; each use in getDisplayString comes after
     * a null check.
     */
    public FormattedAlertDate appointmentDate;
    /**
     * Read from the KEY option and used only to open the single-appointment screen.
     */
    public String appointmentId;
    public String providerName;
    public boolean userInitiatedArrivalAllowed;

    /**
     * Create a new UpcomingAppointmentAlert
     * @param dummyAlert The backing alert object
     */
    public UpcomingAppointmentAlert(Context context, DummyAlert dummyAlert) {
        super(dummyAlert);
        appointmentDate = FormattedAlertDate.create(context, dummyAlert);
        providerName = dummyAlert.getOptions().getProviderName();
        appointmentId = dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.KEY);
        // Any non-empty option text sets the flag, because the value is not parsed; only a missing
        // or empty value leaves it false.
        userInitiatedArrivalAllowed = !TextFormatter.isNullOrEmpty(dummyAlert.getOptions().getValue(AlertInfo.AlertInfoKey.IS_USER_INITIATED_ARRIVAL_ALLOWED));
    }

    @Override
    public Intent createIntent(final Context context) {
        Intent intent = null;
        // The single-appointment screen is tried only for a count of exactly 1 and when the
        // patient's index allows review; a count of 2 goes straight to the list check.
        if (getCount() == 1 && FutureAppointmentFragment.isReviewType(getPatientIndex())) {
            // Show the single upcoming appointment
            intent = FutureAppointmentFragment.createAppointmentIntent(
                    context, getAppointmentId(), false, null, null, null);
        }

        // Runs whenever the first branch left the intent null, including when the
        // single-appointment call produced null; if the list section is not allowed either, the
        // method returns null.
        if (intent == null && AppointmentListFragment.isAllowedSection(getPatientIndex())) {
            // Show list of upcoming appointments
            intent = AppointmentListFragment.createIntent(context);
        }

        return intent;
    }

    @Override
    public String getDisplayString(final Context context) {
        // This check runs before the date and count guard below, so it checks the appointment date
        // itself before using it.
        if (isUserInitiatedArrivalAllowed() && getAppointmentDate() != null){
            // Arrival string with the appointment time.
            return context.getString(R.string.wp_appointment_arrival_is_user_initiated_arrival_allowed_alert, getAppointmentDate().getFormattedTime());
        }
        // A count of -1 marks the count as unknown and sends the method past the detailed branch
        // to the generic messages.
        int numAlerts = getCount();

        if (getAppointmentDate() != null && numAlerts != -1) {   // Both the appointment date and the count are known.
            if (ViewUtils.isProxyPatient(getPatient())) {
                // Pretty version, proxy patient
                if (!StringUtils.isNullOrWhiteSpace(getProviderName())) {
                    // A date that falls today uses the template without the date; any other date
                    // passes getFormattedDate() as an argument.
                    if (getAppointmentDate().isToday()) {
                        return context.getResources().getQuantityString(R.plurals.wp_alert_upcomingappointment_pt_today, numAlerts, getPatient().getNickname(), getProviderName());
                    }
                    // The arguments are nickname, formatted date, then provider; numAlerts only
                    // chooses the plural form and is not a format argument here.
                    return context.getResources().getQuantityString(R.plurals.wp_alert_upcomingappointment_pt, numAlerts, getPatient().getNickname(), getAppointmentDate().getFormattedDate(), getProviderName());
                }

                // Pretty version, proxy patient, no provider
                if (getAppointmentDate().isToday()) {
                    return context.getResources().getQuantityString(R.plurals.wp_alert_upcomingappointment_pt_today_no_provider, numAlerts, getPatient().getNickname());
                }
                return context.getResources().getQuantityString(R.plurals.wp_alert_upcomingappointment_pt_no_provider, numAlerts, getPatient().getNickname(), getAppointmentDate().getFormattedDate());
            }

            // Pretty version, non-proxy patient
            if (!StringUtils.isNullOrWhiteSpace(getProviderName())) {
                if (getAppointmentDate().isToday()) {
                    return context.getResources().getQuantityString(R.plurals.wp_alert_upcomingappointment_today, numAlerts, getProviderName());
                }
                // Without a proxy patient the nickname is dropped, leaving the date and then the
                // provider as arguments.
                return context.getResources().getQuantityString(R.plurals.wp_alert_upcomingappointment, numAlerts, getAppointmentDate().getFormattedDate(), getProviderName());
            }

            // Pretty version, non-proxy patient, no provider
            if (getAppointmentDate().isToday()) {
                // This template takes no format arguments; numAlerts only picks the plural form.
                return context.getResources().getQuantityString(R.plurals.wp_alert_upcomingappointment_today_no_provider, numAlerts);
            }
            return context.getResources().getQuantityString(R.plurals.wp_alert_upcomingappointment_no_provider, numAlerts, getAppointmentDate().getFormattedDate());
        }

        // No appointment date, or the count is unknown
        if (ViewUtils.isProxyPatient(getPatient())) {
            // Ugly version
            return context.getResources().getQuantityString(R.plurals.wp_alert_upcomingappointment_pt_2010, numAlerts, getPatient().getNickname());
        }

        // Ugly version, non-proxy patient
        return context.getResources().getQuantityString(R.plurals.wp_alert_upcomingappointment_2010, numAlerts);
    }

    @Override
    public Bitmap getBitmap() {
        return BaseFeatureType.APPOINTMENTS_LIST.getBitmap();
    }

    @Override
    public @DrawableRes int getIconRes() {
        return R.drawable.branding_springboard_appointments;
    }

    @Override
    public IWPFormattedDate getAppointmentDate() {
        return appointmentDate;
    }

    @Override
    public String getAppointmentId() {
        return appointmentId;
    }

    @Override
    public String getProviderName() {
        return providerName;
    }

    @Override
    public boolean isNavigable() {
        return false;
    }

    @Override
    public boolean isAggregated() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isUserInitiatedArrivalAllowed() {
        return userInitiatedArrivalAllowed;
    }
}

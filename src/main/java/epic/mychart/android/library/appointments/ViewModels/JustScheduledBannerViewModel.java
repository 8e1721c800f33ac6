package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.JustScheduledDetails;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.utilities.TextFormatter;

/**
 * View model for the banner shown for a just scheduled, requested or rescheduled appointment.
 *
 */
public class JustScheduledBannerViewModel extends BannerViewModel implements ListItemViewModel, FutureDetailsSectionViewModel {

    /**
     * Call {@link #bindAppointment(Appointment)} to set up the view model.
     *
     */
    @Keep
    public JustScheduledBannerViewModel() {
        super();
    }

    /**
     * Construct and bind appointments in one step.
     *
     * @param appointment The Appointment to represent.
     */
    public JustScheduledBannerViewModel(Appointment appointment) {
        bindAppointment(appointment);
    }

    /**
     * Gets whether the appointment is just scheduled/requested, or not.
     * Behavior can differ when just scheduling a regular appointment, appointment request or reschedule
     *
     * @return True if just scheduled. False if there are no details, the mode is unknown or the flag is not set.
     */
    public static boolean isJustScheduled(Appointment a) {
        // On-demand appointments never get this banner, whatever their scheduling details say.
        if (a.isOnDemand()) {
            return false;
        }

        JustScheduledDetails details = a.getJustScheduledDetails();
        // An Unknown mode counts as not just scheduled even when the flag is set.
        if (details != null && details.getMode() != JustScheduledDetails.ScheduleWebViewMode.Unknown) {
            return details.getJustScheduled();
        }
        return false;
    }

    /**
     * Static convenience function to help with the call to {@link #isJustScheduled(Appointment)} being reduced to
     * a simple one-liner within a lambda.
     *
     * @param checked Object containing an appointment
     * @return True if the appointment was just scheduled. False otherwise.
     */
    public static boolean isJustScheduledItem(AppointmentCheckedState checked) {
        return isJustScheduled(checked.appointment);
    }

    /**
     * Associates this view model with an Appointment.
     *
     * @param a The new Appointment to represent.
     */
    @Override
    public void bindAppointment(Appointment a) {
        // For any other appointment the view model is left unbound, and the appointment and banner
        // text stay as they were.
        if (!isJustScheduled(a)) {
            return;
        }

        // The superclass bind comes first because showScheduledMessages reads the bound
        // appointment. publishState comes last so observers get the final title and subtitle.
        super.bindAppointment(a);
        showScheduledMessages();
        publishState();
    }

    @Override
    public void populate() {
        if (listener != null && appointment != null) {
            listener.onSecondaryAction(appointment);
        }
    }

    @Override
    public void attachListener(Object listener) {
        super.attachListener(listener);
    }

    /**
     * Update the Next Appointment banner based on the passed state.
     *
     * @param showBanner Whether the next appointment banner should be shown
     */
    public final void updateNextAppointmentBanner(boolean showBanner) {
        // Visibility is set before the early returns, so passing false always hides the banner
        // even when no text can be built.
        isVisible = showBanner;

        Context context = MyChartManager.applicationContext;
        if (!showBanner || context == null || context.getResources() == null ||
                appointment == null || subtitle == null || theme == null) {
            return;
        }

        detail = new StringProvider.FormattedResourceProvider(R.string.wp_appointment_next_appointment_button_label);
        topMarginPx = theme.getBrandedColor(context, IPETheme.BrandedColor.POSITIVE_BUTTON_COLOR);
        bottomMarginPx = theme.getBrandedColor(context, IPETheme.BrandedColor.POSITIVE_BUTTON_TEXT_COLOR);

        int numberAvailAppts = appointment.getNumberOfAvailableAppointments();
        String firstLine;
        if (appointment.isInfinite()) {
            firstLine = context.getResources().getString(R.string.wp_appointment_medication_infinite_appointments_header);
        } else {
            Resources resources = context.getResources();
            // The count picks the plural form and fills the placeholder. For example, 3 available
            // appointments gives the plural header with "3".
            firstLine = resources.getQuantityString(R.plurals.wp_appointment_available_appointments_header,
                    numberAvailAppts, Integer.toString(numberAvailAppts));
        }


        if (!StringUtils.isNullOrWhiteSpace(appointment.getAppointmentName())) {
            String secondLine = context.getResources().getString(
                    R.string.wp_appointment_name_text, appointment.getAppointmentName());
            // The appointment name goes on the same line after a single space.
            firstLine = firstLine + " " + secondLine;
        }

        // The result has a blank line between the old subtitle and the new line, for example "old
        // message\n\nheader name".
        subtitle = new StringProvider.LiteralStringProvider(subtitle.getString(context) + "\n\n" + firstLine);
    }

    /**
     * Get any reschedule instructions provided, or an empty string.
     */
    public final String getRescheduleInstructions() {
        Context context = MyChartManager.applicationContext;
        if (context == null) {
            return "";
        }
        String instructions = CustomStrings.getString(context, CustomStrings.StringType.RESCHEDULE_INSTRUCTIONS);
        if (TextFormatter.isNullOrEmpty(instructions)) {
            return "";
        }
        // The leading blank line lets the caller append the result directly to a success message.
        return "\n\n" + instructions;
    }

    /**
     * Sets button state to scheduled messages if we just scheduled an appointment, or if we just request an appointment.
     */
    public void showScheduledMessages() {
        // A count below 1 leaves the purpose, title and subtitle unchanged.
        if (appointment == null || appointment.getJustScheduledDetails() == null || appointment.getJustScheduledDetails().getNumAppts() < 1) {
            return;
        }

        Context context = MyChartManager.applicationContext;
        if (context == null || context.getResources() == null) {
            return;
        }

        int count = appointment.getJustScheduledDetails().getNumAppts();
        JustScheduledDetails.ScheduleWebViewMode mode = appointment.getJustScheduledDetails().getMode();
        purpose = BannerPurpose.SUCCESS;
        switch (mode) {
            // Unknown uses the Schedule wording. bindAppointment filters Unknown out, so this case
            // is reached only when the method is called directly.
            case Unknown:
            case Schedule:
                title = new StringProvider.LiteralStringProvider(context.getResources().getQuantityString(R.plurals.wp_appointment_direct_scheduled_success_title, count));
                subtitle = new StringProvider.LiteralStringProvider(context.getResources().getQuantityString(R.plurals.wp_appointment_direct_scheduled_success_message, count));
                break;
            case ApptRequest:
                title = new StringProvider.LiteralStringProvider(context.getResources().getQuantityString(R.plurals.wp_appointment_request_scheduled_success_title, count));
                subtitle = new StringProvider.LiteralStringProvider(context.getResources().getQuantityString(R.plurals.wp_appointment_request_scheduled_success_message, count));

                break;
            // Reschedule reuses the direct-scheduled strings and appends any custom reschedule
            // instructions.
            case Reschedule:
                title = new StringProvider.LiteralStringProvider(context.getResources().getQuantityString(R.plurals.wp_appointment_direct_scheduled_success_title, count));
                subtitle = new StringProvider.LiteralStringProvider(context.getResources().getQuantityString(R.plurals.wp_appointment_direct_scheduled_success_message, count) + getRescheduleInstructions());
                break;
        }

        // The next-appointment banner shows only when at least one more appointment is available;
        // with 0 the call still runs and hides it.
        updateNextAppointmentBanner(appointment.getNumberOfAvailableAppointments() > 0);
    }
}

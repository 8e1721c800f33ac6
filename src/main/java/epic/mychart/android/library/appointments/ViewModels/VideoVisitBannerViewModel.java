/*
 * Sets the banner's title, subtitle, detail, purpose and visibility for telemedicine appointments,
 * based on why the patient cannot join the video visit. bindAppointment checks eligibility, runs
 * the superclass binding, computes the fields and then publishes them, so the fields are set
 * before they are published. An incomplete eCheck-in hands the content to applyEcheckInBanner,
 * which also uses the inherited theme. populate sends the primary action to the inherited listener
 * while eCheck-in is not started or in progress.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.telemedicine.InitVideoResponse;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.general.CustomStrings;

/**
 * A banner that displays the video visit status of an appointment.
 */
public class VideoVisitBannerViewModel extends BannerViewModel implements FutureDetailsSectionViewModel {
    @Override
    public void bindAppointment(Appointment appt) {
        // Ineligible appointments return before the superclass binding, so nothing is bound or
        // published for them.
        if (!isEligible(appt)) { return; }

        super.bindAppointment(appt);
        // Stops if the superclass binding left no appointment, since the content steps below read
        // it.
        if (appointment == null) { return; }

        updateBannerPurpose();
        publishState();
    }

    @Override
    public void attachListener(Object listener) {
        super.attachListener(listener);
    }

    @Override
    public void populate() {
        // Only NotStarted and InProgress trigger the primary action; Completed and every other
        // status do nothing.
        if (listener == null || appointment == null) { return; }

        switch (appointment.getEcheckInStatus()) {
            case NotStarted:
            case InProgress:
                listener.onPrimaryAction(appointment);
                break;
            default:
                break;
        }
    }

    /*
        Eligibility
     */

    public static boolean isEligible(Appointment appt) {
        // Admission and upcoming ED visits are excluded even when they are telemedicine.
        if (appt.isAdmissionVisit()) {
            return false;
        }

        if (appt.isUpcomingED()) {
            return false;
        }

        return appt.isTelemedicine();
    }

    public static boolean isEligibleState(AppointmentCheckedState state) {
        return isEligible(state.appointment);
    }

    /*
        Content
     */

    public void updateBannerPurpose() {
        if (appointment == null) { return; }

        // These defaults are reset on each update. In this class only the eCheck-in NotStarted and
        // InProgress paths set isVisible to true.
        this.purpose = BannerPurpose.INFORMATIONAL;
        isVisible = false;

        InitVideoResponse.TelemedicineCannotJoinReason cannotJoinReason = appointment.getCannotJoinReason();
        switch (cannotJoinReason) {
            case ECHECK_IN_INCOMPLETE:
                // If applyEcheckInBanner returns early, title and subtitle keep whatever an
                // earlier update set.
                applyEcheckInBanner();
                break;
            case CONFERENCE_FULL:
                title = new StringProvider.FormattedResourceProvider(R.string.wp_video_visit_banner_waiting_for_notification_title);
                subtitle = new StringProvider.FormattedResourceProvider(R.string.wp_future_appointments_video_visit_conference_full_message);
                break;
            case HAS_DENY_JOINING_VISIT_SECURITY_POINT:
                title = new StringProvider.FormattedResourceProvider(R.string.wp_video_visit_banner_waiting_for_notification_title);
                subtitle = new StringProvider.FormattedResourceProvider(R.string.wp_appointment_not_allowed_to_join_video_message);
                break;
            case RULE_PREVENTING_JOINING_VIDEO_VISIT:
                title = new StringProvider.FormattedResourceProvider(R.string.wp_video_visit_banner_waiting_for_notification_title);
                subtitle = new StringProvider.FormattedResourceProvider(R.string.wp_appointment_cannot_join_video_visit_message);
                break;
            case OUTSIDE_WINDOW:
                title = new StringProvider.FormattedResourceProvider(R.string.wp_video_visit_banner_not_time_title);
                subtitle = new StringProvider.FormattedResourceProvider(R.string.wp_video_visit_banner_not_time_content);
                break;
            case UNDEFINED:
                title = new StringProvider.FormattedResourceProvider(R.string.wp_video_visit_banner_waiting_for_notification_title);
                subtitle = new StringProvider.FormattedResourceProvider(R.string.wp_video_visit_banner_undefined_cannot_join_reason_content);
                break;
            case NONE:
                // An on-demand visit whose notification has not been sent keeps the informational
                // waiting text. Any other NONE case shows ready text with a SUCCESS purpose.
                if (appointment.isOnDemand() && !appointment.hasNotificationBeenSent()) {
                    //if there is a visit for on demand, and the patient cannot yet join a video visit because the notification has not been sent, 
                    //show a banner that informs the patient that they are waiting for a notification
                    title = new StringProvider.FormattedResourceProvider(R.string.wp_video_visit_banner_waiting_for_notification_title);
                    subtitle = new StringProvider.FormattedResourceProvider(R.string.wp_video_visit_banner_waiting_for_notification_content);
                } else {
                    title = new StringProvider.FormattedResourceProvider(R.string.wp_video_visit_banner_ready_title);
                    subtitle = new StringProvider.FormattedResourceProvider(R.string.wp_video_visit_banner_ready_content);
                    this.purpose = BannerPurpose.SUCCESS;
                }
            default:
                break;
        }
    }

    public void applyEcheckInBanner() {
        // Without a theme nothing here changes, so the banner stays informational and hidden.
        if (appointment == null || this.theme == null) { return; }

        // Styling
        topMarginPx = theme.getBrandedColor(MyChartManager.applicationContext, IPETheme.BrandedColor.POSITIVE_BUTTON_COLOR);
        bottomMarginPx = theme.getBrandedColor(MyChartManager.applicationContext, IPETheme.BrandedColor.POSITIVE_BUTTON_TEXT_COLOR);
        // WARNING holds for NotStarted and InProgress; Completed overrides it to SUCCESS, and any
        // other status keeps WARNING with the texts unchanged.
        purpose = BannerPurpose.WARNING;

        Appointment.ECheckInStatus eCheckInStatus = appointment.getEcheckInStatus();
        switch (eCheckInStatus) {
            case NotStarted:
                // Each string is filled with the configured eCheck-in term, so the wording follows
                // the organization's label.
                title = new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_echeckin_title, CustomStrings.getString(MyChartManager.applicationContext, CustomStrings.StringType.ECHECKIN));
                subtitle = new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_echeckin_message_alert, CustomStrings.getString(MyChartManager.applicationContext, CustomStrings.StringType.ECHECKIN));
                detail = new StringProvider.FormattedResourceProvider(R.string.wp_video_visit_banner_not_started_button_text, CustomStrings.getString(MyChartManager.applicationContext, CustomStrings.StringType.ECHECKIN));
                isVisible = true;
                break;
            case InProgress:
                title = new StringProvider.FormattedResourceProvider(R.string.wp_futureappointment_echeckin_title, CustomStrings.getString(MyChartManager.applicationContext, CustomStrings.StringType.ECHECKIN));
                subtitle = new StringProvider.FormattedResourceProvider(R.string.wp_video_visit_banner_started_content);
                detail = new StringProvider.FormattedResourceProvider(R.string.wp_video_visit_banner_started_button_text, CustomStrings.getString(MyChartManager.applicationContext, CustomStrings.StringType.ECHECKIN));
                isVisible = true;
                break;
            case Completed:
                title = new StringProvider.FormattedResourceProvider(R.string.wp_video_visit_banner_completed_title, CustomStrings.getString(MyChartManager.applicationContext, CustomStrings.StringType.ECHECKIN));
                subtitle = new StringProvider.FormattedResourceProvider(R.string.wp_video_visit_banner_completed_content);
                purpose = BannerPurpose.SUCCESS;
                // Completed sets success content but leaves the banner hidden.
                isVisible = false;
                break;
        }
    }
}

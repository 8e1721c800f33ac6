/*
 * For eligible telemedicine appointments, publishes one banner message through bannerContent,
 * chosen by the reason the patient cannot join. Resource and custom-string text is looked up only
 * when a Context asks the provider for its string. For ineligible appointments the value is left
 * as it was. The listener hook does nothing.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.telemedicine.InitVideoResponse;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.webapp.WebSessionLauncher;
import app.appointments.ui.AppointmentUtil;

public class VideoVisitJoinViewModel implements FutureDetailsSectionViewModel {

    public final PEChangeObservable<StringProvider> bannerContent = new PEChangeObservable<>(null);

    public VideoVisitJoinViewModel() {

    }

    @Override
    public void attachListener(Object listener) {
    }

    /*
        Data Loading
     */

    public static boolean isEligible(AppointmentCheckedState state) {
        Appointment appt = state.appointment;
        if (appt.isAdmissionVisit()) {
            return false;
        }

        if (appt.isUpcomingED()) {
            return false;
        }

        return appt.isTelemedicine();
    }

    @Override
    public void onDataChanged(AppointmentCheckedState reloadInfo) {
        // Returning here leaves bannerContent at its previous value, which is null before any
        // eligible load.
        if (!isEligible(reloadInfo)) { return; }

        final Appointment appointment = reloadInfo.appointment;
        InitVideoResponse.TelemedicineCannotJoinReason cannotJoinReason = appointment.getCannotJoinReason();
        switch (cannotJoinReason) {

            case ECHECK_IN_INCOMPLETE:
                // The message is built when it is shown. It inserts the eCheck-in title and picks
                // the mobile-optimized-web wording or the website wording.
                this.bannerContent.setValue(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
                    @Override
                    public String getString(Context context) {
                        String echeckInTitle = AppointmentUtil.getEcheckInTitle(context, appointment);

                        if (WebSessionLauncher.isMobileOptimizedWeb()) {
                            return context.getString(R.string.wp_appointment_video_echeckin_required_alert_message, echeckInTitle);
                        } else {
                            return context.getString(R.string.wp_appointment_video_echeckin_required_alert_message_website, echeckInTitle);
                        }
                    }
                }));
                break;
            case CONFERENCE_FULL:
                showConferenceFullMessage();
                break;
            case RULE_PREVENTING_JOINING_VIDEO_VISIT:
                showRuleBlockedMessage();
                break;
            case HAS_DENY_JOINING_VISIT_SECURITY_POINT:
                showJoinDeniedMessage();
                break;
            // Every other reason, such as OUTSIDE_WINDOW, UNDEFINED or NONE, gets the generic
            // video visit message.
            default:
                showDefaultMessage();
                break;
        }
    }

    /**
     * The text comes from a configurable custom string rather than a fixed resource, read with the
     * display Context.
     */
    public void showRuleBlockedMessage() {
        this.bannerContent.setValue(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
            @Override
            public String getString(Context context) {
                return CustomStrings.getString(context, CustomStrings.StringType.CANNOT_JOIN_VIDEO_VISIT_MESSAGE);
            }
        }));
    }

    public void showDefaultMessage() {
        this.bannerContent.setValue(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointments_video_visit_banner_message));
    }

    public void showConferenceFullMessage() {
        this.bannerContent.setValue(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointments_video_visit_conference_full_message));
    }

    /**
     * Like the rule-blocked message, this reads a configurable custom string at display time.
     */
    public void showJoinDeniedMessage() {
        this.bannerContent.setValue(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
            @Override
            public String getString(Context context) {
                return CustomStrings.getString(context, CustomStrings.StringType.NOT_ALLOWED_TO_JOIN_VIDEO_VISIT_MESSAGE);
            }
        }));
    }
}

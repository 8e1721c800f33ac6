/*
 * Drives a video-visit button through three observables: title, style and visibility.
 * loadButtonState picks one of two paths from the appointment's FDI id. The scheduled path shows
 * the button unless the org info flag is set while telehealth is disabled, and its style follows
 * canJoinVideoVisit. The unscheduled path requires a video visit, then picks the title from which
 * camera or microphone the device lacks. The setters and hideButton change only the title or
 * visibility, leaving style as it was. Title and style start null and visibility starts false
 * until one of these calls runs.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import app.appointments.ui.AppointmentUtil;
import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.telemedicine.InitVideoResponse;
import epic.mychart.android.library.telemedicine.TelemedicineUtil;
import epic.mychart.android.library.utilities.DeviceUtil;

/**
 * ViewModel backing a button which starts a video visit.
 *
 */

public class StartVideoButtonViewModel {
    public enum ButtonStyle {
        AVAILABLE, UNAVAILABLE
    }

    public final PEChangeObservable<StringProvider> titleText = new PEChangeObservable<>(null);
    public final PEChangeObservable<ButtonStyle> buttonStyle = new PEChangeObservable<>(null);
    public final PEChangeObservable<Boolean> visible = new PEChangeObservable<>(false);

    /**
     * Tell this view model to load object state, using the provided appointment as the reference.
     */
    public void loadButtonState(Context context, Appointment appointment) {
        // Any FDI id other than "" takes the scheduled path, and only "" takes the device-hardware
        // path.
        if (!appointment.getFdiId().equals("")) {
            updateForScheduledVideo(appointment);
        } else {
            updateForUnscheduledVideo(context, appointment);
        }
    }

    public final void updateForScheduledVideo(Appointment appointment) {
        //If it's an org video visit but the patient does not have telehealth enabled, do not show button.
        if (!canStartVideo(appointment)) {
            visible.setValue(false);
            return;
        }

        getTitle().setValue(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_start_video_button_title));
        // The button is still shown when joining is not yet possible; only its style switches to
        // UNAVAILABLE.
        getButtonStyle().setValue((appointment.canJoinVideoVisit()) ? ButtonStyle.AVAILABLE : ButtonStyle.UNAVAILABLE);
        visible.setValue(true);
    }

    /**
     * False only when the org info flag is set and telehealth is disabled; every other combination
     * allows the button.
     */
    public final boolean canStartVideo(Appointment appointment) {
        return !(appointment.isOrgInfoFlagSet() && !TelemedicineUtil.isTelehealthEnabled());
    }

    public final boolean isVideoEnabled(Appointment appointment) {
        return AppointmentUtil.isVideoVisit(appointment);
    }

    public final void updateForUnscheduledVideo(Context context, Appointment appointment) {
        if (!isVideoEnabled(appointment)) {
            this.visible.setValue(false);
            return;
        }

        // UNAVAILABLE is the default; only the ALL_HARDWARE_PRESENT branch can switch it to
        // AVAILABLE. Any missing camera or microphone gives a hardware-specific title with the
        // UNAVAILABLE style.
        int titleRes = 0;
        ButtonStyle buttonStyle = ButtonStyle.UNAVAILABLE;

        switch (DeviceUtil.getMissingVideoHardware(context)) {
            case NO_CAMERA_OR_MICROPHONE:
                titleRes = R.string.wp_future_appointment_video_button_title_no_mike_no_camera;
                break;
            case NO_CAMERA:
                titleRes = R.string.wp_future_appointment_video_button_title_no_camera;
                break;
            case NO_MICROPHONE:
                titleRes = R.string.wp_future_appointment_video_button_title_no_mike;
                break;
            case ALL_HARDWARE_PRESENT:
                // If the visit is joinable, the start title is shown as AVAILABLE. If it cannot be
                // joined because of OUTSIDE_WINDOW, the test title is shown, also AVAILABLE. Any
                // other cannot-join reason shows the start title with the UNAVAILABLE style.
                if (appointment.canJoinVideoVisit()) {
                    titleRes = R.string.wp_future_appointment_start_video_button_title;
                    buttonStyle = ButtonStyle.AVAILABLE;
                } else if (appointment.getCannotJoinReason() == InitVideoResponse.TelemedicineCannotJoinReason.OUTSIDE_WINDOW) {
                    titleRes = R.string.wp_future_appointment_test_video_button_title;
                    buttonStyle = ButtonStyle.AVAILABLE;
                } else {
                    titleRes = R.string.wp_future_appointment_start_video_button_title;
                }
                break;
        }

        getTitle().setValue(new StringProvider.FormattedResourceProvider(titleRes));
        getButtonStyle().setValue(buttonStyle);
        visible.setValue(true);
    }

    public void setStartTitle() {
        getTitle().setValue(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_start_video_button_title));
    }

    public void setTestTitle() {
        getTitle().setValue(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_test_video_button_title));
    }

    public void hideButton() {
        visible.setValue(false);
    }

    public PEChangeObservable<StringProvider> getTitle() {
        return titleText;
    }
    public PEChangeObservable<ButtonStyle> getButtonStyle() {
        return buttonStyle;
    }
    public PEChangeObservable<Boolean> getVisible(){ return visible;}
}

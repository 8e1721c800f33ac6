/*
 * Runs arrival check-in on one set of views that is rebound through three states: the question,
 * then either the next step or an error. populateContent fills in the question from the
 * CheckInData stored in the arguments. checkIn posts an XML body from buildCheckInRequest, and its
 * callback routes to onCheckedIn or onCheckInFailed, which rebind the text and button listeners.
 * positiveButton is disabled while the request runs and is re-enabled by either outcome while the
 * fragment is still attached. The exits (done, cancel, snooze, don't ask, eCheck-in) each end in
 * finish, which closes the hosting activity.
 */
package app.checkin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.geolocation.IWPAppointment;
import epic.mychart.android.library.appointments.Services.CheckInAppointmentResponse;
import epic.mychart.android.library.appointments.WebCheckInOnlineActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager;
import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.location.models.CheckInData;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.Date;

/**
 * Arrival check-in. Asks whether the patient has arrived for the appointment in the CheckInData;
 * Yes checks the appointment in on the server and shows where to go next. For an appointment that
 * monitoring found, the patient may instead be reminded later (snooze) or not asked again for it;
 * otherwise No ends the workflow. The check-in listener of AppointmentLocationManager hears the
 * outcome.
 */
public class CheckInFragment extends BaseArrivalInfoFragment {

    /**
     * The argument key under which newInstance stores the CheckInData and getCheckInData reads it
     * back.
     */
    private static final String KEY_CHECK_IN_DATA = "checkInData";

    /**
     * Adds to the bundle from the base class's createArguments, so the patient context and the
     * check-in data travel together in the fragment arguments and are restored with the fragment.
     */
    public static CheckInFragment newInstance(PatientContext patientContext, CheckInData checkInData) {
        CheckInFragment instance = new CheckInFragment();
        Bundle arguments = createArguments(patientContext);
        arguments.putParcelable(KEY_CHECK_IN_DATA, checkInData);
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public int getAnnouncementResId() {
        return R.string.wp_appointment_arrival_checkin_announcement;
    }

    /**
     * Null when the fragment was not created through newInstance.
     */
    public final CheckInData getCheckInData() {
        return getArguments() != null ? (CheckInData) getArguments().getParcelable(KEY_CHECK_IN_DATA) : null;
    }

    @Override
    public void populateContent() {
        // The fragment must come from newInstance, because the CheckInData is used here and in the
        // other handlers without a null check.
        CheckInData checkInData = getCheckInData();
        PatientAccess patient = checkInData.getPatientAccess();
        // For a proxy patient the "other" strings are used, and they name the patient by nickname.
        boolean otherPatient = ViewUtils.isProxyPatient(patient);
        Date appointmentDate = checkInData.getAppointmentDate();
        String patientName = patient != null ? patient.getNickname() : "";

        String message;
        // When there is no appointment time, the no_time variants are used, so a null date is
        // never formatted.
        if (appointmentDate == null) {
            message = otherPatient
                    ? getString(R.string.wp_appointment_arrival_correct_time_dwell_message_long_other_no_time, patientName)
                    : getString(R.string.wp_appointment_arrival_correct_time_dwell_message_long_no_time);
        } else {
            // android.text.format.DateFormat follows the device's 12- or 24-hour setting.
            String time = DateFormat.getTimeFormat(getContext()).format(appointmentDate);
            message = otherPatient
                    ? getString(R.string.wp_appointment_arrival_correct_time_dwell_message_long_other, patientName, time)
                    : getString(R.string.wp_appointment_arrival_correct_time_dwell_message_long, time);
        }
        String yesText = otherPatient
                ? getString(R.string.wp_appointment_arrival_alert_subject_yes, patientName)
                : getString(R.string.wp_appointment_arrival_alert_yes);

        // An appointment that monitoring found can be snoozed or left alone from now on; one the
        // patient opened by hand is simply declined.
        if (checkInData.isReadyForCheckIn()) {
            bindContent(getString(R.string.wp_appointment_arrival_notification_title), message, yesText,
                    getString(R.string.wp_appointment_arrival_remind_me_later_button),
                    getString(R.string.wp_appointment_arrival_dont_ask_button));
            // The listeners follow the bindContent button order: positive, negative, then third.
            setButtonListeners(v -> checkIn(), v -> remindLater(), v -> dontAskAgain());
        } else {
            bindContent(getString(R.string.wp_appointment_arrival_notification_title), message, yesText,
                    getString(R.string.wp_appointment_arrival_alert_no), null);
            // The third button is bound to null, so this branch offers only Yes and No.
            setButtonListeners(v -> checkIn(), v -> cancel(), null);
        }
        setImage(R.drawable.appointmentarrival_onboardingimage);
    }

    /**
     * Sends the check-in for the appointment, for the patient of the CheckInData.
     */
    public final void checkIn() {
        final CheckInData checkInData = getCheckInData();
        // Disabled to stop a second submit while the request is in flight. onCheckedIn and
        // onCheckInFailed enable it again.
        positiveButton.setEnabled(false);

        CustomAsyncTask<String> task = new CustomAsyncTask<>(new AsyncCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A body that cannot be parsed and an ERROR status both take the failure path. Any
                // other status counts as success.
                CheckInAppointmentResponse response = XmlUtils.parseObject(result, "CheckInAppointmentResponse", CheckInAppointmentResponse.class);
                if (response == null || response.getArrivalStatus() == CheckInAppointmentResponse.ArrivalStatus.ERROR) {
                    onCheckInFailed();
                } else {
                    onCheckedIn(response);
                }
            }

            @Override
            public void onError(NetworkCallResult error) {
                onCheckInFailed();
            }
        });
        // No progress dialog is shown, so the disabled button is the only sign that the request is
        // running.
        task.setShowDialog(false);
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
        try {
            // The request goes out under the patient's index. If building the XML throws, the
            // failure path still runs, so the listener hears an ERROR.
            task.postWithCount("Visits/CheckInAppointment", buildCheckInRequest(checkInData), getPatientIndex(checkInData));
        } catch (IOException e) {
            onCheckInFailed();
        }
    }

    /**
     * The request names the appointment and how the arrival was noticed. CheckInData carries the
     * Bluetooth and user-initiated flags that AppointmentLocationManager.buildCheckInIntent passes
     * (as checkedIn and monitoringActive).
     */
    public static String buildCheckInRequest(CheckInData checkInData) throws IOException {
        // Checked in this order: checkedIn first, then monitoringActive, then geolocation. For
        // example, if both flags are true the mechanism is BLUETOOTH_BEACON.
        AppointmentLocationManager.SelfArrivalMechanism mechanism;
        if (checkInData.isCheckedIn()) {
            mechanism = AppointmentLocationManager.SelfArrivalMechanism.BLUETOOTH_BEACON;
        } else if (checkInData.isMonitoringActive()) {
            mechanism = AppointmentLocationManager.SelfArrivalMechanism.USER_INITIATED_SELF_ARRIVAL;
        } else {
            mechanism = AppointmentLocationManager.SelfArrivalMechanism.GEOLOCATION;
        }

        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("CheckInAppointmentRequest");
        // A missing appointment id is written as an empty CSN element rather than leaving the
        // element out.
        writer.writeDefaultElementSimple("CSN", checkInData.getAppointmentId() != null ? checkInData.getAppointmentId() : "");
        // The mechanism goes out as its numeric value in decimal text.
        writer.writeDefaultElementSimple("SelfArrivalMechanism", Integer.toString(mechanism.getValue()));
        writer.endDefaultNamespaceTag("CheckInAppointmentRequest");
        writer.endDocument();
        return writer.toString();
    }

    private static int getPatientIndex(CheckInData checkInData) {
        // Falls back to index 0 when the CheckInData has no PatientAccess.
        return checkInData.getPatientAccess() != null ? checkInData.getPatientAccess().getPatientIndex() : 0;
    }

    /**
     * Tells the listener, stops monitoring this appointment and shows the next step.
     */
    public final void onCheckedIn(final CheckInAppointmentResponse response) {
        final CheckInData checkInData = getCheckInData();
        // The listener is told before the context check, so it hears the outcome even if the
        // fragment has already detached.
        AppointmentLocationManager.CheckInListener listener = AppointmentLocationManager.getCheckInListener();
        if (listener != null) {
            // The status is mapped by constant name. valueOf throws IllegalArgumentException if
            // the public enum has no constant with the same name.
            listener.didFinishCheckInWorkflow(IWPAppointment.WPAppointmentArrivalStatus.valueOf(response.getArrivalStatus().name()));
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Only an appointment that monitoring found is still being watched, so only that one stops
        // being monitored.
        if (checkInData.isReadyForCheckIn()) {
            AppointmentArrivalMonitoringManager.stopAppointmentMonitoring(context, checkInData.getAppointmentId());
        }

        String message;
        // Instructions from the server take priority. Without them, SIT_DOWN gets the checked-in
        // message and any other status gets the default one.
        if (!StringUtils.isNullOrWhiteSpace(response.getPatientNextStepInstructions())) {
            message = response.getPatientNextStepInstructions();
        } else if (response.getArrivalStatus() == CheckInAppointmentResponse.ArrivalStatus.SIT_DOWN) {
            message = getString(R.string.wp_appointment_arrival_nextstep_checkedin_message);
        } else {
            message = getString(R.string.wp_appointment_arrival_nextstep_default_message);
        }

        positiveButton.setEnabled(true);
        // With the eCheck-in prompt, the positive button opens eCheck-in and the third button is
        // Done. No negative button is shown.
        if (response.getPromptForECheckIn()) {
            bindContent(getString(R.string.wp_appointment_arrival_next_step_extra_steps_title),
                    message + "\n\n" + getString(R.string.wp_appointment_arrival_next_step_echeckin_message),
                    getString(R.string.wp_appointment_arrival_echeckin_yes), null, getString(R.string.wp_generic_done));
            setButtonListeners(v -> openECheckIn(), null, v -> finish());
        } else {
            bindContent(getString(R.string.wp_appointment_arrival_nextstep_title), message,
                    getString(R.string.wp_generic_done), null, null);
            setButtonListeners(v -> finish(), null, null);
        }
    }

    public final void onCheckInFailed() {
        AppointmentLocationManager.CheckInListener listener = AppointmentLocationManager.getCheckInListener();
        if (listener != null) {
            listener.didFinishCheckInWorkflow(IWPAppointment.WPAppointmentArrivalStatus.ERROR);
        }
        // Once the listener has been told, a detached fragment has no views to update.
        if (getContext() == null) {
            return;
        }
        positiveButton.setEnabled(true);
        bindContent(getString(R.string.wp_appointment_arrival_check_in_error_title),
                getString(R.string.wp_appointment_arrival_check_in_error),
                getString(R.string.wp_generic_close), null, null);
        setButtonListeners(v -> finish(), null, null);
    }

    /**
     * Opens eCheck-in for the appointment, then closes the workflow.
     */
    public final void openECheckIn() {
        CheckInData checkInData = getCheckInData();
        Intent intent = WebCheckInOnlineActivity.createArrivalIntent(getContext(), checkInData.getAppointmentId(), getPatientIndex(checkInData));
        // When createArrivalIntent gives no intent, nothing opens, but the workflow still closes.
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }

    /**
     * Monitoring asks again after the snooze, while the arrival window lasts.
     */
    public final void remindLater() {
        if (getContext() != null) {
            // The snooze is followed by cancel, so the listener also hears that the workflow was
            // cancelled.
            AppointmentArrivalMonitoringManager.snoozeArrival(getContext(), getCheckInData().getMonitoredAppointment());
        }
        cancel();
    }

    /**
     * The appointment is no longer monitored for arrival.
     */
    public final void dontAskAgain() {
        if (getContext() != null) {
            // The appointment is recorded as one not to ask about, and then cancel tells the
            // listener.
            AppointmentLocationManager.blacklistAppointment(getContext(), getCheckInData().getAppointmentId());
        }
        cancel();
    }

    /**
     * Tells the listener the workflow was cancelled and closes it.
     */
    public final void cancel() {
        AppointmentLocationManager.CheckInListener listener = AppointmentLocationManager.getCheckInListener();
        if (listener != null) {
            listener.didCancelCheckInWorkflow();
        }
        finish();
    }

    private void finish() {
        // This closes the whole hosting activity, not only the fragment. Nothing happens if the
        // fragment is detached.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}

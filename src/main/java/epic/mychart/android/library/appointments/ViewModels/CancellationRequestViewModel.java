/*
 * Sets a fixed cancellation prompt when an appointment is not an admission visit and its cancel
 * request has been sent.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.StringProvider;

/**
 * View model for the cancellation request prompt of an appointment.
 */
public class CancellationRequestViewModel implements FutureDetailsSectionViewModel {


    public final PEChangeObservable<StringProvider> cancellationText = new PEChangeObservable<>(null);

    @Override
    public void attachListener(Object listener) {
        // do nothing
    }

    @Override
    public void onDataChanged(AppointmentCheckedState checkedState) {
        // When the check fails, the method returns without touching cancellationText, so a prompt
        // set by an earlier call stays in place.
        if (!shouldShowCancellationRequest(checkedState)) {
            return; // Bail out
        }

        cancellationText.setValue(new StringProvider.FormattedResourceProvider(R.string.wp_appointment_cancellation_request_prompt));
    }

    public static boolean shouldShowCancellationRequest(AppointmentCheckedState checkedState) {
        final Appointment appointment = checkedState.appointment;
        // Admission visits never show the prompt, even if a cancel request was sent.
        if (appointment.isAdmissionVisit()) {
            return false;
        }

        return appointment.isCancelRequestSent();
    }
}

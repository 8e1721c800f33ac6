/*
 * Manages the confirm step for one appointment as a detail item with a button, a header and detail
 * text. loadItem shows the item only when canConfirm passes, then picks the completed state or the
 * prompt from the stored confirm status. confirm calls the appointment service asynchronously and
 * shows a loading state until the callback moves the item to completed or back to the prompt.
 * Errors are reported to an optional listener. The three state overrides call the parent first and
 * then replace the header and detail, with separate wording when the appointment has multiple
 * components.
 */
package epic.mychart.android.library.appointments.ViewModels;

import uimodels.ActionButton2;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.StringProvider.FormattedResourceProvider;
import epic.mychart.android.library.customobjects.StringProvider.StringTypeProvider;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.utilities.Session;

/**
 * A view model for confirming appointments.
 */
public class ConfirmAppointmentViewModel extends FutureDetailItemViewModel
        implements GetReadyItemViewModel {
    public Appointment appointment;
    public ConfirmErrorListener errorListener;

    @Override
    public void loadItem(AppointmentSelection selection) {
        // The appointment is stored even when canConfirm fails; in that case no button or state is
        // set.
        appointment = selection.appointment;
        if (!canConfirm(selection)) {
            return;
        }

        // Clears any loading state from the parent before the button and state are applied.
        endLoading();
        setButton(new ActionButton2(new FormattedResourceProvider(R.string.wp_future_appointment_confirm_button_title),
                R.drawable.wp_icon_confirm));

        // Example: a Confirmed status goes straight to the completed header; any other status
        // shows the prompt.
        if (selection.appointment.getConfirmStatus() == Appointment.AppointmentConfirmStatus.Confirmed) {
            markActionComplete();
        } else {
            resetButtonState();
        }
    }

    @Override
    public void setListener(Object listener) {
        // Only a ConfirmErrorListener is accepted; any other object leaves the current one in
        // place.
        if (listener instanceof ConfirmErrorListener) {
            errorListener = (ConfirmErrorListener)listener;
        }
    }

    @Override
    public void markActionComplete() {
        // The parent runs first so that the header and detail set here are the ones that remain.
        super.markActionComplete();

        // Multi-component appointments get the multiple-item wording; a null appointment falls
        // through to the single-item text.
        if (appointment != null && appointment.hasMultipleComponents()) {
            setHeader(new FormattedResourceProvider(R.string.wp_appointment_confirmation_multiple_item_confirmed_title));
            setDetail(new FormattedResourceProvider(R.string.wp_appointment_confirmation_item_confirmed_message_panels));
        } else {
            setHeader(new FormattedResourceProvider(R.string.wp_appointment_confirmation_item_confirmed_title));
            setDetail(new FormattedResourceProvider(R.string.wp_appointment_confirmation_item_confirmed_message));
        }
    }

    @Override
    public void resetButtonState() {
        super.resetButtonState();

        if (appointment != null && appointment.hasMultipleComponents()) {
            setHeader(new FormattedResourceProvider(R.string.wp_future_appointment_not_confirmed_multiple_detail_title));
            setDetail(new FormattedResourceProvider(R.string.wp_future_appointment_not_confirmed_multiple_detail_message));
        } else {
            setHeader(new FormattedResourceProvider(R.string.wp_future_appointment_not_confirmed_detail_title));
            setDetail(new StringTypeProvider(CustomStrings.StringType.APPOINTMENT_CONFIRM_DETAILS));
        }
    }

    @Override
    public void startLoading() {
        // Header and detail match the prompt state, so the text stays the same while the request
        // runs.
        super.startLoading();

        if (appointment != null && appointment.hasMultipleComponents()) {
            setHeader(new FormattedResourceProvider(R.string.wp_future_appointment_not_confirmed_multiple_detail_title));
            setDetail(new FormattedResourceProvider(R.string.wp_future_appointment_not_confirmed_multiple_detail_message));
        } else {
            setHeader(new FormattedResourceProvider(R.string.wp_future_appointment_not_confirmed_detail_title));
            setDetail(new StringTypeProvider(CustomStrings.StringType.APPOINTMENT_CONFIRM_DETAILS));
        }
    }

    public void confirm() {
        // No request is sent without an appointment.
        if (appointment == null) {
            return;
        }

        startLoading();
        AppointmentService.confirmAppointment(appointment, new AppointmentService.ConfirmAppointmentListener() {
            @Override
            public void onAppointmentConfirmed() {
                endLoading();
                markActionComplete();
                // Setting the status to Confirmed makes a later loadItem show the
                // completed state instead of the confirm prompt.
                appointment.setConfirmStatus(Appointment.AppointmentConfirmStatus.Confirmed);
            }

            @Override
            public void onConfirmAppointmentError(NetworkCallResult result) {
                // On failure the prompt state returns, and the error listener, if one is set,
                // receives the network result together with the appointment.
                endLoading();
                resetButtonState();

                if (errorListener != null) {
                    errorListener.onConfirmFailed(result, appointment);
                }
            }
        });
    }

    // Determines whether confirmation is allowed on an appointment.
    public static boolean canConfirm(AppointmentSelection selection) {
        // The checks run in order, and the first disqualifier returns false: a missing APPTCONFIRM
        // key, the organization flag without hasH2GActions, CannotBeConfirmed status, a surgery
        // visit, a sent cancel request, an admission visit, or an upcoming-ED visit. An
        // appointment that passes every check returns true.
        if (!Session.currentPatientHasKey("APPTCONFIRM")) {
            return false;
        } else if (selection.appointment.isOrgInfoFlagSet() && !Session.hasH2GActions()) {
            return false;
        } else if (selection.appointment.getConfirmStatus() == Appointment.AppointmentConfirmStatus.CannotBeConfirmed) {
            return false;
        } else if (selection.appointment.isSurgeryVisit()) {
            return false;
        } else if (selection.appointment.isCancelRequestSent()) {
            return false;
        } else if (selection.appointment.isAdmissionVisit()) {
            return false;
        } else if (selection.appointment.isUpcomingED()) {
            return false;
        }

        return true;
    }

    /**
     * Failure callback carrying the network result and the appointment that failed to confirm.
     */
    public interface ConfirmErrorListener {
        void onConfirmFailed(NetworkCallResult result, Appointment appointment);
    }
}

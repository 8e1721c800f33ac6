package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import uimodels.ActionButton2;
import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.Offer;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.Session;

/**
 * The view model representing a wait list widget
 *
 */

public class WaitListItemViewModel extends FutureDetailItemViewModel {
    public Appointment appointment;

    public interface WaitListListener {
        void onFailure(NetworkCallResult result);
        void onError(NetworkCallResult result);
        void onAutoRemoveUnavailable();
    }

    public WaitListListener listener;

    public WaitListItemViewModel(Appointment appointment, WaitListListener listener) {
        super();
        this.listener = listener;
        this.appointment = appointment;

        // The button is configured from the appointment before loading is ended and the button
        // state is reset.
        configureWaitListButton(appointment);
        endLoading();
        resetButtonState();
    }

    /**
     * Returns whether or not the wait list widget should be shown.
     * If the org info flag is set and H2G actions are not available, returns false.
     * If the appointment contains component appointments, then returns false.
     * If the appointment is an upcoming ED, then returns false.
     * If the appointment has an active related offer, then returns false.
     * Otherwise returns true if the appointment is on or can be added to the wait list
     * and the current patient has the UPDATEWAITLIST key.
     *
     * @param appointment Appointment in question
     *
     * @return True if the wait list widget should be shown, false otherwise.
     */
    public static boolean shouldShowWaitList(Appointment appointment) {
        if (appointment.isOrgInfoFlagSet() && !Session.hasH2GActions() ) {
            return false;
        }

        if (appointment.hasComponentAppointments()) {
            return false;
        }

        if (appointment.isUpcomingED()) {
            return false;
        }

        WaitListEntry entry = appointment.getWaitListEntry();
        // A missing wait list entry or offer does not block the widget; only an Active offer does.
        Offer offer = entry == null ? null : entry.getOffer();
        if (offer != null && offer.getStatus() == Offer.OfferStatus.Active) {
            return false;
        }

        return (appointment.isOnWaitList() ||
                appointment.canAddToWaitList()) &&
                Session.currentPatientHasKey("UPDATEWAITLIST");
    }

    /**
     * Adds or removes the Appointment from the wait list. Failures and errors are passed to the listener.
     *
     * @param appointment The appointment to be added/removed
     */
    public final void updateWaitList(final Appointment appointment, AppointmentService.WaitListUpdateAction action) {
        // Each of the four callbacks below calls endLoading, so every outcome clears the loading
        // state.
        startLoading();
        AppointmentService.updateWaitList(appointment, action, new AppointmentService.WaitListUpdateListener() {
            @Override
            public void onAddedToWaitList() {
                WaitListItemViewModel.this.endLoading();
                // The change is applied to this view model's appointment, not to the parameter, so
                // the widget reflects its own appointment.
                WaitListItemViewModel.this.appointment.setOnWaitList(true);
                configureWaitListButton(WaitListItemViewModel.this.appointment);
            }

            @Override
            public void onRemovedFromWaitList() {
                WaitListItemViewModel.this.endLoading();
                WaitListItemViewModel.this.appointment.setOnWaitList(false);
                configureWaitListButton(WaitListItemViewModel.this.appointment);
            }

            @Override
            public void onAddToWaitListFailed(NetworkCallResult result) {
                WaitListItemViewModel.this.endLoading();
                // Without a listener, failures and errors are dropped after loading ends.
                if (listener != null) {
                    listener.onFailure(result);
                }
            }

            @Override
            public void onRemoveFromWaitListFailed(NetworkCallResult result) {
                WaitListItemViewModel.this.endLoading();
                if (listener != null) {
                    listener.onError(result);
                }
            }
        });
    }

    public final void configureWaitListButton(Appointment appointment) {
        // Without the key, the header, detail and button keep whatever they held before.
        if (!Session.currentPatientHasKey("UPDATEWAITLIST")) {
            return;
        }

        if (appointment.isOnWaitList()) {
            setHeader(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_on_waitlist_detail_header));
            setDetail(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_on_waitlist_detail_message));

            // Header and detail are always set here. The button is added only when the org info
            // flag is clear or H2G actions exist.
            if (!appointment.isOrgInfoFlagSet() ||
                    Session.hasH2GActions()) {
                setButton(new ActionButton2(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_remove_from_wait_list_button_title), R.drawable.wp_icon_wait_list_remove));
            }
        } else if (appointment.canAddToWaitList()) {
            setHeader(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_off_waitlist_detail_header));
            setDetail(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_off_waitlist_detail_message));

            if (!appointment.isOrgInfoFlagSet() ||
                    Session.hasH2GActions()) {
                setButton(new ActionButton2(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_get_on_wait_list_button_title), R.drawable.wp_icon_wait_list_add));
            }
        }
    }

    // Remove from wait list
    public void removeFromWaitList() {
        // Without a contact serial number nothing is sent and no callback fires.
        if (StringUtils.isNullOrWhiteSpace(appointment.getContactSerialNumber())) {
            return;
        }

        updateWaitList(appointment, AppointmentService.WaitListUpdateAction.REMOVE);
    }

    // Adds the appointment to or removes it from the wait list automatically
    public void autoUpdateWaitList() {
        if (!Session.hasFeature2014(AuthenticateResponse.Available2014Features.AutoWaitList)) {
            return;
        }

        // Nothing to update without a contact serial number
        if (StringUtils.isNullOrWhiteSpace(appointment.getContactSerialNumber())) {
            return;
        }

        // An appointment on the list is removed only when canAddToWaitList also holds. Otherwise
        // the listener is told that auto-removal is unavailable.
        if (appointment.isOnWaitList() ) {
            if (appointment.canAddToWaitList()) {
                updateWaitList(appointment, AppointmentService.WaitListUpdateAction.REMOVE);
            } else if (listener != null){
                listener.onAutoRemoveUnavailable();
            }
        } else {
            // An appointment not on the list is always added, without checking canAddToWaitList.
            updateWaitList(appointment, AppointmentService.WaitListUpdateAction.ADD);
        }
    }
}

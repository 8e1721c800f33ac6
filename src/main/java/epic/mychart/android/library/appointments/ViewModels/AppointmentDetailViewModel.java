/*
 * Builds the sub-view-models for one appointment's detail section and relays their callbacks to a
 * single attached listener. The screen calls attachListener, then calls onDataChanged with each
 * new checked state. onDataChanged publishes a fresh AppointmentActionsViewModel on
 * detailObservable, and either a WaitListItemViewModel or null on subDetailObservable. Both child
 * view models get this object as their handler, so every user action they raise passes through
 * here. Each action is forwarded to the listener, or dropped while no listener is attached. Action
 * failures reach the listener as onNetworkResult, while wait-list errors arrive as
 * onWaitListResult.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.NetworkCallResult;

public class AppointmentDetailViewModel implements FutureDetailsSectionViewModel,
        AppointmentActionsViewModel.AppointmentActionHandler,
        WaitListItemViewModel.WaitListListener {

    /**
     * Holds the action view model for the current appointment; it stays null until the first
     * onDataChanged for a visible appointment.
     */
    public final PEChangeObservable<AppointmentActionsViewModel> detailObservable
            = new PEChangeObservable<>(null);

    /**
     * Holds the wait-list view model, or null when the appointment does not qualify for the wait
     * list, so observers must handle null.
     */
    public final PEChangeObservable<WaitListItemViewModel> subDetailObservable
            = new PEChangeObservable<>(null);

    public AppointmentDetailListener listener;

    public interface AppointmentDetailListener {
        void onNetworkResult(NetworkCallResult result);
        void onReschedule(Appointment appointment);
        void onRescheduleOnly(Appointment appointment);
        void onCallCancel(Appointment appointment);
        void onRequestCancel(Appointment appointment);
        void onDirectCancel(Appointment appointment);
        void onUnavailable(Appointment appointment);
        void onShare(String subject, String toShare);
        void onAddToCalendar(Appointment appointment);
        void onWaitListUpdated();
        void onWaitListResult(NetworkCallResult result);
    }

    @Override
    public void attachListener(Object listener) {
        // Objects of any other type are ignored, and the previous listener stays in place, even
        // when that listener is null.
        if (listener instanceof AppointmentDetailListener) {
            this.listener = (AppointmentDetailListener) listener;
        }
    }

    @Override
    public void onDataChanged(AppointmentCheckedState checkedState) {
        // Admission visits return before either observable is touched, so both keep whatever they
        // held before.
        if (!isVisible(checkedState)) {
            return;
        }

        Appointment appointment = checkedState.appointment;

        AppointmentActionsViewModel detailsVm
                = new AppointmentActionsViewModel(appointment, this);
        detailObservable.setValue(detailsVm);

        // Publishing null in the other branch clears a wait-list row left over from an earlier
        // appointment.
        if (WaitListItemViewModel.shouldShowWaitList(appointment)) {
            WaitListItemViewModel waitListVm
                    = new WaitListItemViewModel(appointment, this);
            subDetailObservable.setValue(waitListVm);
        } else {
            subDetailObservable.setValue(null);
        }
    }

    @Override
    public void onReschedule(Appointment appointment) {
        if (listener != null) {
            listener.onReschedule(appointment);
        }
    }

    @Override
    public void onRescheduleOnly(Appointment appointment) {
        if (listener != null) {
            listener.onRescheduleOnly(appointment);
        }
    }

    @Override
    public void onCallCancel(Appointment appointment) {
        if (listener != null) {
            listener.onCallCancel(appointment);
        }
    }

    @Override
    public void onFailure(NetworkCallResult result) {
        if (listener != null) {
            listener.onNetworkResult(result);
        }
    }

    @Override
    public void onRequestCancel(Appointment appointment) {
        if (listener != null) {
            listener.onRequestCancel(appointment);
        }
    }

    @Override
    public void onDirectCancel(Appointment appointment) {
        if (listener != null) {
            listener.onDirectCancel(appointment);
        }
    }

    @Override
    public void onUnavailable(Appointment appointment) {
        if (listener != null) {
            listener.onUnavailable(appointment);
        }
    }

    @Override
    public void onShare(String subject, String toShare) {
        if (listener != null) {
            listener.onShare(subject, toShare);
        }
    }

    @Override
    public void onAddToCalendar(Appointment appointment) {
        if (listener != null) {
            listener.onAddToCalendar(appointment);
        }
    }

    /**
     * An automatic removal from the wait list reaches the listener as a general wait-list update,
     * not as a network result.
     */
    @Override
    public void onAutoRemoveUnavailable() {
        if (listener != null) {
            listener.onWaitListUpdated();
        }
    }

    /**
     * Rebuilds the wait-list view model for the same appointment, so observers receive a new
     * instance. Does nothing while no wait-list row is shown.
     */
    public void refreshSubDetail() {
        WaitListItemViewModel subVm = subDetailObservable.getValue();
        if (subVm == null) {
            return;
        }

        subDetailObservable.setValue(new WaitListItemViewModel(subVm.appointment, this));
    }

    @Override
    public void onError(NetworkCallResult result) {
        if (listener != null) {
            listener.onWaitListResult(result);
        }
    }

    /**
     * Reads checkedState.appointment without a null check, so callers must pass a state that holds
     * an appointment.
     */
    public static boolean isVisible(AppointmentCheckedState checkedState) {
        return !(checkedState.appointment.isAdmissionVisit());
    }
}

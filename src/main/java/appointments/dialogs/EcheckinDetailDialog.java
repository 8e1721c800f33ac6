/*
 * Specializes the selection dialog for check-in rows. Each row is an EcheckinDetailView bound to
 * its own row view model. Two tap events from the selection view model, check-in and details, are
 * forwarded to a single listener. That same listener also receives the dismissal callback from the
 * base class.
 */
package appointments.dialogs;

import android.view.View;

import com.brivitra.patientengagement.core.mvvmObserver.IPEEventInfoListener;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.ViewModels.EcheckinDetailViewModel;
import epic.mychart.android.library.appointments.ViewModels.EcheckinSelectionViewModel;
import epic.mychart.android.library.appointments.Views.EcheckinDetailView;

/**
 * Generates a checkin-selection based dialog which allows users to initiate the checkin flow
 * or request the details for a provided appointment.
 */
public class EcheckinDetailDialog extends AppointmentSelectionDialog<EcheckinDetailViewModel, EcheckinSelectionViewModel> {

    /**
     * Set through newInstance or setListener, and may be null. It serves both as the tap receiver
     * and as the dismiss listener.
     */
    public EcheckinDetailListener listener;

    public static EcheckinDetailDialog newInstance(Appointment appt, EcheckinDetailListener listener) {
        EcheckinDetailDialog dialog = new EcheckinDetailDialog();

        dialog.setArguments(AppointmentSelectionDialog.createArguments(appt));
        dialog.setListener(listener);

        return dialog;
    }

    public EcheckinDetailDialog() {
        // Each dialog instance owns a new view model instance.
        super(new EcheckinSelectionViewModel());
    }

    @Override
    public View createRowView(EcheckinDetailViewModel viewModel) {
        EcheckinDetailView rowView = new EcheckinDetailView(this.getContext());
        rowView.setViewModel(viewModel);
        return rowView;
    }

    @Override
    public void bindViewModel(EcheckinSelectionViewModel viewModel) {
        // Calls super first because the base method clears existing bindings for this dialog;
        // binding the events before that call would have them removed.
        super.bindViewModel(viewModel);

        viewModel.checkInTappedObservable.bind(this, new IPEEventInfoListener<EcheckinDetailDialog, Appointment>() {
            @Override
            public void onEvent(EcheckinDetailDialog observer, Appointment value) {
                // Events with no appointment, or with no listener set, are dropped silently.
                if (listener != null && value != null) {
                    listener.onCheckinRequested(value);
                }
            }
        });

        viewModel.detailsTappedObservable.bind(this, new IPEEventInfoListener<EcheckinDetailDialog, Appointment>() {
            @Override
            public void onEvent(EcheckinDetailDialog observer, Appointment value) {
                if (listener != null && value != null) {
                    listener.onDetailsRequested(value);
                }
            }
        });
    }

    @Override
    public Listener getDismissListener() {
        // Returning the same field makes dismissal and selection go to one object.
        return listener;
    }

    /**
     * Sets the listener to be called when a selection is made from the list.
     */
    public void setListener(EcheckinDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Extends the base Listener, so implementers must also handle onDismissed.
     */
    public interface EcheckinDetailListener extends AppointmentSelectionDialog.Listener  {
        public void onCheckinRequested(Appointment appointment);
        public void onDetailsRequested(Appointment appointment);
    }
}

package appointments.dialogs;

import android.view.View;

import com.brivitra.patientengagement.core.mvvmObserver.IPEEventInfoListener;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.ViewModels.AppointmentDetailsViewModel2;
import epic.mychart.android.library.appointments.ViewModels.CopayDetailViewModel;
import epic.mychart.android.library.appointments.ViewModels.CopaySelectionDialogViewModel;
import epic.mychart.android.library.appointments.Views.CopayDetailView;

/**
 * Generates a copay-selection based dialog which allows users to select their copay based attributes
 * for a given CompositeAppointment.
 */
public class CopayDetailDialog extends AppointmentSelectionDialog<CopayDetailViewModel, CopaySelectionDialogViewModel> {

    /**
     * Serves both copay selections and, through getDismissListener, the dismissal callback. While
     * it is null, both are ignored.
     */
    public CopayDetailListener listener;

    /**
     * Generates a new copay detail dialog for the given composite
     * appointment with a set listener for "copay action" selections.
     */
    public static CopayDetailDialog newInstance(Appointment appointment, CopayDetailListener listener) {
        // Arguments and listener are set before the dialog is shown, so onCreateDialog finds the
        // appointment and events have a receiver.
        CopayDetailDialog dialog = new CopayDetailDialog();

        dialog.setArguments(AppointmentSelectionDialog.createArguments(appointment));

        dialog.setListener(listener);

        return dialog;
    }

    public CopayDetailDialog() {
        super(new CopaySelectionDialogViewModel());
    }

    @Override
    public View createRowView(CopayDetailViewModel viewModel) {
        CopayDetailView copayDetailView = new CopayDetailView(getContext());
        copayDetailView.setCopayDetailViewModel(viewModel);
        return copayDetailView;
    }

    @Override
    public void bindViewModel(CopaySelectionDialogViewModel viewModel) {
        super.bindViewModel(viewModel);

        // Bound after super.bindViewModel, which clears this dialog's earlier bindings. Reversing
        // the order would drop this one.
        viewModel.copayEvent.bind(this, new IPEEventInfoListener<CopayDetailDialog, AppointmentDetailsViewModel2.CopayRequest>() {
            @Override
            public void onEvent(CopayDetailDialog observer, AppointmentDetailsViewModel2.CopayRequest value) {
                // Events without a request or without a listener are dropped silently.
                if (listener != null && value != null) {
                    listener.onCopayWorkflow(value.appointment, value.workflow);
                }
            }
        });
    }

    @Override
    public Listener getDismissListener() {
        return listener;
    }

    /**
     * Sets the listener to be called when the user makes a selection from the dialog.
     */
    public void setListener(CopayDetailListener listener) {
        this.listener = listener;
    }

    public interface CopayDetailListener extends AppointmentSelectionDialog.Listener {
        public void onCopayWorkflow(Appointment appointment, CopayDetailViewModel.CopayWorkflow workflow);
    }

}

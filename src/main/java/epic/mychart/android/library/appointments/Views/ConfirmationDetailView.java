/*
 * A FutureDetailItemView that also confirms the appointment when its action is clicked.
 * setViewModel passes every view model to the parent and keeps it as confirmationViewModel when it
 * is a ConfirmAppointmentViewModel. onActionClick runs the parent's click handling first and then
 * calls confirm.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import epic.mychart.android.library.appointments.ViewModels.ConfirmAppointmentViewModel;
import epic.mychart.android.library.appointments.ViewModels.GetReadyItemViewModel;

/**
 * Detail item view specifically for Appointment confirmation
 */
public class ConfirmationDetailView extends FutureDetailItemView {
    public ConfirmAppointmentViewModel confirmationViewModel;

    @Keep
    public ConfirmationDetailView(Context context) {
        super(context);
    }

    @Override
    public void onActionClick() {
        super.onActionClick();
        // Until a ConfirmAppointmentViewModel has been set, only the parent's handling runs.
        // Setting another kind of view model later does not clear the earlier confirmation view
        // model.
        if (confirmationViewModel != null) {
            confirmationViewModel.confirm();
        }
    }

    @Override
    public void setViewModel(GetReadyItemViewModel viewModel) {
        super.setViewModel(viewModel);
        if (viewModel instanceof ConfirmAppointmentViewModel) {
            confirmationViewModel = (ConfirmAppointmentViewModel) viewModel;
        }
    }

    public ConfirmationDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfirmationDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

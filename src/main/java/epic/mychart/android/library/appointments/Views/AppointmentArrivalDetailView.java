/*
 * Turns the action click of a future detail item into notifyDismissed on a HelloPatientViewModel,
 * once one has been passed to setViewModel.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import epic.mychart.android.library.appointments.ViewModels.HelloPatientViewModel;
import epic.mychart.android.library.appointments.ViewModels.GetReadyItemViewModel;

/**
 * Future detail item view that forwards its action click to the arrival view model
 */
public class AppointmentArrivalDetailView extends FutureDetailItemView {
    public HelloPatientViewModel arrivalListener;

    @Keep
    public AppointmentArrivalDetailView(Context context) {
        super(context);
    }

    public AppointmentArrivalDetailView(Context context, AttributeSet attsets){
        super(context, attsets);
    }

    public AppointmentArrivalDetailView(Context context, AttributeSet attsets, int defaultStyle){
        super(context, attsets, defaultStyle);
    }

    @Override
    public void onActionClick() {
        // The click is a no-op until a HelloPatientViewModel has been set.
        if (arrivalListener != null) {
            arrivalListener.notifyDismissed();
        }
    }

    @Override
    public void setViewModel(GetReadyItemViewModel viewModel) {
        // The base binding runs first for any view model. A view model of another type leaves an
        // earlier arrivalListener in place.
        super.setViewModel(viewModel);

        if (viewModel instanceof HelloPatientViewModel) {
            arrivalListener = (HelloPatientViewModel) viewModel;
        }
    }

}

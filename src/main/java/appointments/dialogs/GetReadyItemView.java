package appointments.dialogs;

import epic.mychart.android.library.appointments.ViewModels.GetReadyItemViewModel;

/**
 * Lets a view receive a GetReadyItemViewModel without callers knowing its concrete class.
 */
public interface GetReadyItemView {
    void setViewModel(GetReadyItemViewModel viewModel);
}

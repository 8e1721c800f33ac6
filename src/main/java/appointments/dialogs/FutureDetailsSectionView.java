package appointments.dialogs;

import epic.mychart.android.library.appointments.ViewModels.FutureDetailsSectionViewModel;

/**
 * Lets a view receive a FutureDetailsSectionViewModel without callers knowing its concrete class.
 */
public interface FutureDetailsSectionView {
    void setViewModel(FutureDetailsSectionViewModel viewModel);
}

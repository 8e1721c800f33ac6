package appointments.dialogs;

import epic.mychart.android.library.appointments.ViewModels.ArrivalBannerContract;

/**
 * Lets a view receive an ArrivalBannerContract without callers knowing its concrete class.
 */
public interface SecondViewModelSetter {
    void setViewModel(ArrivalBannerContract viewModel);
}

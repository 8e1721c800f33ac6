/*
 * Contract for a view that accepts a list-item view model.
 */
package appointments.dialogs;

import epic.mychart.android.library.appointments.ViewModels.ListItemViewModel;

public interface ViewModelSetter {
    void setViewModel(ListItemViewModel viewModel);
}

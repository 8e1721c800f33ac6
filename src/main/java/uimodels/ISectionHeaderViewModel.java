package uimodels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.appointments.ViewModels.ListItemViewModel;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

/**
 * What a section header view shows: a title, and an info icon that opens the organization's details.
 */
public interface ISectionHeaderViewModel extends ListItemViewModel {

    PEChangeObservable<StringProvider> getTitleProvider();

    /**
     * Whether the info icon is shown.
     */
    PEChangeObservable<Boolean> getVisibilityProvider();

    /**
     * The organization the info icon opens, or null.
     */
    OrganizationInfo getOrganizationInfo();
}

package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.mvvmObserver.PEListObservable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

import java.util.ArrayList;
import java.util.List;

import uimodels.SectionHeader;

/**
 * Base view model for a section of an appointment list.
 */
public abstract class BaseAppointmentListViewModel {

    /**
     * The state of this ViewModel.
     */
    public final PEChangeObservable<SectionHeader> state = new PEChangeObservable<>(null);

    /**
     * A list of row view models.
     */
    public final PEListObservable<ListItemViewModel> items = new PEListObservable<>(new ArrayList<>());


    /**
     * No-op in the base class. Subclasses that accept delegates override it.
     */
    public <DelegateType extends ViewModelDelegate> void addDelegate(DelegateType appointment) {
        // Do nothing
    }

    /**
     * Clear all of the items in the section
     */
    public void clearItems() {
        // Only the rows are removed. The section header in state is left untouched.
        items.removeAll();
    }

    /**
     * Resets the view model back to its default state.
     */
    public void reset() {
        // In the base class this matches clearItems. Subclasses that hold extra state override it
        // to reset that too.
        items.removeAll();
    }

    /**
     * @return true if the section for this view model should be visible, false otherwise
     */
    public boolean isSectionVisible() {
        return true;
    }

    /**
     * @return true if the section for this view model should be visible and its items > 0
     */
    public boolean hasVisibleItems() {
        // A hidden section never counts as having visible items, even when items is not empty.
        return isSectionVisible() && items.size() > 0;
    }


    /**
     * @return true if there is state object created, false otherwise
     */
    public boolean hasLoadedState() {
        // Loaded means a header exists and its data value is non-null. A header whose data is null
        // still counts as not loaded.
        SectionHeader sectionHeader = state.getValue();
        if (sectionHeader == null) {
            return false;
        }

        if (sectionHeader.getTitleProvider().getValue() == null) {
            return false;
        }
        return true;
    }

    /**
     * Base class for a section that receives loaded and refreshed appointments.
     */
    public abstract static class AppointmentListListener extends BaseAppointmentListViewModel {
        /**
         * Called on the first load and again on refresh with the full lists. Implementations
         * decide whether to rebuild or merge.
         */
        public abstract void onAppointmentsLoaded(List<Appointment> appointments, boolean prioritize, List<OrganizationInfo> organizations);

        public abstract void onAppointmentsRefreshed(List<Appointment> appointments, boolean prioritize, List<OrganizationInfo> organizations);
    }

    /**
     * Base class for a section that receives appointments together with wait list entries.
     */
    public abstract static class WaitListAppointmentListListener extends BaseAppointmentListViewModel {
        /**
         * Every list arrives in one call, so the section can be built from a single consistent
         * snapshot.
         */
        public abstract void onAppointmentsAndWaitListLoaded(List<Appointment> appointments, List<Appointment> spotsAccepted, List<WaitListEntry> waitListEntries, List<OrganizationInfo> organizationInfos, List<Appointment> checkedInAppointments);
    }
}

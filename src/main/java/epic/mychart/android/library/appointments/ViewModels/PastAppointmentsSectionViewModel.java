/*
 * Builds the past appointments section: a header plus the inherited observable item list, fed by
 * paged loads and full refreshes. Each appointment becomes a PastAppointmentItemViewModel with
 * this section as its listener, and row events pass up to one PastAppointmentsListener. An
 * EmptyRowViewModel at the end of the list marks that more pages remain, and the next page load
 * replaces it with the new rows. The section is visible only when the current patient holds at
 * least one of three session keys.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.model.PEIndexRange;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the ViewModels necessary to display past appointments.
 */
public class PastAppointmentsSectionViewModel extends BaseAppointmentListViewModel.AppointmentListListener implements PastAppointmentItemViewModel.PastAppointmentItemListener {

    /**
     * Receives events and actions for past appointments.
     */
    public interface PastAppointmentsListener {
        /** Callback for when the data in the List has changed. */
        void onSectionChanged();

        /** Callback when a user tapped on the cell for an appointment. */
        void onAppointmentTapped(Appointment appointment);

        /** Callback when a user requested to cancel an appointment from the Past Appointment List. */
        void onAppointmentCancelled(Appointment appointment);

        /** Callback when a user requested to check-in to an appointment from the Past Appointment List. */
        void onAppointmentCheckedIn(Appointment appointment);

        /** Callback for when the section has requested to refresh. */
        void onSectionRefreshed();
    }

    /** The resID used to describe the past appointment list header */
    public final int pastSectionTitleRes = R.string.wp_appointments_list_past_section_title;

    /**
     * Set through addDelegate; every forwarding method returns early while it is null.
     */
    public PastAppointmentsListener listener;

    public PastAppointmentsSectionViewModel() {
        // The initial header has only the title; a refresh replaces it with one that also carries
        // failed organizations.
        state.setValue(new uimodels.SectionHeader(new StringProvider.FormattedResourceProvider(pastSectionTitleRes)));

    }

    // region List management
    @Override
    public <DelegateType extends ViewModelDelegate> void addDelegate(DelegateType delegate) {
        // A delegate of any other type is ignored, and any previous listener is kept.
        if (delegate instanceof PastAppointmentsListener) {
            this.listener = (PastAppointmentsListener) delegate;
        }
    }


    @Override
    public void onAppointmentsLoaded(List<Appointment> appointments, boolean reachedEndOfList, List<OrganizationInfo> failedOrganizations) {
        // Copied into a new list so the trailing placeholder can be appended.
        List<ListItemViewModel> listItems = new ArrayList<>(createItems(appointments));
        if (!reachedEndOfList) {
            listItems.add(new EmptyRowViewModel());
        }

        // Example: the list holds [A, B, empty] and the load brings [C, D, empty]. The range
        // starting at index 2 with length 1 covers the old placeholder, which gives [A, B, C, D,
        // empty]. Without a trailing placeholder, the rows are simply appended.
        if (items.last() instanceof EmptyRowViewModel) {
            PEIndexRange indexRange = new PEIndexRange(items.size() -1, 1);
            items.replaceRange(indexRange, listItems);
        } else {
            items.appendList(listItems);
        }
    }

    @Override
    public void onAppointmentsRefreshed(List<Appointment> appointments, boolean reachedEndOfList, List<OrganizationInfo> failedOrganizations) {
        StringProvider titleProvider = new StringProvider.FormattedResourceProvider(pastSectionTitleRes);
        StringProvider popupTitle = new StringProvider.FormattedResourceProvider(R.string.wp_appointments_list_happy_together_failed_organizations_popup_title);
        // A refresh rebuilds the header with the failed organizations and a popup title for them,
        // then replaces the whole list rather than appending.
        state.setValue(new uimodels.SectionHeader(titleProvider, failedOrganizations, popupTitle));

        // With no appointments, the list is one text row with the no-past-appointments message,
        // and no placeholder is added even if reachedEndOfList is false.
        if (appointments.size() == 0) {
            items.setList(new ArrayList<ListItemViewModel>(){{
               add(new TextRowViewModel(new StringProvider.FormattedResourceProvider(R.string.wp_appointments_list_no_past_appointments_message)));
            }});
            return;
        }

        List<ListItemViewModel> listItems = createItems(appointments);
        if (!reachedEndOfList) {
            listItems.add(new EmptyRowViewModel());
        }
        items.setList(listItems);
    }

    /**
     * Each row gets this section as its listener, which is how row taps reach the methods in the
     * actions region.
     */
    public final List<ListItemViewModel> createItems(List<Appointment> appointments) {
        List<ListItemViewModel> listItems = new ArrayList<>();
        for (Appointment appointment : appointments) {
            listItems.add(new PastAppointmentItemViewModel(appointment, this));
        }
        return listItems;
    }

    @Override
    public boolean isSectionVisible() {
        // True when the current patient has any one of the three keys.
        return Session.currentPatientHasKey("RECENTAPPTS") ||
                Session.currentPatientHasKey("RECENTVISITS") ||
                Session.currentPatientHasKey("ADMISSIONS");
    }

    /**
     * Does nothing until a listener is attached.
     */
    public void onRefreshRequested() {
        if (listener == null) {
            return;
        }

        listener.onSectionRefreshed();
    }

    @Override
    public void clearItems() {
        // Leaves a single placeholder row, so a following onAppointmentsLoaded replaces it rather
        // than appending after it.
        items.setList(new ArrayList<ListItemViewModel>(){{
            add(new EmptyRowViewModel());
        }});
    }

    @Override
    public void reset() {
        // Shows one row with the data-cannot-be-loaded message in place of all rows.
        items.setList(new ArrayList<ListItemViewModel>(){{
            add(new TextRowViewModel(new StringProvider.FormattedResourceProvider(R.string.wp_generic_data_cannot_be_loaded_message)));
        }});
    }
    // endregion

    // region Actions from PastAppointmentItemViewModel

    @Override
    public void onAppointmentTapped(Appointment appointment) {
        // Each method in this region relays a row event to the section listener, or drops it when
        // none is attached.
        if (listener == null) {
            return;
        }

        listener.onAppointmentTapped(appointment);
    }

    @Override
    public void onAppointmentCancelled(Appointment appointment) {
        if (listener == null) {
            return;
        }

        listener.onAppointmentCancelled(appointment);
    }

    @Override
    public void onAppointmentCheckedIn(Appointment appointment) {
        if (listener == null) {
            return;
        }

        listener.onAppointmentCheckedIn(appointment);
    }

    @Override
    public void onAppointmentsChanged() {
        if (listener == null) {
            return;
        }

        // A row's early-arrival change is reported upward as a change to the whole section.
        listener.onSectionChanged();
    }
    // endregion
}

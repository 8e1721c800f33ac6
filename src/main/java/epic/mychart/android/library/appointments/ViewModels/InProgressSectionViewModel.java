/*
 * Drives the appointments-list section for appointments that are in progress now. The constructor
 * publishes a header with only the section title. When appointments and the wait list finish
 * loading, the header is replaced with one that also carries the organizations that could not be
 * linked. The rows are then rebuilt as one AppointmentViewModel per in-progress appointment. Each
 * row reports its actions to this object, which forwards them to an AppointmentActionListener
 * registered through addDelegate, or ignores them when none is registered. The section shows only
 * when the current patient has the APPTREVIEW key.
 */
package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import uimodels.SectionHeader;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.List;

public class InProgressSectionViewModel extends BaseAppointmentListViewModel.WaitListAppointmentListListener
        implements AppointmentViewModel.AppointmentListener {
    /**
     * Set only through addDelegate, and null until a matching delegate is added.
     */
    public UpcomingAppointmentsViewModel.AppointmentActionListener listener;

    public final int sectionTitle = R.string.wp_appointments_list_in_progress_section_title;


    public InProgressSectionViewModel() {
        super();
        SectionHeader section = new SectionHeader(
                new StringProvider.FormattedResourceProvider(sectionTitle));
        state.setValue(section);
    }


    @Override
    public <DelegateType extends ViewModelDelegate> void addDelegate(DelegateType delegate) {
        if (delegate instanceof UpcomingAppointmentsViewModel.AppointmentActionListener) {
            this.listener = (UpcomingAppointmentsViewModel.AppointmentActionListener) delegate;
        }
    }

    @Override
    public void onAppointmentsAndWaitListLoaded(List<Appointment> futureAppointments,
                                                List<Appointment> pastAppointments,
                                                List<WaitListEntry> waitListEntries,
                                                List<OrganizationInfo> notLinkedHappyTogetherOrganizations,
                                                List<Appointment> inProgressAppointments) {
        // The header is rebuilt on every load, even when there are no rows, so the list of
        // unlinked organizations stays current.
        SectionHeader section = new SectionHeader(
                new StringProvider.FormattedResourceProvider(sectionTitle),
                notLinkedHappyTogetherOrganizations,
                new StringProvider.FormattedResourceProvider(
                        R.string.wp_appointments_list_happy_together_failed_organizations_popup_title));
        state.setValue(section);

        // An empty list clears the old rows rather than leaving the previous load on screen. A
        // null list would throw here.
        if (inProgressAppointments.size() == 0) {
            items.removeAll();
            return;
        }

        List<ListItemViewModel> viewModels = new ArrayList<>();
        for (Appointment appt : inProgressAppointments) {
            viewModels.add(new AppointmentViewModel(appt, this));
        }
        items.setList(viewModels);
    }

    @Override
    public boolean isSectionVisible() {
        return Session.currentPatientHasKey("APPTREVIEW");
    }

    /**
     * A check-in tap is forwarded to the listener as onSelected.
     */
    @Override
    public void onCheckIn(Appointment appointment) {
        if (listener == null) {
            return;
        }

        listener.onSelected(appointment);
    }

    /**
     * An appointment change is forwarded to the listener as onCallProvider.
     */
    @Override
    public void onAppointmentChanged(Appointment appointment) {
        if (listener == null) {
            return;
        }

        listener.onCallProvider(appointment);
    }

    @Override
    public void onCancel(Appointment appointment, AppointmentService.AppointmentCancellationType cancellationType) {
        if (listener == null) {
            return;
        }

        listener.onCancel(appointment, cancellationType);
    }

    @Override
    public void onReschedule(Appointment appointment) {
        if (listener == null) {
            return;
        }

        listener.onReschedule(appointment);
    }

    /**
     * A details tap is forwarded to the listener as onDirections.
     */
    @Override
    public void onDetailsClicked(Appointment appointment) {
        if (listener == null) {
            return;
        }

        listener.onDirections(appointment);
    }
}

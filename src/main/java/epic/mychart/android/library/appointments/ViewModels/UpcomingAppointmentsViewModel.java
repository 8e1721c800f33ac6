/*
 * Turns a loaded list of appointments into the upcoming section: a section header, optionally
 * carrying organizations that failed to load, and one AppointmentViewModel per appointment. It
 * acts as the listener for every row it creates and passes row events on to an
 * AppointmentActionListener delegate, dropping them when none is attached. Whether the section
 * shows depends on the current patient having the "APPTREVIEW" key.
 */
package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.List;

import uimodels.SectionHeader;

public class UpcomingAppointmentsViewModel extends BaseAppointmentListViewModel.WaitListAppointmentListListener implements AppointmentViewModel.AppointmentListener {
	public AppointmentActionListener listener;

	/**
	 * The same title resource is used for the header shown before loading and for the one rebuilt
	 * after loading.
	 */
	public final int sectionTitleId = R.string.wp_appointments_list_upcoming_section_title;

	public UpcomingAppointmentsViewModel() {
		// The header shown before data arrives carries no failed-organization list.
		state.setValue(new SectionHeader(new StringProvider.FormattedResourceProvider(sectionTitleId)));
	}

	@Override
	public <DelegateType extends ViewModelDelegate> void addDelegate(DelegateType delegate) {
		// Only AppointmentActionListener delegates are kept, and a later one replaces an earlier
		// one; other delegate types are ignored.
		if (delegate instanceof AppointmentActionListener) listener = (AppointmentActionListener) delegate;
	}

	@Override
	public void onAppointmentsAndWaitListLoaded(List<Appointment> appointments, List<Appointment> upcomingSurgeryAppointments,
												List<WaitListEntry> waitList, List<OrganizationInfo> failedOrganizations, List<Appointment> appointmentsWithUpcomingQuestionnaires) {
		// Only the appointments and failedOrganizations arguments are used. The header is rebuilt
		// first, so failed organizations still show when the list is empty.
		StringProvider sectionTitle = new StringProvider.FormattedResourceProvider(sectionTitleId);
		StringProvider popupTitle = new StringProvider.FormattedResourceProvider(R.string.wp_appointments_list_happy_together_failed_organizations_popup_title);
		SectionHeader header = new SectionHeader(sectionTitle, failedOrganizations, popupTitle);
		state.setValue(header);

		// An empty list clears the existing items and skips building rows.
		if (appointments.size() == 0) {
			items.removeAll();
			return;
		}

		List<ListItemViewModel> newList = new ArrayList<>();
		for (Appointment appointment: appointments) {
			// Each row gets this object as its listener, so row events come back here to be
			// forwarded.
			newList.add(new AppointmentViewModel(appointment, this));
		}
		items.setList(newList);
	}

	@Override
	public void onCheckIn(Appointment appointment) {
		if (listener == null) return;
		listener.onSelected(appointment);
	}

	@Override
	public void onAppointmentChanged(Appointment appointment) {
		if (listener == null) return;
		listener.onCallProvider(appointment);
	}

	@Override
	public void onDetailsClicked(Appointment appointment) {
		if (listener == null) return;
		listener.onDirections(appointment);
	}

	@Override
	public void onReschedule(Appointment appointment) {
		if (listener == null) return;
		listener.onReschedule(appointment);
	}

	@Override
	public void onCancel(Appointment appointment, AppointmentService.AppointmentCancellationType type) {
		// The cancellation type is passed through unchanged to the delegate.
		if (listener == null) return;
		listener.onCancel(appointment, type);
	}

	@Override
	public boolean isSectionVisible() {
		return Session.currentPatientHasKey("APPTREVIEW");
	}

	public interface AppointmentActionListener {
		void onSelected(Appointment appointment);
		void onDirections(Appointment appointment);
		void onReschedule(Appointment appointment);
		void onCallProvider(Appointment appointment);
		void onCancel(Appointment appointment, AppointmentService.AppointmentCancellationType type);
	}
}

/*
 * Builds the rows of the future-appointments section from loaded appointment data and forwards row
 * taps to a registered delegate. A load publishes a section header with the failed organizations
 * and shows up to four appointment rows. Any extra appointments go into hiddenAppointments behind
 * a show-more action row. When that row is clicked, expandHiddenAppointments swaps it for the
 * hidden rows and empties the list. clearItems and reset put a single placeholder row in place and
 * also empty the hidden list. Whether the section shows at all depends on a key in the current
 * patient's session.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.model.PEIndexRange;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;
import uimodels.SectionHeader;

import java.util.ArrayList;
import java.util.List;

public class AppointmentListViewModel extends BaseAppointmentListViewModel.WaitListAppointmentListListener implements AppointmentItemViewModel.AppointmentItemListener, ActionRowViewModel.ActionListener {

    /**
     * Appointments past the visible cutoff, kept in load order for expandHiddenAppointments;
     * emptied by every load, clear, reset and expansion.
     */
    public final List<Appointment> hiddenAppointments = new ArrayList<>();
    public final int sectionTitleId = R.string.wp_appointments_list_future_section_title;

    /**
     * Set only through addDelegate; while it is null, selection and action taps are dropped
     * silently.
     */
    public AppointmentListDelegate listener;

    public AppointmentListViewModel() {
        // Gives the section a title-only header before any data arrives; a load replaces it with a
        // header that also carries the failed organizations.
        state.setValue(new SectionHeader(new StringProvider.FormattedResourceProvider(sectionTitleId)));
    }

    @Override
    public void onAppointmentSelected(Appointment appointment) {
        if (listener == null) {
            return;
        }
        listener.onAppointmentSelected(appointment);
    }

    @Override
    public void onAppointmentAction(ListItemViewModel vm, Appointment appointment) {
        if (listener == null) {
            return;
        }
        listener.onAppointmentActionRequested(appointment);
    }

    @Override
    public <DelegateType extends ViewModelDelegate> void addDelegate(DelegateType delegate) {
        // Delegates of any other type are ignored, and any listener set earlier stays in place.
        if (delegate instanceof AppointmentListDelegate) {
            listener = (AppointmentListDelegate) delegate;
        }
    }

    /*
        State
     */

    @Override
    public void clearItems() {
        // An empty-row placeholder replaces the whole list; the double-brace form builds an
        // anonymous ArrayList subclass holding that one row.
        items.setList(new ArrayList<ListItemViewModel>() {{
            add(new EmptyRowViewModel());
        }});
        hiddenAppointments.clear();
    }

    @Override
    public void reset() {
        items.setList(new ArrayList<ListItemViewModel>() {{
            // Reset shows a single "data cannot be loaded" message row instead of the empty
            // placeholder.
            add(new TextRowViewModel(new StringProvider.FormattedResourceProvider(R.string.wp_generic_data_cannot_be_loaded_message)));
        }});
        hiddenAppointments.clear();
    }

    /*
        Data
     */

    @Override
    public void onAppointmentsAndWaitListLoaded(List<Appointment> pastAppts, List<Appointment> futureAppts, List<WaitListEntry> waitList,
                                                List<OrganizationInfo> failedOrgList, List<Appointment> canceledAppointments) {
        StringProvider title = new StringProvider.FormattedResourceProvider(sectionTitleId);
        StringProvider popupTitle = new StringProvider.FormattedResourceProvider(R.string.wp_appointments_list_happy_together_failed_organizations_popup_title);

        // The header gets the failed organizations together with the popup title used to list
        // them.
        SectionHeader headerVM = new SectionHeader(title, failedOrgList, popupTitle);
        state.setValue(headerVM);
        // Cleared before refilling so hidden appointments from an earlier load are not carried
        // into this one.
        hiddenAppointments.clear();

        // Show the first three appointments (all four if there are exactly four); the rest are hidden behind a show-more row.
        List<ListItemViewModel> apptViewModels = new ArrayList<>();
        if (futureAppts.size() > 0) {
            for (int i = 0; i < futureAppts.size(); i++) {
                // Example: with 4 future appointments all four show and no action row is added;
                // with 5, indices 0 to 2 show, 3 and 4 are hidden, and the show-more row follows.
                // A show-more row never hides just one appointment.
                if (i < 3 || (i == 3 && futureAppts.size() == 4)) {
                    apptViewModels.add(new AppointmentItemViewModel(futureAppts.get(i), this));
                } else {
                    hiddenAppointments.add(futureAppts.get(i));
                }
            }
            if (hiddenAppointments.size() > 0) {
                apptViewModels.add(new ActionRowViewModel(this));
            }
        } else if (pastAppts.size() == 0) {
            apptViewModels.add(new TextRowViewModel(new StringProvider.FormattedResourceProvider(R.string.wp_appointments_list_future_list_no_appointments_message)));
        }

        items.setList(apptViewModels);
    }

    public final void expandHiddenAppointments() {

        List<ListItemViewModel> rows = new ArrayList<>();
        for (final Appointment appt : hiddenAppointments) {
            rows.add(new AppointmentItemViewModel(appt, this));
        }
        // When the show-more row is last, the range (last index, length 1) replaces just that row
        // with the hidden rows; otherwise they are appended at the end.
        if (items.last() instanceof ActionRowViewModel) {
            PEIndexRange range = new PEIndexRange(items.size() - 1, 1);
            items.replaceRange(range, rows);
        } else {
            items.appendList(rows);
        }
        // Once cleared, a second call builds no rows and appends nothing.
        hiddenAppointments.clear();
    }

    @Override
    public void onClicked(ActionRowViewModel VM) {
        expandHiddenAppointments();
    }

    @Override
    public boolean isSectionVisible() {
        return Session.currentPatientHasKey("APPTREVIEW");
    }

    /*
        Helper Classes
     */

    public interface AppointmentListDelegate extends ViewModelDelegate {
        /**
         * Triggered when the user selects an appointment.
         *
         * @param appointment Appointment selected by user
         */
        void onAppointmentSelected(Appointment appointment);

        /**
         * Triggered when the user selects the action button for the appointment.
         *
         * @param appointment Appointment requesting action
         */
        void onAppointmentActionRequested(Appointment appointment);
    }

}

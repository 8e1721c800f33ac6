/*
 * Supplies a list section that holds at most one visit guide row, shown when the loaded
 * appointments include at least one eligible appointment. The section is visible only with both
 * the visit guide feature and the PATIENTVISITGUIDE patient key. Row clicks are forwarded to a
 * listener picked up through addDelegate.
 */
package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * A list view model that shows the visit guide row.
 */
public class VisitGuideViewModel extends BaseAppointmentListViewModel.WaitListAppointmentListListener
        implements VisitGuideRowViewModel.VisitGuideRowListener {

    public VisitGuideListener listener;

    @Override
    public boolean isSectionVisible() {
        // Both the session feature and the patient key are required.
        return Session.hasFeature2017(AuthenticateResponse.Available2017Features.VISIT_GUIDE) &&
                Session.currentPatientHasKey("PATIENTVISITGUIDE");
    }

    @Override
    public void onVisitGuideClicked() {
        if (listener == null) {
            return;
        }

        listener.onVisitGuideSelected();
    }

    @Override
    public <DelegateType extends ViewModelDelegate> void addDelegate(DelegateType delegate) {
        if (delegate instanceof VisitGuideListener) {
            listener = (VisitGuideListener)delegate;
        }
    }

    @Override
    public void onAppointmentsAndWaitListLoaded(List<Appointment> results, List<Appointment> appointments, List<WaitListEntry> entries, List<OrganizationInfo> orgs, List<Appointment> activityInfoAppointments) {
        // Appointments and results are merged and checked together. The section becomes exactly
        // one row when any appointment qualifies and becomes empty otherwise, replacing its
        // earlier contents either way.
        List<Appointment> allAppointments = new ArrayList<>();
        allAppointments.addAll(appointments);
        allAppointments.addAll(results);


        if (hasVisitGuideAppointments(allAppointments)) {
            List<ListItemViewModel> list = new ArrayList<>();
            list.add(new VisitGuideRowViewModel(this));
            items.setList(list);
        }
        else {
            items.removeAll();
        }
    }

    @Override
    public boolean hasLoadedState() {
        // Returns false whatever has been loaded.
        return false;
    }

    public final boolean hasVisitGuideAppointments(List<Appointment> appointmentList) {
        // Returns at the first appointment where hasPvg is true, the organization flag is not set
        // and it is not upcoming ED. An empty list gives false.
        for (Appointment appt : appointmentList) {
            if (appt.hasPvg() &&
                    !appt.isOrgInfoFlagSet() &&
                    !appt.isUpcomingED()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Listener interface for the visit guide view model.
     */
    public interface VisitGuideListener {

        /**
         * Event called when the guide is selected
         */
        void onVisitGuideSelected();
    }
}

/*
 * Shows a single banner row for an appointment that was just scheduled, and no rows for any other
 * appointment.
 */
package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Models.Appointment;

import java.util.ArrayList;
import java.util.List;

public class JustScheduledSectionViewModel extends BaseAppointmentListViewModel {

    public JustScheduledSectionViewModel() {
        super();
    }

    public void updateJustScheduledBanner(Appointment appointment) {
        // Missing details and a false flag both clear the rows, so a banner from an earlier
        // appointment does not remain.
        if (appointment.getJustScheduledDetails() == null ||
                !appointment.getJustScheduledDetails().getJustScheduled()) {
            items.removeAll();
            return;
        }

        List<ListItemViewModel> viewModels = new ArrayList<>();
        viewModels.add(new JustScheduledBannerViewModel(appointment));
        items.setList(viewModels);
    }

    /**
     * Reports no loaded state in every case, whatever rows are present.
     */
    @Override
    public boolean hasLoadedState() {
        return false;
    }
}

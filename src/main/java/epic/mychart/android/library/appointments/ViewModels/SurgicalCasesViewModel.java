/*
 * Publishes a view model for each surgical case of the reloaded appointment through one
 * observable. It publishes null when the appointment has none. The listener hook does nothing.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.SurgicalCase;

import java.util.ArrayList;
import java.util.List;

public class SurgicalCasesViewModel implements FutureDetailsSectionViewModel {

    /**
     * Null means there are no cases to show; it is also the value before the first load.
     */
    public final PEChangeObservable<List<SurgicalCaseViewModel>> surgicalCases;

    public SurgicalCasesViewModel() {
        surgicalCases = new PEChangeObservable<>(null);
    }

    @Override
    public void attachListener(Object listener) {
    }

    /**
     * Static so callers can test eligibility from the state alone; a null or empty case list gives
     * false.
     */
    public static boolean hasSurgicalCases(AppointmentCheckedState state) {
        List<SurgicalCase> cases = state.appointment.getSurgicalCases();
        return cases != null && cases.size() > 0;
    }

    @Override
    public void onDataChanged(AppointmentCheckedState reloadInfo) {
        Appointment appt = reloadInfo.appointment;
        List<SurgicalCase> cases = appt.getSurgicalCases();

        if (!hasSurgicalCases(reloadInfo) || cases == null || cases.size() == 0) {
            // Publishing null rather than keeping the old value clears cases shown from an earlier
            // load.
            surgicalCases.setValue(null);
            return;
        }

        List<SurgicalCaseViewModel> caseViewModels = new ArrayList<>();
        for (SurgicalCase sc: cases) {
            // Every case is given the appointment's display time zone for its title.
            caseViewModels.add(new SurgicalCaseViewModel(sc, appt.getDisplayTimeZone()));
        }

        surgicalCases.setValue(caseViewModels);
    }
}

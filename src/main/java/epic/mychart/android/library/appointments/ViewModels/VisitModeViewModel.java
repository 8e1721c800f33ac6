/*
 * For video or telephone visits, publishes a label resource and an icon resource id through two
 * observables. Any other visit leaves both unchanged.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.StringProvider;

public class VisitModeViewModel implements FutureDetailsSectionViewModel {

    /**
     * Null until the first video or telephone load; it holds a resource-based label provider.
     */
    public final PEChangeObservable<StringProvider> visitModeContent;
    public final PEChangeObservable<Integer> visitModeIconId;

    public VisitModeViewModel() {
        visitModeContent = new PEChangeObservable<>(null);
        visitModeIconId = new PEChangeObservable<>(null);
    }

    @Override
    public void attachListener(Object listener) {
    }

    /*
        Data Loading
     */

    public static boolean isVideoOrPhoneVisit(AppointmentCheckedState state) {
        Appointment appt = state.appointment;

        if (appt.isAdmissionVisit()) {
            return false;
        }

        if (appt.isUpcomingED()) {
            return false;
        }

        // Only Video and Telephone qualify, and admission and upcoming ED visits are ruled out
        // first.
        return appt.getVisitMode() == Appointment.VisitMode.Video || appt.getVisitMode() == Appointment.VisitMode.Telephone;
    }

    @Override
    public void onDataChanged(AppointmentCheckedState reloadInfo) {
        if (!isVideoOrPhoneVisit(reloadInfo)) { return; }

        Appointment appointment = reloadInfo.appointment;
        // The zero defaults only stay if the mode is neither Video nor Telephone, which the check
        // above has already ruled out.
        int prefixResId = 0;
        int iconId = 0;
        switch (appointment.getVisitMode()) {
            case Video:
                prefixResId = R.string.wp_video_visit_mode_text;
                iconId = R.drawable.wp_video_visit_button_prefix;
                break;
            case Telephone:
                prefixResId = R.string.wp_telephone_visit_mode_text;
                iconId = R.drawable.wp_icon_phone;
                break;
            default:
                break;
        }

        // The content is set before the icon, so observers see the two updates in that order.
        this.visitModeContent.setValue(new StringProvider.FormattedResourceProvider(prefixResId));
        this.visitModeIconId.setValue(iconId);
    }
}

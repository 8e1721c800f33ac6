/*
 * Fills the visit-guide card in an appointment's get-ready list. When the guide is available,
 * loadItem ends loading, resets the button, and sets the header, the detail and a button with the
 * guide icon. Taps on that button reach a VisitGuideListener attached through setListener.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.utilities.ListUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import uimodels.ActionButton2;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.Session;

public class VisitGuideViewModel2 extends FutureDetailItemViewModel
        implements GetReadyItemViewModel {

    public interface VisitGuideListener {
        void onVisitGuideClicked();
    }

    public VisitGuideListener listener;

    public VisitGuideViewModel2() {
        super();
    }

    /**
     * Admission visits with no procedures, and appointments with the org info flag set, are
     * excluded first. Otherwise the guide is available only when the patient has the
     * PATIENTVISITGUIDE key and the VISIT_GUIDE feature. The appointment itself or one of its
     * components must also have a guide.
     */
    public static boolean isVisitGuideAvailable(AppointmentSelection selection) {
        Appointment appointment = selection.appointment;

        if (appointment.isAdmissionVisit() && appointment.getProcedureCount() == 0) {
            return false;
        }

        if (appointment.isOrgInfoFlagSet()) {
            return false;
        }

        return Session.currentPatientHasKey("PATIENTVISITGUIDE") &&
                Session.hasFeature2017(AuthenticateResponse.Available2017Features.VISIT_GUIDE) &&
                (ListUtil.containsWhere(appointment.getComponentAppointments(), new ListUtil.IConditionalPredicate<Appointment>() {
                    @Override
                    public boolean apply(Appointment obj) {
                        return obj.hasPvg();
                    }
                }) || appointment.hasPvg());
    }

    @Override
    public void loadItem(AppointmentSelection selection) {
        // When the guide is unavailable nothing is set, so the item keeps its earlier state.
        if (!isVisitGuideAvailable(selection)) {
            return;
        }

        endLoading();
        resetButtonState();

        setHeader(new StringProvider.FormattedResourceProvider(
                R.string.wp_future_appointment_visit_guide_detail_title));
        setDetail(new StringProvider.FormattedResourceProvider(
                R.string.wp_future_appointment_visit_guide_detail_message));

        setButton(new ActionButton2(
                new StringProvider.FormattedResourceProvider(
                        R.string.wp_future_appointment_view_visit_guide_button_title),
                R.drawable.wp_icon_appointments_pvg));
    }


    /**
     * With no listener attached, the tap does nothing.
     */
    public void onViewVisitGuideClicked() {
        if (listener != null) {
            listener.onVisitGuideClicked();
        }
    }

    /**
     * Objects that are not a VisitGuideListener are ignored, and the previous listener stays in
     * place.
     */
    @Override
    public void setListener(Object listener) {
        if (listener instanceof VisitGuideListener) {
            this.listener = (VisitGuideListener) listener;
        }
    }
}

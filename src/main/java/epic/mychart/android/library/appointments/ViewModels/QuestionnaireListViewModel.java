package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import app.appointments.ui.AppointmentUtil;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.SurgicalCase;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.messages.HistoryQuestionnaire;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Questionnaire;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.webapp.WebSessionLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that creates the questionnaire view models
 */
public class QuestionnaireListViewModel implements GetReadyItemViewModel, QuestionnaireViewModel.QuestionnaireListener {

    public final PEChangeObservable<ArrayList<QuestionnaireViewModel>> questionnaires = new PEChangeObservable<>(new ArrayList<>());
    public QuestionnaireSelectionListener listener;

    @Override
    public void loadItem(AppointmentSelection appointmentSelection) {
        // An empty list is published instead of returning early, so rows from an earlier
        // appointment do not remain.
        if (!shouldShowQuestionnaires(appointmentSelection)) {
            this.questionnaires.setValue(new ArrayList<>());
            return; // Bail out
        }

        // Initialize data
        final Appointment appointment = appointmentSelection.appointment;
        QuestionnaireSummary summary = QuestionnaireSummary.forAppointment(appointment);
        ArrayList<QuestionnaireViewModel> rows = new ArrayList<>();
        // For a composite, one row stands for the top-level appointment when any component has an
        // unfilled questionnaire. The individual components are not listed here.
        if(summary.getAppointments().size() > 0) {
            rows.add(new QuestionnaireViewModel(appointment, this, false));
        }
        for (SurgicalCase surgicalCase : summary.getSurgicalCases()) {
            rows.add(new QuestionnaireViewModel(surgicalCase, this));
        }
        this.questionnaires.setValue(rows);
    }

    @Override
    public void onSingleAppointmentSelected(Appointment appointment) {
        if(listener != null) {
            listener.onOpenQuestionnaire(appointment);
        }
    }

    @Override
    public void setListener(Object listener) {
        // Listeners of any other type are ignored and the previous listener is kept. Passing null
        // does not clear it either.
        if(listener instanceof QuestionnaireSelectionListener) {
            this.listener = (QuestionnaireSelectionListener)listener;
        }
    }


    @Override
    public void onQuestionnaireSelected(String questionnaireType, OrganizationInfo organizationInfo) {
        if(listener != null) {
            listener.onQuestionnaireChosen(questionnaireType, organizationInfo);
        }
    }

    /**
     * @param checkedState
     * @return false if any of the following is true: <br>
     * - The appointment is not composite, eCheckIn is available and not completed, and it has no pending eCheckIn steps <br>
     * - The org info flag is set and the MO_HAPPYTOGETHER feature is not available <br>
     * - Mobile optimized web is not available <br>
     * - There are no unfilled questionnaires <br>
     * Otherwise, return true
     */
    public static boolean shouldShowQuestionnaires(AppointmentSelection checkedState) {
        final Appointment appointment = checkedState.appointment;

        // This eCheckIn rule applies to single appointments only, through canCheckIn. Composite
        // components are filtered separately in forCompositeAppointment.
        if (!appointment.hasComponentAppointments()) {
            if (!(appointment.getEcheckInStatus() == Appointment.ECheckInStatus.Completed)) {
                if (AppointmentUtil.canCheckIn(appointment)) {
                    if (!AppointmentUtil.hasPendingEcheckInSteps(appointment)) {
                        return false;
                    }
                }
            }
        }

        // Org-flagged appointments need the MO_HAPPYTOGETHER feature in this session.
        if (appointment.isOrgInfoFlagSet() && !Session.hasFeature2018(AuthenticateResponse.Available2018Features.MO_HAPPYTOGETHER) ) {
            return false;
        }

        // Questionnaires open through the mobile-optimized web session, so without it there is
        // nothing to show.
        if (!WebSessionLauncher.isMobileOptimizedWeb()) {
            return false;
        }

        // count open/unfilled questionnaires
        QuestionnaireSummary summary = QuestionnaireSummary.forAppointment(appointment);
        return summary.getAppointments().size() > 0 || summary.getSurgicalCases().size() > 0;
    }

    /**
     * Interface for subscribing to when the user wants to interact with the questionnaires
     */
    public interface QuestionnaireSelectionListener {
        void onOpenQuestionnaire(Appointment appointment);
        void onQuestionnaireChosen(String questionnaireType, OrganizationInfo organizationInfo);
    }

    /**
     * A simple class that holds unfilled questionnaires and surgical cases for an appointment.
     */
    public static class QuestionnaireSummary {
        /**
         * Both lists are public and mutable, and the getters return these same instances.
         */
        public List<Appointment> appointments = new ArrayList<>();
        public List<SurgicalCase> surgicalCases = new ArrayList<>();

        /**
         * @param appt
         * @return the summary for a composite or a single appointment
         */
        public static QuestionnaireSummary forAppointment(Appointment appt) {
            if (appt.hasComponentAppointments()) {
                return forCompositeAppointment(appt);
            } else {
                return forSingleAppointment(appt);
            }
        }

        /**
         * @param appt
         * @return the component appointments with unfilled questionnaires and the surgical cases with
         * unfilled questionnaires. Component appointments with eCheckIn available, not completed and
         * without pending eCheckIn steps are skipped.
         */
        public static QuestionnaireSummary forCompositeAppointment(Appointment appt) {
            QuestionnaireSummary summary = new QuestionnaireSummary();

            // Component appointments are taken in their original order. The results keep that
            // order.
            for (Appointment _appt : appt.getComponentAppointments()) {

                // Here the skip rule uses isEcheckinAvailable, while shouldShowQuestionnaires uses
                // canCheckIn for single appointments. A skipped component contributes neither
                // itself nor its surgical cases.
                if (AppointmentUtil.isEcheckinAvailable(_appt)) {
                    if (!(_appt.getEcheckInStatus() == Appointment.ECheckInStatus.Completed) && !AppointmentUtil.hasPendingEcheckInSteps(_appt)) {
                        continue;
                    }
                }

                boolean anyUnfilledQuestionnaires = false;
                for (Questionnaire questionnaire : _appt.getQuestionnaires()) {
                    if (!questionnaire.isFilled()) {
                        anyUnfilledQuestionnaires = true;
                        break;
                    }
                }
                boolean anyUnfilledHistoryQuestionnaires = false;
                for (HistoryQuestionnaire hq : _appt.getHistoryQuestionnaires()) {
                    if (!hq.isBeenFilled()) {
                        anyUnfilledHistoryQuestionnaires = true;
                        break;
                    }
                }

                // A component is added at most once, however many of its questionnaires are
                // unfilled.
                if (anyUnfilledQuestionnaires || anyUnfilledHistoryQuestionnaires) {
                    summary.appointments.add(_appt); // We have at least one unfilled questionnaire
                }

                // A surgical case is added once, at its first unfilled questionnaire. Cases are
                // checked whether or not the component itself was added.
                for (SurgicalCase surgicalCase : _appt.getSurgicalCases()) {
                    for (Questionnaire questionnaire : surgicalCase.getQuestionnaires()) {
                        if (!questionnaire.isFilled()) {
                            summary.surgicalCases.add(surgicalCase);
                            break;
                        }
                    }
                }
            }
            return summary;
        }

        /**
         * @param appt
         * @return the appointment if it has an unfilled questionnaire or history questionnaire, and
         * the surgical cases with unfilled questionnaires
         */
        public static QuestionnaireSummary forSingleAppointment(Appointment appt) {
            QuestionnaireSummary summary = new QuestionnaireSummary();

            boolean hasUnfilledQuestionnaire = false;
            // Regular questionnaires are checked first, and history questionnaires only when none
            // of those is unfilled. The appointment is therefore added at most once.
            for (Questionnaire q : appt.getQuestionnaires()) {
                if (!q.isFilled()) {
                    hasUnfilledQuestionnaire = true;
                    summary.appointments.add(appt);
                    break;
                }
            }

            if (!hasUnfilledQuestionnaire) {
                // Check for unfilled history questionnaires
                for (HistoryQuestionnaire questionnaire : appt.getHistoryQuestionnaires()) {
                    if (!questionnaire.isBeenFilled()) {
                        summary.appointments.add(appt);
                        break;
                    }
                }
            }

            // Surgical cases are checked independently of the appointment. A case with an unfilled
            // questionnaire is listed even when every questionnaire of the appointment is filled.
            for (SurgicalCase surgicalCase : appt.getSurgicalCases()) {
                for (Questionnaire questionnaire : surgicalCase.getQuestionnaires()) {
                    if (!questionnaire.isFilled()) {
                        summary.surgicalCases.add(surgicalCase);
                        break;
                    }
                }
            }

            return summary;
        }

        public List<Appointment> getAppointments() {
            return appointments;
        }

        public List<SurgicalCase> getSurgicalCases() {
            return surgicalCases;
        }
    }
}

/*
 * Builds the dialog list of a composite appointment's open questionnaires and sends the user's
 * pick out as an event. loadAppointment takes the component appointments and surgical cases from
 * QuestionnaireSummary.forCompositeAppointment and makes one row for each. It publishes them with
 * a fixed title and subtitle through contentObservable. Each row reports back to this object,
 * which fires an OrganizationSelection on questionnaireEvent.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEEventInfoObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.SurgicalCase;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.MyChartLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * View model for sending out the questionnaire events
 */
public class QuestionnaireSelectionDialogViewModel extends ListViewModel<QuestionnaireViewModel> implements QuestionnaireViewModel.QuestionnaireListener {
    public final PEEventInfoObservable<AppointmentDetailsViewModel2.OrganizationSelection> questionnaireEvent = new PEEventInfoObservable<>();

    @Override
    public void loadAppointment(Appointment compositeAppointment) {
        // Non-composite appointments return before contentObservable is set, so the previous
        // content stays.
        if (!compositeAppointment.hasComponentAppointments()) {
            return;
        }

        // Create model
        ListViewModel.ListContent<QuestionnaireViewModel> content = new ListViewModel.ListContent<>();
        content.setLoading(false);

        // Get the list of child questionnaires that are available
        QuestionnaireListViewModel.QuestionnaireSummary summary = QuestionnaireListViewModel.QuestionnaireSummary.forCompositeAppointment(compositeAppointment);

        // Row model for each questionnaire
        List<QuestionnaireViewModel> rows = new ArrayList<>();
        // Appointment rows are passed true here, where the single-appointment questionnaire list
        // passes false. Surgical case rows follow them.
        for (Appointment appt : summary.getAppointments()) {
            rows.add(new QuestionnaireViewModel(appt, this, true));
        }
        for(SurgicalCase surgicalCase : summary.getSurgicalCases()) {
            rows.add(new QuestionnaireViewModel(surgicalCase, this));
        }
        // An empty summary still publishes content with zero rows.
        content.setRows(rows);

        // Format
        content.setTitle(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_questionnaires_header_title));
        content.setSubtitle(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_questionnaires_details_message));
        this.contentObservable.setValue(content);
    }

    @Override
    public void onSingleAppointmentSelected(Appointment appointment) {
        // Should not be called
        MyChartLogger.getInstance().logMessage("openQuestionnaireSelectionForCompositeAppointment should never get called in QuestionnaireSelectionDialogViewModel. We may have a panel appointment containing another panel appointment.");
    }

    @Override
    public void onQuestionnaireSelected(String questionnaireType, OrganizationInfo organizationInfo) {
        // The questionnaire type and organization pass unchanged into the event.
        questionnaireEvent.fire(new AppointmentDetailsViewModel2.OrganizationSelection(questionnaireType, organizationInfo));
    }
}

/*
 * Builds a detail item with an answer button that opens questionnaires for either an appointment
 * or a surgical case. Each constructor sets the button, header and detail and records a
 * questionnaire id; the appointment constructor also records organization info. openQuestionnaire
 * then opens that id directly. When a composite appointment has no single id, it passes the whole
 * appointment to the listener instead.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import uimodels.ActionButton2;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.SurgicalCase;
import epic.mychart.android.library.customobjects.StringProvider.FormattedResourceProvider;
import epic.mychart.android.library.customobjects.StringProvider.StringSupplierProvider;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.DateUtil;

import java.util.Date;

/**
 * A detail item that opens the questionnaires of an appointment or surgical case.
 */
public class QuestionnaireViewModel extends FutureDetailItemViewModel {
    public QuestionnaireListener listener;
    /**
     * A null or whitespace id means there is no direct questionnaire, and openQuestionnaire then
     * falls back to the appointment.
     */
    public String questionnaireId;
    public OrganizationInfo organization;
    /**
     * Set only for composite appointments; it stays null for simple appointments and for surgical
     * cases.
     */
    public Appointment appointment;

    public QuestionnaireViewModel(Appointment appointment, QuestionnaireListener listener, boolean useVisitTypeHeader) {
        this.listener = listener;
        addAnswerButton();

        // With the visit-type header, no detail text is set.
        if (useVisitTypeHeader) {
            setHeader(appointment.getVisitTypeText());
        } else {
            setHeader(new FormattedResourceProvider(R.string.wp_future_appointment_questionnaires_header_title));
            setDetail(new FormattedResourceProvider(R.string.wp_future_appointment_questionnaires_details_message));
        }

        // For composite appointments the id is taken only when the summary lists exactly one
        // appointment. With three, questionnaireId and organization stay null and only the
        // appointment is kept.
        if (appointment.hasComponentAppointments()) {
            this.appointment = appointment;
            final QuestionnaireListViewModel.QuestionnaireSummary summary = QuestionnaireListViewModel.QuestionnaireSummary.forCompositeAppointment(appointment);
            if (summary.getAppointments().size() == 1) {
                // The single component's contact serial number is paired with the parent
                // appointment's organization info.
                questionnaireId = summary.getAppointments().get(0).getContactSerialNumber();
                organization = appointment.getOrgInfo();
            }
        } else {
            this.questionnaireId = appointment.getContactSerialNumber();
            organization = appointment.getOrgInfo();
        }
    }

    public final void addAnswerButton() {
        setButton(new ActionButton2(new FormattedResourceProvider(R.string.wp_future_appointment_answer_questionnaires_button_title),
                R.drawable.wp_icon_questionnaire));
    }

    public QuestionnaireViewModel(final SurgicalCase surgicalCase, QuestionnaireListener listener) {
        this.listener = listener;
        addAnswerButton();
        setHeader(new FormattedResourceProvider(R.string.wp_future_appointment_questionnaires_header_title));
        final Date surgeryDate = surgicalCase.getSurgeryDate();

        // Without a surgery date the item has no detail text. Organization is never set on this
        // path.
        if (surgeryDate != null) {
            setDetail(new StringSupplierProvider(new StringSupplierProvider.StringSource() {
                @Override
                public String getString(Context context) {
                    // Formatted when the detail is read, using the reader's Context, in long form
                    // without the year.
                    String formattedDate = DateUtil.formatDateOfType(context, surgeryDate, DateUtil.DateFormatType.LONG_WITHOUT_YEAR);
                    return context.getString(R.string.wp_appointment_surgical_questionnaire_details, formattedDate);
                }
            }));
        }

        this.questionnaireId = surgicalCase.getContactSerialNumber();
    }

    public void openQuestionnaire() {
        if (listener == null) {
            return;
        }

        // Prefers the direct id. Otherwise a stored composite appointment goes to
        // onSingleAppointmentSelected, and with neither, nothing happens.
        if (!StringUtils.isNullOrWhiteSpace(questionnaireId)) {
            listener.onQuestionnaireSelected(questionnaireId, organization);
        } else if (appointment != null) {
            listener.onSingleAppointmentSelected(appointment);
        }
    }

    public interface QuestionnaireListener {
        void onQuestionnaireSelected(String questionnaireId, OrganizationInfo orgInfo);
        void onSingleAppointmentSelected(Appointment appointment);
    }
}

/*
 * Holds a title and one instructions item as observables and fills them from an appointment or a
 * surgical case. Appointment text is chosen in a fixed order: a surgery visit gets the default
 * surgery text, otherwise non-blank HTML instructions, otherwise non-blank procedure names,
 * otherwise null. hasInstructions tests the same three conditions, so when loadItem passes its
 * check, fromAppointment returns a non-null item. The isHeader flag is true only for HTML sources.
 * The no-argument constructor leaves both observables null until a load or set call.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.SurgicalCase;
import epic.mychart.android.library.customobjects.StringProvider;

/**
 * The view model representing individual patient instructions.
 *
 */
public class PatientInstructionsViewModel implements GetReadyItemViewModel {
    public static class PatientInstructionsItem {
        public final StringProvider text;
        public final boolean isHeader;

        /**
         * A surgery visit that also has HTML instructions still gets the default surgery text,
         * because the surgery check runs first. Null means none of the three sources applies.
         */
        public static PatientInstructionsViewModel.PatientInstructionsItem fromAppointment(Appointment appointment) {
            if (appointment.isSurgeryVisit()) {
                return new PatientInstructionsViewModel.PatientInstructionsItem(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_default_surgery_patient_instructions), false);
            } else if (!StringUtils.isNullOrWhiteSpace(appointment.getHtmlPatientInstructions())) {
                return new PatientInstructionsViewModel.PatientInstructionsItem(new StringProvider.LiteralStringProvider(appointment.getHtmlPatientInstructions()), true);
            } else if (!StringUtils.isNullOrWhiteSpace(appointment.getProcedureNames())) {
                return new PatientInstructionsViewModel.PatientInstructionsItem(new StringProvider.LiteralStringProvider(appointment.getProcedureNames()), false);
            } else {
                return null;
            }
        }

        public PatientInstructionsItem(StringProvider text, boolean isHeader) {
            this.text = text;
            this.isHeader = isHeader;
        }
    }

    public final PEChangeObservable<PatientInstructionsItem> instructionsItem = new PEChangeObservable<>(null);
    public final PEChangeObservable<StringProvider> title = new PEChangeObservable<>(null);

    public PatientInstructionsViewModel() { }

    /**
     * Keep these conditions in step with fromAppointment; if they drift apart, loadItem could
     * publish a null item for a selection that passed its check.
     */
    public static boolean hasInstructions(Appointment appointment) {
        return appointment.isSurgeryVisit()
                || !StringUtils.isNullOrWhiteSpace(appointment.getHtmlPatientInstructions())
                || !StringUtils.isNullOrWhiteSpace(appointment.getProcedureNames());
    }

    public static boolean shouldDisplayInstructions(AppointmentSelection selection) {
        return hasInstructions(selection.appointment);
    }

    @Override
    public void loadItem(AppointmentSelection selection) {
        // Returns without touching either observable, so an ineligible selection leaves any
        // earlier values in place.
        if (!shouldDisplayInstructions(selection)) {
            return;
        }

        this.title.setValue(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_patient_instructions_header_title));
        this.instructionsItem.setValue(PatientInstructionsItem.fromAppointment(selection.appointment));
    }

    @Override
    public void setListener(Object listener) {
    }

    public void setFromAppointment(Appointment appointment) {
        title.setValue(appointment.getVisitTypeText());
        instructionsItem.setValue(PatientInstructionsItem.fromAppointment(appointment));
    }
    /**
     * Unlike fromAppointment, this skips the surgery check. A surgery visit with HTML instructions
     * therefore gets the HTML item here, and with neither text it clears the item to null.
     */
    public void updateInstructionsFromAppointment(Appointment appointment) {
        if (!StringUtils.isNullOrWhiteSpace(appointment.getHtmlPatientInstructions())) {
            instructionsItem.setValue(new PatientInstructionsItem(new StringProvider.LiteralStringProvider(appointment.getHtmlPatientInstructions()), true));
        } else if (!StringUtils.isNullOrWhiteSpace(appointment.getProcedureNames())) {
            instructionsItem.setValue(new PatientInstructionsItem(new StringProvider.LiteralStringProvider(appointment.getProcedureNames()), false));
        } else {
            instructionsItem.setValue(null);
        }
    }

    /**
     * HTML instructions take priority over plain text; with both blank, the item stays null while
     * the title is still set.
     */
    public PatientInstructionsViewModel(SurgicalCase surgicalCase) {
        title.setValue(new StringProvider.FormattedResourceProvider(R.string.wp_appointment_surgical_instructions));

        if (!StringUtils.isNullOrWhiteSpace(surgicalCase.getHtmlInstructions())) {
            instructionsItem.setValue(new PatientInstructionsItem(new StringProvider.LiteralStringProvider(surgicalCase.getHtmlInstructions()), true));
        } else if (!StringUtils.isNullOrWhiteSpace(surgicalCase.getPlainTextInstructions())) {
            instructionsItem.setValue(new PatientInstructionsItem(new StringProvider.LiteralStringProvider(surgicalCase.getPlainTextInstructions()), false));
        } else {
            instructionsItem.setValue(null);
        }
    }

    /**
     * True when at least one of the HTML or plain-text instructions is non-blank, which matches
     * when the surgical constructor sets a non-null item.
     */
    public static boolean hasSurgicalInstructions(SurgicalCase surgicalCase) {
        return !(StringUtils.isNullOrWhiteSpace(surgicalCase.getHtmlInstructions()) && StringUtils.isNullOrWhiteSpace(surgicalCase.getPlainTextInstructions()));
    }
}

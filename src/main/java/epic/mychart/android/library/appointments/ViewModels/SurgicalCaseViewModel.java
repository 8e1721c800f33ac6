/*
 * Turns one surgical case into three display pieces: a section header, one view model per
 * procedure, and optional case details. The title text is worked out from a Context each time it
 * is requested. It picks a plural resource by procedure count, choosing a fuzzy AM/PM form, an
 * exact time, or no time. When a time is shown and the appointment's time zone differs from the
 * device default, the zone name is appended.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;
import android.text.format.DateFormat;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.SurgicalCase;
import epic.mychart.android.library.appointments.Models.SurgicalProcedure;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import uimodels.SectionHeader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A Surgical Case data contract
 */
public class SurgicalCaseViewModel {
    public SectionHeader title;
    public List<SurgicalProcedureViewModel> procedures;
    public PatientInstructionsViewModel caseDetails;

    /**
     * appointmentTimezone is used both to format an exact time and to decide whether a zone name
     * is appended.
     */
    public SurgicalCaseViewModel(final SurgicalCase surgicalCase, final TimeZone appointmentTimezone) {
        setTitle(new SectionHeader(new StringProvider.StringSupplierProvider(
                new StringProvider.StringSupplierProvider.StringSource() {
                    @Override
                    public String getString(Context context) {
                        // A non-empty time of day takes precedence over the time note, so an exact
                        // time is used only when no time of day is given.
                        String timeOfDay = surgicalCase.getTimeOfDay();

                        Date date = surgicalCase.getSurgeryDate();
                        // Without a surgery date the title is an empty string.
                        if (date == null) {
                            return "";
                        }

                        String formattedDate = DateUtil.formatDateOfType(context, date, DateUtil.DateFormatType.FULL_WITHOUT_TIME_OR_YEAR);
                        String time = "";
                        // Matching is case-insensitive because of toUpperCase. AM is checked
                        // first, so text holding both yields AM. Text holding neither leaves time
                        // empty, which gives the no-time title.
                        if (!timeOfDay.isEmpty()) {
                            timeOfDay = timeOfDay.toUpperCase();
                            if (timeOfDay.contains("AM")) {
                                time = "AM";
                            } else if (timeOfDay.contains("PM")) {
                                time = "PM";
                            }
                        } else if (!TextFormatter.isNullOrEmpty(surgicalCase.getTimeNote())) {
                            DateUtil.DateFormatType format;
                            if (DateFormat.is24HourFormat(context)) {
                                format = DateUtil.DateFormatType.TIME_24;
                            } else {
                                format = DateUtil.DateFormatType.TIME;
                            }

                            time = DateUtil.formatDateInZone(context, date, format, appointmentTimezone);
                        }

                        String formattedTitle;
                        // quantity picks the plural form by procedure count; a null procedure list
                        // counts as zero.
                        int quantity = surgicalCase.getSurgicalProcedures() == null ? 0 : surgicalCase.getSurgicalProcedures().size();
                        if (time.isEmpty()) {
                            formattedTitle = context.getResources().getQuantityString(R.plurals.wp_appointment_surgical_details_title_time_none, quantity, formattedDate);
                        } else if (!timeOfDay.isEmpty()) {
                            if (DateFormat.is24HourFormat(context)) {
                                if (time.equals("AM")) {
                                    formattedTitle = context.getResources().getQuantityString(R.plurals.wp_appointment_surgical_details_title_time_fuzzy_24Hour_AM, quantity, formattedDate);
                                } else if (time.equals("PM")) {
                                    formattedTitle = context.getResources().getQuantityString(R.plurals.wp_appointment_surgical_details_title_time_fuzzy_24Hour_PM, quantity, formattedDate);
                                } else {
                                    formattedTitle = context.getResources().getQuantityString(R.plurals.wp_appointment_surgical_details_title_time_none, quantity, formattedDate);
                                }
                            } else {
                                if (time.equals("AM")) {
                                    formattedTitle = context.getResources().getQuantityString(R.plurals.wp_appointment_surgical_details_title_time_fuzzy_12Hour_AM, quantity, formattedDate);
                                } else if (time.equals("PM")) {
                                    formattedTitle = context.getResources().getQuantityString(R.plurals.wp_appointment_surgical_details_title_time_fuzzy_12Hour_PM, quantity, formattedDate);
                                } else {
                                    formattedTitle = context.getResources().getQuantityString(R.plurals.wp_appointment_surgical_details_title_time_none, quantity, formattedDate);
                                }
                            }

                        } else {
                            // For an exact time, the formatted time is passed as a second format
                            // argument after the date.
                            formattedTitle = context.getResources().getQuantityString(R.plurals.wp_appointment_surgical_details_title_time_full, quantity, formattedDate, time);
                        }

                        // Example: a 9:00 time shown for an appointment in a zone other than the
                        // device's is wrapped with the zone name by the time-zone format resource.
                        // If the zone name is null or empty, the title stays unchanged.
                        boolean appointmentTimezoneDifferent = !time.isEmpty() && !TimeZone.getDefault().equals(appointmentTimezone);
                        if (appointmentTimezoneDifferent) {
                            String timeZoneName = AppointmentService.getTimeZoneName(appointmentTimezone, date);
                            if (!TextFormatter.isNullOrEmpty(timeZoneName)) {
                                formattedTitle = context.getString(R.string.wp_futureappointmenttime_timetimezone, formattedTitle, timeZoneName);
                            }
                        }
                        return formattedTitle;
                    }
                })));

        // Procedures
        List<SurgicalProcedureViewModel> procVMs = new ArrayList<>();
        // One procedure view model per procedure, kept in the case's order.
        for (SurgicalProcedure proc: surgicalCase.getSurgicalProcedures()) {
            procVMs.add(new SurgicalProcedureViewModel(proc));
        }
        setProcedures(procVMs);

        // Case Details
        if (PatientInstructionsViewModel.hasSurgicalInstructions(surgicalCase)) {
            setCaseDetails(new PatientInstructionsViewModel(surgicalCase));
        }
    }

    public SectionHeader getTitle() {
        return title;
    }

    public void setTitle(SectionHeader title) {
        this.title = title;
    }

    public void setCaseDetails(PatientInstructionsViewModel caseDetails) {
        this.caseDetails = caseDetails;
    }

    public void setProcedures(List<SurgicalProcedureViewModel> procedures) {
        this.procedures = procedures;
    }

    public PatientInstructionsViewModel getCaseDetails() {
        return caseDetails;
    }

    public List<SurgicalProcedureViewModel> getProcedures() {
        return procedures;
    }
}

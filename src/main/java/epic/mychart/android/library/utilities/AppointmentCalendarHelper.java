package epic.mychart.android.library.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;

import java.util.Date;
import java.util.TimeZone;

import app.appointments.ui.AppointmentUtil;

/**
 *  Helper methods for appointments and calendars
 */

public class AppointmentCalendarHelper {
    /**
     * Builds an intent that adds the appointment as a calendar event.
     * With details, the event description includes the check-in time, the expected time, the arrival location,
     * the department phone and the procedure names; without details, a generic title and description are used.
     * @param activity The activity that calls the method
     * @param appointment The appointment that's supposed to be added to the calendar
     * @param addDetailsToEvent true to add the appointment details to the event, false to add a summary only
     * @return Intent that opens a create event screen in a calendar app
     */
    public static Intent createCalendarIntent(Activity activity, Appointment appointment, boolean addDetailsToEvent) {
        boolean isAdmission = appointment.isAdmissionVisit();
        Date displayDate = appointment.getArrivalDateTime();

        // Time is shown only when the appointment is not TBD, not a surgery, has no surgery time
        // and does not hide its visit time. Every other appointment becomes an all-day event.
        boolean showTime = !appointment.isTbd() && !appointment.isSurgeryVisit() && !appointment.hasSurgeryTime() && !appointment.shouldHideVisitTime();
        // Use the arrival date/time only when the time is shown; otherwise, or without an arrival date, use the adjusted date/time
        if (displayDate == null || !showTime) {
            displayDate = appointment.getAdjustedDateTime();
        }


        TimeZone displayTimezone = appointment.getDisplayTimeZone();

        long displayDateInMs;
        if (showTime) {
            displayDateInMs = displayDate.getTime();
        } else {
            // Shift the date from the display time zone into the device time zone
            long offsetDisplayTimezone = displayTimezone.getOffset(new Date().getTime());
            long calculatedTime = displayDate.getTime() + offsetDisplayTimezone;
            long offsetCurrentTimezone = TimeZone.getDefault().getOffset(new Date().getTime());
            displayDateInMs = -offsetCurrentTimezone + calculatedTime;
        }

        //for admissions, don't add a duration
        int durationInMinutes;
        // Admissions get 0 minutes. A missing, non-positive or undisplayable duration becomes 60;
        // any other appointment uses its own value.
        if (appointment.isAdmissionVisit()) {
            durationInMinutes = 0;
        } else if (appointment.getDurationMinutes() <= 0 || !appointment.canDisplayDuration()) {
            durationInMinutes = 60; // Set the default to 60 min
        } else {
            durationInMinutes = appointment.getDurationMinutes();
        }

        //prepare event title
        String title = appointment.getDisplayText(activity);
        StringBuilder details = new StringBuilder();
        String primaryProviderName = "";
        Provider primaryProvider = appointment.getPrimaryProvider();
        Department appointmentDepartment = appointment.getDepartment();
        if (primaryProvider != null) {
            primaryProviderName = primaryProvider.getName();
        }

        String address = "";

        // A check-in line, when present, comes first and ends with its own newline, so the next
        // line needs no separator.
        if (AppointmentUtil.isArrivalTimeDifferent(appointment)) {
            String arrivalTime = AppointmentUtil.getArrivalTimeText(activity, appointment);
            if(!TextFormatter.isNullOrEmpty(arrivalTime)) {
                details.append(arrivalTime).append("\n");
            }
        }

        // The expected time is added only when the visit is not TBD and cannot check in.
        if (!appointment.isTbd() && !appointment.canCheckIn()) {
            String expectedTimeText = AppointmentUtil.getExpectedTimeText(activity, appointment);
            if (!expectedTimeText.isEmpty()) {
                details.append(activity.getString(R.string.wp_appointment_calendar_appointment_time, expectedTimeText));
            }
        }

        // Admission titles gain the patient name only for proxy users, and their address comes
        // from the location, not the department.
        if (isAdmission) {
            if (SessionManager.isCurrentProxy()) {
                title = activity.getString(R.string.wp_appointment_calendar_title_for_inpatient_subject, title, SessionManager.getCurrentPatientAccess().getName());
            }
            address = appointment.getLocation().getAddressText();
        } else {
            if (SessionManager.isCurrentProxy()) {
                title = activity.getString(R.string.wp_futureappointment_event_title_proxy, title, primaryProviderName, SessionManager.getCurrentPatientAccess().getName());
            } else {
                title = activity.getString(R.string.wp_futureappointment_event_title, title, primaryProviderName);
            }

            //prepare event address
            if (!appointment.shouldUseDefaultTimeZone() && appointmentDepartment != null) {
                // The department address is used only when the appointment does not use the
                // default time zone.
                address = appointmentDepartment.getDisplayAddress();
            }
        }

        // Each later line gets a leading newline only when details already has text, so the
        // description never starts with a blank line.
        if (addDetailsToEvent) {
            //add arrival location to event description
            if (!appointment.shouldUseDefaultTimeZone() && appointmentDepartment != null) {
                String arrivalLocation = appointmentDepartment.getArrivalLocation();
                if (!TextFormatter.isNullOrEmpty(arrivalLocation)) {
                    if (details.length() > 0) {
                        details.append("\n");
                    }
                    details.append(activity.getString(R.string.wp_futureappointment_event_description_arrival_location, arrivalLocation));
                }
            }

            //add phone number to event description
            String phoneNumber = "";
            if (appointmentDepartment != null) {
                phoneNumber = appointmentDepartment.getPreferredPhone();
            }
            if (!appointment.isTelemedicine() && !TextFormatter.isNullOrEmpty(phoneNumber)) {
                if(details.length() > 0) {
                    details.append("\n");
                }
                details.append(activity.getString(R.string.wp_futureappointment_event_description_phone, phoneNumber));
            }

            //add procedure names to event description
            if(details.length() > 0) {
                details.append("\n");
            }
            // In detailed mode the procedure names are always appended, even when empty.
            details.append(appointment.getProcedureNames());
        } else {
            // Summary mode replaces the title and clears the address, but keeps any check-in or
            // expected-time lines already collected.
            title = getNoDetailTitle(activity, appointment);
            if(details.length() > 0) {
                details.append("\n");
            }
            details.append(activity.getString(R.string.wp_futureappointment_event_description_lowdetail, SessionManager.getBrandName()));
            address = "";
        }

        // Create intent to pass the event start and end time in order to add event.
        Intent eventIntent = new Intent(Intent.ACTION_EDIT);
        // ACTION_EDIT with the event item MIME type opens a calendar app's new-event screen.
        eventIntent.setType("vnd.android.cursor.item/event");
        eventIntent.putExtra(CalendarContract.Events.TITLE, title); // Full event name
        eventIntent.putExtra(CalendarContract.Events.DESCRIPTION, details.toString());
        // The start time is passed both as the begin-time extra and as DTSTART.
        eventIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, displayDateInMs);
        eventIntent.putExtra(CalendarContract.Events.DTSTART, displayDateInMs);
        // All-day events get no end time and no duration.
        if (!showTime ) {
            eventIntent.putExtra(CalendarContract.Events.ALL_DAY, true);
        } else if (durationInMinutes > 0 || isAdmission) {
                // Admissions end at their start time
                long endTimeInMs = displayDateInMs;
                if (!isAdmission) {
                    // The end is computed from the adjusted date/time, not from displayDateInMs;
                    // e.g. an adjusted time of 10:00 plus 30 minutes (60000 * 30 = 1,800,000 ms)
                    // ends at 10:30.
                    endTimeInMs = appointment.getAdjustedDateTime().getTime() + 60000 * durationInMinutes;
                }
                eventIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTimeInMs);
                eventIntent.putExtra(CalendarContract.Events.DTEND, endTimeInMs);
                eventIntent.putExtra(CalendarContract.Events.DURATION, durationInMinutes);
        }
        // The display time zone is sent for every event, all-day ones included.
        eventIntent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, displayTimezone.getID());
        if (!TextFormatter.isNullOrEmpty(address)) {
            eventIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, address);
        }
        return eventIntent;
    }

    /**
     * Proxy wording is used only when a patient name is available; otherwise the non-proxy title
     * for the same visit category is used.
     */
    public static String getNoDetailTitle(Context context, Appointment appointment) {
        PatientAccess access = SessionManager.getCurrentPatientAccess();
        String patientName = null;
        if (access != null) {
            patientName = access.getName();
        }

        String result;
        if (SessionManager.isCurrentProxy() && !StringUtils.isNullOrWhiteSpace(patientName)) {
            switch (appointment.getVisitCategory()) {
                case UpcomingAdmission:
                    result = context.getString(R.string.wp_appointment_no_detail_admission_proxy, patientName);
                    break;
                case UpcomingLD:
                    result = context.getString(R.string.wp_appointment_no_detail_ld_proxy, patientName);
                    break;
                default:
                    result = context.getString(R.string.wp_appointment_no_detail_proxy, patientName);
                    break;
            }
        } else {
            switch (appointment.getVisitCategory()) {
                case UpcomingAdmission:
                    result = context.getString(R.string.wp_appointment_no_detail_admission);
                    break;
                case UpcomingLD:
                    result = context.getString(R.string.wp_appointment_no_detail_ld);
                    break;
                default:
                    result = context.getString(R.string.wp_appointment_default_calendar_event_title);
                    break;
            }
        }
        return result;
    }

    /**
     * Shows a dialog for the user to choose if they want to add the appointment to the calendar with
     * details.
     * @param context A context to build the dialog with.
     * @param listener A listener that receives "true" if a user chooses to add with details; "false"
     * if a user chooses to add without details. If a user cancels the selection, we indicate this
     * through {@link CalendarChoiceListener#onCancel()}}.
     */
    public static void showAddToCalendarDialog(final Context context, final CalendarChoiceListener listener) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        String[] options = new String[]{context.getString(R.string.wp_futureappointment_alert_addtocalendar_details), context.getString(R.string.wp_futureappointment_alert_addtocalendar_summary)};
        alert.setTitle(R.string.wp_futureappointment_addtocalendar).setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index follows the options array: 0 is details and 1 is summary.
                switch (which) {
                    case 0:
                        listener.onOptionSelected(true);
                        break;
                    case 1:
                        listener.onOptionSelected(false);
                        break;
                    default:
                        listener.onCancel();
                }

                // The callback was called; we're done.
                dialog.dismiss();
            }
        });

        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });

        alert.create().show();
    }

    /**
     * A listener for the choice that the user makes in the {@code AlertDialog} above.
     */
    public interface CalendarChoiceListener {
        /**
         * Called when the user selects one of the options: "details" or "summary".
         *
         * @param isDetailed {@code true} if detailed options are selected, {@code false} otherwise.
         */
        public void onOptionSelected(boolean isDetailed);

        /**
         * Called when the user cancels the option dialog.
         */
        public void onCancel();
    }
}

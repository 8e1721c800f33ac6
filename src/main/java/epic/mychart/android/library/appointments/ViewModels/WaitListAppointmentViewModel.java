/*
 * Prepares display values for the appointment in an auto wait list offer. The constructor chooses
 * a title by scheduling mode and builds a date model in the display time zone, falling back to the
 * appointment's own zone. It takes provider and department details from the first provider only.
 * getDateTimeText formats the time on demand and adds a zone name only when the display zone
 * differs from the device's default zone.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.AutoWaitListAppointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.DateUtil;

import java.util.Date;
import java.util.TimeZone;

/**
 * View Model that represents the appointment of an auto wait list offer.
 */
public class WaitListAppointmentViewModel {

    /** The wait list appointment that this view model represents */
    public AutoWaitListAppointment appointment;

    // region ViewModel Properties

    public StringProvider title;
    public uimodels.DateViewModel dateTime;
    public StringProvider appointmentName;
    public StringProvider providerName;
    public StringProvider departmentName;
    public StringProvider departmentAddress;

    /**
     * May be null, because the constructor builds it only when the appointment has a date.
     */
    public uimodels.DateViewModel getDateTime() {
        return dateTime;
    }

    /**
     * Returns null when the appointment has no date. Without a display zone, the time is formatted
     * in the appointment zone with no suffix.
     */
    public String getDateTimeText(Context context) {
        Date apptDate = appointment.getDateTime();

        if (apptDate == null) {
            return null;
        }

        TimeZone apptTz = appointment.getAppointmentTimeZone();
        TimeZone displayTz = appointment.getDisplayTimeZone();
        String dateTimeStr;
        if (displayTz == null) {
            return DateUtil.formatDateInZone(context, apptDate, DateUtil.DateFormatType.TIME, apptTz);
        } else {
            dateTimeStr = DateUtil.formatDateInZone(context, apptDate, DateUtil.DateFormatType.TIME, displayTz);

            // The zone name suffix depends on whether the device zone equals the display zone.
            // When they match, the bare time is returned.
            if (TimeZone.getDefault().equals(displayTz)) {
                return dateTimeStr;
            } else {
                // Example: the device zone differs from the display zone, so the formatted time
                // and that zone's name at the appointment instant fill the two arguments of the
                // time-with-zone string.
                String timeZoneName = AppointmentService.getTimeZoneName(displayTz, apptDate);
                return context.getString(R.string.wp_futureappointmenttime_timetimezone, dateTimeStr, timeZoneName);
            }
        }
    }

    /**
     * Each text getter returns null when its provider was not set, which happens for the provider
     * and department fields when there is no first provider or department.
     */
    public String getTitle(Context context) {
        return title == null ? null : title.getString(context);
    }

    public String getAppointmentName(Context context) {
        return appointmentName == null ? null : appointmentName.getString(context);
    }

    public String getProviderName(Context context) {
        return providerName == null ? null : providerName.getString(context);
    }

    public String getDepartmentName(Context context) {
        return departmentName == null ? null : departmentName.getString(context);
    }

    public String getDepartmentAddress(Context context) {
        return departmentAddress == null ? null : departmentAddress.getString(context);
    }

    // endregion

    /**
     * Constructs an instance of {@link WaitListAppointmentViewModel}.
     * @param appointment The appointment that will be used to populate the view model.
     * @param isScheduling True to show the scheduled appointment title; otherwise, the new
     *                     appointment title is shown.
     */
    public WaitListAppointmentViewModel(AutoWaitListAppointment appointment, boolean isScheduling) {
        this.appointment = appointment;

        // isScheduling selects the scheduled-appointment title; otherwise the new-appointment
        // title is used.
        int titleRestId = isScheduling ? R.string.wp_wait_list_offer_scheduled_appointment_title
                : R.string.wp_wait_list_offer_new_appointment_title;
        title = new StringProvider.FormattedResourceProvider(titleRestId);

        Date date = appointment.getDateTime();
        // The display zone is preferred and the appointment zone is the fallback, the same order
        // getDateTimeText uses.
        TimeZone apptTimeZone = appointment.getDisplayTimeZone();
        if (apptTimeZone == null) {
            apptTimeZone = appointment.getAppointmentTimeZone();
        }
        // With no date, dateTime stays null rather than holding an empty model.
        if (date != null) {
            dateTime = new uimodels.DateViewModel(date, apptTimeZone);
        }
        appointmentName = new StringProvider.LiteralStringProvider(appointment.getVisitTypeName());

        // Department data comes from the first provider, not from the appointment. With no first
        // provider, provider and department fields all stay null; with a provider but no
        // department, only providerName is set.
        Provider firstProvider = appointment.getFirstProvider();
        if (firstProvider != null) {
            providerName = new StringProvider.LiteralStringProvider(firstProvider.getName());
            Department department = firstProvider.getDepartment();
            if (department != null) {
                departmentName = new StringProvider.LiteralStringProvider(department.getName());
                departmentAddress = new StringProvider.LiteralStringProvider(department.getDisplayAddress());
            }
        }
    }
}

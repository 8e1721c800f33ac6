/*
 * Fills observable fields describing an appointment's visit type, display date, organization and a
 * flag copied from the org info flag, each time onDataChanged receives a new checked state. The
 * date text is wrapped in a provider whose callback runs only when a Context asks for the string,
 * so it is formatted then, using the device clock setting and default time zone of that moment.
 * The title, date and organization fields are replaced on every call, and the organization name
 * and info are cleared together when the appointment has no organization info.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;
import android.text.format.DateFormat;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;

import java.util.Date;
import java.util.TimeZone;

/**
 * View model for an appointment's visit type, date and organization.
 */
public class AppointmentDateViewModel implements FutureDetailsSectionViewModel {

    public final PEChangeObservable<StringProvider> titleText = new PEChangeObservable<>(null);
    public final PEChangeObservable<StringProvider> dateText = new PEChangeObservable<>(null);
    public final PEChangeObservable<StringProvider> organizationName = new PEChangeObservable<>(null);
    public final PEChangeObservable<Boolean> isVirtualVisit = new PEChangeObservable<>(false);
    public final PEChangeObservable<OrganizationInfo> organizationInfo = new PEChangeObservable<>(null);

    @Override
    public void attachListener(Object listener) {
        // do nothing
    }

    @Override
    public void onDataChanged(AppointmentCheckedState checkedState) {
        final Appointment appointment = checkedState.appointment;
        titleText.setValue(appointment.getVisitTypeText());
        // A new provider is built on each call, so each data change replaces the date provider
        // rather than updating a shared one.
        dateText.setValue(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
            @Override
            public String getString(Context context) {
                if (appointment.isOnDemand() || appointment.isEVisit()) { // Ondemand and E-visit appointments do not have a date or time
                    return null;
                }

                Date date = appointment.getAdjustedDateTime();
                // A null return, like the on-demand case above, leaves the provider with no date
                // text.
                if (date == null) {
                    return null;
                }
                final TimeZone timeZone = appointment.getDisplayTimeZone();
                if (appointment.isUpcomingED() && !appointment.isInProgress()) { // Upcoming ED visit not yet in progress: show the expected date
                    return context.getString(R.string.wp_ed_visit_expected_date, DateUtil.formatDateInZone(context, date, DateUtil.DateFormatType.DAY_IN_WEEK_AND_FULL_MONTH, timeZone));
                } else if (appointment.isUpcomingED() && appointment.isInProgress()) { // In progress: show the plain date
                    return DateUtil.formatDateInZone(context, date, DateUtil.DateFormatType.DAY_IN_WEEK_AND_FULL_MONTH, timeZone);
                }

                // Fuzzy means an admission visit whose date is not TBD. For example, an admission
                // with a set date and no surgery time is formatted with FULL_DATE_AND_TIME instead
                // of FULL. Only fuzzy dates get the time zone label below.
                boolean isFuzzy = !appointment.isTbd() && appointment.isAdmissionVisit();
                DateUtil.DateFormatType format = DateUtil.DateFormatType.FULL;
                if (isFuzzy && !appointment.hasSurgeryTime()) {
                    format = DateUtil.DateFormatType.FULL_DATE_AND_TIME;
                }
                String dateStr = DateUtil.formatDateInZone(context, date, format, timeZone);

                // Add the time of day in the device's clock format
                String fuzzyTimeOfDay = appointment.getSurgeryTimeOfDay().toLowerCase();
                // The am/pm check runs for every appointment that reaches this point, fuzzy or
                // not, and picks the 24-hour or 12-hour resource from the device setting. A time
                // of day such as "AM" becomes "am" and matches the first branch, while text with
                // neither leaves dateStr unchanged.
                if (DateFormat.is24HourFormat(context)) {
                    if (fuzzyTimeOfDay.contains("am")) {
                        dateStr = context.getString(R.string.wp_appointment_date_label_fuzzy_24Hour_AM, dateStr);
                    } else if (fuzzyTimeOfDay.contains("pm")) {
                        dateStr = context.getString(R.string.wp_appointment_date_label_fuzzy_24Hour_PM, dateStr);
                    }
                } else {
                    if (fuzzyTimeOfDay.contains("am")) {
                        dateStr = context.getString(R.string.wp_appointment_date_label_fuzzy_12Hour_AM, dateStr);
                    } else if (fuzzyTimeOfDay.contains("pm")) {
                        dateStr = context.getString(R.string.wp_appointment_date_label_fuzzy_12Hour_PM, dateStr);
                    }
                }

                // If the timezone does not match the device timezone, make sure to label it against the appointment's timezone
                if (isFuzzy) {
                    TimeZone appointmentTimeZone = appointment.getDisplayTimeZone();
                    // Compares against the device default zone at call time. When they match, or
                    // when the zone name comes back null or empty, no zone suffix is added.
                    if (!TimeZone.getDefault().equals(appointmentTimeZone)) {
                        String timeZoneName = AppointmentService.getTimeZoneName(appointmentTimeZone, date);
                        if (!TextFormatter.isNullOrEmpty(timeZoneName)) {
                            dateStr = context.getString(R.string.wp_futureappointmenttime_timetimezone, dateStr, timeZoneName);
                        }
                    }
                }

                return dateStr;
            }
        }));

        isVirtualVisit.setValue(appointment.isOrgInfoFlagSet());

        OrganizationInfo info = appointment.getOrgInfo();

        // Both organization fields are set or cleared together, so observers never see a name from
        // one appointment with info from another.
        if (info != null) {
            organizationName.setValue(new StringProvider.LiteralStringProvider(info.getOrganizationName()));
            organizationInfo.setValue(info);
        } else {
            organizationName.setValue(null);
            organizationInfo.setValue(null);
        }
    }

    /**
     * Returns whether the date section should be shown; it always is.
     * @param checkedState The App selection.
     * @return Always true.
     */
    public static boolean isEnabled(AppointmentCheckedState checkedState) {
        return true;
    }
}

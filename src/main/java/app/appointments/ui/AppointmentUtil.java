package app.appointments.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Pair;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.AutoWaitListAppointment;
import epic.mychart.android.library.appointments.Models.ECheckInStep;
import epic.mychart.android.library.appointments.Models.Offer;
import epic.mychart.android.library.appointments.Models.RespondingMyChartUser;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.InfoAlert;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.telemedicine.TelemedicineUtil;
import epic.mychart.android.library.telemedicine.VideoVendor;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.webapp.WebSessionLauncher;

import java.util.Date;
import java.util.TimeZone;

/**
 * Static helpers that decide which strings and flags appointment screens show. Results depend on
 * session keys and device settings (24-hour clock, default time zone), so they can change between
 * calls.
 */
public final class AppointmentUtil {

    //
    // Choosing Which String to Display
    //

    /**
     * Get the time string (with time zone, if applicable) for an {@link Appointment}, or one of its specialized strings
     * if this appointment doesn't show a concrete time.
     * @param context The context for getting Android strings
     * @param appt The {@link Appointment}
     * @return The appointment's time string, or a specialized string if it doesn't (or shouldn't) show a time
     */
    public static String getTimeText(Context context, Appointment appt) {
        Pair<String, String> timeAndZone = getTimeAndZone(context, appt);
        // Without a time zone, keep the time string as it is; otherwise append the time zone
        if (timeAndZone.second.length() == 0)
            return timeAndZone.first;
        // The resource takes the time first and the zone name second.
        return context.getString(R.string.wp_futureappointmenttime_timetimezone, timeAndZone.first, timeAndZone.second);
    }

    /**
     * Only component appointments are inspected, never the appointment itself, so an appointment
     * with no components returns false.
     */
    public static boolean hasIncompleteEcheckIn(Appointment appointment) {
        for (Appointment appt : appointment.getComponentAppointments()) {
            if (isEcheckinAvailable(appt) && appt.getEcheckInStatus() != Appointment.ECheckInStatus.Completed)
                return true;
        }
        return false;
    }

    public static InfoAlert videoInitializationFailedAlert(Context context) {
        String title = context.getString(R.string.wp_generic_failure_title);
        String message = context.getString(R.string.wp_appointment_video_initialization_failed_generic_message);
        return new InfoAlert(title, message);
    }

    /**
     * Get the expected time text for an appointment or order.
     * @param context the application context.
     * @return the expected time text for the appointment.
     */
    public static String getExpectedTimeText(Context context, Appointment appointment) {
        CharSequence appointmentTimeText = getTimeText(context, appointment); //Start time
        // Branch order matters. Canceled wins over everything, and an empty time text ends
        // non-inpatient appointments early. Inpatient ones fall through so a fuzzy time can still
        // be shown.
        if (appointment.isCanceled())
            return "";
        else if (TextFormatter.isNullOrEmpty(appointmentTimeText) && !appointment.isAdmissionVisit()) {
            return "";
        }
        else if (appointment.isOrder() || appointment.isTimeNull() || appointment.isOnDemand() || appointment.isEVisit()) {
            //Order, Unspecified, or On-Demand, or eVisit
            return appointmentTimeText.toString();
        }
        else if (appointment.isAdmissionVisit() && !appointment.isAdmitted()) {
            if (appointment.hasSurgeryTime()) { // Fuzzy time
                // Upper-casing lets "am"/"AM" and "pm"/"PM" match alike. A value containing
                // neither marker leaves expected empty.
                String fuzzyAMPM = appointment.getSurgeryTimeOfDay().toUpperCase(); // We can only tell if it's 'AM' or 'PM'
                String expected;

                // 24-hour devices get their own AM/PM wording so it matches the clock setting.
                if (DateFormat.is24HourFormat(context)) {
                    expected = fuzzyAMPM.contains("AM") ? context.getString(R.string.wp_futureappointment_expected_time_fuzzy_24Hour_AM) :
                            fuzzyAMPM.contains("PM") ? context.getString(R.string.wp_futureappointment_expected_time_fuzzy_24Hour_PM) : "";
                }
                else {
                    expected = fuzzyAMPM.contains("AM") ? context.getString(R.string.wp_futureappointment_expected_time_fuzzy_12Hour_AM) :
                            fuzzyAMPM.contains("PM") ? context.getString(R.string.wp_futureappointment_expected_time_fuzzy_12Hour_PM) : "";
                }
                TimeZone timeZone = appointment.getDisplayTimeZone();
                // The zone is added only when the device default differs from the preferred zone.
                // The display name is taken at the start date so a daylight-saving name fits that
                // day.
                if (!TimeZone.getDefault().equals(timeZone)) {
                    String tzName = AppointmentService.getTimeZoneName(timeZone, appointment.getAdjustedDateTime());
                    if (!TextFormatter.isNullOrEmpty(tzName)) {
                        expected = context.getString(R.string.wp_futureappointmenttime_timetimezone, expected, tzName);
                    }
                }
                return expected;
            }
            // Non-fuzzy expected time
            return context.getString(R.string.wp_futureappointment_expected_time, appointmentTimeText);
        }
        else if (appointment.isEdVisit()) {
            // ED
            return context.getString(R.string.wp_ed_visit_expected_time);
        }
        else if (appointment.shouldHideVisitTime()) {
            // Expected time not available
            return "";
        }
        else {
            // Return already calculated starting time
            return context.getString(R.string.wp_futureappointmenttime_start_time, appointmentTimeText);
        }
    }

    /**
     * Determines if the appointment is eligible for eCheckIn.
     * @param appointment The appointment.
     * @return `true` if the appointment is eligible for eCheckin, `false` if not.
     */
    public static boolean isEcheckinAvailable(Appointment appointment)
    {
        // The checks run in this order. Happy Together visits need their feature, every visit
        // needs mobile-optimized web, and only non-Happy-Together visits need the ECHECKIN key.
        if (appointment.isOrgInfoFlagSet() && !SessionManager.hasFeature2018(AuthenticateResponse.Available2018Features.MO_HAPPYTOGETHER))
            return false;  // Happy Together visits need the Happy Together feature
        if (!WebSessionLauncher.isMobileOptimizedWeb())
            return false;  // avoids eCheckin for organizations that don't support MOW
        if (!appointment.isOrgInfoFlagSet() && !SessionManager.currentPatientHasKey("ECHECKIN"))
            return false;  // check for eCheckin act flag.
        // Completed still counts as available, so callers that want unfinished check-ins must test
        // the status separately, as hasIncompleteEcheckIn does.
        switch (appointment.getEcheckInStatus()) {
            case NotStarted:
            case InProgress:
            case Completed:
                return true;
            default:
                return false;
        }
    }

    public static InfoAlert videoTestSucceededAlert(Context context) {
        String title = context.getString(R.string.wp_appointment_video_test_succeeded_title);
        String message = context.getString(R.string.wp_appointment_video_test_succeeded_message);
        return new InfoAlert(title, message);
    }

    /**
     * For a grouped visit, only the children decide. The parent's own eCheckIn status is not
     * consulted.
     */
    public static boolean canCheckIn(Appointment appt) {
        if (appt.hasComponentAppointments())
            return hasEcheckInChild(appt);
        else
            return isEcheckinAvailable(appt);
    }

    /**
     * Plain holder filled by buildWaitListRemovalAlert, with no defaults of its own.
     */
    public static class WaitListRemovalAlertInfo {
        public String title;
        public String message;
        public String getOffActionTitle;
        public String stayOnActionTitle;
    }

    public static WaitListRemovalAlertInfo buildWaitListRemovalAlert(Context context) {
        WaitListRemovalAlertInfo alertInfo = new WaitListRemovalAlertInfo();

        alertInfo.title = context.getString(R.string.wp_appointment_wait_list_confirm_removal_alert_title);

        alertInfo.message = context.getString(R.string.wp_appointment_wait_list_confirm_removal_alert_message);

        alertInfo.getOffActionTitle = context.getString(R.string.wp_appointment_wait_list_confirm_removal_get_off_action_title);

        alertInfo.stayOnActionTitle = context.getString(R.string.wp_appointment_wait_list_confirm_removal_stay_on_action_title);

        return alertInfo;
    }

    public static boolean hasEcheckInChild(Appointment parent) {
        for (Appointment appointment : parent.getComponentAppointments()) {
            if (isEcheckinAvailable(appointment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for null and for every kind that has no concrete arrival time to compare.
     */
    public static boolean isArrivalTimeDifferent(Appointment appt) {
        // Skip appointments without a concrete arrival time to compare
        if (appt == null || appt.getArrivalDateTime() == null || appt.isOrder() || appt.isTimeNull() || appt.isOnDemand()
                || appt.isEVisit() ||  appt.isAdmissionVisit() || appt.isEdVisit() || appt.hasSelfRegistration() || appt.isCanceled()) {
            return false;
        }

        Date apptTime = appt.getAdjustedDateTime(); //Start time

        Date arriveTime = appt.getArrivalDateTime(); //Arrival time

        // Different times?
        return appt.shouldHideVisitTime() || !arriveTime.equals(apptTime);
    }

    /**
     * Returns true if the appointment has duration information available for display.
     * @param appt The appointment
     * @return True if duration could be shown
     */
    public static boolean hasDuration(Appointment appt) {
        // Minutes are read last, so the short-circuit skips them when duration is unavailable.
        // Zero or negative minutes give false.
        return !appt.isAdmissionVisit() && !appt.isEdVisit() &&
                appt.canDisplayDuration() && !appt.isOnDemand() && !appt.isEVisit() && !appt.isOrder() && !appt.shouldHideVisitTime() && !appt.isCanceled() &&
                appt.getDurationMinutes().intValue() > 0;
    }

    /**
     * @return Whether or not clinical data should be viewable for the given appointment.
     */
    public static boolean isClinicalDataViewable(final Appointment appt) {
        // Happy Together visits bypass the ADMISSIONS / VISITSUMMARY key check.
        return appt.isEncounterAvailable() && appt.isClinicalInformationAvailable() && SessionManager.isWebViewEnabled()
                && (AppointmentUtil.isInpatientFeatureAvailable(appt.isAdmissionVisit()) || appt.isOrgInfoFlagSet());
    }

    /**
     * @return Whether or not the 'Virtual Check-In' menu item is available
     */
    public static boolean isVirtualCheckInAvailable(Appointment appt) {
        // Virtual check-in is hidden once the visit is checked in, completed or a no-show.
        return appt.isVirtualCheckInEnabled() && appt.isEncounterAvailable() && !appt.isCheckedIn() && !appt.isCompleted() && !appt.isNoShow() &&
                isInpatientFeatureAvailable(appt.isAdmissionVisit());
    }

    /**
     * @param appointment The appointment.
     * @return true if the appointment has at least one video link available.
     */
    public static boolean hasAnyVideoLink(Appointment appointment) {
        // Here "video link" means a barcode key. Telehealth and eVisits never qualify, even when
        // they can join video another way.
        if (appointment.isTelemedicine() || appointment.isEVisit()) {
            return false;
        }

        //is grouped visit?
        if (appointment.hasComponentAppointments()) {
            // check if any of the child appointments have link
            for (Appointment childAppointment : appointment.getComponentAppointments()) {
                if (AppointmentUtil.hasVideoLink(childAppointment)) {
                    return true;
                }
            }

            //no child appointment has a video link
            return false;
        } else {
            return hasVideoLink(appointment);
        }
    }

    /**
     * @param appt The appointment.
     * @return true if the appointment has a video key.
     */
    public static boolean hasVideoLink(Appointment appt) {
        if(appt.isTelemedicine() || appt.isEVisit()) {
            return false;
        }

        // A whitespace-only key counts as no key.
        return !StringUtils.isNullOrWhiteSpace(appt.getBarcodeKey());
    }

    /**
     * Whether the given appointment has information to show for its arrival time
     * @param appt The appointment
     * @return Whether there is arrival time or status info to show
     */
    public static boolean hasArrivalInfo(Appointment appt) {
        // Happy Together visits never show arrival info. Window info needs both a nonzero window
        // and a non-default status.
        return !appt.isOrgInfoFlagSet() &&
                (appt.isArrivalTimeShown() || (appt.getArrivalWindowMinutes() != 0 && appt.getArrivalStatus() != Appointment.ArrivalStatus.DEFAULT));
    }

    public static CharSequence getOfferExpiryText(Context context, Date expiry, boolean isLinked) {
        String time = DateUtil.formatDateOfType(context, expiry, DateUtil.DateFormatType.TIME);
        int highlightedId;

        // String ID for offers that expire today or tomorrow
        if (DateUtil.isTodayInZone(expiry)) {
            highlightedId = R.string.wp_appointment_offer_expire_today;
        }
        else if (DateUtil.isTomorrowInZone(expiry)) {
            highlightedId = R.string.wp_appointment_offer_expire_tomorrow;
        }
        else {
            // Zero is the "no highlighted resource" marker, since a valid Android resource ID is
            // never 0.
            highlightedId = 0;
        }

        // Get the prompt string depending on whether or not the appointment is linked
        String promptString = isLinked
                ? context.getString(R.string.wp_appointment_linked_fast_pass_offer_prompt)
                : context.getString(R.string.wp_appointment_standalone_fast_pass_offer_prompt);

        // Use a string builder to make formatting easier
        SpannableStringBuilder styledStringBuilder = new SpannableStringBuilder(promptString);

        // Styles to apply to bold parts, and styles to wrap other styles
        CharacterStyle boldSpan = new StyleSpan(Typeface.BOLD);
        CharacterStyle colorSpan =
                new ForegroundColorSpan(ViewUtil.getColorOrDefault(context, R.color.wp_ErrorTextColor));
        CharacterStyle[] bold = { boldSpan, colorSpan };
        // CharacterStyle.wrap gives a distinct span object with the same effect. One span instance
        // can cover only one range of a Spanned, so the same style needs a wrapped copy for each
        // extra range.
        CharacterStyle[] boldEmbedded = { CharacterStyle.wrap(boldSpan), CharacterStyle.wrap(colorSpan) };

        if (highlightedId != 0) {
            // The today or tomorrow resource is formatted in two passes. First the time argument
            // gets the wrapped styles. Then the text between '^' marks gets the plain bold and
            // color spans, so the two passes never share span instances.
            CharSequence highlightedTime = UiUtil.formatStrings(
                    context, new String[] { time }, highlightedId, new CharacterStyle[][] { boldEmbedded });
            CharSequence highlightedDate = UiUtil.formatStringsWithControlChars(
                    new char[] { '^' }, highlightedTime, new CharacterStyle[][] { bold });
            styledStringBuilder.append(highlightedDate);
        }
        else {
            // Use fully-formatted date and time
            String date = DateUtil.formatDateOfType(context, expiry, DateUtil.DateFormatType.FULL);
            // The date takes the plain styles and the time takes the wrapped copies, so each span
            // object is attached to only one range.
            styledStringBuilder.append(
                    UiUtil.formatStrings(context, new String[] { date, time }, R.string.wp_appointment_offer_expire,
                            new CharacterStyle[][] { bold, boldEmbedded }));
        }

        // The expiry text is appended directly after the prompt, with no separator added here.
        return styledStringBuilder;
    }

    /**
     * Get the arrival or join time text for an appointment whose arrival time differs from its start time.
     * @param context The context
     * @param appointment The appointment
     * @return The arrival time text, or null if it shouldn't be shown
     */
    public static String getArrivalTimeText(Context context, Appointment appointment) {
        // Null means the arrival time matches the start, or the appointment has no comparable
        // arrival time.
        if (!isArrivalTimeDifferent(appointment)) {
            return null;
        }

        Date arrivalTime = appointment.getArrivalDateTime();
        TimeZone timeZone = appointment.getDisplayTimeZone();
        String arrivalTimeString = DateUtil.formatDateInZone(context, arrivalTime,
                DateFormat.is24HourFormat(context) ? DateUtil.DateFormatType.TIME_24 : DateUtil.DateFormatType.TIME,
                timeZone);

        // The suffix depends on the location time zone, but the name is computed for the preferred
        // zone at the arrival instant.
        if (appointment.getTimeZone() != null && !TimeZone.getDefault().equals(appointment.getTimeZone())) {
            String tzName = AppointmentService.getTimeZoneName(timeZone, arrivalTime);
            if (!TextFormatter.isNullOrEmpty(tzName)) {
                arrivalTimeString = context.getString(R.string.wp_futureappointmenttime_timetimezone, arrivalTimeString, tzName);
            }
        }

        // Telehealth uses "join" wording instead of "arrive".
        return context.getString(appointment.isTelemedicine() ? R.string.wp_futureappointment_jointime
                : R.string.wp_futureappointment_arrivaltime, arrivalTimeString);
    }

    /**
     * Get the status text for the offer of a wait list entry.
     * @param context The context
     * @param entry The wait list entry
     * @return The status text, or null if the entry has no offer status
     */
    public static String getOfferStatusText(Context context, WaitListEntry entry) {
        // Null is returned only when the entry, offer or status is missing. Once a status exists,
        // some text is always returned.
        String statusText = null;
        if (entry == null) {
            return null;
        }

        Offer offer = entry.getOffer();
        if (offer == null) {
            return null;
        }

        Offer.OfferStatus status = offer.getStatus();
        if (status == null) {
            return null;
        }

        RespondingMyChartUser user = offer.getRespondingUser();
        String userName;
        if (user == null) {
            userName = null;
        }
        else {
            userName = user.getName();
        }

        switch (status) {
            case Declined:
                // A blank or whitespace-only name falls back to the variant without a user.
                if (!StringUtils.isNullOrWhiteSpace(userName)) {
                    statusText = context.getString(R.string.wp_appointment_offer_cell_declined, userName);
                    break;
                }
                statusText = context.getString(R.string.wp_appointment_offer_cell_declined_no_user);
                break;
            case Expired:
                statusText = context.getString(R.string.wp_appointment_offer_cell_expired);
                break;
            case Accepted: {
                AutoWaitListAppointment appointment = entry.getAppointment();
                if (appointment == null) {
                    // An accepted offer without an appointment leaves statusText null, which ends
                    // in the generic unavailable text.
                    break;
                }
                // The date and time are formatted in the appointment's own zone, not the device's.
                String date = DateUtil.formatDateInZone(context, appointment.getDateTime(), DateUtil.DateFormatType.FULL,
                        appointment.getDisplayTimeZone());
                String time = DateUtil.formatDateInZone(context, appointment.getDateTime(), DateUtil.DateFormatType.TIME,
                        appointment.getDisplayTimeZone());
                if (!StringUtils.isNullOrWhiteSpace(userName)) {
                    statusText = context.getString(R.string.wp_appointment_offer_cell_accepted, userName, date, time);
                    break;
                }
                statusText = context.getString(R.string.wp_appointment_offer_cell_accepted_no_user, date, time);
                break;
            }
            default:
                break;
        }

        // Fall back to a generic message when no status text applies
        return StringUtils.isNullOrWhiteSpace(statusText)
                ? context.getString(R.string.wp_appointment_offer_cell_unavailable) : statusText;
    }

    ///
    /// Prompts
    ///

    public static class CopayAlertInfo {
        public String title;
        public String message;
        public String payNowActionTitle;
        public String cancelActionTitle;
    }

    public static CopayAlertInfo buildCopayAlert(Context context) {
        CopayAlertInfo alertInfo = new CopayAlertInfo();

        alertInfo.title = context.getString(R.string.wp_appointment_copay_ask_patient_alert_title);

        alertInfo.message = context.getString(R.string.wp_appointment_copay_ask_patient_alert_message);

        alertInfo.payNowActionTitle = context.getString(R.string.wp_appointment_copay_ask_patient_alert_pay_now_action_title);

        alertInfo.cancelActionTitle = context.getString(R.string.wp_appointment_copay_ask_patient_alert_cancel_action_title);

        return alertInfo;
    }

    /**
     * @param appt The appointment.
     * @return true if the appointment is a video visit that can be joined now.
     */
    public static boolean isVideoVisitReady(Appointment appt) {
        // canJoinVideo is asked only after the appointment qualifies as a video visit.
        return isVideoVisit(appt) && appt.canJoinVideoVisit();
    }

    /**
     * @param appt The appointment.
     * @return true if the appointment can be used to join a video visit, false if not
     */
    public static boolean isVideoVisit(Appointment appt) {
        // Only telehealth appointments can support video
        if (!appt.isTelemedicine()) {
            return false;
        }

        if (appt.isOrgInfoFlagSet() && !TelemedicineUtil.isTelehealthEnabled()) {
            return false; // Happy Together visits need telehealth to be enabled
        }

        // If it has a conference ID use that to determine if it supports video
        String conferenceId = appt.getConferenceId();
        // Any conference ID other than the empty string qualifies, whatever the vendor support or
        // the device video check say.
        if (!conferenceId.equals("")) {
            return true;
        }

        // Otherwise it is eligible if any of its vendors is a supported video vendor
        if (MyChartManager.isVideoSupported()) {
            // Vendor names are consulted only when MyChartManager reports video support.
            return VideoVendor.isAnyVendorSupported(appt.getVideoVendorNames());
        }

        return false;
    }


    /**
     * minutesEarly is inserted as-is. No rounding or range check happens here.
     */
    public static InfoAlert videoTooEarlyAlert(Context context, int minutesEarly) {
        String title = context.getString(R.string.wp_generic_failure_title);
        String message = context.getString(R.string.wp_appointment_video_too_early,
                Integer.toString(minutesEarly));
        return new InfoAlert(title, message);
    }

    /**
     *
     * @param context Application context.
     * @param missingHardware The hardware the device is missing for video.
     * @return The alert for the missing hardware, or null if no hardware is missing.
     */
    public static InfoAlert missingHardwareAlert(Context context, DeviceUtil.VideoMissingHardware missingHardware) {
        String title = context.getString(R.string.wp_appointment_video_cannot_start_generic);
        String message = null;
        // ALL_HARDWARE_PRESENT returns null. A value not listed here would return a link with a
        // null message.
        switch (missingHardware) {
            case NO_CAMERA_OR_MICROPHONE:
                message = context.getString(R.string.wp_appointment_device_no_mike_camera); break;
            case NO_MICROPHONE:
                message = context.getString(R.string.wp_appointment_device_no_mike); break;
            case NO_CAMERA:
                message = context.getString(R.string.wp_appointment_device_no_camera); break;
            case ALL_HARDWARE_PRESENT: return null;
        }
        return new InfoAlert(title, message);
    }

    /**
     * Get the StringProvider for the text of an appointment's duration, or null if it has no duration info
     * This is in text rather than number form because the appointment might give duration in various
     * forms depending on how long it is (30 minutes, 1 hour, 1 hour 30 minutes, etc.)
     * @param appt The appointment
     * @return The appointment's duration as a human-readable string, or null if it shouldn't be displayed
     */
    public static StringProvider getDurationText(Appointment appt) {
        // hasDuration guarantees minutes > 0 here. Examples: 90 gives 1 hour and 30, 120 gives 2
        // hours, 45 gives 45 minutes.
        if (!hasDuration(appt)) {
            return null;
        }

        int minutes = appt.getDurationMinutes().intValue();
        final int hours = minutes / 60;
        final int remainingMinutes = minutes % 60;

        // The text is resolved later with whatever context the provider is given, not the one
        // current when it is built.
        if (hours > 0 && remainingMinutes > 0) {
            return new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
                @Override
                public String getString(Context context) {
                    // The plural form is picked by hours alone. Remaining minutes are only a
                    // format argument.
                    return context.getResources().getQuantityString(R.plurals.wp_appointment_duration_minutes_hours,
                            hours, Integer.toString(hours), Integer.toString(remainingMinutes));
                }
            });
        }
        else if (hours > 0) {
            return new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
                @Override
                public String getString(Context context) {
                    return context.getResources().getQuantityString(R.plurals.wp_appointment_duration_hours,
                            hours, Integer.toString(hours));
                }
            });
        }
        else {
            // This branch is reached only when hours is 0, so remainingMinutes equals the full
            // duration, 1 to 59.
            return new StringProvider.FormattedResourceProvider(R.string.wp_appointment_duration_minutes,
                    Integer.toString(remainingMinutes));
        }
    }

    /**
     * Get the time/date label for a Fast Pass offer expiry based on its date.
     * @param context The context
     * @param expiryDate The expiry date for the offer
     * @return The label text
     */
    public static String getOfferExpiryLabel(Context context, Date expiryDate) {
        String time = DateUtil.formatDateOfType(context, expiryDate, DateUtil.DateFormatType.TIME);

        // Determine if it expires on a day that needs to be highlighted
        String highlightedDate;
        if (DateUtil.isTodayInZone(expiryDate)) {
            highlightedDate = context.getString(R.string.wp_appointment_offer_expire_today, time);
        }
        else if (DateUtil.isTomorrowInZone(expiryDate)) {
            highlightedDate = context.getString(R.string.wp_appointment_offer_expire_tomorrow, time);
        }
        else {
            highlightedDate = null;
        }

        if (highlightedDate != null) {
            // Remove control characters around highlighted parts - only needed for string builders
            return highlightedDate.replace("^", "");
        }
        else {
            String date = DateUtil.formatDateOfType(context, expiryDate, DateUtil.DateFormatType.FULL);
            return context.getString(R.string.wp_appointment_offer_expire, date, time);
        }
    }

    public static class ChangeTypeAlertInfo {
        public String title;
        public String rescheduleActionTitle;
        public String cancelActionTitle;
    }

    public static ChangeTypeAlertInfo buildChangeTypeAlert(Context context) {
        ChangeTypeAlertInfo alertInfo = new ChangeTypeAlertInfo();

        alertInfo.title = context.getString(R.string.wp_appointments_change_appointment_type_alert_title);
        alertInfo.rescheduleActionTitle = context.getString(R.string.wp_appointment_change_appointment_reschedule_alert_action_title);
        alertInfo.cancelActionTitle = context.getString(R.string.wp_appointment_change_appointment_cancel_alert_action_title);

        context.getString(R.string.wp_generic_go_back);

        return alertInfo;
    }

    public static boolean isOfferClosed(Offer offer) {
        // Switching on a null status throws NullPointerException, so the offer must carry a
        // status.
        switch(offer.getStatus()) {
            case Accepted:
                // An accepted offer counts as closed only once its wait list entry has an
                // appointment.
                WaitListEntry entry = offer.getWaitListEntry();

                return entry != null && entry.getAppointment() != null;

            case Deleted:
            case Declined:
            case Unavailable:
            // Every other status listed above returns true. Active and statuses not listed return false.
            case Expired:
                return true;

            case Active:
            default:
                return false;
        }
    }

    /**
     * Get the time string (with time zone, if applicable) for an {@link Appointment}, or one of its specialized strings
     * if this appointment doesn't show a concrete time.
     * @param context The context for getting Android strings
     * @param appt The {@link Appointment}
     * @return The appointment's time string and time zone, or specialized strings if it doesn't (or shouldn't) show a time
     */
    public static Pair<String, String> getTimeAndZone(Context context, Appointment appt) {
        // The zone string stays empty for on-demand visits, eVisits, unspecified times and orders.
        // It also stays empty when the appointment has no time zone or the device is already in
        // it. getTimeText relies on that empty value to skip the zone suffix.
        String timeString;
        String zoneString = "";

        if (appt.isOnDemand()) {
            // On Demand visit
            timeString = context.getString(R.string.wp_futureappointment_time_ondemand);
        }
        else if (appt.isEVisit()) {
            // eVisit
            timeString = context.getString(R.string.wp_futureappointment_time_evisit,
                    CustomStrings.getString(context, CustomStrings.StringType.EVISIT_TITLE));
        }
        else if (appt.isTimeNull()) {
            // Time unspecified
            timeString = context.getString(R.string.wp_futureappointment_time_tbd);
        }
        else if (appt.isOrder()) {
            // Order
            String tentativeTimeString = appt.getSurgeryTimeOfDay();
            if (!TextFormatter.isNullOrEmpty(tentativeTimeString)) {
                // contains is case-sensitive here, so only lowercase "am" or "pm" in the fuzzy
                // time selects a half-day string. Anything else gives an empty time.
                if (tentativeTimeString.contains("am")) {
                    timeString = context.getString(R.string.wp_futureappointment_amappointment);
                }
                else if (tentativeTimeString.contains("pm")) {
                    timeString = context.getString(R.string.wp_futureappointment_pmappointment);
                }
                else {
                    timeString = "";
                }
            }
            else {
                timeString = "";
            }
        }
        else {
            Date time = appt.getAdjustedDateTime();
            TimeZone timeZone = appt.getTimeZone();
            DateUtil.DateFormatType timeFormatType = DateFormat.is24HourFormat(context) ? DateUtil.DateFormatType.TIME_24 : DateUtil.DateFormatType.TIME;

            // Scheduled or checked-in appointment
            if (timeZone != null) {
                // Format the time in the appointment's preferred time zone
                TimeZone preferredTimeZone = appt.getDisplayTimeZone();
                timeString = DateUtil.formatDateInZone(context, time, timeFormatType, preferredTimeZone);

                // The device is compared against the appointment's time zone, while the time and
                // zone name use the preferred zone.
                if (!TimeZone.getDefault().equals(timeZone)) {
                    // Device is outside the appointment's time zone - add this information
                    zoneString = AppointmentService.getTimeZoneName(preferredTimeZone, time);
                }
            }
            else {
                // With no appointment time zone, the time is formatted in the device's default
                // zone.
                timeString = DateUtil.formatDateOfType(context, time, timeFormatType);
            }
        }

        return new Pair<>(timeString, zoneString);
    }

    public static InfoAlert userAlreadyConnectedAlert(Context context) {
        String title = context.getString(R.string.wp_generic_failure_title);
        String message = context.getString(R.string.wp_appointment_video_user_already_connected_message);
        return new InfoAlert(title, message);
    }

    /**
     * Example: step codes 1 and 3 give true, and codes 1 and 7 give false. A null or empty list
     * gives false.
     */
    public static boolean hasPendingEcheckInSteps(Appointment appt) {
        // Without any steps there is nothing pending
        if (appt.getECheckInSteps() == null || appt.getECheckInSteps().isEmpty())
            return false;

        //check the echeckInSteps list for if a step has completed
        for (ECheckInStep step : appt.getECheckInSteps()){
            //7 is the code for the completed step.
            if (step.getStepId().equalsIgnoreCase("7")){
                return false;
            }
        }

        //In the case no completed step is found, we return the flag with true value as a default behaviour.
        return true;
    }

    public static InfoAlert conferenceFullAlert(Context context) {
        String title = context.getString(R.string.wp_appointment_video_conference_full_title);
        String message = context.getString(R.string.wp_appointment_video_conference_full_message);
        return new InfoAlert(title, message);
    }

    public static InfoAlert addWaitListErrorAlert(Context context) {
        return new InfoAlert(context.getString(R.string.wp_generic_failure_title),
                context.getString(R.string.wp_appointments_error_adding_wait_list_alert_message));
    }

    /**
     * Null gives false. Grouped, on-demand, upcoming-ED and eVisit appointments are excluded.
     */
    public static boolean isUpcomingNonEdVisit(Appointment appointment) {
        return appointment != null
                && !appointment.isOnDemand() && !appointment.hasComponentAppointments()
                && appointment.getVisitCategory() != Appointment.VisitCategory.UpcomingED
                && !appointment.isEVisit();
    }

    public static InfoAlert removeWaitListErrorAlert(Context context) {
        return new InfoAlert(context.getString(R.string.wp_generic_failure_title),
                context.getString(R.string.wp_appointments_error_removing_wait_list_alert_message));
    }

    public static boolean canShowStartDate(Appointment appointment) {
        // A start date is shown only when one exists and the visit is not on-demand or an eVisit.
        return appointment != null && !appointment.isOnDemand() && !appointment.isEVisit()
                && appointment.getAdjustedDateTime() != null;
    }

    public static boolean canShowDepartment(Appointment appointment) {
        return appointment != null && !appointment.isEncounterHistory() && !appointment.isTelemedicine()
                && !appointment.isEVisit();
    }

    /**
     * Null gives false. Only on-demand visits and eVisits are treated as unscheduled.
     */
    public static boolean isScheduledVisit(Appointment appointment) {
        return appointment != null && (!appointment.isOnDemand() & !appointment.isEVisit());
    }

    public static boolean hasPatientInstructions(Appointment appointment) {
        return appointment != null && !appointment.isTelemedicine() && !appointment.isEVisit()
                && !StringUtils.isNullOrWhiteSpace(appointment.getHtmlPatientInstructions());
    }

    public static InfoAlert confirmErrorAlert(Context context) {
        return new InfoAlert(context.getString(R.string.wp_generic_failure_title),
                context.getString(R.string.wp_appointment_error_confirming_message));
    }

    /**
     * @return The eCheckIn title.
     */
    public static String getEcheckInTitle(Context context, Appointment appointment) {
        // Branch order sets priority. eVisit comes before inpatient, and inpatient before ED
        // self-registration.
        if (appointment.isEVisit()) {
            return CustomStrings.getString(context, CustomStrings.StringType.EVISIT_TITLE);
        }
        else if (appointment.isAdmissionVisit()) {
            return CustomStrings.getString(context, CustomStrings.StringType.ECHECKIN_FOR_INPATIENT);
        }
        else if (appointment.isEdVisit() && appointment.hasSelfRegistration()) {
            return CustomStrings.getString(context, CustomStrings.StringType.ED_SELF_REGISTRATION);
        }
        else {
            return CustomStrings.getString(context, CustomStrings.StringType.ECHECKIN);
        }
    }

    /**
     * Null for non-inpatient, encounter-history or telehealth appointments. Otherwise
     * getInpatientUnit must not be null.
     */
    public static String getInpatientUnitName(Appointment appointment) {
        if (!appointment.isAdmissionVisit()) {
            return null;
        }

        if (appointment.isEncounterHistory() || appointment.isTelemedicine()) {
            return null;
        }
        else {
            return appointment.getInpatientUnit().getName();
        }
    }

    /**
     * Get the department name for an appointment. This may return null if the appointment does not have
     * a known department, or if the appointment should not show a department.
     * @param appointment The {@link Appointment} to return a department for
     * @return The department name, or null if this shouldn't be displayed under a header for the appointment
     */
    public static String getDepartmentName(Appointment appointment) {
        // Encounter-history and telehealth appointments never show a department, even when one is
        // set.
        if (appointment.isEncounterHistory() || appointment.isTelemedicine()) {
            return null;
        }

        Department dept = appointment.getDepartment();

        if (dept == null) {
            return null;
        }
        else {
            return dept.getName();
        }
    }

    public static String getEvisitSectionTitle(Context context, Appointment appointment) {
        // Priority runs unread response, then any response, then assigned provider, then
        // submitted. getEVisitInfo must not be null.
        if (appointment.getEVisit().hasUnreadResponse()) {
            return context.getString(R.string.wp_appointment_new_evisit_message_section_title);
        }
        else if (appointment.getEVisit().hasAnyResponse()) {
            return context.getString(R.string.wp_appointment_evisit_has_read_response);
        }
        else if (appointment.getEVisit().hasResponsibleProvider()) {
            return context.getString(R.string.wp_appointment_evisit_under_review_section_title);
        }
        else {
            return context.getString(R.string.wp_appointment_evisit_submitted_section_title);
        }
    }

    /**
     * Get the contact phone number for an appointment. This may return null if the appointment does not have
     * a known department with a contact number.
     * @param appointment The {@link Appointment} to return a department for
     * @return The department's contact number, or null if this shouldn't be displayed under a header for the appointment
     */
    public static String getDepartmentContact(Appointment appointment) {
        if (appointment.isEncounterHistory() || appointment.isTelemedicine()) {
            return null;
        }

        Department dept = appointment.getDepartment();

        if (dept == null) {
            return null;
        }
        else {
            return dept.getPreferredPhone();
        }
    }

    public static InfoAlert cannotJoinVideoAlert(Context context) {
        String title = context.getString(R.string.wp_generic_failure_title);
        String message = CustomStrings.getString(context, CustomStrings.StringType.CANNOT_JOIN_VIDEO_VISIT_MESSAGE);
        return new InfoAlert(title, message);
    }

    public static String getEcheckInHeader(Context context, Appointment appointment) {
        // eVisits reuse the section title instead of a check-in header.
        if (appointment.isEVisit()) {
            return getEvisitSectionTitle(context, appointment);
        }
        else if (appointment.isEdVisit() && appointment.hasSelfRegistration()) {
            String selfRegistrationTitle = CustomStrings.getString(context, CustomStrings.StringType.ED_SELF_REGISTRATION);
            return context.getString(R.string.wp_future_appointment_echeckin_complete_detail_header, selfRegistrationTitle);
        }
        else {
            return CustomStrings.getString(context, CustomStrings.StringType.ECHECKIN_COMPLETE);
        }
    }

    /**
     * The department display name wins. A blank one falls back to the provider name, and null
     * comes back when both are blank.
     */
    public static String getProviderOrDepartmentName(Appointment appointment) {
        if (appointment.isEncounterHistory() || appointment.isTelemedicine()) {
            return null;
        }

        String depName = null;
        Department dept = appointment.getDepartment();
        if (dept != null) {
            depName = dept.getName();
        }

        if (!StringUtils.isNullOrWhiteSpace(depName)) {
            return depName;
        }

        // No dep name? Fallback to provider.
        String provName = null;
        Provider prov = appointment.getPrimaryProvider();
        if (prov != null) {
            provName = prov.getName();
        }

        if (!StringUtils.isNullOrWhiteSpace(provName)) {
            return provName;
        }

        return null;
    }

    /**
     * Builds the alert shown when the user is not allowed to join a video visit.
     * @return The alert title and message.
     */
    public static InfoAlert notAllowedToJoinAlert(Context context) {
        String title = context.getString(R.string.wp_generic_failure_title);
        String message = CustomStrings.getString(context, CustomStrings.StringType.NOT_ALLOWED_TO_JOIN_VIDEO_VISIT_MESSAGE);
        return new InfoAlert(title, message);
    }

    public static String getEcheckInCompleteDetails(Context context, Appointment appointment) {
        String customDetails = CustomStrings.getString(context, CustomStrings.StringType.ECHECKIN_COMPLETE_DETAILS);

        // Happy Together visits always get the generic message, even when custom details exist.
        if (StringUtils.isNullOrWhiteSpace(customDetails) || appointment.isOrgInfoFlagSet()) {
            return context.getString(R.string.wp_future_appointment_echeckin_complete_details_message,
                    getEcheckInTitle(context, appointment));
        }
        else {
            return customDetails;
        }
    }

    /**
     * @param isInpatient Whether this appointment is an inpatient.
     * @return Whether inpatient features are available.
     */
    public static boolean isInpatientFeatureAvailable(boolean isInpatient) {
        // Inpatient stays check the ADMISSIONS key, and all others check VISITSUMMARY.
        if (isInpatient) {
            return SessionManager.currentPatientHasKey("ADMISSIONS");
        } else {
            return SessionManager.currentPatientHasKey("VISITSUMMARY");
        }
    }
}

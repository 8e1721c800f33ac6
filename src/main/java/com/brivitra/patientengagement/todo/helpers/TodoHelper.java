/*
 * Static helpers for the to-do feature. They build display text for to-do entries (appointments,
 * e-visits, health advisories and medications), convert reminder times between time zones, format
 * appointment times and locations, and collect fully visible to-do items from a RecyclerView.
 * Smaller utilities tint drawables, store nullable dates in a Parcel and join strings. Permission
 * checks combine organization features with named security points, read from the proxied patient
 * when the session is a proxy and otherwise from the signed-in user. No state is kept here;
 * methods read only their arguments, the ContextProvider session and the device's default time
 * zone.
 */
package com.brivitra.patientengagement.todo.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Parcel;
import android.util.MutableInt;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.cells.TodoAdapter;
import com.brivitra.patientengagement.todo.models.Appointment;
import com.brivitra.patientengagement.todo.models.EVisit;
import com.brivitra.patientengagement.todo.models.FriendlyName;
import com.brivitra.patientengagement.todo.models.ListEntry;
import com.brivitra.patientengagement.todo.models.Medication;
import com.brivitra.patientengagement.todo.models.MedicationGroup;
import com.brivitra.patientengagement.todo.models.MedicationTask;
import com.brivitra.patientengagement.todo.models.ScheduleSlot;
import com.brivitra.patientengagement.todo.models.ScheduledTask;
import com.brivitra.patientengagement.todo.models.TaskInfo;
import com.brivitra.patientengagement.todo.models.TimeZoneItem;
import com.brivitra.patientengagement.todo.models.ToDoTask;
import com.brivitra.patientengagement.todo.models.TodoGroup;
import com.brivitra.patientengagement.todo.models.TodoItem;
import com.brivitra.patientengagement.todo.models.TodoTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TodoHelper {
    /**
     * A null activity is ignored and no toast is shown.
     */
    public static void showServerError(@Nullable Activity activity) {
        if (activity != null) {
            ToastUtil.makeText(activity, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param context the context
     * @return the todo title (either the organization's custom string, or the default title resource if no custom string exists)
     */
    public static String getTodoTitle(@Nullable Context context) {
        // Starts empty, so a null context returns "" without reading the organization string or
        // the title resource.
        String orgString = "";

        // check for the org string
        if (context != null && ContextProvider.get().getContext() != null && ContextProvider.get().getContext().getOrganization() != null) {
            orgString = ContextProvider.get().getContext().getOrganization().getCustomString(context, IPEOrganization.OrganizationCustomString.TODO);
        }

        // A blank or whitespace-only organization string counts as absent and is replaced by the
        // default title resource.
        if (context != null && StringUtils.isNullOrWhiteSpace(orgString)) {
            // default to the title resource
            orgString = context.getResources().getString(R.string.wp_todo_title);
        }

        return orgString;
    }

    /**
     * Wraps the device's default zone ID; adjustReminderTime uses its offset as the device
     * reference when it moves dates between zones.
     */
    public static TimeZoneItem nowInDefaultZone() {
        return new TimeZoneItem(TimeZone.getDefault().getID());
    }

    /**
     * Same device zone, but the given date is also passed to TimeZoneItem; adjustReminderTime
     * calls it with the fixed zero date.
     */
    public static TimeZoneItem zonedTimeOf(Date date) {
        return new TimeZoneItem(TimeZone.getDefault().getID(), date);
    }

    /**
     * Converts a reminder from one zone item to another. A null source date returns null.
     * Reminders with no time-of-day slot only shift by the difference in offsets. Slot reminders
     * are rebuilt as the slot's time of day added to the start of the source date's day.
     */
    public static Date adjustReminderTime(Date sourceDate, ScheduleSlot slot, TimeZoneItem sourceTimeZone, TimeZoneItem targetTimeZone) {
        if (sourceDate == null) {
            return null;
        }

        // The source offset minus the target offset. Example: a source of 7,200,000 ms and a
        // target of -18,000,000 ms give 25,200,000 ms, so a plain reminder's Date moves seven
        // hours later.
        long deltaZone = sourceTimeZone.getUtcOffsetMillis() - targetTimeZone.getUtcOffsetMillis();

        //if there's no slot data, we're not a TOD reminder
        if (slot == null || slot.getNumber() == 0)
            return new Date(sourceDate.getTime() + deltaZone);


        // The source date is first shifted by the source offset minus the device's current offset,
        // and only then does DateUtil.getBeginningOfDay take the start of its day. That start is
        // the base the slot's time of day is added to.
        Date dateMidnight = DateUtil.getBeginningOfDay(new Date(sourceDate.getTime() + (sourceTimeZone.getUtcOffsetMillis() - nowInDefaultZone().getUtcOffsetMillis())));

        // A personalized slot time takes priority over the slot's default time.
        Date slotTime = slot.getPersonalizedTime() != null ? slot.getPersonalizedTime() : slot.getDefaultTime();

        // The pattern has a numeric zone suffix and uses Locale.US, so the fixed zero-date string
        // parses the same way whatever the device language.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US);
        Date zeroDate;
        try {
            // Slot times are measured from this zero date. If parsing fails, the current time is
            // used instead, which changes the offset subtracted below.
            zeroDate = formatter.parse("1840-12-31T00:00:00+0000");
        } catch (ParseException x) { zeroDate = new Date(); }

        // The slot time is relative to the zero date, so it is normalized here and
        // corrected to the target time zone below.
        Date slotZeroDate = new Date(slotTime.getTime() - zonedTimeOf(zeroDate).getUtcOffsetMillis());
        // Start of the normalized slot's day. Subtracting it from slotZeroDate leaves only the
        // slot's time of day in milliseconds.
        Date slotMidnight = DateUtil.getBeginningOfDay(slotZeroDate);

        // now we've got the absolute offset of the slot
        Long slotMs = (slotZeroDate.getTime() - slotMidnight.getTime())
            - targetTimeZone.getUtcOffsetMillis() + nowInDefaultZone().getUtcOffsetMillis();

        // Example: the slot's time of day is 28,800,000 ms (8:00) and the target offset equals the
        // device's current offset. Then slotMs is 28,800,000 and the result is 8:00 after
        // dateMidnight. Each hour the target zone is ahead of the device moves the result one hour
        // earlier.
        return new Date(dateMidnight.getTime() + slotMs);
    }

    /**
     * Returns today's date from the device calendar with the hour and minute taken from a count of
     * seconds since midnight; seconds below a full minute are dropped. Example: 30,600 gives 8
     * hours and 30 minutes. The default lenient Calendar rolls 90,000 seconds (25 hours) over to
     * 1:00 the next day.
     */
    public static Date timeOfDaySeconds(int seconds) {
        Calendar cal = Calendar.getInstance();
        int hours = seconds / 3600;
        int mins = (seconds % 3600) / 60;
        cal.set(Calendar.HOUR_OF_DAY, hours);
        cal.set(Calendar.MINUTE, mins);

        return cal.getTime();
    }

    /**
     * Maps a slot's number to its localized group heading. A null slot gives "", and a number that
     * matches none of the TimeOfDay ids falls back to the slot's own title. The context must be
     * non-null whenever a known id matches.
     */
    public static String getReminderGroupName(ScheduleSlot slot, Context context) {
        if (null == slot)
            return "";

        if (ScheduleSlot.TimeOfDay.MORNING.getId() == slot.getNumber())
            return context.getString(R.string.wp_todo_reminder_group_morning);

        if (ScheduleSlot.TimeOfDay.MIDDAY.getId() == slot.getNumber())
            return context.getString(R.string.wp_todo_reminder_group_midday);

        if (ScheduleSlot.TimeOfDay.AFTERNOON.getId() == slot.getNumber())
            return context.getString(R.string.wp_todo_reminder_group_afternoon);

        if (ScheduleSlot.TimeOfDay.EVENING.getId() == slot.getNumber()) {
            return context.getString(R.string.wp_todo_reminder_group_evening);
        }

        if (ScheduleSlot.TimeOfDay.BEDTIME.getId() == slot.getNumber()) {
            return context.getString(R.string.wp_todo_reminder_group_bedtime);
        }

        if (ScheduleSlot.TimeOfDay.AS_NEEDED.getId() == slot.getNumber()) {
            return context.getString(R.string.wp_todo_reminder_group_as_needed);
        }

        // ANYTIME slots share the by-end-of-day heading.
        if (ScheduleSlot.TimeOfDay.ANYTIME.getId() == slot.getNumber()) {
            return context.getString(R.string.wp_todo_reminder_group_byendofday);
        }

        if (ScheduleSlot.TimeOfDay.OTHER.getId() == slot.getNumber()) {
            return context.getString(R.string.wp_todo_reminder_group_other);
        }

        return slot.getTitle();
    }

    // Wrapper function for the ListEntryHolder variant
    public static String getItemTitle(@NonNull ListEntry.ListEntryHolder holder, Context context, PatientContext patientContext) {
        // Unwraps the holder so that holder-based callers and raw-entry callers use the same type
        // dispatch in getEntryTitle.
        Object entry = holder.getEntry();
        return getEntryTitle(entry, context, patientContext);
    }

    //
    //  Review title
    //
    public static String getEntryTitle(Object entry, Context context, PatientContext patientContext) {

        // Types are tested in this order and the first match returns. Null or an unmatched type
        // yields "".
        if (entry instanceof Appointment) {
            Appointment appointment = (Appointment)entry;
            return getVisitTitle(appointment, context);
        }

        if (entry instanceof TodoTask) {
            TodoTask health = (TodoTask)entry;
            return health.getName();
        }

        if (entry instanceof TodoItem) {
            TodoItem task = (TodoItem)entry;
            TaskInfo info = task.getTaskInfo();

            // MAR items take the medication-name fallback chain on the task's schedule. Other
            // categories show the task info's title as it is.
            if (task.getCategory() == ToDoTask.TaskCategory.MAR)
                return MedicationHelper.getMedicationName(info.getSchedule(), context, patientContext);
            else
                return info.getTitle();
        }

        // Medication tasks show a fixed bucket title, never an individual medication's name.
        if (entry instanceof MedicationTask) {
            return context.getString(R.string.wp_todo_medscoach_medsbucket_title);
        }

        if (entry instanceof MedicationGroup) {
            return ((MedicationGroup)entry).getTitle(context);
        }

        return "";
    }



    /**
     * Friendly names are read only when the organization has PATIENT_FRIENDLY_NAME. Index 0 of the
     * friendly-name list serves as the display name and index 1 is read by getGenericName.
     */
    public static class MedicationHelper {
        //
        //  Error and Edge Cases
        //
        public static Boolean isMedicationBlank(Medication medication, PatientContext patientContext) {
            if (medication != null) {
                if (patientContext != null && patientContext.getOrganization() != null && patientContext.getOrganization().isFeatureAvailable(SupportedFeature.PATIENT_FRIENDLY_NAME)) {
                    if (hasDisplayName(medication.getFriendlyNames(), 0)) {
                        return false;
                    }
                }
                if (!StringUtils.isNullOrWhiteSpace(medication.getProductName())) {
                    return false;
                }
                if (!StringUtils.isNullOrWhiteSpace(medication.getName())) {
                    return false;
                }
            }
            // No usable data.
            return true;
        }

        // Simple function to shorthand the checking of the Friendly Names List
        public static Boolean hasDisplayName(ArrayList<FriendlyName> names, int i) {
            // A null list or an index past the end gives false instead of throwing.
            if (names != null && i < names.size()) {
                FriendlyName friendlyName = names.get(i);

                // A name type of "1" or "2" counts as displayable even when the name text is
                // blank; other types need non-blank text.
                if (friendlyName.getNameType().equals("1") || friendlyName.getNameType().equals("2")) {
                    return true;
                }
                if (!StringUtils.isNullOrWhiteSpace(friendlyName.getName())) {
                    return true;
                }
            }

            return false;
        }

        //  Medication Names
        //
        public static String getMedicationName(Medication medication, Context context, PatientContext patientContext) {
            // Starts empty, so with the feature off the chain goes straight to the product name.
            String name = "";

            if (patientContext != null && patientContext.getOrganization() != null &&
                    patientContext.getOrganization().isFeatureAvailable(SupportedFeature.PATIENT_FRIENDLY_NAME)) {
                // formatNameAt returns null for an empty list, and the blank check below treats
                // that as missing. Unlike isMedicationBlank, this method dereferences medication,
                // so it must be non-null.
                name = formatNameAt(medication.getFriendlyNames(), 0, context);
            }
            // Fallback order is friendly name, then product name, then name, then a default title
            // resource. With a valid context the result is never blank.
            if (StringUtils.isNullOrWhiteSpace(name)) {
                name = medication.getProductName();
                if (StringUtils.isNullOrWhiteSpace(name)) {
                    name = medication.getName();
                }
            }
            if (StringUtils.isNullOrWhiteSpace(name)) {
                name = context.getString(R.string.wp_todo_meds_empty_names_default_title);
            }

            return name;
        }

        public static String getGenericName(Medication medication, Context context, PatientContext patientContext) {
            // If any guard fails, "" is returned. A list with fewer than two friendly names
            // instead makes formatNameAt return null, so callers can receive either "" or null
            // when there is no generic name.
            if (medication != null && context != null && patientContext != null && patientContext.getOrganization() != null &&
                    patientContext.getOrganization().isFeatureAvailable(SupportedFeature.PATIENT_FRIENDLY_NAME)) {
                return formatNameAt(medication.getFriendlyNames(), 1, context);
            }
            return "";
        }

        public static String formatNameAt(ArrayList<FriendlyName> names, int i, Context context) {
            if (names != null && i < names.size()) {
                FriendlyName friendlyName = names.get(i);

                // Types "1" and "2" wrap the name in the common-name and generic-name format
                // strings. Any other type returns the raw name, which may be null or blank.
                if (friendlyName.getNameType().equals("1")) {
                    return context.getString(R.string.wp_todo_meds_common_name, friendlyName.getName());
                }
                if (friendlyName.getNameType().equals("2")) {
                    return context.getString(R.string.wp_todo_meds_generic_name, friendlyName.getName());
                }
                return friendlyName.getName();
            }
            return null;
        }


        //  Secondary name
        //
        public static String getMedicationDescription(Medication medication, Context context, PatientContext patientContext) {
            // Non-blank instructions always win. Anticoagulation orders wrap them in a dedicated
            // format string.
            if (medication != null && !StringUtils.isNullOrWhiteSpace(medication.getInstructions())) {
                if (medication.isAnticoagOrder()) {
                    return context.getString(R.string.wp_todo_meds_anticoag_order_instructions, medication.getInstructions());
                }

                return medication.getInstructions();
            }

            // The default description appears only when there are no instructions and no usable
            // name. A named medication without instructions gets "".
            if (isMedicationBlank(medication, patientContext)) {
                return context.getString(R.string.wp_todo_meds_empty_default_description);
            }

            return "";
        }
    }

    /**
     * Gives "" unless there is a last-done date and the status is neither ADDRESSED nor COMPLETED.
     * buildHealthAdvisoryText shows the last-done date for those two statuses itself. The health
     * argument must be non-null.
     */
    public static String getLastDoneText(TodoTask health, Context context) {
        String lastDoneString = "";
        TodoTask.TaskStatus status = health.getStatus();

        if ((health.getLastDoneDate() != null) && (status != TodoTask.TaskStatus.ADDRESSED) && (status != TodoTask.TaskStatus.COMPLETED)) {
            lastDoneString = context.getString(R.string.wp_todo_healthAdvisory_last_done_on, DateUtil.getDateString(health.getLastDoneDate(),
                    DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE_YEAR));
        }

        return lastDoneString;
    }

    /**
     * Build the status text for a given health advisory item.
     * @param health - the item that contains the information
     * @param context - the context to get localized strings
     * @param statusText - [out] The current status text (e.g., Due since 01-03-15, due on 05-23-17, etc.)
     * @param statusDate - [out] The status text's specific date.
     * @param statusTextColor - [in/out] The new text color that should be used for the status text.
     * @param lastDoneText - [out] Cleared when the item has update information.
     */
    public static void buildHealthAdvisoryText(@NonNull TodoTask health, Context context, StringBuilder statusText,
                                               StringBuilder statusDate, MutableInt statusTextColor, StringBuilder lastDoneText) {
        // Clears the two text builders first so callers can reuse them. lastDoneText is cleared
        // only for pending updates, and statusTextColor is left unchanged by the pending-update
        // and default branches.
        statusText.setLength(0);
        statusDate.setLength(0);

        String overrideText = health.getDueDateOverride();
        String stringToUse;

        TodoTask.TaskStatus status = health.getStatus();

        // Branch order: a pending update wins over everything; next comes the status switch unless
        // an override applies; last comes the override text.
        if (null != health.getUpdateInformation() && health.getUpdateInformation().isPending()) {
            lastDoneText.setLength(0);
            statusDate.append(DateUtil.getDateString(health.getUpdateInformation().getEnteredDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR));

            // Just leave it without a date if for some reason the date can't be formatted
            if (StringUtils.isNullOrWhiteSpace(statusDate)) {
                // If the entered date formats to blank, the method returns with statusText empty.
                statusText.setLength(0);
                return;
            }

            // The last-submitted string is filled with the formatted entry date already held in
            // statusDate.
            stringToUse = context.getString(R.string.wp_todo_healthAdvisory_last_submitted, statusDate);
        } else if (StringUtils.isNullOrWhiteSpace(overrideText) || !(status == TodoTask.TaskStatus.OVERDUE || status == TodoTask.TaskStatus.DUE)) {
            switch (status) {
                case OVERDUE:
                    statusTextColor.value = R.color.wp_HealthAdvisory_Overdue;
                    statusDate.append(DateUtil.getDateString(health.getDueDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR));
                    // Just leave it without a date if for some reason the date can't be formatted
                    if (StringUtils.isNullOrWhiteSpace(statusDate)) {
                        // An OVERDUE item whose due date cannot be formatted falls back to the
                        // undated not-due-yet text.
                        stringToUse = context.getString(R.string.wp_todo_healthAdvisory_not_due_yet);
                    } else {
                        stringToUse = context.getString(R.string.wp_todo_healthAdvisory_overdue_since, statusDate);
                    }
                    break;

                case DUE:
                    statusTextColor.value = R.color.wp_HealthAdvisory_Due;
                    statusDate.append(DateUtil.getDateString(health.getDueDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR));

                    // Just leave it without a date if for some reason the date can't be formatted
                    if (StringUtils.isNullOrWhiteSpace(statusDate)) {
                        // Unlike the other cases, DUE with no formattable date returns with the
                        // color set but statusText left empty.
                        return;
                    }

                    stringToUse = context.getString(R.string.wp_todo_healthAdvisory_due_since, statusDate);
                    break;

                case DUE_SOON:
                    statusTextColor.value = R.color.wp_HealthAdvisory_DueSoon;
                    statusDate.append(DateUtil.getDateString(health.getDueDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR));
                    // Just leave it without a date if for some reason the date can't be formatted
                    if (StringUtils.isNullOrWhiteSpace(statusDate)) {
                        stringToUse = context.getString(R.string.wp_todo_healthAdvisory_due_soon);
                    } else {
                        stringToUse = context.getString(R.string.wp_todo_healthAdvisory_due_on, statusDate);
                    }
                    break;

                case POSTPONED:
                    statusTextColor.value = R.color.wp_HealthAdvisory_Postponed;
                    // POSTPONED reads the postponed date, not the due date.
                    statusDate.append(DateUtil.getDateString(health.getPostponedDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR));
                    if (StringUtils.isNullOrWhiteSpace(statusDate)) {
                        stringToUse = context.getString(R.string.wp_todo_healthAdvisory_postponed);
                    } else {
                        stringToUse = context.getString(R.string.wp_todo_healthAdvisory_postponed_until, statusDate);
                    }
                    break;

                case NOT_DUE:
                    statusTextColor.value = R.color.wp_HealthAdvisory_NotDue;
                    statusDate.append(DateUtil.getDateString(health.getDueDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR));
                    if (StringUtils.isNullOrWhiteSpace(statusDate)) {
                        stringToUse = context.getString(R.string.wp_todo_healthAdvisory_not_due);
                    } else {
                        stringToUse = context.getString(R.string.wp_todo_healthAdvisory_not_due_until, statusDate);
                    }
                    break;

                case ADDRESSED:
                    // Note: Last done text isn't used for addressed or completed task types
                    statusTextColor.value = R.color.wp_HealthAdvisory_Addressed;
                    // ADDRESSED and COMPLETED show the last-done date here, which is why
                    // getLastDoneText returns "" for them.
                    statusDate.append(DateUtil.getDateString(health.getLastDoneDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR));
                    if (StringUtils.isNullOrWhiteSpace(statusDate)) {
                        stringToUse = context.getString(R.string.wp_todo_healthAdvisory_addressed);
                    } else {
                        stringToUse = context.getString(R.string.wp_todo_healthAdvisory_addressed_on, statusDate);
                    }
                    break;

                case COMPLETED:
                    // Note: Last done text isn't used for addressed or completed task types
                    statusTextColor.value = R.color.wp_HealthAdvisory_Completed;
                    statusDate.append(DateUtil.getDateString(health.getLastDoneDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR));
                    if (StringUtils.isNullOrWhiteSpace(statusDate)) {
                        stringToUse = context.getString(R.string.wp_todo_healthAdvisory_completed);
                    } else {
                        stringToUse = context.getString(R.string.wp_todo_healthAdvisory_completed_on, statusDate);
                    }
                    break;

                case AGED_OUT:
                case EXCLUDED:
                    // AGED_OUT and EXCLUDED share the never-due color and the undated not-due
                    // text.
                    statusTextColor.value = R.color.wp_HealthAdvisory_NeverDue;
                    stringToUse = context.getString(R.string.wp_todo_healthAdvisory_not_due);
                    break;

                default:
                    // Any other status shows the task's own status text if it has one. Otherwise
                    // it returns with statusText empty and the color unchanged.
                    if (!StringUtils.isNullOrWhiteSpace(health.getStatusText())) {
                        stringToUse = health.getStatusText();
                    } else {
                        return;
                    }
                    break;
            }
        } else {
            // if there is an override due text, use it when there is overdue or due only
            statusText.append(health.getDueDateOverride());

            // An override of "<blank>", in any letter case, shows no text, but the due or overdue
            // color is still set below.
            if (statusText.toString().equalsIgnoreCase("<blank>")) {
                statusText.setLength(0);
            }
            statusTextColor.value = status == TodoTask.TaskStatus.OVERDUE ? R.color.wp_HealthAdvisory_Overdue : R.color.wp_HealthAdvisory_Due;
            return;
        }

        // Reached only by branches that set stringToUse; every early return above skips it.
        statusText.append(stringToUse);
    }

    //
    //  E-visit Title
    //
    private static String getEVisitTitle(Appointment appointment, Context context) {
        // Preconditions: the appointment has an e-visit and ContextProvider holds a current
        // context, because neither is null-checked here.
        EVisit eVisit = appointment.getEVisit();
        String reasonForVist = eVisit.getReasonForVisit();
        IPEOrganization org = ContextProvider.get().getContext().getOrganization();
        String eVisit_name;
        if (org != null) {
            // The organization's custom e-visit name is used when an organization exists;
            // otherwise the default e-visit name resource.
            eVisit_name = org.getCustomString(context, IPEOrganization.OrganizationCustomString.EVISIT_NAME);
        } else {
            eVisit_name = context.getString(R.string.wp_futureappointment_evisit_name);
        }

        // Whether the appointment is COMPLETED is an input to getEVisitStatus, so the status
        // depends on the appointment as well as the e-visit.
        boolean completed = (appointment.getAppointmentStatus() == Appointment.AppointmentStatus.COMPLETED);
        EVisit.EVisitStatus status = eVisit.getEVisitStatus(completed);

        switch (status) {
            case NEW_MESSAGE:
                return context.getString(R.string.wp_todo_evisit_unread_response, eVisit_name, reasonForVist);

            case SUBMITTED:
            case UNDER_REVIEW:
            case READ_MESSAGE:
            case DELETED_RESPONSE:
                // Submitted, under review, read message and deleted response all share the
                // submitted title.
                return context.getString(R.string.wp_todo_evisit_submitted, eVisit_name, reasonForVist);

            default:
                // For every other status, provider-initiated e-visits that are not in progress get
                // the provider-initiated title. All the rest, including provider-initiated ones
                // already in progress, get the not-submitted title.
                return eVisit.isProviderInitiated() &&
                        !(appointment.getAppointmentStatus() == Appointment.AppointmentStatus.IN_PROGRESS) ?
                        context.getString(R.string.wp_todo_evisit_pinit, eVisit_name, reasonForVist) :
                        context.getString(R.string.wp_todo_evisit_not_submitted, eVisit_name, reasonForVist);
        }
    }


    //
    //  Appointment Time parsing
    //
    public static class AppointmentTimeHelper {

        /**
         * Returns (time text, zone name). The zone name stays "" except for scheduled appointments
         * whose source zone differs from the device zone.
         */
        public static Pair<String, String> getTimeAndZone(Context context, Appointment appointment) {

            String timeZoneString = "";
            String appointmentTime = "";

            // On-demand is tested before e-visit, so an on-demand appointment that also has an
            // e-visit shows the on-demand text.
            if (appointment.isOnDemandAppointment()) {
                appointmentTime = context.getString(R.string.wp_futureappointment_time_ondemand);
            } else if (appointment.hasEVisit()) {
                EVisit eVisit = appointment.getEVisit();

                IPEOrganization org = ContextProvider.get().getContext().getOrganization();
                String eVisitName;
                if (org != null) {
                    eVisitName = org.getCustomString(context, IPEOrganization.OrganizationCustomString.EVISIT_NAME);
                } else {
                    eVisitName = context.getString(R.string.wp_futureappointment_evisit_name);
                }

                // Same condition as in getEVisitTitle: a provider-initiated e-visit that is not in
                // progress shows no time at all.
                if (eVisit.isProviderInitiated() && !(appointment.getAppointmentStatus() == Appointment.AppointmentStatus.IN_PROGRESS)) {
                    appointmentTime = "";
                } else {
                    appointmentTime = context.getString(R.string.wp_futureappointment_time_evisit, eVisitName);
                }
            } else {
                // The arrival time replaces the start time when the appointment asks for it.
                Date date = appointment.shouldShowArrivalTime() ? appointment.getArrivalDateTime() : appointment.getDateTime();

                TimeZone timeZone = appointment.getSourceTimeZone();

                if (timeZone != null) {
                    // Telemedicine appointments are formatted in the device zone and all others in
                    // their source zone.
                    TimeZone displayTimeZone = appointment.isTelemedicineAppointment() ? TimeZone.getDefault() : timeZone;

                    // Should display time and timezone
                    appointmentTime = DateUtil.getDateString(date, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES, displayTimeZone);

                    // Adds a zone name only when the device zone differs from the source zone. For
                    // telemedicine, getTimeZoneName then names the device zone, which matches the
                    // zone used for formatting.
                    if (!TimeZone.getDefault().equals(timeZone)) {
                        timeZoneString = getTimeZoneName(appointment, date);
                    }
                } else {
                    // With no source zone, the time uses DateUtil's default zone handling and gets
                    // no zone name.
                    appointmentTime = DateUtil.getDateString(date, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
                }
            }

            return new Pair<>(appointmentTime, timeZoneString);
        }

        /**
         * Appointments without component appointments resolve to a provider name or null;
         * appointments with components resolve to the primary department name.
         */
        public static String getVisitLocation(PatientContext context, Appointment appointment) {

            if (appointment != null && appointment.getComponentAppointmentCount() == 0) {

                if (appointment.getPrimaryProvider() != null && appointment.getPrimaryProvider().getName() != null) {
                    return appointment.getPrimaryProvider().getName();
                }

                // no provider name is returned if panel appointments are available or there is no provider
                if (hasPanelAppointments(context) || appointment.getProvider() == null) {
                    return null;
                }

                // Reached only when the panel feature is off and a provider exists; that
                // provider's name may itself be null.
                return appointment.getProvider().getName();

            }

            // return department name for appointments with component appointments
            return appointment.getPrimaryDepartmentName();
        }

        /**
         * Null-safe: a missing context or organization means no panel appointments.
         */
        public static boolean hasPanelAppointments(PatientContext context) {
            return context != null
                    && context.getOrganization() != null
                    && context.getOrganization().isFeatureAvailable(SupportedFeature.PANEL_APPOINTMENTS);
        }

        /**
         * True for appointments that are neither e-visits nor on-demand, which is the branch of
         * getTimeAndZone that formats a clock time.
         */
        public static boolean isScheduledVisit(Appointment appointment) {
            return (!appointment.hasEVisit() && !appointment.isOnDemandAppointment());
        }

        public static CharSequence getTimeDisplay(Context context, Appointment appointment) {
            Pair<String, String> timeParts = getTimeAndZone(context, appointment);
            // Time and zone are joined through the with-time-zone format only when a zone name
            // exists. Otherwise the time alone is returned, which can be "" for provider-initiated
            // e-visits.
            return timeParts.second.length() == 0 ? timeParts.first : context.getString(R.string.wp_futureappointment_appointment_time_with_time_zone,
                    timeParts.first, timeParts.second);
        }
    }

    /**
     * Chooses the zone by the same rule as getTimeAndZone, with the device zone as the fallback
     * when the source zone is null.
     */
    public static String getTimeZoneName(Appointment appointment, Date date) {
        TimeZone timeZone;

        if (appointment.isTelemedicineAppointment()) {
            timeZone = TimeZone.getDefault();
        } else {
            timeZone = appointment.getSourceTimeZone();
        }

        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }

        // The daylight name is chosen only when the zone observes daylight time and the date falls
        // within it, so the date is consulted only for such zones. The short name uses
        // LocaleUtil's formatter locale.
        return timeZone.getDisplayName(timeZone.useDaylightTime() && timeZone.inDaylightTime(date), TimeZone.SHORT, LocaleUtil.getFormatterLocale());
    }

    /**
     * Checks only the vertical axis. It is true when the view is VISIBLE, both heights are
     * non-zero and the view's top and bottom lie inside the parent's drawing rect; a partly
     * clipped row counts as not visible.
     */
    private static boolean isViewFullyVisible(@NonNull View view, @NonNull View parentView) {
        Rect parentRect = new Rect();
        parentView.getDrawingRect(parentRect);

        if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0 || parentView.getHeight() == 0) {
            return false;
        }

        float top = view.getY();
        float bottom = top + view.getHeight();
        return parentRect.top <= top && parentRect.bottom >= bottom;
    }

    //get info for visible todo entries
    public static List<TodoItem> getVisibleEntries(@NonNull RecyclerView list) {
        if (!(list.getAdapter() instanceof TodoAdapter))
            return null;

        List<TodoItem> result = new ArrayList<>();
        TodoAdapter adapter = (TodoAdapter)list.getAdapter();

        // Every adapter position is probed. Positions without a laid-out holder return null from
        // findViewHolderForAdapterPosition and are skipped.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);

            if (holder == null)
                continue;

            if (!isViewFullyVisible(holder.itemView, list))
                continue;

            Object entry = adapter.getItemAt(i);

            if (entry instanceof TodoItem)
                result.add((TodoItem)entry);
            else if (entry instanceof MedicationGroup) {
                result.addAll(((TodoGroup)entry).getItems());
            }
        }

        return result;
    }

    public static class DrawableTinter {

        /**
         * Tints a drawable with a color. For a LayerDrawable with more than one layer that contains a layer
         * tagged with wp_drawable_tintedlayer, only that layer is tinted and replaced in the LayerDrawable,
         * which is returned.
         * @param drawable The drawable to tint.
         * @param color The color with which to tint the drawable.
         * @return The tinted drawable.
         */
        public static Drawable tintDrawable(Drawable drawable, @ColorInt int color) {
            LayerDrawable layerDrawable =  null;
            // Only a LayerDrawable with more than one layer that contains the tagged layer gets
            // layer-only tinting. Any other drawable is tinted whole.
            if (drawable instanceof LayerDrawable && ((LayerDrawable)drawable).getNumberOfLayers() > 1) {
                Drawable layer = ((LayerDrawable)drawable).findDrawableByLayerId(R.id.wp_drawable_tintedlayer);
                if (layer != null) {
                    layerDrawable = (LayerDrawable)drawable;
                    drawable = layer;
                }
            }

            // The wrap lets the tint apply through DrawableCompat. mutate gives the drawable its
            // own state, so the tint does not spread to other drawables loaded from the same
            // resource.
            Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
            wrappedDrawable.mutate();
            DrawableCompat.setTint(wrappedDrawable, color);

            if (layerDrawable != null) {
                // The tinted wrapper replaces the tagged layer, so the LayerDrawable that was
                // passed in is itself modified and returned.
                layerDrawable.setDrawableByLayerId(R.id.wp_drawable_tintedlayer, wrappedDrawable);
                return layerDrawable;
            } else {
                return wrappedDrawable;
            }
        }
    }

    /**
     * Reads the long stored by writeNullableDate, where -1 means null and any other value is epoch
     * milliseconds from Date.getTime. It must be called at the same point in the read order as the
     * matching write.
     */
    public static Date readNullableDate(Parcel p) {
        long utcSeconds = p.readLong();
        return utcSeconds != -1 ?
                new Date(utcSeconds) : null;
    }

    public static void writeNullableDate(Parcel p, Date d) {
        // Always writes exactly one long, epoch milliseconds or -1 for null, so the Parcel layout
        // does not depend on whether the date exists.
        p.writeLong(d != null ? d.getTime() : -1);
    }

    public static class ListJoiner {
        /**
         * Utility to join a list of string into one string by placing a separator/space between each item
         * @param list of strings that need to be joined
         * @param separator to place between strings or null to use " "
         * @return joined string eg list = {"My", "long", "attribute"} separator = "||" result = "My||long||attribute"
         */
        public static String joinWithSeparator(Collection<String> list, @Nullable String separator) {
            // A null or empty collection gives "".
            if (list == null || list.isEmpty()) {
                return "";
            }
            // A null, empty or whitespace-only separator such as "\t" is replaced by a single
            // space.
            if (StringUtils.isNullOrWhiteSpace(separator)) {
                separator = " ";
            }

            final StringBuilder builder = new StringBuilder();
            boolean first = true;
            // The first flag puts separators only between items: {"a","b","c"} with "," gives
            // "a,b,c". StringBuilder appends a null element as "null".
            for (final String current : list) {
                if (first) {
                    first = false;
                }
                else {
                    builder.append(separator);
                }
                builder.append(current);
            }

            return builder.toString();
        }
    }

    public static boolean canViewAssignedTasks(PatientContext context) {
        // Viewing assigned tasks depends only on the ASSIGNEDTASKS point.
        return hasAssignedTasksSecurityPoint(context);
    }

    /**
     * A null context gives false. A proxy session checks the proxied patient, with a null patient
     * giving false; otherwise the signed-in user's point is checked, and getUser is assumed
     * non-null.
     */
    public static boolean hasAssignedTasksSecurityPoint(PatientContext context) {
        if (context == null)
            return false;

        if (context.isPatientProxy()) {
            return context.getPatient() != null && context.getPatient().hasSecurityPoint("ASSIGNEDTASKS");
        }

        return context.getUser().hasSecurityPoint("ASSIGNEDTASKS");
    }

    /**
     * With the security-points feature off, falls back to canViewAssignedTasks. A null context or
     * organization returns false before any point is looked up.
     */
    public static boolean canViewPatientTasks(PatientContext context) {
        // Requires the patient created task feature and either the patient created task view point or the assigned tasks point
        if (context != null && context.getOrganization() != null && (context.getOrganization().isFeatureAvailable(SupportedFeature.TO_DO_PATIENT_CREATED_TASK_SECURITY_POINTS) ?
                hasSecurityPoint2(context, "PATIENTCREATEDTASKSVIEW") : TodoHelper.canViewAssignedTasks(context))
                && context.getOrganization().isFeatureAvailable(SupportedFeature.PATIENT_CREATED_TASK)) {
            return true;
        }
        return false;
    }

    /**
     * Mirrors canViewPatientTasks, with hasAssignedTasksActionPoint as the fallback. The point
     * name is matched exactly as written.
     */
    public static boolean canCreatePatientTasks(PatientContext context) {
        // Requires the patient created task feature and either the patient created task action point or the assigned tasks action point
        if (context != null && context.getOrganization() != null && (context.getOrganization().isFeatureAvailable(SupportedFeature.TO_DO_PATIENT_CREATED_TASK_SECURITY_POINTS) ?
                hasSecurityPoint2(context, "PATIENTCREATEDTASKSACTON") : TodoHelper.hasAssignedTasksActionPoint(context))
                && context.getOrganization().isFeatureAvailable(SupportedFeature.PATIENT_CREATED_TASK)) {
            return true;
        }
        return false;
    }

    /**
     * Shared lookup: proxy sessions read the proxied patient's points, with a null patient giving
     * false; other sessions read the signed-in user's points.
     */
    private static boolean hasSecurityPoint2(PatientContext context, String point) {
        if (context == null) {
            return false;
        }
        if (context.isPatientProxy()) {
            IPEPatient patient = context.getPatient();
            if (patient != null) {
                return patient.hasSecurityPoint(point);
            }
            return false;
        }
        return context.getUser().hasSecurityPoint(point);
    }

    /**
     * Unlike hasPersonalizeTimePoint, always checks the patient attached to the signed-in user,
     * even in a proxy session. A null context, user or patient gives false.
     */
    public static boolean hasPersonalizeTimePointForUser(PatientContext context) {
        if (context == null || context.getUser() == null) {
            return false;
        }
        IPEPatient patient = context.getUser().getPatient();
        //For some reason, Patient might be null in patient context. In this case return false
        if (patient == null) {
            return false;
        } else {
            return patient.hasSecurityPoint("ASSIGNEDTASKSPERSONALIZETIME");
        }
    }

    public static boolean hasPersonalizeTimePoint(PatientContext context) {
        return hasSecurityPoint2(context, "ASSIGNEDTASKSPERSONALIZETIME");
    }
    // ACTION POINTS

    public static boolean hasMarkCompletePoint(PatientContext context) {
        // This and each wrapper below pass one fixed point name to hasSecurityPoint2, so all of
        // them follow the proxy rule and return false for a null context.
        return hasSecurityPoint2(context, "HMMARKASCOMPLETE");
    }

    public static boolean hasAssignedTasksActionPoint(PatientContext context) {
        return hasSecurityPoint2(context, "ASSIGNEDTASKSACTON");
    }

    public static boolean hasHealthRemindersPoint(PatientContext context) {
        return hasSecurityPoint2(context, "HEALTHREMINDERS");
    }

    public static boolean hasHealthReminderSchedulePoint(PatientContext context) {
        return hasSecurityPoint2(context, "HEALTHREMINDERSCHEDULE");
    }

    public static boolean hasMakeAppointmentPoint(PatientContext context) {
        return hasSecurityPoint2(context, "MAKEAPPT");
    }

    public static boolean hasApptReviewPoint(PatientContext context) {
        return hasSecurityPoint2(context, "APPTREVIEW");
    }

    public static boolean hasUpcomingOrdersPoint(PatientContext context) {
        return hasSecurityPoint2(context, "UPCOMING_ORDERS");
    }

    public static boolean isMyc3TaskNotificationsEnabled(PatientContext patientContext) {
        // Null-safe feature flag check; a missing context or organization gives false.
        return patientContext != null && patientContext.getOrganization() != null &&
                patientContext.getOrganization().isFeatureAvailable(SupportedFeature.MYC3_TASK_TYPE_NOTIFICATIONS);
    }

    public static String getRecurrenceText(Context context, ScheduledTask scheduledTask) {
        // A single-instance task shows the no-recurrence text. scheduledTask must be non-null.
        if (scheduledTask.isSingleInstance())
            return context.getResources().getString(R.string.wp_todo_patientcreatedtask_create_no_recurrence);

        String text = null;
        if (scheduledTask.getFrequencyInfo() != null) {
            // Whole-week cycles are worded in weeks and others in days. Examples: 14 gives a
            // quantity of 2 in weeks, 10 gives 10 in days, and 0 divides evenly and gives 0 weeks.
            int remainder = scheduledTask.getFrequencyInfo().getCycleLength() % 7;
            Resources res = context.getResources();
            if (remainder == 0) {
                text = res.getQuantityString(R.plurals.wp_todo_patientcreatedtask_create_recurrence_selection_weeks, scheduledTask.getFrequencyInfo().getCycleLength() / 7,
                        scheduledTask.getFrequencyInfo().getCycleLength() / 7);
            } else {
                text = res.getQuantityString(R.plurals.wp_todo_patientcreatedtask_create_recurrence_selection_days, scheduledTask.getFrequencyInfo().getCycleLength(), scheduledTask.getFrequencyInfo().getCycleLength());
            }
        }
        // Null when the task has no frequency info.
        return text;
    }

    public static String getVisitTitle(Appointment appointment, Context context) {
        // E-visits take their title from the e-visit status and ignore the visit type name.
        if (appointment.hasEVisit()) {
            return getEVisitTitle(appointment, context);
        }

        String title = appointment.getVisitTypeName();
        // A blank visit type name makes the title from component appointments, or from the default
        // visit string when there are none.
        if (StringUtils.isNullOrWhiteSpace(title)) {
            int panelCount = appointment.getComponentAppointmentCount();
            if (panelCount > 0) {
                List<Appointment> panelToDisplay = appointment.getComponentAppointments();
                // The first component's blank name falls back to the default visit string; the
                // same rule applies to the second.
                String panel0 = panelToDisplay.get(0).getVisitTypeName();
                if (StringUtils.isNullOrWhiteSpace(panel0)) {
                    panel0 = context.getString(R.string.wp_todo_default_visit_string);
                }
                if (panelCount == 1) {
                    return panel0;
                }
                if (panelCount == 2) {
                    String panel1 = panelToDisplay.get(1).getVisitTypeName();
                    if (StringUtils.isNullOrWhiteSpace(panel1)) {
                        panel1 = context.getString(R.string.wp_todo_default_visit_string);
                    }
                    return context.getString(R.string.wp_todo_appointment_panel_visit_title_two_component_appointments, panel0, panel1);
                } else {
                    // Three or more components show the first name plus the count of the others.
                    // Example: 4 components give the first name and "3".
                    return context.getString(R.string.wp_todo_appointment_panel_visit_title_more_than_two_component_appointments, panel0, Integer.toString(panelCount - 1));
                }
            } else {
                title = context.getString(R.string.wp_todo_default_visit_string);
            }
        }
        return title;
    }

    public static boolean canUserCreatePatientTask(PatientContext context) {
        // Also requires a non-proxy session. A null context already fails in canViewPatientTasks,
        // so isPatientProxy is never reached on null.
        return canViewPatientTasks(context)
                && canCreatePatientTasks(context)
                && !context.isPatientProxy();
    }

    public static void invalidateMyChartAlerts(Context context) {
        // The looked-up API is used without a null check, so the MyChartRef component must be
        // registered before this is called.
        IMyChartRefComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        componentAPI.invalidateAlertsForPatient(context);
    }

    public static boolean canUsePersistentQuestionnaires(PatientContext context) {
        if (context != null) {
            IPEOrganization organization = context.getOrganization();
            IPEPatient patient = context.getPatient();
            // Needs the persistent-questionnaire feature, a patient, both the assigned-task view
            // and action points, and a patient who is not admitted.
            return organization != null && organization.isFeatureAvailable(SupportedFeature.TO_DO_PERSISTENT_QUESTIONNAIRES)
                    && patient != null && TodoHelper.canViewAssignedTasks(context)
                    && TodoHelper.hasAssignedTasksActionPoint(context) && !patient.isAdmitted();
        }
        return false;
    }

    public static boolean canEditOrder(TaskInfo item, PatientContext context) {
        // Hidden items require the patient-created-task create check; visible items require the
        // assigned-tasks action point. item must be non-null.
        return item.isHidden() ? TodoHelper.canCreatePatientTasks(context) :
                TodoHelper.hasAssignedTasksActionPoint(context);
    }
}

/*
 * Binds one schedule slot row, showing its name, its time shifted into the chosen notification
 * time zone, a task summary and an icon chosen by slot number. Task titles come from the
 * provider's getGroupItems and are deduplicated; tapping the description switches between the
 * count and the names. Tapping elsewhere asks the display listener to open a time picker preset to
 * the shown time, with this holder as the listener. onTimeSet reverses the zone shift and sends
 * the new time in seconds through changeGroupTime, showing a spinner until the next bind.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;
import com.brivitra.patientengagement.todo.models.ListEntry;
import com.brivitra.patientengagement.todo.models.ScheduleSlot;
import com.brivitra.patientengagement.todo.models.TimeZoneItem;
import com.brivitra.patientengagement.todo.shared.TimePickerFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

public class ScheduleBucketViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener,
                   TimePickerFragment.TimePickerListener {

    private final TextView nameView;
    private final TextView timeView;
    private final TextView descriptionView;
    private ProgressBar loadingIcon;
    private ImageView iconView;
    private NotificationSettingsFragment.SettingsDataProvider dataListener;

    private ManageRemindersFragment.ReminderChangeListener displayListener;
    private PatientContext patientContext;

    /**
     * Compared by reference in bind to decide whether the cached task summary belongs to this
     * slot.
     */
    private ScheduleSlot scheduleItem;

    /**
     * An empty taskNames means the tasks have not been loaded; bind loads them in that case or
     * when the holder is bound to another group.
     */
    private boolean showingNames;
    /**
     * The unique task titles joined with ", "; taskCount is the size of the same set, so
     * duplicates are counted once.
     */
    private String taskNames;
    private int taskCount;

    /**
     * Both the whole row and the description are clickable; onClick tells them apart by view id.
     */
    public ScheduleBucketViewHolder(View view, NotificationSettingsFragment.SettingsDataProvider dataListener,
                                    ManageRemindersFragment.ReminderChangeListener displayListener,
                                    PatientContext patientContext) {
        super(view);
        nameView = view.findViewById(R.id.wp_reminder_schedule_bucket_name);
        timeView = view.findViewById(R.id.wp_reminder_schedule_bucket_time);
        descriptionView = view.findViewById(R.id.wp_reminder_schedule_bucket_description);
        loadingIcon = view.findViewById(R.id.wp_reminder_schedule_bucket_loading_icon);
        iconView = view.findViewById(R.id.wp_reminder_schedule_bucket_icon);
        view.setOnClickListener(this);
        descriptionView.setOnClickListener(this);
        this.dataListener = dataListener;
        this.displayListener = displayListener;

        taskCount = 0;
        taskNames = "";
        showingNames = false;

        this.patientContext = patientContext;
    }

    private Context getContext() {
        return itemView.getContext();
    }

    /**
     * Shifts the slot time by the device default zone's offset minus the notification zone's
     * offset. For example, with a device offset of 0 and a notification zone of UTC-5, that is 0 -
     * (-5h), so the displayed time is the slot time plus 5 hours.
     */
    private Date computeDisplayTime(ScheduleSlot scheduleItem) {
        // Convert Bucket time from GMT to Selected Zone time
        Date bucketTime = getBucketTime(scheduleItem);

        TimeZoneItem settingsTimeZone = new TimeZoneItem(dataListener.getSettings().getNotificationTimeZoneTitle());
        TimeZoneItem defaultTimeZone = new TimeZoneItem(TimeZone.getDefault().getID());

        Date displayTime = new Date(bucketTime.getTime() + defaultTimeZone.getUtcOffsetMillis() - settingsTimeZone.getUtcOffsetMillis());
        return displayTime;
    }

    /**
     * Shows either the joined names or the plural-aware count text; a count of 3 selects the
     * quantity string for 3 and fills in "3".
     */
    private String getDescriptionText() {
        if (showingNames) {
            return taskNames;
        } else {
            String descriptionFormat = getContext().getResources().getQuantityString(R.plurals.wp_todo_personalize_schedule_bucket_description, taskCount);
            String description = String.format(descriptionFormat, String.valueOf(taskCount));
            return description;
        }
    }

    /**
     * A personalized time takes precedence; the slot's default time is used only when none is set.
     */
    private Date getBucketTime(ScheduleSlot bucket) {
        Date bucketTime = bucket.getPersonalizedTime();
        if (bucketTime == null) {
            bucketTime = bucket.getDefaultTime();
        }
        return bucketTime;
    }


    /**
     * The task summary is loaded from the cache while taskNames is empty or for a new group. Each
     * bind switches back to the count summary, and the description is hidden when there are no
     * tasks.
     */
    public void bind(ScheduleSlot scheduleItem) {

        // The theme comes from the global ContextProvider and stays null without a context or
        // organization, which leaves the time text black.
        IPETheme customTheme = null;
        if (ContextProvider.get().getContext() != null &&
                ContextProvider.get().getContext().getOrganization() != null) {
            customTheme = ContextProvider.get().getContext().getOrganization().getTheme();
        }

        nameView.setText(TodoHelper.getReminderGroupName(scheduleItem, getContext()));

        // Formatted in GMT so the shown hour matches the offset arithmetic in computeDisplayTime
        // and the GMT calendar in onClick.
        String time = DateUtil.getDateString(computeDisplayTime(scheduleItem),
                DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES,
                TimeZone.getTimeZone("GMT"));
        timeView.setText(time);

        if (TodoHelper.hasPersonalizeTimePoint(patientContext) && customTheme != null) {
            timeView.setTextColor(customTheme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        } else {
            timeView.setTextColor(getContext().getResources().getColor(R.color.wp_Black));
        }


        // Reference comparison means a new ScheduleSlot object for the same slot also clears the
        // summary and reloads it.
        if (this.scheduleItem != scheduleItem) {
            taskNames = "";
            taskCount = 0;
        }
        this.scheduleItem = scheduleItem;
        if (dataListener != null && taskNames.equals("")) {
            // load from cache
            List<ListEntry.ListEntryHolder> tasks = dataListener.getGroupItems(Long.toString(scheduleItem.getNumber()));
            // A set is used so two tasks with the same title, such as two entries named alike,
            // count as one.
            HashSet<String> uniqueNames = new HashSet<>();
            for (ListEntry.ListEntryHolder task : tasks) {
                // fetch task names
                String taskName = TodoHelper.getItemTitle(task, getContext(), patientContext);
                uniqueNames.add(taskName);
            }
            taskCount = uniqueNames.size();
            taskNames = TodoHelper.ListJoiner.joinWithSeparator(uniqueNames, ", ");
        }

        // Every bind returns the description to the count summary, even if names were showing
        // before.
        showingNames = false;
        descriptionView.setText(getDescriptionText());
        // A slot with no tasks hides the description entirely, which also makes it untappable.
        descriptionView.setVisibility(taskCount == 0 ? View.GONE : View.VISIBLE);

        // Undoes the spinner shown by onTimeSet; a rebind after a save is what restores the time
        // text.
        loadingIcon.setVisibility(View.INVISIBLE);
        timeView.setVisibility(View.VISIBLE);

        updateIcon();

    }

    private void updateIcon() {

        // Compares the slot number with the TimeOfDay ids; a number matching none of them leaves
        // the image unchanged.
        if (scheduleItem.getNumber() == ScheduleSlot.TimeOfDay.MORNING.getId()) {
            iconView.setImageResource(R.drawable.wp_icon_time_morning);
        } else if (scheduleItem.getNumber() == ScheduleSlot.TimeOfDay.MIDDAY.getId()) {
            iconView.setImageResource(R.drawable.wp_icon_time_midday);
        } else if (scheduleItem.getNumber() == ScheduleSlot.TimeOfDay.EVENING.getId()) {
            iconView.setImageResource(R.drawable.wp_icon_time_evening);
        } else if (scheduleItem.getNumber() == ScheduleSlot.TimeOfDay.BEDTIME.getId()) {
            iconView.setImageResource(R.drawable.wp_icon_time_bedtime);
        } else if (scheduleItem.getNumber() == ScheduleSlot.TimeOfDay.ANYTIME.getId()) {
            iconView.setImageResource(R.drawable.wp_icon_time_byendofday);
        }
    }

    @Override
    public void onClick(View v) {
        // A description tap with tasks toggles the text. Any other tap, including a description
        // tap when there are no tasks, opens the picker, but only when time points are
        // personalizable and hasAccess is false.
        boolean isDescriptionTap = (v.getId() == descriptionView.getId());
        if (isDescriptionTap && taskCount > 0) {
            toggleDescription();
        } else if (TodoHelper.hasPersonalizeTimePoint(patientContext) && !dataListener.hasAccess()) {
            // The calendar is set to GMT so hour and minute read back exactly the values shown in
            // timeView.
            Calendar utcCalendar = Calendar.getInstance();
            Date bucketTime = computeDisplayTime(scheduleItem);
            utcCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
            utcCalendar.setTime(bucketTime);
            int hour = utcCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = utcCalendar.get(Calendar.MINUTE);

            if (displayListener != null) {
                displayListener.onItemChanged(hour, minute, this);
            }
        }
    }

    private void toggleDescription() {
        // The announcement lets screen-reader users hear the new text, since it changes in place.
        showingNames = !showingNames;
        descriptionView.setText(getDescriptionText());
        descriptionView.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        descriptionView.announceForAccessibility(descriptionView.getText());
    }



    //@region TimePickerFragment.TimePickerListener
    @Override
    public boolean onTimeSet(TimePickerFragment timePicker, int hourOfDay, int minute) {
        // Rejects negative values and returns false without saving.
        boolean isValidTime = false;
        if (hourOfDay >= 0 && minute >= 0) {
            isValidTime = true;
            // Example: 14:30 gives 14 * 3600 + 30 * 60 = 52200 seconds.
            int timeInSeconds = hourOfDay * 3600 + minute * 60;

            TimeZoneItem settingsTimeZone = new TimeZoneItem(dataListener.getSettings().getNotificationTimeZoneTitle());

            TimeZoneItem defaultTimeZone = TodoHelper.nowInDefaultZone();

            // save in UTC
            timeInSeconds = timeInSeconds - ((defaultTimeZone.getUtcOffsetMillis() - settingsTimeZone.getUtcOffsetMillis()) / 1000);
            // Example: 01:00 with a 2-hour difference gives 3600 - 7200 = -3600, which wraps to
            // 82800.
            if (timeInSeconds < 0) {
                timeInSeconds += 86400; // wrap into the same day by adding one day
            }
            if (timeInSeconds >= 86400) {
                timeInSeconds -= 86400; // wrap into the same day by subtracting one day
            }

            // The spinner replaces the time until bind runs again after the save.
            loadingIcon.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.INVISIBLE);

            if (dataListener != null) {
                dataListener.changeGroupTime(Long.toString(scheduleItem.getNumber()), timeInSeconds);
            }
        }

        return isValidTime;
    }

    @Override
    public void onTimePickerClosed(final boolean timePickerWasOpen) {

    }

    //@endregion
}

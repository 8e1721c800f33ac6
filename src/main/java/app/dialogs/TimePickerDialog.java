/*
 * Builds an AlertDialog holding a TimePicker that starts on a set hour and minute and keeps user
 * changes within an optional minimum and maximum time of day. Each bound is stored as an hour and
 * a minute, with -1 meaning unset. create() installs a change listener that sends every picker
 * change to handleTimeChanged. That method moves a too-early or too-late pick to the bound and
 * forwards other changes to onTimeChangedListener. The updatingProgrammatically flag is raised
 * around each time the code itself sets the picker, so those changes skip the bound checks.
 */
package app.dialogs;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TimePicker;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.ViewUtil;

public class TimePickerDialog extends AlertDialog.Builder {

    /**
     * A bound counts only when both its hour and minute differ from -1; see hasMinTime and
     * hasMaxTime.
     */
    public int minHour = -1, minMinute = -1;
    public int maxHour = -1, maxMinute = -1;
    public int hour = -1, minute = -1;
    public TimePicker.OnTimeChangedListener onTimeChangedListener;
    /**
     * While this is true, handleTimeChanged skips both bound checks and goes straight to the
     * listener branch.
     */
    public boolean updatingProgrammatically = false;

    public TimePickerDialog(@NonNull Context context) {
        super(context);
    }

    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public void setMinTime(int minHour, int minMinute) {
        this.minHour = minHour;
        this.minMinute = minMinute;
    }

    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        LayoutInflater inflater = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        View content = inflater.inflate(R.layout.wp_time_picker_dialog, new FrameLayout(getContext()), false);
        dialog.setView(content);

        TimePicker timePicker = content.findViewById(R.id.wp_timepickerdialog_timepicker);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            public void onTimeChanged(TimePicker view, @IntRange(from = 0L, to = 23L) int hourOfDay, @IntRange(from = 0L, to = 60L) int minute) {
                forwardTimeChanged(TimePickerDialog.this, view, hourOfDay, minute);
            }
        });

        // Raised around the initial setup so any change callback it triggers is not clamped.
        updatingProgrammatically = true;
        ViewUtil.setTime(timePicker, hour, minute);
        // Uses a 24-hour picker when the locale is Arabic or the device is set to 24-hour format.
        timePicker.setIs24HourView(LocaleUtil.isArabicLocale() || DateFormat.is24HourFormat(getContext()));
        updatingProgrammatically = false;

        return dialog;
    }

    /**
     * Does nothing without a complete maximum; otherwise it sets the picker to maxHour:maxMinute
     * with the flag raised.
     */
    public final void setTimeToMax(TimePicker timePicker) {
        if (hasMaxTime()) {
            updatingProgrammatically = true;
            ViewUtil.setTime(timePicker, maxHour, maxMinute);
            updatingProgrammatically = false;
        }
    }

    public void setMaxTime(int maxHour, int maxMinute) {
        this.maxHour = maxHour;
        this.maxMinute = maxMinute;
    }

    public void setOnTimeChangedListener(TimePicker.OnTimeChangedListener onTimeChangedListener) {
        this.onTimeChangedListener = onTimeChangedListener;
    }

    public void setTimeToMin(TimePicker timePicker) {
        if (hasMinTime()) {
            updatingProgrammatically = true;
            ViewUtil.setTime(timePicker, minHour, minMinute);
            updatingProgrammatically = false;
        }
    }

    /**
     * Static entry point used by the picker listener in create(); it only delegates to
     * handleTimeChanged on the given dialog.
     */
    public static void forwardTimeChanged(TimePickerDialog timePickerDialog, TimePicker view, int hourOfDay, int minute) {
        timePickerDialog.handleTimeChanged(view, hourOfDay, minute);
    }

    public final void handleTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Example with a minimum of 9:30: a pick of 9:15 has the same hour and a smaller minute,
        // and 8:45 has a smaller hour, so both jump to 9:30. A maximum of 17:00 sends 17:05 back
        // to 17:00. A clamped pick is not forwarded from this call.
        if (!updatingProgrammatically && hasMinTime() && (hourOfDay < minHour || hourOfDay == minHour && minute < minMinute)) {
            setTimeToMin(view);
        }
        else if (!updatingProgrammatically && hasMaxTime() && (hourOfDay > maxHour || hourOfDay == maxHour && minute > maxMinute)) {
            setTimeToMax(view);
        }
        else if (onTimeChangedListener != null) {
            onTimeChangedListener.onTimeChanged(view, hourOfDay, minute);
        }

    }

    /**
     * A complete minimum needs both parts set; an hour alone does not count.
     */
    public boolean hasMinTime() {
        return minHour != -1 && minMinute != -1;
    }

    public boolean hasMaxTime() {
        return maxHour != -1 && maxMinute != -1;
    }
}

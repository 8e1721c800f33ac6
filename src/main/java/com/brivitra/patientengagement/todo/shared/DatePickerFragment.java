/*
 * Wraps a DatePickerDialog whose initial date, restriction and time zone come from the constructor
 * and are saved with the instance state, so a fragment recreated through the empty constructor
 * rebuilds the same dialog. A picked date goes to the target fragment's onDateSet, between
 * onSavingChanged(true) and onSavingChanged(false). A cancel, including one from the custom cancel
 * button when its text is set, ends in onCancel and onPickerCancelled.
 */
package com.brivitra.patientengagement.todo.shared;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The date picker dialog of patient-created tasks. The target fragment, a DatePickerListener,
 * hears the picked date or the cancel. A Future picker offers no day before today (in its time
 * zone).
 */
public class DatePickerFragment extends DialogFragment {

    public enum DateRestriction {
        None,
        Future
    }

    public interface DatePickerListener {
        boolean onDateSet(DatePickerFragment fragment, int year, int month, int dayOfMonth);

        void onPickerCancelled();

        void onSavingChanged(boolean saving);
    }

    /**
     * month is zero-based as DatePickerDialog expects, for example 0 for January.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    private DateRestriction restriction = DateRestriction.None;
    /**
     * Used only to decide which day counts as today for the Future restriction.
     */
    private TimeZone timeZone = TimeZone.getDefault();
    private String cancelText;

    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "dayOfMonth";
    private static final String KEY_RESTRICTION = "restriction";
    private static final String KEY_TIME_ZONE = "timeZone";

    public DatePickerFragment() {
    }

    public DatePickerFragment(int year, int month, int dayOfMonth, DateRestriction restriction, TimeZone timeZone) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
        this.restriction = restriction;
        // A null time zone keeps the device default.
        if (timeZone != null) {
            this.timeZone = timeZone;
        }
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    /**
     * Null when no target is set or the target does not implement the listener; the callbacks are
     * then dropped.
     */
    private DatePickerListener getListener() {
        Fragment target = getTargetFragment();
        return target instanceof DatePickerListener ? (DatePickerListener) target : null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_YEAR, year);
        outState.putInt(KEY_MONTH, month);
        outState.putInt(KEY_DAY, dayOfMonth);
        outState.putString(KEY_RESTRICTION, restriction.name());
        outState.putString(KEY_TIME_ZONE, timeZone.getID());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The restriction key marks a bundle written by onSaveInstanceState; without this restore,
        // a recreated fragment would use the empty constructor's zero date and defaults.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_RESTRICTION)) {
            year = savedInstanceState.getInt(KEY_YEAR);
            month = savedInstanceState.getInt(KEY_MONTH);
            dayOfMonth = savedInstanceState.getInt(KEY_DAY);
            restriction = DateRestriction.valueOf(savedInstanceState.getString(KEY_RESTRICTION));
            timeZone = TimeZone.getTimeZone(savedInstanceState.getString(KEY_TIME_ZONE));
        }
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int pickedYear, int pickedMonth, int pickedDay) {
                DatePickerListener listener = getListener();
                if (listener != null) {
                    listener.onSavingChanged(true);
                    // The boolean result of onDateSet is not used here.
                    listener.onDateSet(DatePickerFragment.this, pickedYear, pickedMonth, pickedDay);
                    listener.onSavingChanged(false);
                }
            }
        }, year, month, dayOfMonth);
        if (restriction == DateRestriction.Future) {
            Calendar today = Calendar.getInstance(timeZone);
            Calendar start = Calendar.getInstance();
            // clear() zeroes the time fields, so the minimum is the start of the day rather than
            // the current moment.
            start.clear();
            // Today's date is taken in the picker's zone but set as midnight in the device zone,
            // which the DatePicker works in. Example: at 20:00 on the 5th on a UTC device with a
            // UTC+10 picker, today is the 6th, so days before the 6th are disabled.
            start.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            dialog.getDatePicker().setMinDate(start.getTimeInMillis());
        }
        if (cancelText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // cancel() rather than dismiss(), so that onCancel runs and the listener hears
                    // of it.
                    d.cancel();
                }
            });
        }
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        DatePickerListener listener = getListener();
        if (listener != null) {
            listener.onPickerCancelled();
        }
    }
}

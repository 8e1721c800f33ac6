/*
 * Shows a TimePicker inside an AlertDialog and passes the chosen hour and minute to a listener.
 * newInstance puts the start time, the picker type (as its ordinal) and an optional time-zone id
 * in the arguments bundle. The button labels and the listener are plain fields set by the chained
 * setters, not bundle entries. onCreateDialog wires the OK button once the dialog is shown,
 * checking isAllowed and then asking the listener. onDismiss reports through the timeSelected flag
 * whether a time was accepted.
 */
package com.brivitra.patientengagement.todo.shared;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The time picker dialog of the to-do reminders and patient-created tasks. The listener hears the
 * picked time when OK is tapped; the dialog closes when the listener accepts it. A FUTURE picker
 * takes only times later than now (in its time zone).
 */
public class TimePickerFragment extends DialogFragment {

    public enum TimePickerType {
        All,
        FUTURE
    }

    /**
     * Hears the picked time. Returning false from onTimeSet keeps the picker open.
     */
    public interface TimePickerListener {
        boolean onTimeSet(TimePickerFragment timePicker, int hourOfDay, int minute);

        default void onTimePickerClosed(boolean timePickerWasOpen) {
        }
    }

    private static final String ARG_HOUR = "ReminderSections.hour";
    private static final String ARG_MINUTE = "ReminderSections.minute";
    private static final String ARG_TYPE = "ReminderSections.type";
    private static final String ARG_TIME_ZONE = "ReminderSections.timeZone";

    private String positiveText;
    private String negativeText;
    private TimePickerListener listener;
    /**
     * Set only when an OK tap is accepted, and read in onDismiss.
     */
    private boolean timeSelected = false;

    public TimePickerFragment() {
    }

    /**
     * A null time zone means the device's.
     */
    public static TimePickerFragment newInstance(int hour, int minute, TimePickerType type, TimeZone timeZone) {
        TimePickerFragment picker = new TimePickerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_HOUR, hour);
        args.putInt(ARG_MINUTE, minute);
        args.putInt(ARG_TYPE, type.ordinal());
        if (timeZone != null) {
            args.putString(ARG_TIME_ZONE, timeZone.getID());
        }
        picker.setArguments(args);
        return picker;
    }

    public TimePickerFragment setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public TimePickerFragment setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public TimePickerFragment setListener(TimePickerListener listener) {
        this.listener = listener;
        return this;
    }

    private TimePickerType getType() {
        // The type is read back by indexing values() with the stored ordinal, so reordering the
        // constants changes which type a saved bundle names; a missing entry reads as 0, which is
        // All.
        return TimePickerType.values()[requireArguments().getInt(ARG_TYPE, 0)];
    }

    private TimeZone getTimeZone() {
        String id = requireArguments().getString(ARG_TIME_ZONE);
        // Resolved on every call, so the device zone is looked up again each time OK is tapped.
        return id != null ? TimeZone.getTimeZone(id) : TimeZone.getDefault();
    }

    /**
     * A FUTURE picker rejects a time of day that has already passed today.
     */
    private boolean isAllowed(int hour, int minute) {
        if (getType() != TimePickerType.FUTURE) {
            return true;
        }
        Calendar now = Calendar.getInstance(getTimeZone());
        // Compares minutes since midnight: at 14:30 now is 870, so 14:30 (870) is refused and
        // 14:31 (871) passes; only today's clock is compared, so 00:15 (15) is refused too.
        int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return hour * 60 + minute > nowMinutes;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final TimePicker timePicker = new TimePicker(requireContext());
        timePicker.setHour(requireArguments().getInt(ARG_HOUR, 0));
        timePicker.setMinute(requireArguments().getInt(ARG_MINUTE, 0));

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setView(timePicker)
                .setPositiveButton(positiveText != null ? positiveText : getString(android.R.string.ok), null)
                .setNegativeButton(negativeText != null ? negativeText : getString(android.R.string.cancel), null);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int hour = timePicker.getHour();
                        int minute = timePicker.getMinute();
                        if (!isAllowed(hour, minute)) {
                            // A refused time returns without a message, and the dialog stays open.
                            return;
                        }
                        // With no listener any allowed time is accepted; timeSelected is set
                        // before dismiss() so that onDismiss reports true.
                        if (listener == null || listener.onTimeSet(TimePickerFragment.this, hour, minute)) {
                            timeSelected = true;
                            dismiss();
                        }
                    }
                });
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs for every close (OK, Cancel, back or a tap outside), so onTimePickerClosed gets
        // false unless an OK tap was accepted.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onTimePickerClosed(timeSelected);
        }
    }
}

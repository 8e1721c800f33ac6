/*
 * Builds an AlertDialog holding a DatePicker that starts on selectedDate and keeps the chosen day
 * within optional bounds. Callers set selectedDate (it is read in create), the bounds and a
 * listener before calling create(). setMinDate and setMaxDate store new Calendar copies snapped to
 * the first and last millisecond of their day. The picker's own change listener checks each picked
 * day against those bounds, moves an out-of-range pick back to the nearest bound, and passes only
 * in-range picks on to dateChangedListener.
 */
package app.dialogs;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.LocaleUtil;

import java.util.Calendar;

public class DatePickerDialog extends AlertDialog.Builder {
    public Calendar selectedDate;
    public DatePicker.OnDateChangedListener dateChangedListener;
    public Calendar minDate;
    public Calendar maxDate;

    public DatePickerDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Inflates the layout into the dialog, then starts the picker on selectedDate, so
     * setSelectedDate must be called before create(). The bounds are also handed to the picker as
     * millisecond limits when they are set.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        LayoutInflater inflater = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        View content = inflater.inflate(R.layout.wp_date_picker_dialog, new FrameLayout(getContext()), false);
        dialog.setView(content);

        DatePicker datePicker = (DatePicker) content.findViewById(R.id.wp_datepickerdialog_datepicker);
        datePicker.init(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Rebuilds the picked day at midnight in selectedDate's time zone, so it lines up
                // with the midnight-based minDate in isOnOrAfterMinDate.
                Calendar newCal = Calendar.getInstance(selectedDate.getTimeZone(), LocaleUtil.getCurrentLocale());
                newCal.clear();
                newCal.set(year, monthOfYear, dayOfMonth);
                // The minimum is checked first. A pick below it jumps to the minimum day and is
                // not forwarded, and a pick above the maximum is handled the same way, so the
                // listener only sees in-range days.
                if (!isOnOrAfterMinDate(newCal)) {
                    view.updateDate(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));
                } else if (!isOnOrBeforeMaxDate(newCal)) {
                    view.updateDate(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH));
                } else if (dateChangedListener != null) {
                    dateChangedListener.onDateChanged(view, year, monthOfYear, dayOfMonth);
                }
            }
        });

        if (minDate != null) {
            datePicker.setMinDate(minDate.getTimeInMillis());
        }
        if (maxDate != null) {
            datePicker.setMaxDate(maxDate.getTimeInMillis());
        }

        return dialog;
    }

    public void setSelectedDate(Calendar date) {
        selectedDate = date;
    }

    public void setMinDate(@Nullable Calendar min) {
        if (min != null) {
            // Copies only year, month and day into a new Calendar. Because clear() first zeroes
            // the time fields, the bound is midnight at the start of that day in min's time zone.
            minDate = Calendar.getInstance(min.getTimeZone(), LocaleUtil.getCurrentLocale());
            minDate.clear();
            minDate.set(min.get(Calendar.YEAR), min.get(Calendar.MONTH), min.get(Calendar.DAY_OF_MONTH));
        } else {
            minDate = null;
        }
    }

    public boolean isOnOrAfterMinDate(@NonNull Calendar cal) {
        if (minDate != null) {
            // Equal instants count as on or after, so a midnight-normalised pick on the minimum
            // day passes.
            return !minDate.after(cal);
        }
        return true;
    }

    public void setMaxDate(@Nullable Calendar max) {
        if (max != null) {
            maxDate = Calendar.getInstance(max.getTimeZone(), LocaleUtil.getCurrentLocale());
            maxDate.clear();
            maxDate.set(max.get(Calendar.YEAR), max.get(Calendar.MONTH), max.get(Calendar.DAY_OF_MONTH));
            // For example, a max of day D at 15:30 becomes D 00:00 after set, D+1 00:00 after this
            // add, and D 23:59:59.999 after the next one, so any time on day D passes
            // isOnOrBeforeMaxDate.
            maxDate.add(Calendar.DAY_OF_MONTH, 1); // increment to get midnight by ignoring time
            maxDate.add(Calendar.MILLISECOND, -1); // decrement by a millisecond to get 23:59:59:999 of last day
        } else {
            maxDate = null;
        }
    }

    public boolean isOnOrBeforeMaxDate(@NonNull  Calendar cal) {
        if (maxDate != null) {
            // A null maximum means there is no upper bound, so every date passes.
            return !maxDate.before(cal);
        }
        return true;
    }

    public void setDateChangedListener(@Nullable DatePicker.OnDateChangedListener dateChangedListener) {
        this.dateChangedListener = dateChangedListener;
    }
}

/*
 * Shows a date picker dialog and reports the outcome to the hosting activity through
 * DatePickerListener. The starting date, message, title, button labels and allowed range (any
 * date, up to today, or from today) come from the constructor and setters. Changes in the picker
 * are copied into selectedYear, selectedMonth and selectedDay. The positive button passes that
 * date to onDateSelected, and the negative button passes -1 for each part. Every dismissal then
 * calls onDatePickerCancelled, because dismissType is fixed to Cancel, and clears the listener.
 * All settings and the selection are written to saved state and read back in onCreate, so a
 * recreated fragment can rebuild the same dialog.
 */
package epic.mychart.android.library.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import app.dialogs.DatePickerDialog;
import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.TextFormatter;

import java.util.Calendar;
import java.util.TimeZone;

public class DatePickerFragment extends DialogFragment
        implements DialogInterface.OnClickListener, DatePicker.OnDateChangedListener
{
    /**
     * These public keys hold the in-progress selection in saved state, so it survives recreation.
     */
    public static final String SELECTED_YEAR_KEY = "epic.mychart.android.library.fragments.WPDatePickerFragment#selectedYear";
    public static final String SELECTED_MONTH_KEY = "epic.mychart.android.library.fragments.WPDatePickerFragment#selectedMonth";
    public static final String SELECTED_DAY_KEY = "epic.mychart.android.library.fragments.WPDatePickerFragment#selectedDay";

    public DatePickerListener listener;
    public int defaultYear;
    public int defaultMonth;
    public int defaultDay;
    public CharSequence message;
    public CharSequence rejectButtonText;
    public CharSequence title;
    public CharSequence acceptButtonText;
    /**
     * This is final and set to Cancel, so onDismiss always takes the cancel branch.
     */
    public final DatePickerFragment.DismissType dismissType = DismissType.Cancel;
    /**
     * This zone is used both for filling in default date parts and for the today bound on the
     * allowed range.
     */
    public TimeZone timeZone;
    public AllowedDateType allowedType;
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;


    /**
     * @param year    - Optional: 4-digit year to default DatePickerDialog view to
     * @param month   - Optional: month to default DatePickerDialog view to
     * @param day     - Optional: day to default DatePickerDialog view to
     * @param type    - type of the DatePickerDialog view.
     * @param timeZone -Optional: timezone of the DatePickerDialog view. Defaults to Default Timezone if not provided.
     * @see epic.mychart.android.library.fragments.DatePickerFragment.DatePickerListener
     */
    public DatePickerFragment(int year, int month, int day, AllowedDateType type, TimeZone timeZone)
    {
        this.allowedType = type;
        // A null zone falls back to the device default zone.
        this.timeZone = timeZone != null ? timeZone : TimeZone.getDefault();
        // The given parts are used unchanged only when all three are non-negative; otherwise each
        // negative part is replaced by the current value in timeZone. Example: year -1, month 5,
        // day 10 keeps month 5 and day 10 and takes the current year.
        if(year >= 0 && month >= 0 && day >= 0)
        {
            this.defaultYear = year;
            this.defaultMonth = month;
            this.defaultDay = day;
        }
        else
        {
            Calendar calendar = Calendar.getInstance(this.timeZone, LocaleUtil.getCurrentLocale());
            this.defaultYear = year < 0 ? calendar.get(Calendar.YEAR) : year;
            this.defaultMonth = month < 0 ? calendar.get(Calendar.MONTH) : month;
            this.defaultDay = day < 0 ? calendar.get(Calendar.DAY_OF_MONTH) : day;
        }

    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // Fails at attach time, with a clearer message than the bare cast would give, when the
            // host cannot receive the results.
            this.listener = (DatePickerListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " does not implement " + DatePickerListener.class.getName());
        }
    }

    public void onClick(DialogInterface dialog, int which)
    {
        //When you create a dialog from an AlertDialog.Builder, clicking a button this way dismisses the dialog for you.
        switch (which)
        {
            // Accept reports the last date tracked by onDateChanged, or the starting date if the
            // picker was never touched.
            case DialogInterface.BUTTON_POSITIVE:
                if (listener != null)
                {
                    listener.onDateSelected(this, selectedYear, selectedMonth, selectedDay);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (listener != null)
                {
                    // Reporting -1 for all three parts tells the listener that no date was chosen.
                    listener.onDateSelected(this, -1, -1, -1);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has saved state here; a new one keeps what the constructor and
        // setters set. These keys must match those written in onSaveInstanceState.
        if (savedInstanceState != null)
        {
            this.defaultYear = savedInstanceState.getInt("epic.mychart.android.library.fragments.WPDatePickerFragment#defaultYear");
            this.defaultMonth = savedInstanceState.getInt("epic.mychart.android.library.fragments.WPDatePickerFragment#defaultMonth");
            this.defaultDay = savedInstanceState.getInt("epic.mychart.android.library.fragments.WPDatePickerFragment#defaultDay");
            this.allowedType = AllowedDateType.valueOf(savedInstanceState.getString("epic.mychart.android.library.fragments.WPDatePickerFragment#allowedType"));
            this.timeZone = TimeZone.getTimeZone(savedInstanceState.getString("epic.mychart.android.library.fragments.WPDatePickerFragment#tz"));
            this.message = savedInstanceState.getCharSequence("epic.mychart.android.library.fragments.WPDatePickerFragment#message");
            this.title = savedInstanceState.getCharSequence("epic.mychart.android.library.fragments.WPDatePickerFragment#title");
            this.acceptButtonText = savedInstanceState.getCharSequence("epic.mychart.android.library.fragments.WPDatePickerFragment#acceptButton");
            this.rejectButtonText = savedInstanceState.getCharSequence("epic.mychart.android.library.fragments.WPDatePickerFragment#rejectButton");
            this.selectedYear = savedInstanceState.getInt(SELECTED_YEAR_KEY);
            this.selectedMonth = savedInstanceState.getInt(SELECTED_MONTH_KEY);
            this.selectedDay = savedInstanceState.getInt(SELECTED_DAY_KEY);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        DatePickerDialog dialog = new DatePickerDialog(getActivity());
        // Starts the selection at the default, so accepting without touching the picker reports
        // the default date. A recreated dialog keeps the selection restored in onCreate.
        if (savedInstanceState == null)
        {
            selectedYear = defaultYear;
            selectedMonth = defaultMonth;
            selectedDay = defaultDay;
        }
        // clear() empties the time fields, so the Calendar holds just the chosen date at midnight
        // in timeZone.
        Calendar calendar = Calendar.getInstance(this.timeZone, LocaleUtil.getCurrentLocale());
        calendar.clear();
        calendar.set(selectedYear, selectedMonth, selectedDay);
        dialog.setSelectedDate(calendar);

        if (!TextFormatter.isNullOrEmpty(message))
        {
            dialog.setMessage(message);
        }

        // Working on local copies leaves the fields untouched, so a label the caller left empty is
        // saved as empty and falls back to the default text again after recreation.
        CharSequence rejectButtonText = this.rejectButtonText;
        CharSequence acceptButtonText = this.acceptButtonText;

        if (TextFormatter.isNullOrEmpty(rejectButtonText))
        {
            rejectButtonText = getString(R.string.wp_datetimepicker_buttonLeaveUnspecified);
        }

        if (TextFormatter.isNullOrEmpty(acceptButtonText))
        {
            acceptButtonText = getString(R.string.wp_generic_done);
        }

        dialog.setNegativeButton(rejectButtonText, this);
        dialog.setPositiveButton(acceptButtonText, this);
        
        if (!TextFormatter.isNullOrEmpty(title))
        {
            dialog.setTitle(title);
        }

        // Dismissal is routed to this fragment's onDismiss, which is where the listener is told of
        // cancellation and released.
        dialog.setOnDismissListener(this);
        dialog.setDateChangedListener(this);

        // today caps the range for Past and opens it for Future; All sets neither bound.
        Calendar today = Calendar.getInstance(this.timeZone, LocaleUtil.getCurrentLocale());

        switch(this.allowedType)
        {
            case Past:
                dialog.setMaxDate(today);
                break;
            case Future:
                dialog.setMinDate(today);
                break;
        }

        return dialog.create();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth)
    {
        // This keeps the fields in step with the picker, so the positive button and saved state
        // both see the latest choice.
        this.selectedYear = year;
        this.selectedMonth = month;
        this.selectedDay = dayOfMonth;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        if (listener != null)
        {

            if (this.dismissType == DismissType.LeaveUnspecified)
            {
                listener.onDateSelected(this, -1, -1, -1);
            }
            else if (this.dismissType == DismissType.Cancel)
            {
                listener.onDatePickerCancelled();
            }
            
            // Clearing the listener stops any further callback from this instance until onAttach
            // sets it again.
            listener = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Every setting is saved because the framework rebuilds the fragment through the
        // no-argument constructor, which would otherwise reset them.
        outState.putInt("epic.mychart.android.library.fragments.WPDatePickerFragment#defaultYear", this.defaultYear);
        outState.putInt("epic.mychart.android.library.fragments.WPDatePickerFragment#defaultMonth", this.defaultMonth);
        outState.putInt("epic.mychart.android.library.fragments.WPDatePickerFragment#defaultDay", this.defaultDay);
        outState.putString("epic.mychart.android.library.fragments.WPDatePickerFragment#tz", this.timeZone.getID());
        outState.putCharSequence("epic.mychart.android.library.fragments.WPDatePickerFragment#message", this.message);
        outState.putString("epic.mychart.android.library.fragments.WPDatePickerFragment#allowedType", this.allowedType.name());
        outState.putCharSequence("epic.mychart.android.library.fragments.WPDatePickerFragment#title", this.title);
        outState.putCharSequence("epic.mychart.android.library.fragments.WPDatePickerFragment#acceptButton", this.acceptButtonText);
        outState.putCharSequence("epic.mychart.android.library.fragments.WPDatePickerFragment#rejectButton", this.rejectButtonText);
        outState.putInt(SELECTED_YEAR_KEY, selectedYear);
        outState.putInt(SELECTED_MONTH_KEY, selectedMonth);
        outState.putInt(SELECTED_DAY_KEY, selectedDay);

    }

    public DatePickerFragment()
    {
        // With all parts negative, the main constructor starts at today's date in the default zone
        // with no range limit; on recreation, onCreate then overwrites these values from saved
        // state.
        this(-1, -1, -1, AllowedDateType.All, null);
    }

    /**
     * The setters must run before the dialog is built, because onCreateDialog reads the fields
     * only then.
     */
    public void setMessage(CharSequence message)
    {
        this.message = message;
    }

    public void setRejectButtonText(CharSequence rejectButtonText)
    {
       this.rejectButtonText = rejectButtonText;
    }
	
    public void setTitle(CharSequence title)
    {
       this.title = title;
    }
    
    public void setAcceptButtonText(CharSequence acceptButtonText)
    {
       this.acceptButtonText = acceptButtonText;
    }

    /**
     * The activity that creates an instance of this dialog fragment must
     * implement this listener to receive event callbacks.
     */
    public interface DatePickerListener
    {
        /**
         * Called when a date is selected from the DatePickerFragment dialog.
         *
         * @param year  The year
         * @param month The month (zero-based, ie: December is 11)
         * @param day   The day of the month
         */
        boolean onDateSelected(DatePickerFragment datePicker, int year, int month, int day);

        /**
         * Called when the dialog is cancelled.
         */
        void onDatePickerCancelled();
    }

    /**
     * Used for how a DatePickerFragment was dismissed
     */
    public enum DismissType
    {
        Select,
        LeaveUnspecified,
        Cancel
    }

    /**
     * Used to determine the range of dates that are selectable
     */
    public enum AllowedDateType
    {
        All,
        Past,
        Future
    }
}

/*
 * Shows a time picker dialog with an optional message, title and button labels, and an allowed
 * range before or after the current time, and reports to the hosting activity through
 * TimePickerListener. newInstance stores the default hour, minute, time zone and range in the
 * arguments. onCreate reads them from the arguments while those are non-empty, otherwise from
 * saved state, and otherwise uses the current time. onTimeChanged tracks the picker; the positive
 * button reports that time and sets wasAccepted, and the negative button reports -1, -1. Each
 * dismissal that still has a listener reports wasAccepted through onDismissed and then releases
 * the listener. onDestroyView empties the arguments so a rebuilt instance takes the saved-state
 * branch.
 */
package epic.mychart.android.library.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import app.dialogs.TimePickerDialog;
import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.TextFormatter;

import java.util.Calendar;
import java.util.TimeZone;

public class TimePickerFragment extends DialogFragment
        implements TimePicker.OnTimeChangedListener, DialogInterface.OnClickListener
{
    public TimePickerListener listener;
    public int defaultHour;
    public int defaultMinute;
    /**
     * These stay -1 until onCreateDialog seeds them with the defaults.
     */
    public int selectedHour = -1;
    public int selectedMinute = -1;
    public CharSequence message;
    public CharSequence acceptButtonText;
    public CharSequence rejectButtonText;
    public CharSequence title;
    /**
     * Only the positive button sets this; it is handed to onDismissed when the dialog closes.
     */
    public boolean wasAccepted;
    public AllowedTimeType allowedType;
    public TimeZone timeZone;


    /**
     * @param hour   the default hour for the TimePickerDialog
     * @param minute - the default minute for the TimePickerDialog
     * @param type -  the type of the TimePickerDialog view.
     * @param tz - the time zone of the TimePickerDialog view. Defaults to Default Timezone if null provided.
     */
    @SuppressWarnings("SameParameterValue")
    public static TimePickerFragment newInstance(int hour, int minute, AllowedTimeType type, TimeZone tz)
    {
        TimePickerFragment frag = new TimePickerFragment();

        Bundle bundle = new Bundle();
        // A null zone falls back to the device default, and only its ID is stored.
        TimeZone timeZone = tz != null ? tz : TimeZone.getDefault();
        bundle.putString("epic.mychart.android.library.fragments.WPTimePickerFragment#tz", timeZone.getID());

        // If the default values are negative, use the current time of day.
        if(hour < 0 || minute < 0)
        {
            Calendar calendar = Calendar.getInstance(timeZone, LocaleUtil.getCurrentLocale());
            hour = hour < 0 ? calendar.get(Calendar.HOUR_OF_DAY) : hour;
            minute = minute < 0 ? calendar.get(Calendar.MINUTE) : minute;
        }

        bundle.putInt("epic.mychart.android.library.fragments.WPTimePickerFragment#defaultHour", hour);
        bundle.putInt("epic.mychart.android.library.fragments.WPTimePickerFragment#defaultMinute", minute);
        // The range is stored by name so onCreate can rebuild it with valueOf, so type must not be
        // null.
        bundle.putString("epic.mychart.android.library.fragments.WPTimePickerFragment#allowedType", type.name());
        frag.setArguments(bundle);

        return frag;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            // The host activity must implement the listener; a failed cast is rethrown with a
            // message naming the expected interface.
            this.listener = (TimePickerListener)activity;
        }
        catch(ClassCastException e)
        {
            throw new ClassCastException(activity.toString()
                    + " does not implement epic.mychart.android.library.fragments.WPTimePickerFragment.WPTimePickerListener");
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        //When you create a dialog from an AlertDialog.Builder, clicking a button this way dismisses the dialog for you.
        switch(which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                // This is set before the callback, so the onDismissed call that follows the click
                // reports an accepted time.
                wasAccepted = true;
                listener.onTimeSet(this, selectedHour, selectedMinute);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // Reporting -1 for both parts tells the listener that no time was chosen.
                listener.onTimeSet(this, -1, -1);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Non-empty arguments mean a fresh instance from newInstance. Once onDestroyView has
        // cleared them, the saved state carries the values instead. Only that saved-state branch
        // restores the message, title and button labels.
        if(arguments != null && arguments.size() > 0)
        {
            this.defaultHour = arguments.getInt("epic.mychart.android.library.fragments.WPTimePickerFragment#defaultHour");
            this.defaultMinute = arguments.getInt("epic.mychart.android.library.fragments.WPTimePickerFragment#defaultMinute");
            this.timeZone = TimeZone.getTimeZone(arguments.getString("epic.mychart.android.library.fragments.WPTimePickerFragment#tz"));
            this.allowedType = AllowedTimeType.valueOf(arguments.getString("epic.mychart.android.library.fragments.WPTimePickerFragment#allowedType"));
        }
        else if(savedInstanceState != null)
        {
            this.defaultHour = savedInstanceState.getInt("epic.mychart.android.library.fragments.WPTimePickerFragment#defaultHour");
            this.defaultMinute = savedInstanceState.getInt("epic.mychart.android.library.fragments.WPTimePickerFragment#defaultMinute");
            this.allowedType = AllowedTimeType.valueOf(savedInstanceState.getString("epic.mychart.android.library.fragments.WPTimePickerFragment#allowedType"));
            this.timeZone = TimeZone.getTimeZone(savedInstanceState.getString("epic.mychart.android.library.fragments.WPTimePickerFragment#tz"));
            this.message = savedInstanceState.getCharSequence("epic.mychart.android.library.fragments.WPTimePickerFragment#message");
            this.title = savedInstanceState.getCharSequence("epic.mychart.android.library.fragments.WPTimePickerFragment#title");
            this.acceptButtonText = savedInstanceState.getCharSequence("epic.mychart.android.library.fragments.WPTimePickerFragment#acceptButton");
            this.rejectButtonText = savedInstanceState.getCharSequence("epic.mychart.android.library.fragments.WPTimePickerFragment#rejectButton");
        }
        else
        {
            // Neither source exists for a fragment made with the plain constructor, so it starts
            // at the current time in the default zone with no range limit; the assignment inside
            // the call also sets timeZone.
            Calendar calendar = Calendar.getInstance(this.timeZone = TimeZone.getDefault(), LocaleUtil.getCurrentLocale());
            this.defaultHour = calendar.get(Calendar.HOUR_OF_DAY);
            this.defaultMinute = calendar.get(Calendar.MINUTE);
            this.allowedType = AllowedTimeType.All;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity());
        timePickerDialog.setTime(defaultHour, defaultMinute);
        // The selection is reset to the defaults each time the dialog is built, and
        // onSaveInstanceState does not store it.
        selectedHour = defaultHour;
        selectedMinute = defaultMinute;

        if (!TextFormatter.isNullOrEmpty(message))
        {
            timePickerDialog.setMessage(message);
        }

        // Working on local copies leaves the fields untouched, so empty labels fall back to the
        // default text without the defaults being saved.
        CharSequence acceptButtonText = this.acceptButtonText;
        CharSequence rejectButtonText = this.rejectButtonText;
        if (TextFormatter.isNullOrEmpty(acceptButtonText))
        {
            acceptButtonText = getString(R.string.wp_generic_done);
        }

        if (TextFormatter.isNullOrEmpty(rejectButtonText))
        {
            rejectButtonText = getString(R.string.wp_datetimepicker_buttonLeaveUnspecified);
        }

        timePickerDialog.setNegativeButton(rejectButtonText, this);
        timePickerDialog.setPositiveButton(acceptButtonText, this);

        if (!TextFormatter.isNullOrEmpty(title))
        {
            timePickerDialog.setTitle(title);
        }

        timePickerDialog.setOnDismissListener(this);
        timePickerDialog.setOnTimeChangedListener(this);

        // now is read when the dialog is built; for Past it becomes the latest selectable hour and
        // minute in timeZone, and for Future the earliest.
        Calendar now = Calendar.getInstance(this.timeZone, LocaleUtil.getCurrentLocale());

        switch(this.allowedType)
        {
            case Past:
                timePickerDialog.setMaxTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
                break;
            case Future:
                timePickerDialog.setMinTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
                break;
        }

        return timePickerDialog.create();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Empty arguments make a recreated fragment read its saved state instead.
        Bundle arg = getArguments();
        if(arg != null)
        {
            arg.clear();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        if(listener != null)
        {
            // This runs on every dismissal, whether after a button or a cancel, and clearing the
            // listener afterwards keeps it from being called twice.
            listener.onDismissed(wasAccepted);
            listener = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The message, title and labels are saved here, but they are only read back when the
        // arguments are empty.
        outState.putInt("epic.mychart.android.library.fragments.WPTimePickerFragment#defaultHour", this.defaultHour);
        outState.putInt("epic.mychart.android.library.fragments.WPTimePickerFragment#defaultMinute", this.defaultMinute);
        outState.putString("epic.mychart.android.library.fragments.WPTimePickerFragment#tz", this.timeZone.getID());
        outState.putCharSequence("epic.mychart.android.library.fragments.WPTimePickerFragment#message", this.message);
        outState.putString("epic.mychart.android.library.fragments.WPTimePickerFragment#allowedType", this.allowedType.name());
        outState.putCharSequence("epic.mychart.android.library.fragments.WPTimePickerFragment#title", this.title);
        outState.putCharSequence("epic.mychart.android.library.fragments.WPTimePickerFragment#rejectButton", this.rejectButtonText);
        outState.putCharSequence("epic.mychart.android.library.fragments.WPTimePickerFragment#acceptButton", this.acceptButtonText);
    }

    public void onTimeChanged(TimePicker view, int hour, int minute)
    {
        this.selectedHour = hour;
        this.selectedMinute = minute;
    }

    public void setMessage(CharSequence message)
    {
        this.message = message;
    }
    public void setRejectButtonText(CharSequence rejectButtonText)
    {
        this.rejectButtonText = rejectButtonText;
    }
    public void setTitle(CharSequence title) { this.title = title; }
    public void setAcceptButtonText(CharSequence acceptButtonText)
    {
        this.acceptButtonText = acceptButtonText;
    }
    /**
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     */
    public interface TimePickerListener
    {
        /**
         * Called when a time is selected from the TimePickerFragment dialog.
         */
        boolean onTimeSet(TimePickerFragment timePicker, int newHour, int newMinute);

        /**
         * Receives whether the positive button was pressed before the dialog closed.
         */
        void onDismissed(boolean wasAccepted);
    }

    /**
     * Past caps the picker at the current time and Future starts it there; All leaves it
     * unbounded.
     */
    public enum AllowedTimeType
    {
        All,
        Past,
        Future,
    }
}

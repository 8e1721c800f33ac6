/*
 * Hosts one readings fragment for adding, editing or viewing flowsheet readings, and passes date
 * picker, time picker and save results on to it. The launch intent carries the flowsheet, an
 * optional date in epoch milliseconds, an optional map from row IDs to readings, a read-only flag
 * and possibly an "id" query parameter, and onCreate copies these into public fields. setupScreen
 * uses those fields to pick the title and to find or create the fragment. createReadingsFragment
 * also depends on them, so they must be set before it runs. After a save or a dialog dismissal,
 * the activity sends a local refresh broadcast, sets RESULT_OK and finishes.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dialogs.DialogHelper;
import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.fragments.DatePickerFragment;
import epic.mychart.android.library.fragments.TimePickerFragment;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Provides an activity for adding readings to flowsheet rows.
 */
public class AddFlowsheetReadingsActivity extends TitledMyChartActivity implements DatePickerFragment.DatePickerListener, TimePickerFragment.TimePickerListener, AddFlowsheetReadingsFragment.FlowsheetReadingsListener {
    /**
     * Each key carries the full class name so it stays apart from other extras on the same intent.
     */
    private static final String EXTRA_FLOWSHEET = "epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsActivity#EXTRA_FLOWSHEET";
    private static final String EXTRA_ROW_ID_READING_MAP = "epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsActivity#EXTRA_ROW_ID_READING_MAP";
    private static final String EXTRA_ROW_READONLY = "epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsActivity#EXTRA_ROW_READONLY";
    private static final String EXTRA_DATE = "epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsActivity#EXTRA_DATE";

    public Flowsheet flowsheet;
    /**
     * Epoch milliseconds of the readings' date, or -1 when the intent had no date.
     * createReadingsFragment treats any value that is not above zero as no date.
     */
    public long date;
    /**
     * Null when the launch intent had no map. createIntentWithReadings leaves empty maps out, so
     * in practice null means add mode rather than edit mode.
     */
    public HashMap<String, FlowsheetReading> rowIdReadingMap;
    public boolean readOnly;
    /**
     * Holds the value of the last parameter named "id", matched without regard to case. hasQueryId
     * becomes true only when that value is non-empty.
     */
    public String queryId;
    public boolean hasQueryId = false;
    /**
     * Found or created in setupScreen. Every callback checks for null and isAdded before it
     * forwards anything, because pickers can report back while the fragment is missing or
     * detached.
     */
    public AddFlowsheetReadingsFragment readingsFragment;

    /**
     * Creates an intent for launching the {@link AddFlowsheetReadingsActivity}.
     * @param context The context creating the intent, generally the current activity.
     * @param flowsheet The flowsheet being added readings to.
     * @return An intent for launching the {@link AddFlowsheetReadingsActivity}.
     */
    public static Intent createIntent(Context context, Flowsheet flowsheet) {
        Intent intent = new Intent(context, AddFlowsheetReadingsActivity.class);
        intent.putExtra(EXTRA_FLOWSHEET, flowsheet);
        return intent;
    }

    /**
     * Creates an intent for launching the {@link AddFlowsheetReadingsActivity} with preset readings.
     * @param context The context creating the intent, generally the current activity.
     * @param flowsheet The flowsheet being added readings to.
     * @param date The date of the readings.
     * @param rowIdReadingMap A map from row IDs to readings that are being edited.
     * @param readOnly Whether the readings are read only.
     * @return An intent for launching the {@link AddFlowsheetReadingsActivity}.
     */
    public static Intent createIntentWithReadings(Context context, Flowsheet flowsheet, Date date, HashMap<String, FlowsheetReading> rowIdReadingMap, boolean readOnly) {
        Intent intent = new Intent(context, AddFlowsheetReadingsActivity.class);
        intent.putExtra(EXTRA_FLOWSHEET, flowsheet);
        // The date is stored as epoch milliseconds, so the date argument must not be null.
        intent.putExtra(EXTRA_DATE, date.getTime());
        // An empty map is left out so the activity reads null, and setupScreen then shows the add
        // title instead of the edit title.
        if (rowIdReadingMap != null && !rowIdReadingMap.isEmpty()) {
            intent.putExtra(EXTRA_ROW_ID_READING_MAP, rowIdReadingMap);
        }
        intent.putExtra(EXTRA_ROW_READONLY, readOnly);
        return intent;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_general_fragment_container;
    }

    /**
     * These base-class hooks are stubs. No state is saved or restored here, so each creation reads
     * the fields from the launch intent again.
     */
    @Override
    public boolean isDataLoaded() {
        return false;
    }

    @Override
    public void restoreState(Bundle state) {

    }

    @Override
    public void saveState(Bundle outState) {

    }

    @Override
    public boolean isDataShown() {
        return false;
    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public boolean restoreCustomState(Object state) {
        return false;
    }

    /**
     * Sends the broadcast only within this process. Any receiver registered with
     * LocalBroadcastManager for this exact action string can then reload its flowsheet data.
     */
    public final void sendRefreshBroadcast() {
        // Broadcast a refresh request locally
        Intent intent = new Intent("MyChartWebViewFragmentManager.ACTION_REFRESH");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void showData() {
        // Do nothing
    }

    @Override
    public void fetchData() {
        // Do nothing
    }

    /**
     * On a failed save the activity stays open and nothing changes here.
     */
    @Override
    public void onReadingsSaveFailed() {
        // Do nothing
    }

    @Override
    public void onReadingsSaved() {
        // Refresh the flowsheet list and finish this activity
        sendRefreshBroadcast();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onDateSelected(DatePickerFragment datePicker, int year, int month, int day) {
        // Calendar months start at zero, so 0 is the first month, while year and day must be
        // positive. cal.set changes only the date fields and keeps the current time of day, and
        // the fragment then asks for the time.
        if (year > 0 && month >= 0 && day > 0 && readingsFragment != null && readingsFragment.isAdded()) {
            Calendar cal = Calendar.getInstance(LocaleUtil.getCurrentLocale());
            cal.set(year, month, day);

            readingsFragment.pickTime(cal.getTime());
        }
        return true;
    }

    @Override
    public void onDatePickerCancelled() {
        if (readingsFragment != null && readingsFragment.isAdded()) {
            // A cancelled date picker counts as an unconfirmed dismissal.
            readingsFragment.onPickerDismissed(false);
        }
    }

    @Override
    public void onDismissed(boolean changeConfirmed) {
        if (readingsFragment != null && readingsFragment.isAdded()) {
            readingsFragment.onPickerDismissed(changeConfirmed);
        }
    }

    /**
     * Follows the same refresh, result and finish path as onReadingsSaved.
     */
    @Override
    public void onDialogDismissed() {
        // Refresh the list and finish this activity
        sendRefreshBroadcast();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onTimeSet(TimePickerFragment timePickerFragment, int hour, int minute) {
        // A negative hour or minute is ignored. The method returns true whether or not anything
        // was forwarded.
        if (hour >= 0 && minute >= 0 && readingsFragment != null && readingsFragment.isAdded()) {
            readingsFragment.onTimeSet(hour, minute);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The prompt appears only when the fragment has unsaved changes. Otherwise back behaves as
        // usual.
        if (readingsFragment != null && readingsFragment.isAdded() && readingsFragment.isDirty()) {
            DialogHelper.showConfirmDialog(this, 0, R.string.wp_flowsheet_unsaved_changes, R.string.wp_flowsheet_unsaved_changes_save, R.string.wp_flowsheet_unsaved_changes_discard, new DialogHelper.DialogCallbacks() {
                @Override
                public void onPositiveClick(DialogInterface dialog, int which) {
                    // This only starts the save. The activity stays open until the fragment
                    // reports back, for example through onReadingsSaved.
                    readingsFragment.saveReadings();
                }

                @Override
                public void onNegativeClick(DialogInterface dialog, int which) {
                    // The qualified super is needed here: inside the anonymous class, a plain
                    // super would refer to the callbacks type, not to this activity's parent.
                    AddFlowsheetReadingsActivity.super.onBackPressed();
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Do nothing.
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait, while tablets keep their current orientation.
        if (DeviceUtil.isNotTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = getIntent();
        flowsheet = intent.getParcelableExtra(EXTRA_FLOWSHEET);
        date = intent.getLongExtra(EXTRA_DATE, -1L);
        // The map was put in as a serializable HashMap, hence the unchecked cast. It is null when
        // createIntentWithReadings left it out.
        rowIdReadingMap = (HashMap<String, FlowsheetReading>) intent.getSerializableExtra(EXTRA_ROW_ID_READING_MAP);
        readOnly = intent.getBooleanExtra(EXTRA_ROW_READONLY, false);

        // Neither createIntent method sets this extra, so it comes only from other launchers. If
        // several parameters are named "id", the loop keeps the last one.
        ArrayList<Parameter> queryparams = intent.getParcelableArrayListExtra("queryparameters");
        if(queryparams != null && !queryparams.isEmpty()) {
            for(Parameter param : queryparams) {
                if(param.getName().equalsIgnoreCase("id")) {
                    queryId = param.getValue();
                }
            }

            // An empty id counts as absent, so the fragment falls back to the date or flowsheet
            // variant.
            if(queryId != null && !queryId.isEmpty()) {
                hasQueryId = true;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The fragment is removed only when the activity is really finishing, not on a plain pause
        // such as moving to the background.
        if (isFinishing() && readingsFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(readingsFragment).commit();
        }
    }

    @Override
    public void setupScreen() {
        // Set the correct title
        boolean editing = rowIdReadingMap != null && !rowIdReadingMap.isEmpty();
        int titleResId = editing ? R.string.wp_flowsheet_edit_readings_title : R.string.wp_flowsheet_add_readings_title;
        if (editing && readOnly) {
            titleResId = R.string.wp_flowsheet_edit_readings_title_readonly;
        }
        setTitle(titleResId);

        FragmentManager fm = getSupportFragmentManager();
        int fragmentContainerId = R.id.wp_general_fragment_container;

        // Find our readings fragment, or create it if there is none
        readingsFragment = (AddFlowsheetReadingsFragment) fm.findFragmentById(fragmentContainerId);
        if (readingsFragment == null) {
            readingsFragment = createReadingsFragment();
        }

        // Add the readings fragment to the activity if it isn't there yet
        if (!readingsFragment.isAdded()) {
            // commit is asynchronous, so isAdded may stay false until the transaction runs.
            fm.beginTransaction().add(fragmentContainerId, readingsFragment).commit();
        }
    }

    public final AddFlowsheetReadingsFragment createReadingsFragment() {
        AddFlowsheetReadingsFragment readingsFragment;

        // The order decides the mode: a query ID wins, then a positive date, then the bare
        // flowsheet. For example, date -1 with no ID gives newInstanceForFlowsheet.
        if(hasQueryId) {
            //Opened with an id query parameter
            readingsFragment = AddFlowsheetReadingsFragment.newInstanceForEpisode(queryId);
        }
        else if (date > 0) {
            readingsFragment = AddFlowsheetReadingsFragment.newInstanceForDate(flowsheet, new Date(date), rowIdReadingMap, readOnly);
        }
        else {
            readingsFragment = AddFlowsheetReadingsFragment.newInstanceForFlowsheet(flowsheet);
        }

        return readingsFragment;
    }
}

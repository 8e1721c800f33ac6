/*
 * Screen for entering, editing and deleting the values of one flowsheet's rows at one date or
 * instant; it sends them to the readings web service as a hand-built XML request. It starts either
 * from a flowsheet passed in, optionally with the existing readings of a date, or from an episode
 * id, in which case it downloads the flowsheet and up to a year of readings in pages before
 * building its views. Form state lives in maps keyed by row id: readingsByRowId holds the existing
 * readings being edited, enteredValues the current inputs, timesByRowId the per-row times and
 * customListIndexes the chosen list options. Row layout comes from the session's adjusted row
 * list, which buildReadingRows edits in place and onStop restores. Saving validates, posts the
 * request and refetches that date's readings into the session cache; the host activity must
 * implement FlowsheetReadingsListener to hear the outcome.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.google.android.material.snackbar.Snackbar;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.fragments.DatePickerFragment;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.fragments.TimePickerFragment;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.graphics.GraphLegend;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.XmlUtils;

import app.adapters.SingleChoiceListAdapter;
import app.dialogs.DialogHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.core.view.ViewCompat;

/**
 * Most state is kept in fields rather than passed between methods, because onTimeSet and
 * onPickerDismissed run apart from the code that opened a picker and read the row and views stored
 * before it opened.
 */
public class AddFlowsheetReadingsFragment extends MyChartFragment {

    /**
     * Bundle argument keys. When an episode id is present, onCreate skips the other keys and the
     * flowsheet is downloaded instead.
     */
    private static final String EXTRA_EPISODE_ID = "epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#EXTRA_EPISODE_ID";
    private static final String EXTRA_FLOWSHEET = "epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#EXTRA_FLOWSHEET";

    /**
     * EXTRA_DATE holds epoch milliseconds and onCreate treats 0 or less as no date; the reading
     * map is stored only when it is non-empty.
     */
    private static final String EXTRA_DATE = "epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#EXTRA_DATE";
    private static final String EXTRA_ROW_ID_READING_MAP = "epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#EXTRA_ROW_ID_READING_MAP";
    private static final String EXTRA_ROW_READONLY = "epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#EXTRA_ROW_READONLY";

    /**
     * Suffix of the preference key that suppresses the incomplete-load dialog; getNotShowAgainKey
     * adds the prefix.
     */
    private static final String KEY_NOT_SHOW_AGAIN = "epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#KEY_NOT_SHOW_AGAIN";

    /**
     * Largest number of reading pages loadReadings requests before it stops; isSaveLimitReached
     * counts against it.
     */
    private static final int WEBSERVICE_MAX = 5;

    public Flowsheet flowsheet;

    /**
     * The date, or date and time, the readings are for. It stays null until initSelectedDate or a
     * picker sets it, and onPickerDismissed leaves the screen if a pick is cancelled while it is
     * still null.
     */
    public Date selectedDate = null;

    /**
     * Holds the date given to pickTime, so the branch of onTimeSet without per-row times can set
     * the picked hour and minute onto it.
     */
    public final Calendar _calendar = Calendar.getInstance(LocaleUtil.getCurrentLocale());

    public View scrollView;
    public TextView bannerView;
    public TextView instructionsView;
    public View dateRootView;
    public TextView dateView;
    public LinearLayout rowsContainer;

    public Button deleteButton;

    /**
     * Existing readings for the edited date, keyed by row id, plus the metadata readings built by
     * addMetadataReadings. When this map is empty the form adds new readings instead of editing.
     */
    public final Map<String, FlowsheetReading> readingsByRowId = new HashMap<>();
    /**
     * Position of the chosen option for each custom list row, used to pre-check that row's list
     * dialog.
     */
    public final Map<String, Integer> customListIndexes = new HashMap<>();
    /**
     * Current form values as strings, keyed by row id. Validation and the save request read this
     * map, and clearing a field removes its key.
     */
    public final Map<String, String> enteredValues = new HashMap<>();
    /**
     * Per-row reading instants, used when the flowsheet lets each row have its own time; both rows
     * of a pair get the same instant.
     */
    public final Map<String, Date> timesByRowId = new HashMap<>();
    /**
     * Row lookup for the loaded flowsheet, refilled by rebuildRowMap; most lookups in this class
     * expect every entered or read row id to be present.
     */
    public final Map<String, FlowsheetRow> rowsById = new HashMap<>();

    /**
     * Value views and custom-list placeholder views per row, kept so refreshValueViews can redraw
     * values without rebuilding the rows; they are filled only on editable forms.
     */
    public final Map<String, TextView> valueViews = new HashMap<>();
    public final Map<String, TextView> placeholderViews = new HashMap<>();

    /**
     * Default locale captured in onCreate. Pickers replace the default locale while they are
     * shown, and onPickerDismissed and restoreDefaultLocale put this one back.
     */
    public Locale savedLocale;

    //Row whose time is being picked.
    public FlowsheetRowWithReadings focusedRow;
    /**
     * Input that last gained focus while editable. It is refocused after a time is picked, and
     * attemptSave clears its focus to force its validation.
     */
    public View focusedView;

    /**
     * Set to false when a field's value fails validation on focus loss, and back to true once a
     * value passes or is emptied; attemptSave does nothing while it is false.
     */
    public boolean editable = true;
    /**
     * Read-only forms hide the save action, show non-editable value views, and show a snackbar in
     * place of the delete button.
     */
    public boolean readOnly;
    /**
     * Tells finishDeleteOrSave that the request that finished was a delete, not a save.
     */
    public boolean deleteRequested;

    /**
     * Set by the first saveReadings or deleteReadings call, so repeat taps do not send a second
     * request; within this class only onAddReadingsFailed clears it.
     */
    public final AtomicBoolean requestInFlight = new AtomicBoolean(false);

    /**
     * Progress overlay and its message, shown during loading, saving and deleting.
     */
    public View updateView;
    public TextView updateMessageView;

    public FlowsheetReadingsListener listener;
    /**
     * Dialog opened most recently by showCustomListDialog; its item listener dismisses it through
     * this field.
     */
    public AlertDialog customListDialog;

    /**
     * Value and label views of the custom list row whose list should open once its time is picked;
     * bindNoneditableRow stores them for onTimeSet.
     */
    public TextView labelView;
    public TextView valueView;

    /**
     * Negative until the first onResume records the font scale; later resumes compare the current
     * scale against it.
     */
    public float lastFontScale = -1.0f;

    /**
     * dirtyFlag is set when the user changes any value and is read by isDirty. hasRowNotes records
     * whether any row has instructions, which decides how rows without notes hide their info icon.
     */
    public boolean dirtyFlag;
    public boolean hasRowNotes;

    public String episodeId;

    /**
     * Set when the fragment was created for an episode id. onCreate then stops early, and
     * onViewCreated downloads the flowsheet instead of building views.
     */
    public boolean loadingFromEpisode = false;

    //Counts paged reading requests so loading stops after a limit.
    public int _saveAttempts = 0;

    /**
     * Time label of the row whose time is being picked, so onTimeSet can show the chosen time
     * there.
     */
    public TextView timeView;

    /**
     * True while the time picker opened by pickTime is showing, so restoreDefaultLocale leaves the
     * picker's locale in place.
     */
    public boolean dateSelectionPending;

    /**
     * Combined insulin row that splitInsulinRow takes out of the session row list;
     * restoreInsulinRow puts it back and clears this field.
     */
    public FlowsheetInsulinRowWithReadings pendingInsulinRow;

    /**
     * Set by onTimeSet in per-row-time mode, so the next onPickerDismissed does not move focus,
     * because onTimeSet refocuses the input itself.
     */
    public boolean skipNextFocus;

    /**
     * Set when a custom list row needs a time first. onTimeSet then opens the list, and
     * onPickerDismissed clears the flag.
     */
    public boolean openCustomListAfterTime;

    /**
     * View that gets focus when a time pick is cancelled; setupInputField stores the row's name
     * view here.
     */
    public TextView lastFocusedTextView;

    /**
     * Callbacks to the host, which onAttach requires. A full save or delete reports
     * onReadingsSaved, a failed request onReadingsSaveFailed, and a partial success shows a dialog
     * whose dismissal reports onDialogDismissed.
     */
    public interface FlowsheetReadingsListener {
        void onReadingsSaved();

        void onReadingsSaveFailed();

        void onDialogDismissed();
    }

    /**
     * Builds the fragment for an episode id; the flowsheet and its readings are downloaded later,
     * in onViewCreated.
     */
    public static AddFlowsheetReadingsFragment newInstanceForEpisode(final String episodeId) {
        final AddFlowsheetReadingsFragment frag = new AddFlowsheetReadingsFragment();

        final Bundle args = new Bundle();
        args.putString(EXTRA_EPISODE_ID, episodeId);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Builds the fragment for a flowsheet with no preset date, so initSelectedDate chooses one
     * starting from the current time.
     */
    public static AddFlowsheetReadingsFragment newInstanceForFlowsheet(final Flowsheet flowsheet) {
        final AddFlowsheetReadingsFragment frag = new AddFlowsheetReadingsFragment();

        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_FLOWSHEET, flowsheet);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Builds the fragment for a given date and its existing readings, which puts the form into
     * editing mode; date must not be null because its time is read here.
     */
    public static AddFlowsheetReadingsFragment newInstanceForDate(final Flowsheet flowsheet, final Date date,
                                                                  final HashMap<String, FlowsheetReading> readings, boolean readOnly) {
        final AddFlowsheetReadingsFragment frag = new AddFlowsheetReadingsFragment();

        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_FLOWSHEET, flowsheet);
        args.putLong(EXTRA_DATE, date.getTime());
        // An empty map is left out, so onCreate finds no readings and treats the form as adding
        // new ones.
        if (readings != null && !readings.isEmpty()) {
            args.putSerializable(EXTRA_ROW_ID_READING_MAP, readings);
        }
        args.putBoolean(EXTRA_ROW_READONLY, readOnly);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Takes the host as the listener; a context that does not implement FlowsheetReadingsListener
     * makes this throw ClassCastException.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof FlowsheetReadingsListener) {
            listener = (FlowsheetReadingsListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement " + FlowsheetReadingsListener.class.getName());
        }
    }

    /**
     * Reads the arguments and prepares form state before any views exist. The order matters:
     * rowsById must be built before initSelectedDate, because editing existing readings goes
     * through rebuildValuesFromReadings, which looks up each reading's row.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        if (getArguments() != null) {
            this.episodeId = getArguments().getString(EXTRA_EPISODE_ID);

            // The episode path returns here. flowsheet stays null, and loadFlowsheet repeats the
            // remaining setup once the download finishes.
            if (episodeId != null && !episodeId.isEmpty()) {
                loadingFromEpisode = true;
                return;
            }

            flowsheet = getArguments().getParcelable(EXTRA_FLOWSHEET);

            final long selectedDateMillis = getArguments().getLong(EXTRA_DATE);
            // A missing EXTRA_DATE reads as 0, so only a positive value sets the date.
            if (selectedDateMillis > 0) {
                this.selectedDate = new Date(selectedDateMillis);
            }
            final HashMap<String, FlowsheetReading> readings =
                    (HashMap<String, FlowsheetReading>) getArguments().getSerializable(EXTRA_ROW_ID_READING_MAP);
            if (readings != null && !readings.isEmpty()) {
                readingsByRowId.clear();
                readingsByRowId.putAll(readings);
            }

            this.readOnly = getArguments().getBoolean(EXTRA_ROW_READONLY, false);
        }
        flowsheet.attachContext(getContext());

        // Adds synthetic readings for blood glucose and VO2 max metadata before the row map and
        // values are rebuilt, so these show as custom list values.
        addMetadataReadings(readingsByRowId);
        rebuildRowMap();

        // Captured before any picker calls Locale.setDefault.
        savedLocale = Locale.getDefault();

        initSelectedDate();
    }

    /**
     * Drops the reference to the host that onAttach took.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Inflates the layout and keeps references to the views the rest of the class fills;
     * buildReadingRows adds the rows later. When the organization has a theme, it colours the
     * background and the warning banner.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.wp_tmh_add_readings_fragment, container, false);
        scrollView = v.findViewById(R.id.wp_flowsheet_add_readings_scroll_view);
        bannerView = v.findViewById(R.id.wp_flowsheet_add_readings_banner);
        instructionsView = v.findViewById(R.id.wp_flowsheet_add_readings_instructions);
        dateRootView = v.findViewById(R.id.wp_flowsheet_add_readings_date_root);
        dateView = v.findViewById(R.id.wp_flowsheet_add_readings_date);
        rowsContainer = v.findViewById(R.id.wp_flowsheet_add_reading_rows_container);
        deleteButton = v.findViewById(R.id.wp_flowsheet_delete_readings);
        updateView = v.findViewById(R.id.wp_flowsheet_update_readings);
        updateMessageView = updateView.findViewById(R.id.wp_loading_message);

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            v.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
            bannerView.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.WARNING_BACKGROUND_COLOR));
        }
        return v;
    }


    /**
     * The save action is added only for editable forms; the theme is applied to whatever items the
     * menu holds.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        if (!readOnly) {
            inflater.inflate(R.menu.wp_tmh_add_flowsheet_readings, menu);
        }

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        UiUtil.applyThemeToMenuItems(getContext(), menu, theme);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Save is ignored on read-only forms, but the item is still reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.wp_tmh_save_readings) {
            if (!readOnly) {
                attemptSave();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A flowsheet passed in gets its views built at once. The episode path shows the progress
     * view, and loadReadings builds the views after the download.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        if (!loadingFromEpisode) {
            refreshViews();
        } else {
            updateView.setVisibility(View.VISIBLE);

            loadFlowsheet(episodeId);
        }
    }

    /**
     * Commits flowsheet changes and undoes the edits buildReadingRows made to the session's
     * adjusted row list: it removes the inserted metadata rows and rejoins the insulin pair, so
     * the next build starts from the stored form of the list.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (flowsheet != null) {
            flowsheet.commitChanges();
            final List<FlowsheetRowWithReadings> adjustedRows = SessionManager.getAdjustedFlowsheetRows(flowsheet.getId());
            removeFakeMetadataRows(adjustedRows);
            restoreInsulinRow(adjustedRows);
        }
    }

    /**
     * Redraws the values when the system font scale changed while the fragment was away; the first
     * resume only records the scale.
     */
    @Override
    public void onResume() {
        super.onResume();

        final float newFontScale = getResources().getConfiguration().fontScale;
        if (lastFontScale < 0.0f) {
            lastFontScale = newFontScale;
        } else {
            if (lastFontScale != newFontScale) {
                refreshValueViews();
            }
            lastFontScale = newFontScale;
        }
    }

    /**
     * Builds the visible form from the current state. Read-only forms get the snackbar message;
     * editable forms get the delete button when editing existing readings.
     */
    public final void refreshViews() {
        loadBannerText();

        setInstructionsText();

        setupDateView();

        buildReadingRows();

        if (readOnly) {
            showNonEditableMessage();
        } else {
            setupDeleteButton();
        }
    }

    /**
     * Redraws the registered value views from readingsByRowId, not from enteredValues.
     * Placeholders reappear for rows without readings and every value view is emptied; then each
     * reading that has a view gets its formatted text. Numeric rows are coloured by range, and
     * custom list rows swap their placeholder for the value.
     */
    public final void refreshValueViews() {
        for (final String rowId : placeholderViews.keySet()) {
            if (!readingsByRowId.containsKey(rowId)) {
                placeholderViews.get(rowId).setVisibility(View.VISIBLE);
            }
        }

        for (final TextView tv : valueViews.values()) {
            tv.setText("");
        }

        for (final Map.Entry<String, FlowsheetReading> entry : readingsByRowId.entrySet()) {
            final String rowId = entry.getKey();
            final TextView tv = valueViews.get(rowId);

            if (tv != null) {
                final FlowsheetRow row = rowsById.get(rowId);
                final String readingValue = entry.getValue().getFormattedValue(true, row.getDecimalPlaces());
                tv.setText(displayValue(readingValue));

                if (row.isNumeric()) {
                    try {
                        final double value = LocaleUtil.parseNumber(readingValue);
                        // The formatted text is parsed back using the current locale; a parse
                        // failure only logs and keeps the current colour.
                        tv.setTextColor(FlowsheetUtils.getTextColorFor(getContext(), FlowsheetUtils.isOutOfRange(value, row)));
                    } catch (final ParseException e) {
                        Log.e("PARSE ERROR", "Double: " + readingValue + " Locale: " + LocaleUtil.getCurrentLocale());
                    }

                } else if (row.isCustomListRow()) {
                    placeholderViews.get(rowId).setVisibility(View.GONE);
                    tv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Downloads the flowsheet for the episode, then runs the setup onCreate skipped. It also
     * builds the session's adjusted row list and starts the paged reading download from one year
     * ago to the end of today. On error the progress view is hidden and the failure is passed to
     * onWebServiceTaskFailed.
     */
    public final void loadFlowsheet(final String episodeId) {
        FlowsheetWebService.getFlowsheetInfo(episodeId, new FlowsheetWebService.FlowsheetInfoCallback() {
            @Override
            public void onSuccess(final Flowsheet newFlowsheet) {
                flowsheet = newFlowsheet;
                flowsheet.attachContext(getContext());

                addMetadataReadings(readingsByRowId);
                rebuildRowMap();

                savedLocale = Locale.getDefault();

                initSelectedDate();

                populateAdjustedRows();

                _saveAttempts = 0; // reset attempts
                // Starts with an empty list; loadReadings puts each page in front of the pages
                // already fetched.
                loadReadings(episodeId, DateUtil.getDateOneYearAgo(), DateUtil.getEndOfDay(new Date()), new LinkedList<FlowsheetReading>());
            }

            @Override
            public void onError(final NetworkCallResult networkCallResult) {
                updateMessageView.setText(R.string.wp_generic_data_cannot_be_loaded_message);
                updateView.setVisibility(View.GONE);
                onWebServiceTaskFailed(networkCallResult, true);
            }
        });
    }

    /**
     * Chooses the form's date. When editing existing readings, the date comes from those readings.
     * Otherwise, if no date was given, the current time with seconds zeroed is tested: a time with
     * no readings is used directly; one with readings for which isDateUnsynced is true offers to
     * edit them; any other asks for a different time.
     */
    public final void initSelectedDate() {
        if (hasNoPendingReadings()) {
            if (selectedDate == null) {
                final Calendar cal = Calendar.getInstance(LocaleUtil.getCurrentLocale());
                cal.set(Calendar.SECOND, 0);
                final Date checkDate = cal.getTime();

                Map<String, FlowsheetReading> readings = FlowsheetUtils.getReadingsByKey(flowsheet, checkDate);
                if (readings.isEmpty()) { //assume the user's current date is unadded otherwise, check for edit permission
                    selectedDate = checkDate;
                } else if (FlowsheetUtils.isDateUnsynced(flowsheet, checkDate)) {
                    showDateTimePicker(checkDate);
                } else {
                    showNoneditableDatePicker(checkDate);
                }
            }
        } else {
            selectedDate = rebuildValuesFromReadings();
        }
    }

    /**
     * The instructions view stays hidden when the flowsheet has blank instructions.
     */
    public final void setInstructionsText() {
        String instructions = flowsheet.getInstructions();
        if (!StringUtils.isNullOrWhiteSpace(instructions)) {
            instructionsView.setText(instructions);
            instructionsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one view per entry of the session's adjusted row list, after inserting metadata rows
     * and splitting the insulin pair in that list; onStop undoes both. Header entries become
     * section headers. Custom list rows are bound as tap-to-choose rows and all others as text
     * inputs.
     */
    public final void buildReadingRows() {

        // Scanned first so setupInfoIcon knows whether any row has notes; if some do, rows without
        // notes keep an invisible icon for alignment.
        for (FlowsheetRow row : flowsheet.getRows()) {
            String hover = row.getInstructions();
            if (!StringUtils.isNullOrWhiteSpace(hover)) {
                hasRowNotes = true;
                break;
            }
        }

        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final List<FlowsheetRowWithReadings> adjustedRows =
                SessionManager.getAdjustedFlowsheetRows(flowsheet.getId());

        insertMetadataRows(getContext(), adjustedRows);
        splitInsulinRow(adjustedRows);

        for (final FlowsheetRowWithReadings rowWithReading : adjustedRows) {
            if (rowWithReading instanceof DummyRowWithReadings) {
                addSectionHeader(rowWithReading, inflater);
            } else {
                final View v = inflater.inflate(R.layout.wp_tmh_add_reading_cell, rowsContainer, false);
                final ImageView infoBtn = v.findViewById(R.id.wp_flowsheet_row_more_info);
                final TextView nameView = v.findViewById(R.id.wp_flowsheet_row_name);
                final TextView timeView = v.findViewById(R.id.wp_flowsheet_row_time);
                final EditText readingView = v.findViewById(R.id.wp_flowsheet_row_reading);
                final TextView readingViewNoneditable = v.findViewById(R.id.wp_flowsheet_row_reading_noneditable);
                final TextView slashView = v.findViewById(R.id.wp_flowsheet_row_reading_slash);
                final EditText reading2View = v.findViewById(R.id.wp_flowsheet_row_reading2);
                final TextView reading2ViewNoneditable = v.findViewById(R.id.wp_flowsheet_row_reading2_noneditable);
                final TextView placeholderView = v.findViewById(R.id.wp_flowsheet_row_reading_unit);

                // Accessibility services skip the cell itself and reach its parts, ordered name,
                // info button, then reading.
                v.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                slashView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

                ViewCompat.setAccessibilityDelegate(infoBtn, new androidx.core.view.AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View view, androidx.core.view.accessibility.AccessibilityNodeInfoCompat nodeInfo) {
                        nodeInfo.setTraversalAfter(nameView);
                        super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
                    }
                });

                ViewCompat.setAccessibilityDelegate(readingView, new androidx.core.view.AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View view, androidx.core.view.accessibility.AccessibilityNodeInfoCompat nodeInfo) {
                        nodeInfo.setTraversalAfter(infoBtn);
                        super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
                    }
                });

                setupInfoIcon(rowWithReading, infoBtn);

                nameView.setText(rowWithReading.getDisplayName());

                setupTimeView(rowWithReading, timeView);

                final FlowsheetReading reading = readingsByRowId.get(rowWithReading.getRowId());

                // Custom list rows take their value from a dialog; every other row, pairs
                // included, gets text inputs.
                if (rowWithReading.isCustomListRow()) {
                    bindNoneditableRow(rowWithReading, reading, v, placeholderView, slashView, timeView);
                } else {
                    bindRowValueText(rowWithReading, placeholderView);
                    bindReadingRow(rowWithReading, reading, v, nameView, timeView, readingView, readingViewNoneditable,
                            slashView, reading2View, reading2ViewNoneditable, placeholderView);
                }

                rowsContainer.addView(v);
            }
        }
    }

    /**
     * Shows the selected date. With per-row times only the date is shown, and it cannot be changed
     * here. Otherwise the date and time are shown, and the date row can be tapped only when adding
     * new readings on an editable form. When canPickDate is false the date is drawn in the
     * disabled colour.
     */
    public final void setupDateView() {
        final DateUtil.DateFormatType dateFormat;
        final boolean canPickDate;
        if (flowsheet.isTimeEditable()) {
            dateFormat = DateUtil.DateFormatType.MEDIUM;
            canPickDate = false;
        } else {
            dateFormat = DateUtil.DateFormatType.MEDIUM_DATE_AND_TIME;
            canPickDate = hasNoPendingReadings();
        }
        dateView.setText(DateUtil.formatDateOfType(getContext(), selectedDate, dateFormat));
        if (canPickDate) {
            if (!readOnly) {
                dateRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The picker runs with the app's locale as the default; onPickerDismissed
                        // restores savedLocale afterwards.
                        Locale.setDefault(LocaleUtil.getCurrentLocale());
                        final DatePickerFragment dateDialog;
                        if (selectedDate == null) {
                            // With no date yet, -1 for year, month and day leaves the start date
                            // to DatePickerFragment; only past dates are allowed in either case.
                            dateDialog = new DatePickerFragment(-1, -1, -1, DatePickerFragment.AllowedDateType.Past, null);
                        } else {
                            final Calendar cal = Calendar.getInstance(LocaleUtil.getCurrentLocale());
                            cal.setTime(selectedDate);
                            final int year = cal.get(Calendar.YEAR);
                            final int month = cal.get(Calendar.MONTH);
                            final int day = cal.get(Calendar.DAY_OF_MONTH);
                            dateDialog = new DatePickerFragment(year, month, day, DatePickerFragment.AllowedDateType.Past, null);
                        }
                        dateDialog.setTitle(flowsheet.getName());
                        dateDialog.setMessage(getString(R.string.wp_flowsheet_select_date_message));
                        dateDialog.setAcceptButtonText(getString(R.string.wp_flowsheet_select_date_for_add_readings));
                        dateDialog.setRejectButtonText(getString(R.string.wp_flowsheet_cancel_date_for_add_readings));
                        dateDialog.show(getChildFragmentManager(), "AddFlowsheetReadingsFragment#setupDateView");
                    }
                });
            }
        } else {
            dateView.setTextColor(ViewUtil.getColorOrDefault(getContext(), R.color.wp_tmh_add_readings_date_disabled));
        }

        // Posted so that focus lands on the date row after layout, not on the first reading field.
        dateRootView.post(new Runnable() {
            @Override
            public void run() {
                dateRootView.requestFocus();
            }
        });
    }

    /**
     * Explains in an indefinite snackbar why a read-only form has no inputs, naming the date in
     * long format.
     */
    public final void showNonEditableMessage() {
        String dateString = DateUtil.formatDateOfType(getContext(), selectedDate, DateUtil.DateFormatType.LONG);
        String snackBarMessage = getString(R.string.wp_flowsheet_noneditable_readings_exist_message, dateString);
        Snackbar snackbar = Snackbar.make(dateRootView, snackBarMessage, Snackbar.LENGTH_INDEFINITE);
        TextView snackbarTextView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        if (snackbarTextView != null) {
            snackbarTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        snackbar.show();
    }

    /**
     * On tap, shows the row's notes in a dialog, joining the notes of both rows of a pair. For
     * example, notes "Sit first" and blank give "Sit first"; blank and "Rest" give "Rest"; both
     * give "Sit first Rest".
     */
    public final void setupInfoIcon(final FlowsheetRowWithReadings row, final ImageView infoBtn) {
        String rowNote = row.getInstructions();
        String rowNote2 = "";
        if (row instanceof FlowsheetTwoRowsWithReadings) {
            rowNote2 = ((FlowsheetTwoRowsWithReadings) row).getSecondRowInstructions();
        }

        if (StringUtils.isNullOrWhiteSpace(rowNote)) {
            rowNote = rowNote2;
        } else if (!StringUtils.isNullOrWhiteSpace(rowNote2)) {
            rowNote += " " + rowNote2;
        }

        if (!StringUtils.isNullOrWhiteSpace(rowNote)) {
            UiUtil.colorifyDrawable(getContext(), infoBtn.getDrawable());

            final String textToShow = rowNote;
            infoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    DialogHelper.showMessage(getContext(), textToShow);
                }
            });
        } else {
            // INVISIBLE keeps the icon's space, so cells line up when other rows have notes; GONE
            // is used when no row has notes.
            infoBtn.setVisibility(hasRowNotes ? View.INVISIBLE : View.GONE);
        }
    }

    /**
     * Applies only to flowsheets with per-row times. It shows the row's stored time and, on
     * editable forms, opens the time picker on tap, starting at the stored time or at
     * FlowsheetUtils.getReadingDate for the row.
     */
    public final void setupTimeView(final FlowsheetRowWithReadings row, final TextView timeView) {
        if (flowsheet.isTimeEditable()) {
            final Date readingDate = timesByRowId.get(row.getRowId());
            if (readingDate != null) {
                timeView.setText(DateUtil.formatDateOfType(getContext(), readingDate, DateUtil.DateFormatType.TIME));
                timeView.setVisibility(View.VISIBLE);
            }

            if (!readOnly) {
                timeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The label and row are stored for onTimeSet, which runs after the picker
                        // closes.
                        AddFlowsheetReadingsFragment.this.timeView = timeView;
                        focusedRow = row;
                        final Date checkDate = timesByRowId.get(row.getRowId());
                        // no time picked yet for this row
                        final Date initial = checkDate == null ? FlowsheetUtils.getReadingDate(flowsheet, row.getRowId()) : checkDate;
                        showTimePicker(selectedDate, initial, row.getName(), getString(R.string.wp_flowsheet_select_time_message));
                    }
                });
            }
        }
    }

    /**
     * Attaches validation and the time prompt to one input. On focus loss the text is checked and
     * stored in enteredValues under rowToEdit's id. On focus gain the field is reset, and the time
     * picker opens first when rows have their own times and none is stored yet. customListDisplay
     * receives the row's name view from both callers and is where focus goes after a cancelled
     * pick.
     */
    public final void setupInputField(final TextView customListDisplay, final TextView timeView, final EditText readingView,
                                      final FlowsheetRowWithReadings row, final FlowsheetRow rowToEdit) {
        // Input is limited to 30 characters and to the characters CharacterSetInputFilter allows.
        readingView.setFilters(new InputFilter[]
                {
                        new CharacterSetInputFilter(getContext()),
                        new InputFilter.LengthFilter(30)
                });

        readingView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (!hasFocus) {
                    final String text = ((EditText) v).getText().toString().trim();

                    // An emptied field is valid and removes its value; it marks the form dirty
                    // only when a value was there before.
                    if (TextFormatter.isNullOrEmpty(text)) {
                        editable = true;
                        if (enteredValues.containsKey(rowToEdit.getId())) {
                            enteredValues.remove(rowToEdit.getId());
                            dirtyFlag = true;
                        }
                    } else {
                        if (rowToEdit.isNumeric()) {
                            try {
                                // Parses the text with the current locale, rounds it to the row's
                                // decimal places and writes the rounded text back. The validator
                                // uses Double.parseDouble, which needs a dot, so it receives
                                // Double.toString of the number: 7,5 typed in a comma locale
                                // reaches it as "7.5".
                                String formattedReading = ViewUtils.formatDecimal(LocaleUtil.parseNumber(text), rowToEdit.getDecimalPlaces());
                                ((EditText) v).setText(formattedReading);
                                double reading = LocaleUtil.parseNumber(formattedReading);

                                String errorMessage = validateNumericValue(Double.toString(reading),
                                        rowToEdit.isNumeric(), rowToEdit.hasMaxValue(), rowToEdit.getMaxValue(),
                                        rowToEdit.hasMinValue(), rowToEdit.getMinValue(), rowToEdit.getName(), rowToEdit.getDecimalPlaces());

                                // A failed check sets editable to false, shows the message, and
                                // puts focus back in the field after the current event, so the
                                // user stays on the bad value.
                                if (errorMessage != null) {
                                    editable = false;
                                    DialogHelper.showInfoDialogText(getContext(),
                                            getString(R.string.wp_flowsheet_unexpected_value_alert_title), errorMessage);
                                    readingView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            readingView.requestFocus();
                                            readingView.setSelection(readingView.getText().length());
                                        }
                                    });
                                } else {
                                    // Only values that pass are stored, rounded to the row's
                                    // decimal places; the colour marks values outside the row's
                                    // range.
                                    enteredValues.put(rowToEdit.getId(), ViewUtils.formatDecimal(reading, rowToEdit.getDecimalPlaces()));

                                    readingView.setTextColor(FlowsheetUtils.getTextColorFor(getContext(), FlowsheetUtils.isOutOfRange(reading, rowToEdit)));
                                    editable = true;
                                }
                            } catch (ParseException e) {
                                Log.e("PARSE ERROR", "Double: " + text + " Locale: " + LocaleUtil.getCurrentLocale());
                                editable = false;
                                DialogHelper.showInfoDialogText(getContext(),
                                        getString(R.string.wp_flowsheet_unexpected_value_alert_title),
                                        getString(R.string.wp_flowsheet_valuenotnumeric, text, rowToEdit.getName()));
                                readingView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        readingView.requestFocus();
                                        readingView.setSelection(readingView.getText().length());
                                    }
                                });
                            }
                        } else {
                            // Non-numeric rows store the trimmed text without checks.
                            enteredValues.put(rowToEdit.getId(), text);
                            editable = true;
                        }
                        dirtyFlag = true;
                    }
                } else {
                    // After a failed validation, gaining focus does nothing more.
                    if (editable) {
                        readingView.setTextColor(FlowsheetUtils.getNormalColor(getContext()));
                        readingView.post(new Runnable() {
                            @Override
                            public void run() {
                                readingView.setSelection(readingView.getText().length());
                            }
                        });

                        lastFocusedTextView = customListDisplay;
                        focusedView = v;

                        // Asks for a time before the value when the row has none yet; the result
                        // arrives in onTimeSet.
                        if (flowsheet.isTimeEditable() && !timesByRowId.containsKey(rowToEdit.getId())) {
                            AddFlowsheetReadingsFragment.this.timeView = timeView;
                            focusedRow = row;
                            final Date checkDate = timesByRowId.get(row.getRowId());
                            // no time picked yet for this row
                            final Date initial = checkDate == null ? FlowsheetUtils.getReadingDate(flowsheet, row.getRowId())
                                    : checkDate;
                            showTimePicker(selectedDate, initial, row.getName(),
                                    getString(R.string.wp_flowsheet_select_time_message));
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds a text-input row, or a pair shown as two fields with a slash. A read-only row with no
     * reading on either side shows a non-tappable empty label. Otherwise the values come from
     * enteredValues, coloured by the reading's abnormal flag. Editable fields are registered in
     * valueViews and get setupInputField. Accessibility text for the name and the inputs is built
     * when requested, so it reflects the current values.
     */
    public final void bindReadingRow(final FlowsheetRowWithReadings rowWithReading, final FlowsheetReading rowReading,
                                     final View v, final TextView nameView, final TextView timeView, final EditText readingView, final TextView readingViewNoneditable,
                                     final TextView slashView, final EditText reading2View, final TextView reading2ViewNoneditable, TextView placeholderView) {

        // A pair counts as having a reading when either of its two rows does.
        final boolean hasReading = rowReading != null ||
                (rowWithReading instanceof FlowsheetTwoRowsWithReadings
                        && readingsByRowId.get(((FlowsheetTwoRowsWithReadings) rowWithReading).getSecondRowId()) != null);
        if (readOnly && !hasReading) {
            placeholderView.setText(R.string.wp_flowsheet_empty_reading_nontappable);
            placeholderView.setVisibility(View.VISIBLE);
        } else {
            if (readOnly) {
                readingViewNoneditable.setVisibility(View.VISIBLE);
            } else {
                readingView.setVisibility(View.VISIBLE);
                valueViews.put(rowWithReading.getRowId(), readingView);

                setupInputField(nameView, timeView, readingView, rowWithReading, rowWithReading.getRow());

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        readingView.requestFocus();
                        if (!flowsheet.isTimeEditable()) {
                            readingView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    readingView.requestFocus();
                                    final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(readingView, InputMethodManager.SHOW_IMPLICIT);
                                }
                            }, 500);
                        }
                    }
                });
            }

            if (rowReading != null) {
                // The text shown comes from enteredValues, which rebuildValuesFromReadings filled,
                // not from the reading itself. A numeric value is re-rounded to the row's decimal
                // places, and a missing value shows the placeholder through displayValue.
                String readingValue = enteredValues.get(rowWithReading.getRowId());

                if (rowWithReading.isNumeric() && FlowsheetUtils.isNumeric(readingValue)) {
                    if (readOnly) {
                        readingViewNoneditable.setTextColor(FlowsheetUtils.getTextColorFor(getContext(), rowReading.isAbnormalValue()));
                    } else {
                        readingView.setTextColor(FlowsheetUtils.getTextColorFor(getContext(), rowReading.isAbnormalValue()));
                    }

                    readingValue = ViewUtils.formatDecimal(Double.parseDouble(readingValue), rowWithReading.getDecimalPlaces());
                }

                if (readOnly) {
                    readingViewNoneditable.setText(displayValue(readingValue));
                } else {
                    readingView.setText(displayValue(readingValue));
                }
            }
            if (!readOnly) {
                if (rowWithReading.isNumeric()) {
                    UiStyleUtil.setNumericInput(readingView);
                    // Systolic and diastolic fields are capped at their minimum width.
                    if (rowWithReading.isSystolic() || rowWithReading.isDiastolic()) {
                        readingView.setMaxWidth(readingView.getMinWidth());
                    }
                } else {
                    // Text rows may grow to any width and capitalise sentences.
                    readingView.setMaxWidth(Integer.MAX_VALUE);
                    readingView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                }
            }
            // Add the reading for the second row if it is a two row object.
            if (rowWithReading instanceof FlowsheetTwoRowsWithReadings) {
                final FlowsheetTwoRowsWithReadings twoRowsObject = (FlowsheetTwoRowsWithReadings) rowWithReading;

                if (readOnly) {
                    reading2ViewNoneditable.setVisibility(View.VISIBLE);
                } else {
                    setupInputField(nameView, timeView, reading2View, rowWithReading, twoRowsObject.getSecondRow());
                    reading2View.setVisibility(View.VISIBLE);
                    valueViews.put(twoRowsObject.getSecondRowId(), reading2View);
                    // The keyboard's next action moves from the first field to the second.
                    readingView.setNextFocusDownId(reading2View.getId());
                }

                slashView.setVisibility(View.VISIBLE);

                final FlowsheetReading rowSecondReading = readingsByRowId.get(twoRowsObject.getSecondRowId());

                if (rowSecondReading != null) {
                    String reading2Value = enteredValues.get(twoRowsObject.getSecondRowId());
                    if (twoRowsObject.isSecondRowNumeric() && FlowsheetUtils.isNumeric(reading2Value)) {
                        if (readOnly) {
                            reading2ViewNoneditable.setTextColor(FlowsheetUtils.getTextColorFor(getContext(), rowSecondReading.isAbnormalValue()));
                        } else {
                            reading2View.setTextColor(FlowsheetUtils.getTextColorFor(getContext(), rowSecondReading.isAbnormalValue()));
                        }

                        reading2Value = ViewUtils.formatDecimal(Double.parseDouble(reading2Value), twoRowsObject.getSecondRowDecimalPlaces());
                    }

                    if (readOnly) {
                        reading2ViewNoneditable.setText(displayValue(reading2Value));
                    } else {
                        reading2View.setText(displayValue(reading2Value));
                    }
                }

                if (!readOnly) {
                    //set the text box type for reading 2. Reading 1 is handled above
                    if (twoRowsObject.isSecondRowNumeric()) {
                        UiStyleUtil.setNumericInput(reading2View);
                        if (twoRowsObject.isSecondSystolic() || twoRowsObject.isSecondDiastolic()) {
                            reading2View.setMaxWidth(reading2View.getMinWidth());
                        }
                    } else {
                        reading2View.setMaxWidth(Integer.MAX_VALUE);
                        reading2View.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    }
                }
            }
        }
        ViewCompat.setAccessibilityDelegate(nameView, new androidx.core.view.AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, androidx.core.view.accessibility.AccessibilityNodeInfoCompat nodeInfo) {
                super.onInitializeAccessibilityNodeInfo(view, nodeInfo);

                // For pairs, the spoken text gives the systolic and diastolic values, both with
                // the first row's units; other rows speak the name and value, or a no-value
                // phrase.
                if (rowWithReading instanceof FlowsheetTwoRowsWithReadings) {
                    final String readingHolder1 = TextFormatter.isNullOrEmpty(readingView.getText().toString()) ?
                            getString(R.string.wp_trackmyhealth_acc_no_reading_value, getString(R.string.wp_trackmyhealth_acc_systolic_text)) :
                            getString(R.string.wp_trackmyhealth_acc_reading_value, getString(R.string.wp_trackmyhealth_acc_systolic_text), readingView.getText().toString(), rowWithReading.getUnits());
                    final String readingHolder2 = TextFormatter.isNullOrEmpty(reading2View.getText().toString()) ?
                            getString(R.string.wp_trackmyhealth_acc_no_reading_value, getString(R.string.wp_trackmyhealth_acc_diastolic_text)) :
                            getString(R.string.wp_trackmyhealth_acc_reading_value, getString(R.string.wp_trackmyhealth_acc_diastolic_text), reading2View.getText().toString(), rowWithReading.getUnits());
                    final String referenceDate = getString(R.string.wp_trackmyhealth_acc_bp_readings_label, nameView.getText().toString(), readingHolder1, readingHolder2);
                    nodeInfo.setContentDescription(referenceDate);
                } else {
                    if (TextFormatter.isNullOrEmpty(readingView.getText().toString())) {
                        nodeInfo.setText(getString(R.string.wp_trackmyhealth_acc_no_reading_value, rowWithReading.getName()));
                    } else {
                        nodeInfo.setText(getString(R.string.wp_trackmyhealth_acc_reading_value, rowWithReading.getName(), readingView.getText().toString(), rowWithReading.getUnits()));
                    }
                }
            }
        });
        ViewCompat.setAccessibilityDelegate(readingView, new androidx.core.view.AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, androidx.core.view.accessibility.AccessibilityNodeInfoCompat nodeInfo) {
                nodeInfo.setTraversalAfter(v.findViewById(R.id.wp_flowsheet_row_more_info));
                super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
                if (rowWithReading instanceof FlowsheetTwoRowsWithReadings) {
                    final String alertMessage = TextFormatter.isNullOrEmpty(readingView.getText().toString()) ?
                            getString(R.string.wp_trackmyhealth_acc_no_reading_value, getString(R.string.wp_trackmyhealth_acc_systolic_text)) :
                            getString(R.string.wp_trackmyhealth_acc_reading_value, getString(R.string.wp_trackmyhealth_acc_systolic_text), readingView.getText().toString(), rowWithReading.getUnits());
                    nodeInfo.setText(alertMessage);
                } else {
                    if (TextFormatter.isNullOrEmpty(readingView.getText().toString())) {
                        nodeInfo.setText(getString(R.string.wp_trackmyhealth_acc_no_reading_value, rowWithReading.getName()));
                    } else {
                        nodeInfo.setText(getString(R.string.wp_trackmyhealth_acc_reading_value, rowWithReading.getName(), readingView.getText().toString(), rowWithReading.getUnits()));
                    }
                }
            }
        });

        if (rowWithReading instanceof FlowsheetTwoRowsWithReadings) {
            ViewCompat.setAccessibilityDelegate(reading2View, new androidx.core.view.AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View view, androidx.core.view.accessibility.AccessibilityNodeInfoCompat nodeInfo) {
                    super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
                    final String alertMessage = TextFormatter.isNullOrEmpty(reading2View.getText().toString()) ?
                            getString(R.string.wp_trackmyhealth_acc_no_reading_value, getString(R.string.wp_trackmyhealth_acc_diastolic_text)) :
                            getString(R.string.wp_trackmyhealth_acc_reading_value, getString(R.string.wp_trackmyhealth_acc_diastolic_text), reading2View.getText().toString(), rowWithReading.getUnits());
                    nodeInfo.setText(alertMessage);
                }
            });
        }
    }

    //Shows the row's units, falling back to the second row's units
    public final void bindRowValueText(final FlowsheetRowWithReadings rowWithReading, final TextView placeholderView) {
        String value = rowWithReading.getUnits();

        if (StringUtils.isNullOrWhiteSpace(value)
                && rowWithReading instanceof FlowsheetTwoRowsWithReadings) {
            value = ((FlowsheetTwoRowsWithReadings) rowWithReading).getSecondRowUnits();
        }

        if (!StringUtils.isNullOrWhiteSpace(value)) {
            placeholderView.setText(value);
            placeholderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds a custom list row, whose value is chosen from a dialog instead of typed, and uses
     * slashView to show that value. With no reading the placeholder shows instead, and on
     * read-only forms it reads as empty. Editable rows register both views for refreshValueViews
     * and open the list on tap.
     */
    public final void bindNoneditableRow(final FlowsheetRowWithReadings rowWithReading, final FlowsheetReading rowReading,
                                         final View v, final TextView placeholderView, final TextView slashView, final TextView timeView) {
        if (rowReading == null) {
            placeholderView.setVisibility(View.VISIBLE);

            if (this.readOnly) {
                placeholderView.setText(R.string.wp_flowsheet_empty_reading_nontappable);
            }
        } else {
            slashView.setText(rowReading.getFormattedValue(true, rowWithReading.getDecimalPlaces()));
            slashView.setVisibility(View.VISIBLE);
        }

        if (!readOnly) {
            valueViews.put(rowWithReading.getRowId(), slashView);
            placeholderViews.put(rowWithReading.getRowId(), placeholderView);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // With per-row times and none stored yet, the views and the row are stashed
                    // and the time picker opens; onTimeSet then opens the list.
                    if (flowsheet.isTimeEditable() && !timesByRowId.containsKey(rowWithReading.getRowId())) {
                        AddFlowsheetReadingsFragment.this.timeView = timeView;
                        valueView = slashView;
                        labelView = placeholderView;
                        focusedRow = rowWithReading;
                        openCustomListAfterTime = true;
                        // pick a time first; the list opens once it is set
                        showTimePicker(selectedDate, FlowsheetUtils.getReadingDate(flowsheet, rowWithReading.getRowId()), rowWithReading.getName(), getString(R.string.wp_flowsheet_select_time_message));
                    } else {
                        showCustomListDialog(slashView, placeholderView, rowWithReading.getRow());
                    }
                }
            });
        }
    }

    /**
     * The delete button is shown when editing existing readings; confirming sends a request that
     * blanks all of them.
     */
    public final void setupDeleteButton() {
        if (!hasNoPendingReadings()) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    DialogHelper.showConfirmDialog(getContext(), R.string.wp_flowsheet_delete_readings_dialog_title,
                            R.string.wp_flowsheet_delete_readings_dialog_message,
                            R.string.wp_flowsheet_delete_readings_dialog_positive,
                            R.string.wp_flowsheet_delete_readings_dialog_negative, new DialogHelper.DialogCallbacks() {
                                @Override
                                public void onPositiveClick(final DialogInterface dialog, final int which) {
                                    deleteReadings();
                                }

                                @Override
                                public void onNegativeClick(final DialogInterface dialog, final int which) {
                                }

                                @Override
                                public void onDismiss(final DialogInterface dialog) {
                                }
                            });
                }
            });
        }
    }

    /**
     * Shows the organization's custom header text, if there is any, in the banner.
     */
    public final void loadBannerText() {
        String bannerInfo = CustomStrings.getString(getContext(), CustomStrings.StringType.TRACK_MY_HEALTH_HEADER);

        if (!StringUtils.isNullOrWhiteSpace(bannerInfo)) {
            bannerView.setText(bannerInfo);
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when no existing readings are loaded, so the form adds new readings; false means it
     * edits the readings of selectedDate.
     */
    public final boolean hasNoPendingReadings() {
        return readingsByRowId.isEmpty();
    }

    /**
     * Starts the time step for a whole-form date. The date goes into _calendar, the picker starts
     * at selectedDate's time, and dateSelectionPending keeps the picker's locale until
     * onPickerDismissed.
     */
    public void pickTime(final Date checkDate) {
        dateSelectionPending = true;
        _calendar.setTime(checkDate);
        showTimePicker(checkDate, selectedDate, flowsheet.getName(), getString(R.string.wp_flowsheet_select_time_message));
    }

    /**
     * Cleans up after a picker closes: it restores focus, drops any pending custom list opening,
     * and puts the saved default locale back.
     */
    public void onPickerDismissed(final boolean datePicked) {
        // without a selected date there is nothing to show, so leave the screen
        if (!datePicked && selectedDate == null) {
            getActivity().onBackPressed();
            return;
        }

        if (flowsheet.isTimeEditable()) {

            // skipNextFocus means onTimeSet already refocused the input. Otherwise the pick was
            // cancelled with no time stored, so focus moves to the row's name and leaves the
            // input; entering the input again asks for the time again.
            if (skipNextFocus) {
                skipNextFocus = false;
            } else {
                if (lastFocusedTextView != null) {
                    lastFocusedTextView.requestFocus();
                }
                if (focusedView != null) {
                    focusedView.clearFocus();
                }
            }

            if (openCustomListAfterTime) {
                openCustomListAfterTime = false;
            }
        }

        dateSelectionPending = false;
        Locale.setDefault(savedLocale);
    }


    /**
     * Handles a picked hour and minute in two modes. With per-row times, the time is set onto
     * selectedDate's day for the focused row and is shown in its label; then either the waiting
     * custom list opens or the input is refocused with the keyboard. Otherwise the time completes
     * the whole-form date held in _calendar and is checked against existing readings, as
     * initSelectedDate does.
     */
    public void onTimeSet(final int hourOfDay, final int minute) {
        Date readingDate;
        if (flowsheet.isTimeEditable()) {
            // Tells the following onPickerDismissed not to move focus, since this method handles
            // focus itself.
            skipNextFocus = true;
            //get the time which is set by the user
            final Calendar timeCal = Calendar.getInstance(LocaleUtil.getCurrentLocale());
            timeCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            timeCal.set(Calendar.MINUTE, minute);
            timeCal.set(Calendar.SECOND, 0);
            final Date timePicked = timeCal.getTime();

            final Date newInstant = DateUtil.combineDateAndTime(selectedDate, timePicked);
            // set time picked onto the date selected for new instant.
            readingDate = newInstant;
            final String time = DateUtil.formatDateOfType(getContext(), readingDate, DateUtil.DateFormatType.TIME);

            timesByRowId.put(focusedRow.getRowId(), readingDate);
            // The second row of a pair gets the same instant, since both values are entered in one
            // cell.
            if (focusedRow instanceof FlowsheetTwoRowsWithReadings) {
                final FlowsheetTwoRowsWithReadings twoRowsObject = (FlowsheetTwoRowsWithReadings) focusedRow;
                timesByRowId.put(twoRowsObject.getSecondRowId(), readingDate);
            }

            if (timeView != null) {
                timeView.setText(time);
                timeView.setVisibility(View.VISIBLE);
            }

            // The custom list that was waiting for a time opens now; both branches return, so the
            // input is not refocused below.
            if (openCustomListAfterTime) {
                openCustomListAfterTime = false;
                if (valueView != null
                        && labelView != null) {
                    showCustomListDialog(valueView, labelView, focusedRow.getRow());

                    return;
                } else {
                    return;
                }
            }
            if (focusedView != null) {
                focusedView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        focusedView.requestFocus();
                        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(focusedView, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 500);
            }
        } else {
            _calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            _calendar.set(Calendar.MINUTE, minute);
            _calendar.set(Calendar.SECOND, 0);
            readingDate = _calendar.getTime();

            // An unsynced instant with no readings becomes the form's date. If it has readings,
            // the user is offered to edit them; for any other instant the user is asked for a
            // different time.
            if (FlowsheetUtils.isDateUnsynced(flowsheet, readingDate)) {
                Map<String, FlowsheetReading> readings = FlowsheetUtils.getReadingsByKey(flowsheet, readingDate);
                if (readings.isEmpty()) { //assume the user's current date is unadded otherwise, check for edit permission
                    selectedDate = readingDate;
                    dateView.setText(DateUtil.formatDateOfType(getContext(), selectedDate, DateUtil.DateFormatType.MEDIUM_DATE_AND_TIME));
                } else {
                    showDateTimePicker(readingDate);
                }
            } else {
                showNoneditableDatePicker(readingDate);
            }

        }
    }

    /**
     * Builds the session's adjusted row list for this flowsheet, but only when that list is empty.
     * Each row group may add a header entry, then its rows in order. When the flowsheet has blood
     * pressure, systolic and diastolic rows are replaced by a pair entry, added when the second of
     * the two is reached; bolus and basal rows are replaced by an insulin entry in the same way. A
     * row of those kinds whose partner is not in the group is not added.
     */
    public final void populateAdjustedRows() {
        List<FlowsheetRowWithReadings> adjustedRows =
                SessionManager.getAdjustedFlowsheetRows(flowsheet.getId());
        // Read once, before the loop, so entries added below do not stop later groups from being
        // added.
        final boolean isRowsEmpty = adjustedRows.isEmpty();

        // A local map that shadows the rowsById field, built from the flowsheet's rows.
        Map<String, FlowsheetRow> rowsById = new HashMap<>();
        for (final FlowsheetRow row : flowsheet.getRows()) {
            rowsById.put(row.getId(), row);
        }

        List<FlowsheetRowGroup> rowGroups = flowsheet.getRowGroups();
        for (FlowsheetRowGroup rowGroup : rowGroups) {
            boolean shouldShowGroupHeaders = flowsheet.showsGroupHeaders();
            if (shouldShowGroupHeaders) {
                final String groupTitle;
                if (rowGroup.isPlaceholder()) {
                    groupTitle = getString(R.string.wp_flowsheet_naked_group);
                } else {
                    groupTitle = rowGroup.getName();
                }
                if (isRowsEmpty) {
                    SessionManager.addAdjustedFlowsheetRow(flowsheet.getId(), new DummyRowWithReadings(groupTitle));
                }
            }

            FlowsheetRowWithReadings systolicRow = null;
            FlowsheetRowWithReadings diastolicRow = null;
            FlowsheetRowWithReadings bolusRow = null;
            FlowsheetRowWithReadings basalRow = null;
            for (String rowId : rowGroup.getRowIds()) {
                FlowsheetRowWithReadings rowWithReading = new FlowsheetRowWithReadings(rowsById.get(rowId));

                if (flowsheet.hasBloodPressure()
                        && (rowWithReading.isSystolic() || rowWithReading.isDiastolic())) {
                    if (rowWithReading.isSystolic()) {
                        systolicRow = rowWithReading;
                    } else {
                        diastolicRow = rowWithReading;
                    }

                    if (systolicRow != null && diastolicRow != null) {
                        final FlowsheetTwoRowsWithReadings bpRow =
                                new FlowsheetTwoRowsWithReadings(systolicRow,
                                        diastolicRow, "52885287",
                                        getString(R.string.wp_flowsheet_blood_pressure));
                        if (isRowsEmpty) {
                            SessionManager.addAdjustedFlowsheetRow(flowsheet.getId(), bpRow);
                        }
                    }
                } else if (flowsheet.hasInsulin()
                        && (rowWithReading.isBolusRow() || rowWithReading.isBasalRow())) {
                    if (rowWithReading.isBolusRow()) {
                        bolusRow = rowWithReading;
                    } else {
                        basalRow = rowWithReading;
                    }

                    if (bolusRow != null && basalRow != null) {
                        final FlowsheetInsulinRowWithReadings insulinRow =
                                new FlowsheetInsulinRowWithReadings(bolusRow,
                                        basalRow, getString(R.string.wp_trackmyhealth_insulin_delivery), "");
                        if (isRowsEmpty) {
                            SessionManager.addAdjustedFlowsheetRow(flowsheet.getId(), insulinRow);
                        }
                    }
                } else if (isRowsEmpty) {
                    SessionManager.addAdjustedFlowsheetRow(flowsheet.getId(), rowWithReading);
                }
            }

        }
    }

    /**
     * Rebuilds the latest reading time per row from the stored readings.
     */
    public final void rebuildDateMap() {
        // The session's map is cleared and refilled in place, not replaced.
        final Map<String, Date> lastReadings = SessionManager.getFlowsheetLastReadings(flowsheet.getId());
        lastReadings.clear();

        final List<FlowsheetReading> readingList = SessionManager.getFlowsheetReadings(flowsheet.getId());

        // Walks from the end and keeps the first date seen for each row. With the list in
        // ascending date order, which findInsertionIndex also requires, that is each row's latest
        // reading; for example, a row read at 08:00 and 20:00 keeps 20:00.
        for (int i = readingList.size() - 1; i >= 0; i--) {
            FlowsheetReading reading = readingList.get(i);
            if (!lastReadings.containsKey(reading.getRowId())) {
                lastReadings.put(reading.getRowId(), reading.getDate());
            }
        }
    }

    /**
     * Downloads an episode's readings in pages. Each response's readings go to the front of
     * allReadings, and its next end instant becomes the end of the next request with the same
     * start, until the service reports no more data. The complete list is then stored in the
     * session and the views are built.
     */
    public final void loadReadings(final String episodeId, final Date startDate, final Date endDate, final List<FlowsheetReading> allReadings) {
        // isSaveLimitReached counts this call. With the count reset to 0 by loadFlowsheet, calls
        // one to five request pages and the sixth stops; the partial list is then stored, the
        // views are built, and a dialog names the end date reached.
        if (isSaveLimitReached()) {
            SessionManager.putFlowsheetReadings(episodeId, new ArrayList<>(allReadings));
            updateView.setVisibility(View.GONE);
            refreshViews();
            showIncompleteLoadDialog(endDate);

            return;
        }

        FlowsheetWebService.getReadings(episodeId, startDate, endDate, new FlowsheetWebService.ReadingsCallback() {
            @Override
            public void onSuccess(final GetReadingsResponse readingsResponse) {
                allReadings.addAll(0, readingsResponse.getReadings());

                Date newEndDate = readingsResponse.getNextEndInstant();
                boolean shouldContinue = newEndDate != null && readingsResponse.isHasMoreData();
                if (shouldContinue) {
                    loadReadings(episodeId, startDate, newEndDate, allReadings);
                } else {
                    SessionManager.putFlowsheetReadings(episodeId, new ArrayList<>(allReadings));
                    updateView.setVisibility(View.GONE);
                    refreshViews();
                }
            }

            @Override
            public void onError(final NetworkCallResult networkCallResult) {
                updateMessageView.setText(R.string.wp_generic_data_cannot_be_loaded_message);
                updateView.setVisibility(View.GONE);
                onWebServiceTaskFailed(networkCallResult, true);
            }
        });
    }

    /**
     * Rebuilds the entered values, reading times and custom list selections from the readings
     * being edited. Returns the time of the first reading found.
     */
    public final Date rebuildValuesFromReadings() {
        // Refills enteredValues, timesByRowId and customListIndexes from readingsByRowId; each
        // reading's row must be in rowsById. The returned date is that of the first reading in the
        // map's iteration order; dates are not compared.
        Date earliestDate = null;
        enteredValues.clear();
        timesByRowId.clear();
        customListIndexes.clear();
        for (final FlowsheetReading reading : readingsByRowId.values()) {
            int prec = rowsById.get(reading.getRowId()).getDecimalPlaces();
            enteredValues.put(reading.getRowId(), reading.getFormattedValue(false, prec));
            final Date readingEarliestDate = reading.getDate();
            timesByRowId.put(reading.getRowId(), readingEarliestDate);

            if (earliestDate == null) {
                earliestDate = readingEarliestDate;
            }

            if (reading.isCustomListValue()) {
                final List<CustomListOption> customListOptions = rowsById.get(reading.getRowId()).getCustomListOptions();
                int index = 0;
                // Counts options until one's value equals the reading's value; when none matches,
                // the index ends equal to the option count. For example, options with values A, B
                // and C and a reading of B give 1.
                for (Iterator<CustomListOption> iter = customListOptions.iterator(); iter.hasNext(); ) {
                    CustomListOption customListOption = iter.next();
                    if (customListOption.getValue().equals(reading.getFormattedValue(false, prec))) {
                        break;
                    }
                    index = index + 1;
                }

                customListIndexes.put(reading.getRowId(), index);
            }
        }
        return earliestDate;
    }

    /**
     * Replaces the combined insulin entry in the row list with its two rows at the same position,
     * so each gets its own cell, and keeps the combined entry for restoreInsulinRow. If there is
     * more than one such entry, only the last is split.
     */
    public final void splitInsulinRow(List<FlowsheetRowWithReadings> adjustedRows) {
        int index = -1;
        for (int i = 0; i < adjustedRows.size(); i++) {
            FlowsheetRowWithReadings row = adjustedRows.get(i);
            if (row instanceof FlowsheetInsulinRowWithReadings) {
                index = i;
                pendingInsulinRow = (FlowsheetInsulinRowWithReadings) row;
            }
        }

        if (index >= 0) {
            adjustedRows.remove(index);
            adjustedRows.add(index, pendingInsulinRow.getFirstRow());
            adjustedRows.add(index + 1, pendingInsulinRow.getSecondRow());
        }
    }

    /**
     * Adds a synthetic metadata row right after each blood glucose or VO2 max row, skipping rows
     * already followed by one so a repeated call adds no duplicates. Indices are gathered from the
     * end, so inserting in that order never shifts an index still to be used. For example, glucose
     * at 0, another row at 1 and VO2 max at 2 give indices 2 then 0, and the list becomes glucose,
     * meta, other, VO2 max, meta.
     */
    public final void insertMetadataRows(Context context, final List<FlowsheetRowWithReadings> adjustedRows) {
        List<Integer> insertIndexList = new ArrayList<>();

        for (int i = adjustedRows.size() - 1; i >= 0; i--) {
            FlowsheetDataType dataType = FlowsheetDataType.toDataType(adjustedRows.get(i).getRowType());
            final boolean isInsterable = dataType == FlowsheetDataType.BLOOD_GLUCOSE
                    || dataType == FlowsheetDataType.VO2_MAX;
            if (isInsterable
                    && !(adjustedRows.size() > i + 1
                    && adjustedRows.get(i + 1) instanceof FlowsheetFakeMetadataRowWithReadings)
            ) {
                insertIndexList.add(i);
            }
        }

        for (final int index : insertIndexList) {
            FlowsheetRow row = adjustedRows.get(index).getRow();
            FlowsheetDataType dataType = FlowsheetDataType.toDataType(row.getRowType());

            FlowsheetFakeMetadataRowWithReadings insertMe = null;
            if (dataType == FlowsheetDataType.BLOOD_GLUCOSE) {
                insertMe = createFakeMetadataRowWithReadings(context, row, GraphLegend.MetadataType.BLOOD_GLUCOSE);
            } else if (dataType == FlowsheetDataType.VO2_MAX) {
                insertMe = createFakeMetadataRowWithReadings(context, row, GraphLegend.MetadataType.VO2_MAX);
            }

            if (insertMe != null) {
                adjustedRows.add(index + 1, insertMe);
            }
        }
    }

    /**
     * Wraps a metadata row for the given parent row and type in the row-with-readings form that
     * the row list holds.
     */
    public final FlowsheetFakeMetadataRowWithReadings createFakeMetadataRowWithReadings(Context context, FlowsheetRow row,
                                                                                         GraphLegend.MetadataType metadataType) {
        FlowsheetFakeMetadataRow fakeMetadataRow = new FlowsheetFakeMetadataRow(context, metadataType, row);
        return new FlowsheetFakeMetadataRowWithReadings(fakeMetadataRow);
    }

    /**
     * Refills rowsById from the flowsheet's rows; does nothing while the flowsheet is not loaded.
     */
    public final void rebuildRowMap() {
        if (flowsheet != null) {
            rowsById.clear();
            List<FlowsheetRow> flowsheetRows = flowsheet.getRows();
            for (final FlowsheetRow row : flowsheetRows) {
                rowsById.put(row.getId(), row);
            }
        }
    }

    /**
     * For each blood glucose or VO2 max reading with a value in its metadata under key "2" or "5"
     * respectively, adds a custom list reading under the row id bloodGlucose or VO2MaxTestType.
     * New readings go into a separate map and are added after the loop, because adding to the map
     * while iterating its values would throw ConcurrentModificationException. When several parent
     * readings share a type, the last one built under that row id remains.
     */
    public final void addMetadataReadings(Map<String, FlowsheetReading> readingsByRowId) {
        if (readingsByRowId == null) {
            return;
        }

        Map<String, FlowsheetReading> metadataReadings = new HashMap<>();
        for (final FlowsheetReading reading : readingsByRowId.values()) {
            FlowsheetDataType type = FlowsheetDataType.toDataType(reading.getRowDataType());
            if (type == FlowsheetDataType.BLOOD_GLUCOSE) {
                FlowsheetReading metadataReading = buildMetadataReading(reading, "2",
                        "bloodGlucose",
                        GraphLegend.MetadataType.BLOOD_GLUCOSE);
                if (metadataReading != null) {
                    metadataReadings.put(metadataReading.getRowId(), metadataReading);
                }
            } else if (type == FlowsheetDataType.VO2_MAX) {
                FlowsheetReading metadataReading = buildMetadataReading(reading, "5",
                        "VO2MaxTestType",
                        GraphLegend.MetadataType.VO2_MAX);
                if (metadataReading != null) {
                    metadataReadings.put(metadataReading.getRowId(), metadataReading);
                }
            }
        }

        readingsByRowId.putAll(metadataReadings);
    }

    /**
     * Returns null when the parent has no non-empty value under the key. Otherwise it returns a
     * metadata reading with the parent's date and original instant, holding the option that
     * FlowsheetFakeMetadataRow.createOption makes from the value.
     */
    public final FlowsheetReading buildMetadataReading(FlowsheetReading parentReading, String key, String rowId,
                                                       GraphLegend.MetadataType metadataType) {
        FlowsheetReading metadataReading = null;
        String value = parentReading.getMetadata().get(key);
        if (!TextFormatter.isNullOrEmpty(value)) {
            metadataReading = new FlowsheetReading();
            metadataReading.setRowId(rowId);
            metadataReading.setCustomListOption(FlowsheetFakeMetadataRow.createOption(getContext(), value, metadataType));
            metadataReading.setMetadata(true);
            metadataReading.setValueType(FlowsheetRowValueType.CUSTOM_LIST);
            metadataReading.setDate(parentReading.getDate());
            metadataReading.setOriginalInstant(parentReading.getOriginalInstant());
        }
        return metadataReading;
    }

    /**
     * Opens a single-choice list of the row's options with a Clear button. Picking a different
     * option stores its value in enteredValues and shows its display name; an option with an empty
     * value clears the row, as Clear does. Picking the option already chosen only closes the
     * dialog.
     */
    public final void showCustomListDialog(final TextView valueView,
                                           final TextView labelView, final FlowsheetRow row) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final LayoutInflater inflater = getActivity().getLayoutInflater();


        final View customListDialogView = inflater.inflate(R.layout.wp_tmh_custom_list_dialog, null);

        builder.setTitle(row.getName())
                .setPositiveButton(R.string.wp_flowsheet_clear_custom_list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        customListIndexes.remove(row.getId());
                        enteredValues.remove(row.getId());
                        valueView.setVisibility(View.GONE);
                        labelView.setVisibility(View.VISIBLE);
                    }
                });


        customListDialog = builder.create();

        final String instructions = row.getInstructions();
        if (!StringUtils.isNullOrWhiteSpace(instructions)) {
            final TextView dialogInstructions = customListDialogView.findViewById(R.id.wp_Flowsheet_CustomListInstructions);
            dialogInstructions.setText(instructions);
        }

        final SingleChoiceListAdapter<CustomListOption> adapter =
                new SingleChoiceListAdapter<>(getContext(), row.getCustomListOptions());

        final ListView lv = customListDialogView.findViewById(R.id.wp_Flowsheet_CustomListOptions);
        lv.setAdapter(adapter);

        final Integer prevSelection = customListIndexes.get(row.getId());
        if (prevSelection != null) {
            // The previous choice is pre-checked, and the listener compares clicks against this
            // choice as it was when the dialog opened.
            lv.setItemChecked(prevSelection, true);
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
                if (prevSelection == null || position != prevSelection) {
                    customListIndexes.put(row.getId(), position);
                    final CustomListOption selection = (CustomListOption) parent.getItemAtPosition(position);

                    String value = selection.getValue();
                    if (TextFormatter.isNullOrEmpty(value)) {
                        enteredValues.remove(row.getId());
                        valueView.setVisibility(View.GONE);
                        labelView.setVisibility(View.VISIBLE);
                    } else {
                        enteredValues.put(row.getId(), value);
                        valueView.setText(selection.getDisplayName());
                        labelView.setVisibility(View.GONE);
                        valueView.setVisibility(View.VISIBLE);
                    }
                    dirtyFlag = true;
                }
                customListDialog.dismiss();
            }
        });

        customListDialog.setView(customListDialogView);
        customListDialog.setOwnerActivity(getActivity());
        customListDialog.show();
    }

    /**
     * Header entries carry their title in the row id, so that is the text shown.
     */
    public final void addSectionHeader(final FlowsheetRowWithReadings rowWithReading, final LayoutInflater inflater) {

        final TextView headerView = (TextView) inflater
                .inflate(R.layout.wp_section_header_view_holder, rowsContainer, false);
        headerView.setText(((DummyRowWithReadings) rowWithReading).getRowId());

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            headerView.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }
        rowsContainer.addView(headerView);
    }

    /**
     * Runs the save checks in order and stops at the first problem. Moving focus to the date row
     * first makes the focused input lose focus, so its focus-loss handler validates and stores the
     * last typed value before enteredValues is read.
     */
    public void attemptSave() {
        dateRootView.requestFocus();
        if (focusedView != null) {
            focusedView.clearFocus();
        }

        // A value failed validation on focus loss, and its error has already been shown.
        if (!editable) {
            return;
        }

        if (flowsheet.isTimeEditable()) {
            final String timeMessage = validateTimes();
            if (timeMessage != null) {
                DialogHelper.showMessage(getContext(), timeMessage);
                return;
            }
        }

        final String message = validateValues();
        if (message == null) {
            checkAbnormalValues();
        } else {
            DialogHelper.showInfoDialogText(getContext(), getString(R.string.wp_flowsheet_unexpected_value_alert_title), message);
        }
    }

    /**
     * Returns the first error, or null. There must be at least one value that is not metadata,
     * blood pressure must have both values or neither, and every value must be within its row's
     * limits; non-numeric rows pass the per-value check.
     */
    public final String validateValues() {
        if (!hasRealRowsWithValues()) {
            return getString(R.string.wp_flowsheet_add_reading_no_rows);
        }

        if (flowsheet.hasBloodPressure() && !isBloodPressureComplete(enteredValues)) {
            return getString(R.string.wp_flowsheet_blood_pressure_incomplete);
        }

        for (final Map.Entry<String, String> entry : enteredValues.entrySet()) {
            final String rowId = entry.getKey();
            final String value = entry.getValue();

            final FlowsheetRow row = rowsById.get(rowId);

            String message = validateNumericValue(value, row.isNumeric(), row.hasMaxValue(), row.getMaxValue(),
                    row.hasMinValue(), row.getMinValue(), row.getName(), row.getDecimalPlaces());
            if (message != null) {
                return message;
            }

        }
        return null;
    }

    /**
     * With per-row times, every row that has a value needs a time; the first row missing one is
     * named.
     */
    public final String validateTimes() {
        for (final String rowId : enteredValues.keySet()) {
            final Date readingTimes = timesByRowId.get(rowId);
            if (readingTimes == null) {
                final String missingDateMessage = getString(R.string.wp_flowsheet_day_entry_missing_time, rowsById.get(rowId).getName());
                return missingDateMessage;
            }
        }
        return null;
    }

    /**
     * Collects numeric values above the row's alert maximum or below its alert minimum, which are
     * separate from the limits checked earlier. With none it saves at once; otherwise a
     * confirmation names the rows, and saving happens only if the user chooses to continue.
     */
    public final void checkAbnormalValues() {
        final List<String> abnormalRows = new ArrayList<>();
        for (final Map.Entry<String, String> entry : enteredValues.entrySet()) {
            final String key = entry.getKey();
            final String value = entry.getValue();

            final FlowsheetRow row = rowsById.get(key);

            if (row.isNumeric() && FlowsheetUtils.isNumeric(value)) {
                final double numericValue = Double.parseDouble(value);
                // && binds tighter than ||, so each alert limit is tested only when it is set.
                if (row.hasAlertMax() && numericValue > row.getAlertMax()
                        || row.hasAlertMin() && numericValue < row.getAlertMin()) {
                    abnormalRows.add(row.getName());
                }

            }
        }

        if (abnormalRows.size() == 0) {
            saveReadings();
        } else {
            final Map<String, String> params = new HashMap<>();
            final String joinedRowNames = joinWithSeparator(abnormalRows);
            // The organization's alert text receives the names through the AbnormalRowNames
            // parameter.
            params.put("AbnormalRowNames", joinedRowNames);

            final String message = CustomStrings.getString(getContext(), CustomStrings.StringType.ABNORMAL_FLOWSHEET_READING_ALERT, params);
            final String continueSaving = getString(R.string.wp_flowsheet_add_readings_continue_saving);
            final String goBack = getString(R.string.wp_flowsheet_add_readings_go_back);
            DialogHelper.showConfirmDialogText(getContext(), "", message, continueSaving, goBack, new DialogHelper.DialogCallbacks() {

                @Override
                public void onPositiveClick(final DialogInterface dialogInterface, final int i) {
                    saveReadings();
                }

                @Override
                public void onNegativeClick(final DialogInterface dialogInterface, final int i) {
                    //Nothing to do
                }

                @Override
                public void onDismiss(final DialogInterface dialogInterface) {
                    //Nothing to do
                }
            });
        }
    }

    /**
     * Joins names with the organization's primary list separator.
     */
    public final String joinWithSeparator(final List<String> rowNames) {
        return TextFormatter.joinStrings(rowNames, CustomStrings.getString(getContext(), CustomStrings.StringType.LIST_SEPARATOR_PRIMARY));
    }

    /**
     * Shows the saving overlay, hides the keyboard and sends the save request, unless a save or
     * delete has already been sent.
     */
    public final void saveReadings() {
        if (!requestInFlight.getAndSet(true)) {
            updateMessageView.setText(R.string.wp_flowsheet_save_readings_dialog);
            updateView.setVisibility(View.VISIBLE);

            UiStyleUtil.hideKeyboard(getActivity());

            final String request = buildSaveRequest();

            sendReadingsRequest(request);
        }
    }

    /**
     * Validates a numeric value.
     * <p/>
     * Steps:
     * 1.  If isNumeric is false then makes no checks
     * 2.  If the data is not numeric, returns an error
     * 3.  If maxValue exists, then check that data is less than maxValue
     * 4.  If minValue exists, then check that data is greater than minValue
     * 5.  If data passes all checks then returns no error
     *
     * @param data        the data to verify
     * @param isNumeric   whether or not the data should enter into this numeric check
     * @param maxValueSet whether or not the maxVal has been set to something reasonable
     * @param maxValue    the maximum value the data should be
     * @param minValueSet whether or not the minVal has been set to something reasonable
     * @param minValue    the minimum value the data should be
     * @param label       the label of the data
     * @param precision   the number of decimals shown in messages
     * @return a string describing what about the data is invalid.
     */
    public String validateNumericValue(final String data, boolean isNumeric,
                                       final boolean maxValueSet, final double maxValue, final boolean minValueSet,
                                       final double minValue, final String label, int precision) {
        // Example with minimum 60 and maximum 200: both 250 and 50 get the out-of-range message
        // with both limits. With only the maximum set, 250 gets the above-maximum message. Text
        // like "abc" gets the not-numeric message. A value equal to a limit passes.
        if (isNumeric) {
            if (FlowsheetUtils.isNumeric(data)) {
                final double numericValue = Double.parseDouble(data);
                if (maxValueSet && minValueSet && (numericValue > maxValue || numericValue < minValue)) {
                    // only check both min and max if they have been set.
                    return getString(R.string.wp_flowsheet_valueoutofrange, ViewUtils.formatDecimal(numericValue, precision), label, ViewUtils
                            .formatDecimal(minValue, precision), ViewUtils.formatDecimal(maxValue, precision));
                } else if (maxValueSet && numericValue > maxValue) {
                    return getString(R.string.wp_flowsheet_valueabovemaximum, ViewUtils.formatDecimal(numericValue, precision), label, ViewUtils
                            .formatDecimal(maxValue, precision));
                } else if (minValueSet && numericValue < minValue) {
                    return getString(R.string.wp_flowsheet_valuebelowminimum, ViewUtils.formatDecimal(numericValue, precision), label, ViewUtils
                            .formatDecimal(minValue, precision));
                }
            } else {
                return getString(R.string.wp_flowsheet_valuenotnumeric, data, label);
            }
        }
        return null;
    }

    /**
     * Removes readings of synthetic metadata rows from the map, so they are not sent as cleared
     * readings. Ids are collected first, because removing entries during the key loop would throw.
     */
    public final void removeFakeMetadataFromMap(Map<String, FlowsheetReading> valuesMap) {
        if (flowsheet != null && valuesMap != null) {
            ArrayList<String> rowIdsToRemove = new ArrayList<>();

            for (final String rowId : valuesMap.keySet()) {
                final FlowsheetRow row = flowsheet.getRowsById().get(rowId);
                if (row instanceof FlowsheetFakeMetadataRow) {
                    rowIdsToRemove.add(rowId);
                }
            }

            for (String rowId : rowIdsToRemove) {
                valuesMap.remove(rowId);
            }
        }
    }

    /**
     * Builds the StrictMetadata pairs for one row. Insulin rows get key "3" set to the bolus or
     * basal constant. Blood glucose and VO2 max rows get the value entered in their matching
     * metadata row under key "2" or "5", the same keys addMetadataReadings reads. Other rows,
     * unknown rows and an unloaded flowsheet get an empty map, which appendStringMap leaves out.
     */
    public final Map<String, String> metadataValuesFor(String rowId, Map<String, String> valuesMap) {
        Map<String, String> inserts = new HashMap<>();

        if (flowsheet == null) {
            return inserts;
        }

        final FlowsheetRow row = flowsheet.getRowsById().get(rowId);
        if (row == null) {
            return inserts;
        }

        final String bolus = "2";
        final String basal = "1";
        final String delivedMethodKey = "3";

        if (FlowsheetDataType.toDataType(row.getRowType()) == FlowsheetDataType.INSULIN_DELIVERY_BOLUS) {
            inserts.put(delivedMethodKey, bolus);
        } else if (FlowsheetDataType.toDataType(row.getRowType()) == FlowsheetDataType.INSULIN_DELIVERY_BASAL) {
            inserts.put(delivedMethodKey, basal);
        } else {
            final String synchKey = "2";
            final String vo2MaxTestTypeKey = "5";

            if (valuesMap != null) {
                for (String rowIdWrapper : valuesMap.keySet()) {
                    // The cast holds because valuesMap comes from extractFakeMetadataValues, which
                    // keeps only metadata-row entries.
                    final FlowsheetFakeMetadataRow fakeRow = (FlowsheetFakeMetadataRow) flowsheet.getRowsById().get(rowIdWrapper);
                    if (fakeRow != null) {
                        FlowsheetDataType rowDataType = FlowsheetDataType.toDataType(row.getRowType());
                        FlowsheetDataType wrapperDataType = FlowsheetDataType.toDataType(fakeRow.getWrappedRow().getRowType());
                        if (rowDataType == FlowsheetDataType.BLOOD_GLUCOSE &&
                                wrapperDataType == FlowsheetDataType.BLOOD_GLUCOSE) {
                            inserts.put(synchKey, valuesMap.get(rowIdWrapper));
                        } else if (rowDataType == FlowsheetDataType.VO2_MAX &&
                                wrapperDataType == FlowsheetDataType.VO2_MAX) {
                            inserts.put(vo2MaxTestTypeKey, valuesMap.get(rowIdWrapper));
                        }
                    }
                }
            }
        }

        return inserts;
    }

    /**
     * Walks from the end, so removals do not shift entries still to be checked.
     */
    public final void removeFakeMetadataRows(List<FlowsheetRowWithReadings> adjustedRows) {
        for (int i = adjustedRows.size() - 1; i >= 0; i--) {
            if (adjustedRows.get(i) instanceof FlowsheetFakeMetadataRowWithReadings) {
                adjustedRows.remove(i);
            }
        }
    }

    /**
     * Rejoins the bolus and basal rows that splitInsulinRow separated. Both are removed and the
     * saved combined entry is inserted at index1, the bolus row's position before removal. If
     * either row is missing, the list and pendingInsulinRow are left unchanged.
     */
    public final void restoreInsulinRow(List<FlowsheetRowWithReadings> adjustedRows) {
        if (pendingInsulinRow == null) {
            return;
        }

        int index1 = -1;
        int index2 = -1;

        for (int i = 0; i < adjustedRows.size(); i++) {
            FlowsheetRowWithReadings row = adjustedRows.get(i);
            FlowsheetDataType dataType = FlowsheetDataType.toDataType(row.getRowType());
            if (dataType == FlowsheetDataType.INSULIN_DELIVERY_BOLUS) {
                index1 = i;
            } else if (dataType == FlowsheetDataType.INSULIN_DELIVERY_BASAL) {
                index2 = i;
            }

            if (index1 >= 0 && index2 >= 0) {
                break;
            }
        }

        if (index1 >= 0 && index2 >= 0) {
            FlowsheetRowWithReadings row1 = adjustedRows.get(index1);
            FlowsheetRowWithReadings row2 = adjustedRows.get(index2);
            adjustedRows.remove(row1);
            adjustedRows.remove(row2);
            adjustedRows.add(index1, pendingInsulinRow);
            pendingInsulinRow = null;
        }
    }

    /**
     * Builds the save request XML by hand. One reading element is written for each entered value,
     * then one with nil values for each existing reading whose value was cleared. Metadata values
     * are taken out of enteredValues and sent as StrictMetadata on their parent rows, and metadata
     * readings are dropped from readingsByRowId, so this call changes both maps.
     */
    public final String buildSaveRequest() {
        final StringBuilder sb = new StringBuilder();
        sb.append("<AddReadingsRequest xmlns=\"urn:Epic-com:MyChartMobile.2014.Services\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">");
        sb.append("<EpisodeID>").append(flowsheet.getId()).append("</EpisodeID><Readings>");

        Map<String, String> fakeMetadata = extractFakeMetadataValues(enteredValues);
        removeFakeMetadataFromMap(readingsByRowId);

        // True when adding new readings. It is computed after the metadata readings are removed,
        // so a map that held only those counts as new.
        final boolean pendingReadings = hasNoPendingReadings();

        for (final Map.Entry<String, String> entry : enteredValues.entrySet()) {
            final String rowId = entry.getKey();
            final String value = entry.getValue();

            final FlowsheetRow row = rowsById.get(rowId);
            final FlowsheetReading reading = readingsByRowId.get(rowId);

            // Every rowId here comes from enteredValues, so the flag is true exactly when editing
            // and this row already had a reading.
            final boolean isEditable = !pendingReadings
                    && (!enteredValues.containsKey(rowId) || readingsByRowId.containsKey(rowId));

            sb.append("<NewFlowsheetReading>");

            sb.append("<RowID>").append(rowId).append("</RowID>");
            // String and custom list values are escaped with XmlUtils; numeric values are appended
            // as stored.
            if (row.isStringRow()) {
                sb.append("<StringValue>").append(XmlUtils.convertXmlEntities(value, false)).append("</StringValue>");
            }
            if (row.isNumeric()) {
                sb.append("<NumericValue>").append(value).append("</NumericValue>");
            }
            if (row.isCustomListRow()) {
                sb.append("<CustomListValue>");
                sb.append("<Value xmlns=\"http://schemas.datacontract.org/2004/07/Epic.MyChart.Mobile.DataContracts.Flowsheets2014\">").append(XmlUtils.convertXmlEntities(value, false)).append("</Value>");
                sb.append("</CustomListValue>");
            }

            final Date instant = timesByRowId.get(rowId);
            // Rows without their own time use the form's selectedDate.
            final String timeString = instant == null ? DateUtil
                    .formatDateOfType(getContext(), selectedDate, DateUtil.DateFormatType.SERVER) : DateUtil
                    .formatDateOfType(getContext(), instant, DateUtil.DateFormatType.SERVER);

            sb.append("<InstantTaken>").append(timeString).append("</InstantTaken>");

            // The original instant and line identify the existing reading being replaced; they are
            // sent only when editing and this row has a reading.
            if (!pendingReadings && reading != null) {
                String originalInstantTaken = DateUtil
                        .formatDateOfType(getContext(), reading.getOriginalInstant(), DateUtil.DateFormatType.SERVER);
                sb.append("<OriginalInstantTaken>").append(originalInstantTaken).append("</OriginalInstantTaken>");
            }
            sb.append("<IsEdited>").append(isEditable).append("</IsEdited>");

            if (!pendingReadings && reading != null) {
                sb.append("<Line>").append(reading.getLine()).append("</Line>");
            }

            final Map<String, String> strictMetadata = metadataValuesFor(rowId, fakeMetadata);
            appendStringMap(strictMetadata, "StrictMetadata", sb);

            sb.append("</NewFlowsheetReading>");
        }

        //Readings whose values were cleared are sent with nil values.
        for (final Map.Entry<String, FlowsheetReading> entry : readingsByRowId.entrySet()) {
            final String rowId = entry.getKey();
            final FlowsheetReading reading = entry.getValue();

            final FlowsheetRow row = rowsById.get(rowId);

            // A reading with no entered value was cleared, so it is sent as nil with its original
            // time and line.
            if (!enteredValues.containsKey(rowId)) {
                sb.append("<NewFlowsheetReading>");

                sb.append("<RowID>").append(rowId).append("</RowID>");
                if (row.isStringRow()) {
                    sb.append("<StringValue i:nil=\"true\"></StringValue>");
                }
                if (row.isNumeric()) {
                    sb.append("<NumericValue i:nil=\"true\"></NumericValue>");
                }
                if (row.isCustomListRow()) {
                    sb.append("<CustomListValue>");
                    sb.append("<Value xmlns=\"http://schemas.datacontract.org/2004/07/Epic.MyChart.Mobile.DataContracts.Flowsheets2014\" " +
                            " i:nil=\"true\"></Value>");
                    sb.append("</CustomListValue>");
                }

                final String timeString = DateUtil.formatDateOfType(getContext(), reading.getDate(),
                        DateUtil.DateFormatType.SERVER);

                sb.append("<InstantTaken>").append(timeString).append("</InstantTaken>");

                final String originalInstantTaken = DateUtil
                        .formatDateOfType(getContext(), reading.getOriginalInstant(), DateUtil.DateFormatType.SERVER);
                sb.append("<OriginalInstantTaken>").append(originalInstantTaken).append("</OriginalInstantTaken>");
                sb.append("<IsEdited>true</IsEdited>");

                sb.append("<Line>").append(reading.getLine()).append("</Line>");
                sb.append("</NewFlowsheetReading>");
            }
        }

        sb.append("</Readings></AddReadingsRequest>");

        return sb.toString();
    }

    /**
     * Does by-hand serialization of a string/string map to a string builder.
     * @param stringMap Map to serialize.
     * @param tagName Name of the enclosing element.
     * @param stringBuilder Where to put it.
     */
    public static void appendStringMap(
            final Map<String, String> stringMap,
            final String tagName,
            final StringBuilder stringBuilder)
    {
        // A null or empty map writes nothing, so the element is left out.
        if (stringMap == null || stringMap.size() == 0) return;
        stringBuilder.append("<");
        stringBuilder.append(tagName);
        stringBuilder.append(">");
        stringBuilder.append("<KeyValueOfstringstring xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/Arrays\">");
        // All pairs go inside one KeyValueOfstringstring element as alternating Key and Value
        // children.
        for (final String key : stringMap.keySet()) {
            stringBuilder.append("<Key>");
            stringBuilder.append(key);
            stringBuilder.append("</Key>");
            stringBuilder.append("<Value>");
            stringBuilder.append(stringMap.get(key));
            stringBuilder.append("</Value>");
        }
        stringBuilder.append("</KeyValueOfstringstring>");
        stringBuilder.append("</");
        stringBuilder.append(tagName);
        stringBuilder.append(">");
    }

    /**
     * Builds a request of the same shape as a save, with every existing reading sent as nil and
     * flagged as edited, along with its time, original time and line; metadata rows and ids
     * missing from rowsById are skipped.
     */
    public final String buildDeleteRequest() {
        final StringBuilder sb = new StringBuilder();
        sb.append("<AddReadingsRequest xmlns=\"urn:Epic-com:MyChartMobile.2014.Services\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">");
        sb.append("<EpisodeID>").append(flowsheet.getId()).append("</EpisodeID><Readings>");

        for (final Map.Entry<String, FlowsheetReading> entry : readingsByRowId.entrySet()) {
            final String rowId = entry.getKey();
            final FlowsheetReading reading = entry.getValue();

            final FlowsheetRow row = rowsById.get(rowId);

            // Fake metadata readings are not readings of their own and are not sent.
            if (row == null || row instanceof FlowsheetFakeMetadataRow) {
                continue;
            }

            sb.append("<NewFlowsheetReading>");

            sb.append("<RowID>").append(rowId).append("</RowID>");
            if (row.isStringRow()) {
                sb.append("<StringValue i:nil=\"true\"></StringValue>");
            }
            if (row.isNumeric()) {
                sb.append("<NumericValue i:nil=\"true\"></NumericValue>");
            }
            if (row.isCustomListRow()) {
                sb.append("<CustomListValue>");
                sb.append("<Value xmlns=\"http://schemas.datacontract.org/2004/07/Epic.MyChart.Mobile.DataContracts.Flowsheets2014\" " +
                        " i:nil=\"true\"></Value>");
                sb.append("</CustomListValue>");
            }

            final String timeString = DateUtil.formatDateOfType(getContext(), reading.getDate(),
                    DateUtil.DateFormatType.SERVER);
            sb.append("<InstantTaken>").append(timeString).append("</InstantTaken>");

            final String originalInstantTaken = DateUtil
                    .formatDateOfType(getContext(), reading.getOriginalInstant(), DateUtil.DateFormatType.SERVER);
            sb.append("<OriginalInstantTaken>").append(originalInstantTaken).append("</OriginalInstantTaken>");
            sb.append("<IsEdited>true</IsEdited>");

            sb.append("<Line>").append(reading.getLine()).append("</Line>");
            sb.append("</NewFlowsheetReading>");
        }

        sb.append("</Readings></AddReadingsRequest>");

        return sb.toString();
    }

    /**
     * Sets deleteRequested so that finishDeleteOrSave takes the delete path, unless a request is
     * already in flight.
     */
    public final void deleteReadings() {
        if (!requestInFlight.getAndSet(true)) {
            updateMessageView.setText(R.string.wp_flowsheet_delete_readings_dialog);
            updateView.setVisibility(View.VISIBLE);

            UiStyleUtil.hideKeyboard(getActivity());
            deleteRequested = true;

            final String request = buildDeleteRequest();
            sendReadingsRequest(request);
        }
    }

    /**
     * Dims the form and sends the request; a partial success is handled like a success but
     * reported with a dialog. In this class only the failure path restores the alpha.
     */
    public final void sendReadingsRequest(final String request) {
        scrollView.setAlpha(0.25f); //Dims the form while the request runs
        FlowsheetWebService.addReadings(request, new FlowsheetWebService.AddReadingsCallback() {
            @Override
            public void onSuccess() {
                finishDeleteOrSave(false);
            }

            @Override
            public void onError(final NetworkCallResult networkCallResult) {
                onAddReadingsFailed();
            }

            @Override
            public void onPartialSuccess() {
                finishDeleteOrSave(true);
            }
        });
    }

    /**
     * After a delete, the date's readings are dropped from the session cache, the last-reading
     * dates are rebuilt, and the result is shown. After a save, the date's readings are dropped
     * and then fetched again from the service into the same place, and the result is shown when
     * that finishes.
     */
    public final void finishDeleteOrSave(final boolean partialSuccess) {
        if (deleteRequested) {
            removeReadingsFromDate();
            deleteRequested = false;
            rebuildDateMap(); //Need to refresh end dates when deleting

            final int messageId = partialSuccess
                    ? R.string.wp_flowsheet_addreadingdeleted_partial
                    : R.string.wp_flowsheet_addreadingdeleted;

            showResultMessage(partialSuccess, messageId);
        } else {
            final int startIndex = removeReadingsFromDate();
            uploadRemainingReadings(startIndex, partialSuccess);
        }
    }

    /**
     * Reports the failure, removes the overlay, undims the form and clears requestInFlight so the
     * user can try again.
     */
    public final void onAddReadingsFailed() {
        DialogHelper.showMessageDialog(getContext(), R.string.wp_flowsheet_addreadingfail);

        updateView.setVisibility(View.GONE);
        scrollView.setAlpha(1f);

        requestInFlight.set(false);

        listener.onReadingsSaveFailed();
    }

    /**
     * Warns that only part of the history loaded and names the end date reached; the second button
     * stores a flag under getNotShowAgainKey that stops this dialog from showing.
     */
    public final void showIncompleteLoadDialog(final Date endDate) {
        if (PreferenceStore.getBoolean(getNotShowAgainKey(), false)) {
            return;
        }

        final String title = getString(R.string.wp_flowsheet_incomplete_load_title);
        final String message = getString(R.string.wp_flowsheet_incomplete_load_message, DateUtil.formatDateOfType(getContext(), endDate, DateUtil.DateFormatType.DATE));
        final String ok = getString(R.string.wp_flowsheet_too_many_readings_ok);
        final String notShowAgain = getString(R.string.wp_flowsheet_too_many_readings_not_prompt);

        DialogHelper.showConfirmDialogText(getContext(), title, message, ok, notShowAgain, new DialogHelper.DialogCallbacks() {
            @Override
            public void onPositiveClick(final DialogInterface dialog, final int which) {
            }

            @Override
            public void onNegativeClick(final DialogInterface dialog, final int which) {
                PreferenceStore.saveBoolean(getNotShowAgainKey(), true);
            }

            @Override
            public void onDismiss(final DialogInterface dialog) {
            }
        });
    }

    /**
     * Removes the stored readings that fall on the selected date (or second) and returns the index
     * where fresh readings belong.
     */
    public final int removeReadingsFromDate() {
        final List<FlowsheetReading> readings = SessionManager.getFlowsheetReadings(flowsheet.getId());

        if (readings == null) {
            return -1;
        }

        // Per-row-time flowsheets match whole days; the others match the exact second of
        // selectedDate.
        boolean conditionalTimeCheckRequired = flowsheet.isTimeEditable();

        int startIndex = findInsertionIndex(readings, 0, readings.size(), selectedDate, conditionalTimeCheckRequired);

        //Empty reading list
        if (startIndex < 0) {
            return -1;
        }
        // No stored reading matches the date, so nothing is removed and startIndex is where new
        // readings belong.
        if (startIndex == readings.size() || !isSameUnit(readings.get(startIndex).getDate(), selectedDate, conditionalTimeCheckRequired)) {
            return startIndex;
        }

        // Example with day matching, readings on days 1, 2, 2 and 3, and day 2 selected:
        // findInsertionIndex gives 2, the last match. Indices 2 and 1 are removed, day 1 stops the
        // walk, and 1 is returned, which is where the refetched readings go.
        for (int readingsIndex = startIndex; readingsIndex >= 0; readingsIndex--) {
            if (!isSameUnit(readings.get(readingsIndex).getDate(), selectedDate, conditionalTimeCheckRequired)) {
                return readingsIndex + 1;
            }
            readings.remove(readingsIndex);
        }

        // Every reading from the start of the list through the last match was removed.
        return 0;
    }

    /**
     * Fetches the saved date's readings in pages as loadReadings does, but without a page limit.
     * It then inserts them all into the session list at index and rebuilds the last-reading dates
     * before showing the result.
     */
    public final void fetchReadingsPage(final Date startDate, final Date endDate, final List<FlowsheetReading> readings,
                                        final int index, final List<FlowsheetReading> pendingReadings, final boolean partialSuccess) {
        FlowsheetWebService.getReadings(flowsheet.getId(), startDate, endDate, new FlowsheetWebService.ReadingsCallback() {
            @Override
            public void onSuccess(final GetReadingsResponse readingsResponse) {
                pendingReadings.addAll(0, readingsResponse.getReadings());

                Date newEndDate = readingsResponse.getNextEndInstant();
                boolean shouldContinue = newEndDate != null && readingsResponse.isHasMoreData();
                if (shouldContinue) {
                    fetchReadingsPage(startDate, newEndDate, readings, index, pendingReadings, partialSuccess);
                } else {
                    readings.addAll(index, pendingReadings);

                    final int messageId = partialSuccess
                            ? R.string.wp_flowsheet_addreadingsaved_partial
                            : R.string.wp_flowsheet_addreadingsaved;

                    //Need to refresh end dates when overwriting saved user data
                    rebuildDateMap();

                    showResultMessage(partialSuccess, messageId);
                }
            }

            @Override
            public void onError(final NetworkCallResult networkCallResult) {
                // The save request itself succeeded; only the refetch did not.
                rebuildDateMap();
                showResultMessage(partialSuccess, partialSuccess
                        ? R.string.wp_flowsheet_addreadingsaved_partial
                        : R.string.wp_flowsheet_addreadingsaved);
            }
        });
    }

    /**
     * Entry point for the refetch; it gives fetchReadingsPage an empty list to collect pages into.
     */
    public final void uploadReadings(final Date startDate, final Date endDate, final List<FlowsheetReading> readings,
                                     final int index, final boolean partialSuccess) {
        fetchReadingsPage(startDate, endDate, readings, index, new LinkedList<FlowsheetReading>(), partialSuccess);
    }

    /**
     * Refetches what was just saved and works out where it belongs in the session list.
     */
    public final void uploadRemainingReadings(int startIndex, final boolean partialSuccess) {
        final List<FlowsheetReading> readings = SessionManager.getFlowsheetReadings(flowsheet.getId());

        if (readings == null) {
            return;
        }

        final boolean conditionalTimeCheckRequired = flowsheet.isTimeEditable();
        // removeReadingsFromDate returns -1 for an empty list, and the search here returns -1
        // again for it, so the index becomes 0.
        if (startIndex < 0) {
            startIndex = findInsertionIndex(readings, 0, readings.size(), selectedDate, conditionalTimeCheckRequired) + 1; //Set just after the date for which readings were set
        }

        final Date startDate;
        final Date endDate;

        // Per-row-time flowsheets refetch the whole day; the others use selectedDate as both start
        // and end.
        if (conditionalTimeCheckRequired) {
            startDate = DateUtil.getStartOfDay(selectedDate);
            endDate = DateUtil.getEndOfDay(selectedDate);
        } else {
            startDate = endDate = selectedDate;
        }

        uploadReadings(startDate, endDate, readings, startIndex, partialSuccess);
    }

    /**
     * This method assumes that a list eligible for binary search is passed in. Returns the index to place the key into.
     */
    public final int findInsertionIndex(final List<FlowsheetReading> readingList, int startIndex, int endIndex, final Date targetDate, final boolean conditionalTimeCheck) {
        // Binary search over the range from startIndex up to but not including endIndex, in a list
        // sorted by ascending date. A reading in the same unit as the target returns the last
        // index of the matching run; otherwise it returns the index of the first reading after the
        // target, or endIndex. Example with days 1, 3 and 5 and target 4: middle 1 (day 3) is not
        // after, so the search moves to 2..3; middle 2 (day 5) is the single element and after,
        // giving 2. An empty list gives -1.
        if (readingList == null || readingList.size() == 0) {
            return -1;
        }

        //Prevent infinite loops before real value determined
        int middleIndex = (startIndex + endIndex) / 2;
        // Only an empty range makes the middle equal to its end, and that end is the insertion
        // point.
        if (middleIndex == endIndex) {
            return endIndex;
        }

        Date middleDate = readingList.get(middleIndex).getDate();

        //Doesn't matter if forward or backward we just need an element that matches the given date
        if (isSameUnit(middleDate, targetDate, conditionalTimeCheck)) { //Match found; move to the last matching index
            while (middleIndex + 1 < readingList.size() && isSameUnit(readingList.get(middleIndex + 1).getDate(), targetDate, conditionalTimeCheck)) {
                middleIndex++;
            }
            return middleIndex;
        }
        if (middleIndex == startIndex) { //Single element left in the partition
            return middleDate.after(targetDate) ? middleIndex : middleIndex + 1;
        } else if (middleDate.after(targetDate)) {//Make the partition the lower half
            return findInsertionIndex(readingList, startIndex, middleIndex, targetDate, conditionalTimeCheck);
        } else { //Make the partition the upper half
            return findInsertionIndex(readingList, middleIndex + 1, endIndex, targetDate, conditionalTimeCheck);
        }
    }

    /**
     * True when at least one entered value belongs to a row that is not a synthetic metadata row;
     * an id missing from rowsById also counts, since null is not an instance of any type.
     */
    public final boolean hasRealRowsWithValues() {
        for (final String key : enteredValues.keySet()) {
            FlowsheetRow flowsheetRow = rowsById.get(key);
            if (!(flowsheetRow instanceof FlowsheetFakeMetadataRow)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 1 marks a systolic value and bit 2 a diastolic one. Both (3) or neither (0) pass and one
     * alone fails; for example, only systolic leaves 1 and returns false.
     */
    public final boolean isBloodPressureComplete(final Map<String, String> readings) {
        int completedBP = 0;

        if (!flowsheet.hasBloodPressure()) {
            return true;
        }

        for (final String key : readings.keySet()) {
            final FlowsheetRow row = rowsById.get(key);
            if (row.isSystolicRow()) {
                completedBP |= 1;
            } else if (row.isDiastolicRow()) {
                completedBP |= 2;
            }

            if (completedBP == 3) {
                return true;
            }
        }

        return completedBP == 0;
    }

    /**
     * Post-increment: returns false while the count before this call is below WEBSERVICE_MAX, so
     * with a count starting at 0 the sixth call is the first to return true.
     */
    public final boolean isSaveLimitReached() {
        return _saveAttempts++ >= WEBSERVICE_MAX;
    }

    /**
     * With per-row times readings are grouped by day, otherwise by exact second.
     */
    public final boolean isSameUnit(final Date date1, final Date date2, final boolean conditional) {
        return conditional ? DateUtil.isSameDay(date1, date2) : DateUtil.isSameSecond(date1, date2);
    }

    /**
     * A partial success gets a dialog whose dismissal reports onDialogDismissed; a full success
     * gets a short toast and onReadingsSaved.
     */
    public final void showResultMessage(final boolean showDialog, final int messageResId) {
        if (showDialog) {
            DialogHelper.showAlertDialog(getContext(), 0, messageResId, 0, new DialogHelper.SingleButtonCallbacks() {
                @Override
                public void onPositiveClick(final DialogInterface dialog, final int which) {
                    // do nothing
                }

                @Override
                public void onDismiss(final DialogInterface dialog) {
                    listener.onDialogDismissed();
                }
            });
        } else {
            Toast.makeText(getContext(), messageResId, Toast.LENGTH_SHORT).show();
            listener.onReadingsSaved();
        }
    }

    /**
     * Offers a choice for an instant that already has unsynced readings. Editing them loads them
     * into the form as the existing readings; choosing another time opens a time picker on that
     * date. A plain dismiss with no date selected leaves the screen, and openedTimePicker keeps
     * that from happening when the time picker was chosen.
     */
    public final void showDateTimePicker(final Date date) {
        final String title = getString(R.string.wp_flowsheet_editable_readings_pick_date_time_title);
        final String instant = DateUtil.formatDateOfType(getContext(), date, DateUtil.DateFormatType.MEDIUM_DATE_AND_TIME);
        final String message = getString(R.string.wp_flowsheet_editable_readings_pick_date_time_message, instant);
        final String pickNewDateTime = getString(R.string.wp_flowsheet_editable_readings_pick_date_time_positive);
        final String selectOldDate = getString(R.string.wp_flowsheet_editable_readings_pick_date_time_negative);
        DialogHelper.showConfirmDialogText(getContext(), title, message, pickNewDateTime, selectOldDate, new DialogHelper.DialogCallbacks() {
            private boolean openedTimePicker;

            @Override
            public void onPositiveClick(final DialogInterface dialog, final int which) {
                // selectedDate is set here, so onDismiss finds a date and stays on the screen.
                selectedDate = date;
                dateView.setText(DateUtil.formatDateOfType(getContext(), selectedDate, DateUtil.DateFormatType.MEDIUM_DATE_AND_TIME));
                readingsByRowId.clear();
                readingsByRowId.putAll(FlowsheetUtils.getReadingsByKey(flowsheet, selectedDate));
                addMetadataReadings(readingsByRowId);
                rebuildValuesFromReadings();
                refreshValueViews();
            }

            @Override
            public void onNegativeClick(final DialogInterface dialog, final int which) {
                showTimePicker(date, date, flowsheet.getName(), getString(R.string.wp_flowsheet_select_time_message));
                openedTimePicker = true;
            }

            @Override
            public void onDismiss(final DialogInterface dialog) {
                if (selectedDate == null && !openedTimePicker) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * Asks for a different time because the instant has readings that cannot be edited. The picker
     * starts at that instant, and future times are blocked when the form's date, or the instant if
     * there is none, is today.
     */
    public final void showNoneditableDatePicker(final Date date) {
        final String title = getString(R.string.wp_flowsheet_noneditable_readings_pick_date_time_title);
        final String message = getString(R.string.wp_flowsheet_noneditable_readings_pick_date_time_message);
        showTimePicker(selectedDate == null ? date : selectedDate, date, title, message);
    }

    /**
     * pickerDate only decides whether future times are blocked, which happens when it is today.
     * pickerTime gives the starting hour and minute, or -1 for both when it is null. The default
     * locale is switched to the app locale, as the date picker does.
     */
    public final void showTimePicker(Date pickerDate, Date pickerTime, String title, String message) {
        Locale.setDefault(LocaleUtil.getCurrentLocale());
        int selectedHour = -1;
        int selectedMinute = -1;
        final TimePickerFragment.AllowedTimeType allowableType;
        if (DateUtil.isTodayInZone(pickerDate)) {
            allowableType = TimePickerFragment.AllowedTimeType.Past;
        } else {
            allowableType = TimePickerFragment.AllowedTimeType.All;
        }

        if (pickerTime != null) {
            final Calendar cal = Calendar.getInstance(LocaleUtil.getCurrentLocale());
            cal.setTime(pickerTime);
            selectedHour = cal.get(Calendar.HOUR_OF_DAY);
            selectedMinute = cal.get(Calendar.MINUTE);
        }
        final TimePickerFragment timeDialog = TimePickerFragment.newInstance(selectedHour, selectedMinute, allowableType, null);

        timeDialog.setTitle(title);
        timeDialog.setMessage(message);
        timeDialog.setAcceptButtonText(getString(R.string.wp_flowsheet_select_date_for_add_readings));
        timeDialog.setRejectButtonText(getString(R.string.wp_flowsheet_cancel_date_for_add_readings));
        timeDialog.show(getChildFragmentManager(), "AddFlowsheetReadingsFragment#showTimePicker");
    }

    /**
     * Blank values show the placeholder reading text instead of nothing.
     */
    public final String displayValue(final String value) {
        return StringUtils.isNullOrWhiteSpace(value) ? getString(R.string.wp_flowsheet_dummy_reading) : value;
    }

    /**
     * Moves entries of synthetic metadata rows out of the given map into the returned one,
     * skipping null values, so the given map loses them.
     */
    public final Map<String, String> extractFakeMetadataValues(Map<String, String> valuesMap) {
        Map<String, String> result = new HashMap<>();

        if (flowsheet != null && valuesMap != null) {
            for (final String rowId : valuesMap.keySet()) {
                final FlowsheetRow row = flowsheet.getRowsById().get(rowId);
                String metadataValue = valuesMap.get(rowId);
                if (row instanceof FlowsheetFakeMetadataRow
                        && metadataValue != null) {
                    result.put(rowId, metadataValue);
                }
            }

            for (String rowId : result.keySet()) {
                valuesMap.remove(rowId);
            }
        }

        return result;
    }

    /**
     * True once any value has been typed, cleared or picked.
     */
    public boolean isDirty() {
        return dirtyFlag;
    }

    /**
     * Restores the default locale unless pickTime's time picker is still open.
     */
    public void restoreDefaultLocale() {
        if (!dateSelectionPending) {
            Locale.setDefault(savedLocale);
        }
    }

    public final String getNotShowAgainKey() {
        final String combinedKey = PreferenceStore.buildSessionKey() + KEY_NOT_SHOW_AGAIN;
        return combinedKey;
    }
}

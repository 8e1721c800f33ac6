/*
 * Shows one flowsheet as a scrolling list of rows, each with its latest reading, a graph and a
 * spoken summary, under a day/week/month/year range selector and above buttons for adding readings
 * and managing Google Fit links. On view creation buildRows inflates one cell per row, merging
 * systolic with diastolic and basal with bolus rows into combined rows. The fragment then either
 * draws from readings already cached in Session or pages readings from FlowsheetWebService back to
 * a year ago, stopping after MAX_ATTEMPTS requests. loadRows first spreads all cached readings
 * into mRows unfiltered, filling the Session caches, then again filtered to the saved range, and
 * bindRow draws each cell. Results from the row detail, add-readings and Google Fit screens return
 * through onActivityResult, which either redraws from the cache or refetches.
 */
package epic.mychart.android.library.trackmyhealth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.BottomButton;

import app.dialogs.DialogHelper;
import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.DayWeekMonthYear;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.fragments.DatePickerFragment;
import epic.mychart.android.library.fragments.DayWeekMonthYearFragment;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.googlefit.GoogleFitInfo;
import epic.mychart.android.library.googlefit.GoogleFitJobScheduler;
import epic.mychart.android.library.googlefit.GoogleFitLinksActivity;
import epic.mychart.android.library.graphics.GraphView;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.core.view.ViewCompat;

public class FlowsheetDetailFragment extends MyChartFragment implements GraphView.TrendListener
{
    /**
     * Cap on web requests per load: limitReached compares the running mFetchCount with it, so one
     * load makes at most five getReadings calls before it stops and shows what it has.
     */
    private static final int MAX_ATTEMPTS = 5;

    /**
     * Read from the arguments in onCreate and dereferenced without a check in onCreateView and
     * buildRows, so the fragment has to be created through newInstance.
     */
    public Flowsheet mFlowsheet;
    public View mDetailRoot;
    public LinearLayout mReadingsContainer;
    public NestedScrollView mScrollView;
    /**
     * Shown while readings load; showContent hides it and reveals mDetailRoot, and the Google Fit
     * refresh path in onActivityResult reverses both before refetching.
     */
    public View mLoadingView;
    public BottomButton mAddReadingsButton;
    public BottomButton mManageConnectionsButton;

    /**
     * Child range-selector fragment; setupDateRangeFragment reuses an existing instance from the
     * child fragment manager before building a new one.
     */
    public DayWeekMonthYearFragment mDateRangeFragment;
    /**
     * When true, the first bound refreshRowViews pass opens the Google Fit links screen;
     * launchGoogleFitLinks sets it back to false, so that happens once.
     */
    public boolean mTrySignInGoogleFit;
    public GoogleFitInfo mGoogleFitInfo;
    /**
     * Only created in onCreate when Google Fit info is present, so the code that uses it runs
     * behind hasGoogleFit or after the links screen, which opens only in that case.
     */
    public GoogleFitJobScheduler mGoogleFitHelper;
    /**
     * Default locale captured at creation; restoreOrientation puts it back after launchAddReadings
     * has replaced it with the app's current locale.
     */
    public Locale mDefaultLocale;
    /**
     * Set by reloadRows once rows are first drawn; onDateRangeChanged skips binding until then, so
     * a range switch before data arrives only saves the choice.
     */
    public final AtomicBoolean mInitialLoadDone = new AtomicBoolean(false);
    /**
     * Requests made in the current load; reloadReadings zeroes it and limitReached post-increments
     * it on every fetchReadings call, including the call that stops the load.
     */
    public int mFetchCount = 0;
    /**
     * Google Fit row names, decimal places and units keyed by integer; filled only in onCreate and
     * only when Google Fit info exists, and passed as they are to the links screen and the sync
     * prompt.
     */
    public final HashMap<Integer, String> mRowNames = new HashMap<>();
    public final HashMap<Integer, Integer> mRowDecimals = new HashMap<>();
    public final HashMap<Integer, String> mRowUnits = new HashMap<>();
    /**
     * Display rows keyed by row id, combined rows under their own ids; mRowViews uses the same
     * keys, which is how refreshRowViews and onTrendSwitchChanged pair each row with its cell.
     */
    public final Map<String, FlowsheetRowWithReadings> mRows = new HashMap<>();
    public final Map<String, View> mRowViews = new HashMap<>();
    /**
     * Passed to FlowsheetUtils and DayWeekMonthYear to turn a saved tab position into a range and
     * back, since tab order depends on layout direction.
     */
    public boolean mRightToLeft;


    /**
     * Packs everything onCreate reads. A null Google Fit info and null or empty maps are left out
     * of the bundle, so onCreate gets null and keeps its empty defaults; the sign-in flag is
     * always written but onCreate reads it only when Google Fit info is present.
     */
    public static FlowsheetDetailFragment newInstance(Flowsheet flowsheet, GoogleFitInfo googleFitInfo,
                                                      HashMap<Integer, String> rowNames, HashMap<Integer, Integer> decimals,
                                                      HashMap<Integer, String> units, boolean trySignInGoogleFit)
    {
        FlowsheetDetailFragment detailFragment = new FlowsheetDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_FLOWSHEET, flowsheet);

        if (googleFitInfo != null)
        {
            args.putParcelable(EXTRA_GOOGLE_FIT_INFO, googleFitInfo);
        }
        if (rowNames != null && !rowNames.isEmpty())
        {
            args.putSerializable(EXTRA_ROW_NAMES, rowNames);
        }
        if (decimals != null && !decimals.isEmpty())
        {
            args.putSerializable(EXTRA_DECIMAL, decimals);
        }
        if (units != null && !units.isEmpty())
        {
            args.putSerializable(EXTRA_UNIT, units);
        }
        args.putBoolean(EXTRA_TRY_SIGN_IN_GOOGLE_FIT, trySignInGoogleFit);

        detailFragment.setArguments(args);
        return detailFragment;
    }

    /**
     * The class-name prefix keeps these bundle and preference keys apart from keys written by
     * other classes into the same bundle or store.
     */
    private static final String PRE_KEY = FlowsheetDetailFragment.class.getName() + "#";
    private static final String EXTRA_FLOWSHEET = PRE_KEY + "EXTRA_FLOWSHEET";
    private static final String EXTRA_GOOGLE_FIT_INFO = PRE_KEY + "EXTRA_GOOGLE_FIT_INFO";
    private static final String EXTRA_ROW_NAMES = PRE_KEY + "EXTRA_ROW_NAMES";
    private static final String EXTRA_DECIMAL = PRE_KEY + "EXTRA_DECIMAL";
    private static final String EXTRA_UNIT = PRE_KEY + "EXTRA_UNIT";
    private static final String EXTRA_TRY_SIGN_IN_GOOGLE_FIT = PRE_KEY + "EXTRA_TRY_SIGN_IN_GOOGLE_FIT";
    /**
     * Preference suffix for the incomplete-load dialog's "don't prompt again" choice, combined
     * with the session key in getNotShowAgainKey.
     */
    private static final String KEY_NOT_SHOW_AGAIN = PRE_KEY + "KEY_NOT_SHOW_AGAIN";

    /**
     * Request codes let onActivityResult tell results apart; the row detail screen and the
     * add-readings screen share the first, so an OK result from either redraws the rows.
     */
    private static final int REQUEST_CODE_ADD_READINGS = 12345;
    private static final int REQUEST_CONNECT_GOOGLE_FIT = 1;

    /**
     * Joins PreferenceStore's session key with the class suffix; showIncompleteLoadDialog reads
     * and its negative callback writes through this same call, so both touch one preference.
     */
    public final String getNotShowAgainKey()
    {
        return PreferenceStore.buildSessionKey() + KEY_NOT_SHOW_AGAIN;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without arguments mFlowsheet stays null and onCreateView fails on it; newInstance always
        // supplies them.
        Bundle args = getArguments();
        if (args != null)
        {
            mFlowsheet = args.getParcelable(EXTRA_FLOWSHEET);

            //If we have Google Fit info, also read the row names, decimals and units
            if ((mGoogleFitInfo = args.getParcelable(EXTRA_GOOGLE_FIT_INFO)) != null)
            {
                // getSerializable returns a Serializable, so these casts are unchecked; a
                // non-empty map replaces the field's contents, and a missing or empty one leaves
                // the field empty.
                HashMap<Integer, String> rowNames = (HashMap<Integer, String>)args.getSerializable(EXTRA_ROW_NAMES);
                if (rowNames != null && !rowNames.isEmpty())
                {
                    mRowNames.clear();
                    mRowNames.putAll(rowNames);
                }

                HashMap<Integer, Integer> decimals = (HashMap<Integer, Integer>) args.getSerializable(EXTRA_DECIMAL);
                if (decimals != null && !decimals.isEmpty())
                {
                    mRowDecimals.clear();
                    mRowDecimals.putAll(decimals);
                }

                HashMap<Integer, String> units = (HashMap<Integer, String>) args.getSerializable(EXTRA_UNIT);
                if (units != null && !units.isEmpty())
                {
                    mRowUnits.clear();
                    mRowUnits.putAll(units);
                }

                // Defaults to false, so without the flag the links screen is only opened by the
                // user.
                mTrySignInGoogleFit = args.getBoolean(EXTRA_TRY_SIGN_IN_GOOGLE_FIT, false);
                // The helper exists only alongside Google Fit info; onCreateView's button label
                // and the sync prompt both need it.
                mGoogleFitHelper = new GoogleFitJobScheduler(getContext());
            }
        }

        // Captured before any add-readings flow can change the process-wide default, so
        // restoreOrientation has the value to restore.
        mDefaultLocale = Locale.getDefault();

        //Whether the layout direction is right-to-left
        mRightToLeft = com.brivitra.patientengagement.core.utilities.LocaleUtil.isRightToLeft(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.wp_tmh_flowsheet_detail_fragment, container, false);

        mDetailRoot = root.findViewById(R.id.wp_flowsheet_detail_root);
        mScrollView = root.findViewById(R.id.wp_flowsheet_detail_scroll_view);
        mReadingsContainer = root.findViewById(R.id.wp_flowsheet_detail_view);
        mLoadingView = root.findViewById(R.id.wp_loading_dialog);

        mAddReadingsButton = root.findViewById(R.id.wp_add_readings);
        // The click handler is attached only when readings can be added; whether the button shows
        // is decided later in updateButtonVisibility.
        if (mFlowsheet.canAddReadings())
        {
            mAddReadingsButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    launchAddReadings();
                }
            });
            mAddReadingsButton.setScrollView(mScrollView);
        }
        // The spoken label is set whether or not the button is active, and names the flowsheet it
        // adds readings to.
        mAddReadingsButton.setContentDescription(getString(R.string.wp_trackmyhealth_acc_add_readings_btn, mFlowsheet.getName()));

        mManageConnectionsButton = root.findViewById(R.id.wp_manage_connections);
        // Manage-connections gets a handler and a state-dependent label only with Google Fit;
        // otherwise updateButtonVisibility never shows it.
        if (hasGoogleFit())
        {
            mManageConnectionsButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    launchGoogleFitLinks(mTrySignInGoogleFit);
                }
            });
            mManageConnectionsButton.setScrollView(mScrollView);
            // The label comes from the helper and the current link info, and onActivityResult
            // recomputes it after the links screen returns.
            mManageConnectionsButton.setText(FlowsheetUtils.getConnectButtonTextResId(mGoogleFitHelper,
                                                                                      mGoogleFitInfo));
        }

        setupDateRangeFragment();

        // With no organization theme the layout's own background is kept.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null)
        {
            root.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Rows and cells must exist before any load, because loadRows routes readings into mRows
        // by id and refreshRowViews binds through mRowViews.
        buildRows();

        // Pull our data from cache if it's available
        if (Session.getFlowsheetReadings(mFlowsheet.getId()) == null)
        {
            // Otherwise, load in the last year's worth of data for all rows
            reloadReadings(DateUtil.getDateOneYearAgo(), DateUtil.getEndOfDay(new Date()));
        }
        else
        {
            // We already have the last year's worth of data.
            // Load in the cached data and display it.
            showContent();
        }
    }

    /**
     * Finds the range fragment already attached to the child fragment manager, so a recreated view
     * reuses it with its state; otherwise builds one at the saved tab position. It is added only
     * when not yet added, which keeps one fragment in the container.
     */
    public final void setupDateRangeFragment()
    {
        FragmentManager fragmentManager = getChildFragmentManager();

        mDateRangeFragment = (DayWeekMonthYearFragment) fragmentManager.findFragmentById(R.id.wp_day_week_month_year_layout);
        if (mDateRangeFragment == null)
        {
            int selectedPosition = FlowsheetUtils.getSavedRangePosition(mRightToLeft);
            mDateRangeFragment = DayWeekMonthYearFragment.newInstance(DayWeekMonthYear.get(selectedPosition,
                                                                                           mRightToLeft));
        }
        if (!mDateRangeFragment.isAdded())
        {
            getChildFragmentManager().beginTransaction()
                                     .add(R.id.wp_day_week_month_year_layout, mDateRangeFragment)
                                     .commit();
        }
    }

    /**
     * Google Fit features depend only on whether link info was passed in; hasGoogleFit does not
     * check a live connection.
     */
    public final boolean hasGoogleFit()
    {
        return mGoogleFitInfo != null;
    }

    /**
     * Appends an unfocusable, zero-width spacer to the end of the list so the last row can scroll
     * clear of the bottom button or buttons. With both buttons shown it also zeroes the add
     * button's top and bottom margins and reserves the two-button height; otherwise it reserves
     * the one-button height.
     */
    public final void addBottomSpacer()
    {
        int heightOfPadding;
        if (mFlowsheet.canAddReadings() && hasGoogleFit())
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mAddReadingsButton.getLayoutParams();
            // Keeps the start and end margins so only the vertical gap between the stacked buttons
            // is removed.
            params.setMargins(params.getMarginStart(), 0, params.getMarginEnd(), 0);
            mAddReadingsButton.setLayoutParams(params);

            heightOfPadding = getResources().getDimensionPixelSize(R.dimen.wp_room_for_two_bottom_buttons);
        }
        else
        {
            heightOfPadding = getResources().getDimensionPixelSize(R.dimen.wp_room_for_bottom_button);
        }

        // The spacer is a plain TextView made unfocusable so focus navigation and screen readers
        // skip it.
        TextView txtSpacer = new TextView(getContext());
        txtSpacer.setWidth(0);
        txtSpacer.setHeight(heightOfPadding);
        txtSpacer.setFocusable(false);
        txtSpacer.setFocusableInTouchMode(false);
        mReadingsContainer.addView(txtSpacer);
    }

    // Makes a copy of a flowsheet rows map
    public static void copyRows(Map<String, FlowsheetRowWithReadings> source, Map<String, FlowsheetRowWithReadings> dest)
    {
        // dest is cleared first so rows missing from source do not linger, and each value stored
        // is the result of copy() rather than the source object, which loadRows clears and refills
        // on every pass.
        dest.clear();
        for (Map.Entry<String, FlowsheetRowWithReadings> entry : source.entrySet())
        {
            dest.put(entry.getKey(), entry.getValue().copy());
        }
    }

    // Gets the display text of the last reading in a given flowsheet row
    public final String formatReadingValue(FlowsheetRowWithReadings row)
    {
        // Bar-graph rows show a day total, not a single value. Readings are held newest first, so
        // this sums every reading on the latest day and stops at the first earlier day. Example: 3
        // at 20:00 and 2 at 08:00 today, then 5 yesterday, shows 5 (3 + 2). An empty list formats
        // 0.
        if ((row.getGraphType() == GraphView.GraphType.BAR))
        {
            // currentDate stays null until the first reading, so the first reading is always
            // counted and sets the day being summed.
            Date currentDate = null;
            double readingValue = 0;
            for (FlowsheetReading reading : row.getReadings())
            {
                // If there is more than one reading in a day, add all the readings on that day
                Date date = reading.getDate();
                // currentDate is reset to each counted reading, so each reading is compared with
                // the one before it, which keeps all of them on the same calendar day.
                if (currentDate == null || DateUtil.isSameDay(currentDate, date))
                {
                    readingValue += reading.getNumericValue();
                    currentDate = date;
                }
                else
                {
                    // Stopping at the first earlier day keeps older readings out of the total even
                    // if a later one falls on the latest day again.
                    break;
                }
            }

            // The total is rounded to the row's decimal places; with no readings the loop never
            // runs and 0 is formatted.
            return ViewUtils.formatNumber(readingValue, row.getDecimalPlaces());
        }

        // Index 0 is the newest reading, matching the newest-first order in which loadRows adds
        // readings.
        return row.getReadings().get(0).getFormattedValue(true, row.getDecimalPlaces());
    }

    // Fills in a given flowsheet row with the proper readings data,
    // depending on the flowsheet row type and the selected date range
    public final void bindRow(View rowCell, final FlowsheetRowWithReadings row)
    {
        // Grab the row view controls
        TextView txtName = rowCell.findViewById(R.id.wp_flowsheet_detail_name);
        View readingView = rowCell.findViewById(R.id.wp_flowsheet_detail_reading);
        TextView txtLastReading = rowCell.findViewById(R.id.wp_flowsheet_detail_last_reading);
        View txtLastSlash = rowCell.findViewById(R.id.wp_flowsheet_detail_last_slash);
        TextView txtLastReading2 = rowCell.findViewById(R.id.wp_flowsheet_detail_last_reading2);
        TextView txtUnit = rowCell.findViewById(R.id.wp_flowsheet_detail_unit);
        GraphView graphView = rowCell.findViewById(R.id.wp_flowsheet_graph);
        ImageView helpTextIcon = rowCell.findViewById(R.id.wp_flowsheet_help_text_icon);

        // Set the row name, and reset the graph
        txtName.setText(row.getDisplayName());
        // Cells are rebound on every range change and trend switch, so the graph is reset before
        // new data; the fragment registers as trend listener so the switch can redraw the reading
        // texts.
        graphView.resetState();
        graphView.trendListener = this;
        // Records which of four states the cell ends in, so a later tap on the cell acts on what
        // was drawn.
        FlowsheetGraphDisplayType rowViewState;

        // hasReadings looks at the unfiltered Session copy while row.hasReadings looks at the
        // current range, giving three cases: data in range, data only outside the range, and no
        // data at all.
        if (hasReadings(row))
        {
            // LINE is used only for the year-view override below.
            GraphView.GraphType graphType = GraphView.GraphType.LINE;
            // The range is read back from the saved preference, not from a parameter, so binding
            // always follows the last saved tab.
            int flowsheetRangePosition = FlowsheetUtils.getSavedRangePosition(mRightToLeft);
            DayWeekMonthYear dayWeekMonthYear = DayWeekMonthYear.get(flowsheetRangePosition, mRightToLeft);

            if (row.hasReadings())
            {
                //If we have readings, show the last one in the row.
                readingView.setVisibility(View.VISIBLE);

                // In the year view, bar-graph rows always draw a line graph; every other case uses
                // the row's own graph type.
                if (dayWeekMonthYear == DayWeekMonthYear.YEAR && (row.getGraphType() == GraphView.GraphType.BAR))
                {
                    graphView.setData(row, dayWeekMonthYear, graphType);
                }
                else
                {
                    graphView.setData(row, dayWeekMonthYear, row.getGraphType());
                }

                // The latest value and unit are filled in only once the graph has its data,
                // because bindReadingViews checks whether the trend graph is active.
                bindReadingViews(row, txtLastReading, txtLastSlash, txtLastReading2, txtUnit, graphView);
                rowViewState = FlowsheetGraphDisplayType.DATA_DISPLAYED;

                // The help icon is set up only where data is shown; each empty branch hides it
                // inside showEmptyMessage.
                setupHelpIcon(row, helpTextIcon, readingView, txtUnit);
            }
            else
            {
                //If we don't have readings in the range, clear the values and show a message.
                clearReadingViews(txtLastReading, txtLastReading2, txtUnit);
                // The texts are cleared first so the spoken summary below falls into the
                // no-reading branch.
                showEmptyMessage(getString(R.string.wp_flowsheet_empty_reading), graphView, readingView, txtUnit,
                                 helpTextIcon);
                rowViewState = FlowsheetGraphDisplayType.EMPTY_NO_DATA_IN_RANGE;
            }
        }
        else
        {
            // Rows with no readings at all show a tap hint only when readings can be added;
            // handleRowClick matches by opening the add flow for that state.
            if (mFlowsheet.canAddReadings())
            {
                //For non-read-only mode, give a hint for the user to
                //tap and add readings.
                showEmptyMessage(getString(R.string.wp_flowsheet_empty_reading_tap_to_add), graphView, readingView,
                                 txtUnit, helpTextIcon);
                rowViewState = FlowsheetGraphDisplayType.EMPTY_TAP_TO_ADD_READINGS;
            }
            else
            {
                //For read-only, show a message for not
                //having any reading history, and provide
                //no tap-hint.
                showEmptyMessage(getString(R.string.wp_flowsheet_empty_reading_nontappable), graphView, readingView,
                                 txtUnit, helpTextIcon);

                rowViewState = FlowsheetGraphDisplayType.EMPTY_NO_DATA;
            }
        }

        // A final copy is captured by the listener, so each cell keeps the state it was last bound
        // with until the next bind.
        final FlowsheetGraphDisplayType triggerType = rowViewState;
        rowCell.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                handleRowClick(row, triggerType);
            }
        });

        // Set up the accessibility for the row
        if (TextFormatter.isNullOrEmpty(txtLastReading.getText().toString())
            && TextFormatter.isNullOrEmpty(txtLastReading2.getText().toString()))
        {
            // если пусто, или null, то значение атрибута содержит только имя флоушита
            rowCell.setContentDescription(getString(R.string.wp_trackmyhealth_acc_row_summary_no_reading,
                                                    txtName.getText().toString()));
        }
        else if (!TextFormatter.isNullOrEmpty(txtLastReading2.getText().toString()))
        {
            // если есть второе значение, оба значения описываются вместе
            rowCell.setContentDescription(getString(R.string.wp_trackmyhealth_acc_row_summary,
                                                    txtName.getText().toString(),
                                                    getString(R.string.wp_shared_bp_accessibility_text,
                                                              txtLastReading.getText()
                                                                            .toString(), txtLastReading2.getText()
                                                                                                        .toString()),
                                                    txtUnit.getText().toString()));
        }
        else
        {
            // Reached when only the first reading text is set, as for single-value rows; the texts
            // are read after bindReadingViews or clearReadingViews has set them in this bind.
            rowCell.setContentDescription(getString(R.string.wp_trackmyhealth_acc_row_summary,
                                                    txtName.getText().toString(),
                                                    txtLastReading.getText().toString(),
                                                    txtUnit.getText().toString()));
        }

        // подсказка к текущему элементу перечисления, будет произноситься дополнительно
        ViewCompat.setAccessibilityDelegate(rowCell,
                new androidx.core.view.AccessibilityDelegateCompat()
                {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, androidx.core.view.accessibility.AccessibilityNodeInfoCompat info)
                    {
                        // The super call keeps the default node info; adding an action with the
                        // standard click id gives that click a custom spoken label instead of
                        // adding a new action.
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        CharSequence actionLabel = host.getResources()
                                                       .getText(R.string.wp_trackmyhealth_acc_tap_for_details);
                        info.addAction(new androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK,
                                              actionLabel));
                    }
                });
    }

    /**
     * Empty strings rather than hidden views, so the accessibility checks in bindRow see the row
     * as having no reading.
     */
    public final void clearReadingViews(TextView txtLastReading, TextView txtLastReading2, TextView txtUnit)
    {
        txtLastReading.setText("");
        txtLastReading2.setText("");
        txtUnit.setText("");
    }

    //Determines if we should display the help icon
    //for the given input flowsheet row.
    public final void setupHelpIcon(final FlowsheetRowWithReadings row, ImageView helpTextIcon,
                                    View readingView, TextView txtUnit)
    {
        // Some flowsheet rows need a little more explanation in certain conditions
        View.OnClickListener helpTextListener = null;
        // Help applies only to blood-glucose rows when the saved range is anything other than the
        // day view.
        if (FlowsheetDataType.toDataType(row.getRowType()) == FlowsheetDataType.BLOOD_GLUCOSE
            && DayWeekMonthYear.get(FlowsheetUtils.getSavedRangePosition(mRightToLeft), mRightToLeft)
               != DayWeekMonthYear.DAY)
        {
            helpTextListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    DialogHelper.showInfoDialogText(getContext(), row.getDisplayName(),
                                                    getString(R.string.wp_trackmyhealth_glucose_graph_help_text));
                }
            };
        }

        // If we should show the help icon, set the icon and set all controls to the same click action
        if (helpTextListener != null)
        {
            // The same listener goes on the icon, the reading and the unit, so a tap on any of
            // them opens the help dialog instead of the row's own click.
            helpTextIcon.setVisibility(View.VISIBLE);
            helpTextIcon.setOnClickListener(helpTextListener);
            readingView.setOnClickListener(helpTextListener);
            txtUnit.setOnClickListener(helpTextListener);
        }
        else
        {
            // Cells are rebound, so a listener left from an earlier glucose binding must be
            // removed; setOnClickListener(null) does not reset clickability, which is why
            // clickable is also switched off.
            helpTextIcon.setVisibility(View.GONE);
            readingView.setOnClickListener(null);
            readingView.setClickable(false);
            txtUnit.setOnClickListener(null);
            txtUnit.setClickable(false);
        }
    }

    // Shows the last reading(s) and the unit of the given flowsheet row
    public final void bindReadingViews(FlowsheetRowWithReadings row, TextView txtLastReading, View txtLastSlash,
                                       TextView txtLastReading2, TextView txtUnit, GraphView graphView)
    {
        // The placeholder resource is used both as the DummyReading text and directly through
        // setText(int) below.
        int dummyReadingResId = R.string.wp_flowsheet_dummy_reading;
        String dummyReadingText = getString(dummyReadingResId);
        FlowsheetReading lastReading;
        // A row with no readings gets a DummyReading so the code below can call getFormattedValue
        // and isAbnormalValue without null checks.
        if (row.getReadingCount() == 0)
        {
            lastReading = new DummyReading(dummyReadingText);
        }
        else
        {
            lastReading = row.getReadings().get(0);
        }

        boolean isTwoRows = row instanceof FlowsheetTwoRowsWithReadings;
        if (isTwoRows)
        {
            FlowsheetTwoRowsWithReadings twoRows = (FlowsheetTwoRowsWithReadings)row;
            FlowsheetReading lastReading2;
            if (twoRows.getSecondReadingCount() == 0)
            {
                lastReading2 = new DummyReading(dummyReadingText);
            }
            else
            {
                lastReading2 = twoRows.getSecondReadings().get(0);
            }

            // Only show the newer of the two readings; the other one shows the placeholder
            long lastTime2 = -1L;
            // Placeholders get -1 so any real reading, whose epoch time is not negative, counts as
            // newer.
            long lastTime;
            if (lastReading instanceof DummyReading)
            {
                lastTime = -1L;
            }
            else
            {
                lastTime = lastReading.getDate().getTime();
            }
            if (!(lastReading2 instanceof DummyReading))
            {
                lastTime2 = lastReading2.getDate().getTime();
            }

            // Worked cases: systolic at 09:00 and diastolic at 08:00 show the systolic value and
            // the placeholder; equal times pass both tests and show both values; two placeholders
            // both give -1 and both show their placeholder text.
            if (lastTime >= lastTime2)
            {
                txtLastReading.setText(lastReading.getFormattedValue(true, row.getDecimalPlaces()));
                txtLastReading.setTextColor(FlowsheetUtils.getTextColorFor(getContext(), lastReading.isAbnormalValue()));
            }
            else
            {
                // setText(int) loads the placeholder string, and the normal colour replaces any
                // abnormal colour left from an earlier bind.
                txtLastReading.setText(dummyReadingResId);
                txtLastReading.setTextColor(FlowsheetUtils.getNormalColor(getContext()));
            }

            if (lastTime <= lastTime2)
            {
                txtLastReading2.setText(lastReading2.getFormattedValue(true, twoRows.getSecondRowDecimalPlaces()));
                txtLastReading2.setTextColor(FlowsheetUtils.getTextColorFor(getContext(), lastReading2.isAbnormalValue()));
            }
            else
            {
                txtLastReading2.setText(dummyReadingResId);
                txtLastReading2.setTextColor(FlowsheetUtils.getNormalColor(getContext()));
            }

            // Combined rows always show both halves and the slash, whichever half holds the
            // placeholder.
            txtLastReading.setVisibility(View.VISIBLE);
            txtLastSlash.setVisibility(View.VISIBLE);
            txtLastReading2.setVisibility(View.VISIBLE);
        }
        else
        {
            // Single-value rows hide the latest value while the trend graph is active and for
            // combined insulin rows, whose graph carries the data.
            if (!graphView.isTrendGraphActive() && !(row instanceof FlowsheetInsulinRowWithReadings))
            {
                txtLastReading.setText(formatReadingValue(row));
                txtLastReading.setTextColor(FlowsheetUtils.getTextColorFor(getContext(), lastReading.isAbnormalValue()));
                txtLastReading.setVisibility(View.VISIBLE);
            }
            else
            {
                txtLastReading.setVisibility(View.GONE);
            }
            txtLastSlash.setVisibility(View.GONE);
            txtLastReading2.setVisibility(View.GONE);
        }

        // When the first half of a combined row has no unit, the second half's unit is shown; with
        // neither, the unit view is hidden.
        String unit = row.getUnits();
        if (TextFormatter.isNullOrEmpty(unit) && isTwoRows)
        {
            unit = ((FlowsheetTwoRowsWithReadings)row).getSecondRowUnits();
        }
        if (!TextFormatter.isNullOrEmpty(unit))
        {
            txtUnit.setText(unit);
            txtUnit.setVisibility(View.VISIBLE);
        }
        else
        {
            txtUnit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTrendSwitchChanged(boolean checked, String rowId)
    {
        // Get all the controls and last readings from the input flowsheet row
        View rowView = mRowViews.get(rowId);
        // Called when a row's trend switch flips; only the reading texts are redrawn, since
        // bindReadingViews reads isTrendGraphActive from the graph.
        FlowsheetRowWithReadings row = mRows.get(rowId);

        // An id with no row or cell in the maps is ignored.
        if (rowView != null && row != null)
        {
            TextView txtLastReading = rowView.findViewById(R.id.wp_flowsheet_detail_last_reading);
            View txtLastSlash = rowView.findViewById(R.id.wp_flowsheet_detail_last_slash);
            TextView txtLastReading2 = rowView.findViewById(R.id.wp_flowsheet_detail_last_reading2);
            TextView txtUnit = rowView.findViewById(R.id.wp_flowsheet_detail_unit);
            GraphView graphView = rowView.findViewById(R.id.wp_flowsheet_graph);

            bindReadingViews(row, txtLastReading, txtLastSlash, txtLastReading2, txtUnit, graphView);
        }
    }

    /**
     * Fetches one page of readings for the range and recurses with the next end date until the
     * server reports no more data or the request cap is hit, then caches the pages and shows them.
     */
    public final void fetchReadings(final Date startDate, final Date endDate,
                                    final List<FlowsheetReading> accumulated)
    {
        // Stopping at the cap still caches and shows what arrived, then tells the user data ends
        // at endDate; on this path the Google Fit prompt comes from the dialog's dismissal.
        if (limitReached())
        {
            // A new ArrayList holds the readings so Session gets its own indexable list rather
            // than the LinkedList this call chain keeps using.
            Session.putFlowsheetReadings(mFlowsheet.getId(), new ArrayList<>(accumulated));
            showContent();
            showIncompleteLoadDialog(endDate);
        }
        else
        {
            FlowsheetWebService.getReadings(mFlowsheet.getId(), startDate, endDate, new FlowsheetWebService.ReadingsCallback()
            {
                @Override
                public void onSuccess(GetReadingsResponse response)
                {
                    // Each page is inserted at the front of the list, so a page fetched later sits
                    // before pages fetched earlier; loadRows reads from the end.
                    accumulated.addAll(0, response.getReadings());
                    Date newEndDate = response.getNextEndInstant();
                    // A missing next end date ends paging even if the server says more data
                    // exists, since there is no range left to ask for.
                    boolean hasMoreData = response.isHasMoreData() && newEndDate != null;
                    if (hasMoreData)
                    {
                        // The start date stays fixed and only the end moves; each recursive call
                        // counts toward the cap through limitReached.
                        fetchReadings(startDate, newEndDate, accumulated);
                    }
                    else
                    {
                        Session.putFlowsheetReadings(mFlowsheet.getId(), new ArrayList<>(accumulated));
                        showContent();
                        //Prompt the user to connect to Google Fit
                        checkGoogleFitConnections();
                    }
                }

                @Override
                public void onError(NetworkCallResult callResult)
                {
                    onWebServiceTaskFailed(callResult, true);
                }
            });
        }
    }

    /**
     * Post-increment compares the old count: after reloadReadings sets 0, calls one to five see 0
     * to 4 and fetch, and the sixth sees 5 and stops.
     */
    public final boolean limitReached()
    {
        return mFetchCount++ >= MAX_ATTEMPTS;
    }

    // Shows a message for the given flowsheet row that has no readings
    public final void showEmptyMessage(String message, GraphView graphView, View readingView,
                                       TextView unitView, ImageView helpIconView)
    {
        // Reading, unit and help views are hidden so only the graph's message is shown for the
        // empty row.
        readingView.setVisibility(View.GONE);
        unitView.setVisibility(View.GONE);
        helpIconView.setVisibility(View.GONE);

        graphView.showMessage(message);
    }


    // Handles a row click based on the displayed state
    public final void handleRowClick(final FlowsheetRowWithReadings row, FlowsheetGraphDisplayType rowViewState)
    {
        switch (rowViewState)
        {
            case DATA_DISPLAYED:
            case EMPTY_NO_DATA_IN_RANGE:
                // The detail screen is opened with the add-readings request code, so an OK result
                // from it also triggers the redraw in onActivityResult.
                Intent intent = FlowsheetRowDetailActivity.createIntent(getContext(), mFlowsheet, row.getRowId());
                startActivityForResult(intent, REQUEST_CODE_ADD_READINGS);
                break;

            case EMPTY_TAP_TO_ADD_READINGS:
                launchAddReadings();
                break;
            // Read-only rows with no readings have nothing to open, so the tap is ignored.
            case EMPTY_NO_DATA:
            default:
                break;
        }
    }

    // Reloads the readings of all rows for the given date range
    public final void reloadReadings(Date start, Date end)
    {
        // Reset the fetch counter before starting a new load
        mFetchCount = 0;
        // A LinkedList takes the repeated front insertions of fetchReadings without shifting
        // existing elements; the counter is zeroed first so each load gets the full request
        // budget.
        fetchReadings(start, end, new LinkedList<FlowsheetReading>());
    }

    // Opens the Google Fit links screen
    public final void launchGoogleFitLinks(boolean trySignInGoogleFit)
    {
        // The flag is cleared before the screen opens, so refreshRowViews on the way back does not
        // open it again.
        Intent intent = GoogleFitLinksActivity.createIntent(getContext(), mGoogleFitInfo, mRowNames,
                                                            mRowDecimals, mRowUnits, trySignInGoogleFit);
        mTrySignInGoogleFit = false;
        startActivityForResult(intent, REQUEST_CONNECT_GOOGLE_FIT);
    }

    // Prompts about the Google Fit connections, if Google Fit is available
    public final void checkGoogleFitConnections()
    {
        // Without Google Fit info there is nothing to prompt about; declining the sync prompt
        // opens the links screen with sign-in.
        if (hasGoogleFit())
        {
            FlowsheetUtils.promptSyncNewRows(getContext(), mGoogleFitHelper, mGoogleFitInfo, mRowNames,
                                             new FlowsheetActionListener()
                                             {
                                                 @Override
                                                 public void onConfirm()
                                                 {
                                                 }

                                                 @Override
                                                 public void onCancel()
                                                 {
                                                     // Show the links screen and try to sign in to Google Fit
                                                     launchGoogleFitLinks(true);
                                                 }
                                             });
        }
    }

    // Restores the orientation to default and changes the locale back to the saved default
    public void restoreOrientation()
    {
        // Phones go back to sensor orientation and the default locale returns to the value
        // captured in onCreate, undoing launchAddReadings.
        if (DeviceUtil.isNotTablet(getContext()))
        {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        Locale.setDefault(mDefaultLocale);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public final void launchAddReadings()
    {
        // Flowsheets that need a date first ask for one in a picker; on phones the screen is
        // locked to portrait and the default locale changed while it is open, both undone by
        // restoreOrientation.
        if (mFlowsheet.requiresDateSelection())
        {
            if (DeviceUtil.isNotTablet(getContext()))
            {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            Locale.setDefault(LocaleUtil.getCurrentLocale());

            DatePickerFragment datePickerFragment = new DatePickerFragment(-1, -1, -1, DatePickerFragment.AllowedDateType.Past, null);
            datePickerFragment.setTitle(mFlowsheet.getName());
            datePickerFragment.setMessage(getString(R.string.wp_flowsheet_select_date_instruction));
            datePickerFragment.setAcceptButtonText(getString(R.string.wp_flowsheet_select_date_for_add_readings));
            datePickerFragment.setRejectButtonText(getString(R.string.wp_flowsheet_cancel_date_for_add_readings));
            // The picker is a child fragment, shown under a tag unique to this flow.
            datePickerFragment.show(getChildFragmentManager(), "FlowsheetDetailFragment#launchAddReadings");
        }
        else
        {
            // Without a date step the add screen opens directly, with the request code that makes
            // an OK result redraw the rows.
            Intent intent = AddFlowsheetReadingsActivity.createIntent(getContext(), mFlowsheet);
            startActivityForResult(intent, REQUEST_CODE_ADD_READINGS);
        }
    }

    public void onDateSelected(Date date)
    {
        // Hands the chosen date to FlowsheetUtils.startAddReadings with this fragment, which
        // starts the add flow from here.
        FlowsheetUtils.startAddReadings(this, mFlowsheet, date);
    }

    /**
     * Only ever makes buttons visible; hiding happens in onActivityResult around the Google Fit
     * refresh.
     */
    public final void updateButtonVisibility()
    {
        // Update add readings button visibility
        if (mFlowsheet.canAddReadings())
        {
            mAddReadingsButton.setVisibility(View.VISIBLE);
        }

        // Update manage connections button visibility
        if (hasGoogleFit())
        {
            mManageConnectionsButton.setVisibility(View.VISIBLE);
        }
    }

    // Rebuilds out rows data and layout from scratch
    public final void buildRows()
    {
        // Session's adjusted row list for this flowsheet is appended only when it was empty at the
        // start, so rebuilding does not duplicate entries; it records group headers as
        // DummyRowWithReadings and each displayed row in screen order.
        boolean adjustedRowsExist = !Session.getAdjustedFlowsheetRows(mFlowsheet.getId()).isEmpty();
        // Grab the map of row IDs and their row data
        Map<String, FlowsheetRow> rowMap = new HashMap<>();
        // Rows are looked up by id because groups list only row ids.
        for (FlowsheetRow row : mFlowsheet.getRows())
        {
            rowMap.put(row.getId(), row);
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Cells are rebuilt from scratch, so old view references are dropped before new ones go
        // in.
        mRowViews.clear();
        for (FlowsheetRowGroup group : mFlowsheet.getRowGroups())
        {
            // Add the flowsheet row group header, if we can help it
            if (mFlowsheet.showsGroupHeaders())
            {
                // Placeholder groups get a generic header text, and that same text names the dummy
                // entry in the adjusted list.
                String headerText = group.isPlaceholder() ? getString(R.string.wp_flowsheet_naked_group) : group.getName();
                TextView groupHeader = (TextView)inflater.inflate(R.layout.wp_section_header_view_holder,
                                                                  mReadingsContainer, false);
                groupHeader.setText(headerText);
                //Brand the group header
                IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
                if (theme != null)
                {
                    groupHeader.setTextColor(theme.getBrandedColor(getContext(),
                                                                   IPETheme.BrandedColor.HEADER_TEXT_COLOR));
                }
                mReadingsContainer.addView(groupHeader);
                if (!adjustedRowsExist)
                {
                    Session.addAdjustedFlowsheetRow(mFlowsheet.getId(),
                                                    new DummyRowWithReadings(headerText));
                }
            }

            // The pending halves are reset per group, so a pair combines only when both halves are
            // in the same group; a half without its partner in the group gets no cell.
            FlowsheetRowWithReadings insulin1 = null;
            FlowsheetRowWithReadings insulin2 = null;
            FlowsheetRowWithReadings bp1 = null;
            FlowsheetRowWithReadings bp2 = null;

            // Build each row and add it to the view
            for (String rowId : group.getRowIds())
            {
                FlowsheetRowWithReadings row = new FlowsheetRowWithReadings(rowMap.get(rowId));
                if (mFlowsheet.hasBloodPressure()
                        && (row.isSystolic() || row.isDiastolic()))
                {
                    //Group BP systolic and diastolic
                    if (row.isSystolic())
                    {
                        bp1 = row; //systolic
                    }
                    else
                    {
                        bp2 = row; //diastolic
                    }

                    if (bp1 != null && bp2 != null)
                    {
                        // loadRows finds the combined blood-pressure row by this same literal, so
                        // the two must stay equal.
                        row = new FlowsheetTwoRowsWithReadings(bp1, bp2,
                                                               "52885287",
                                                               getString(R.string.wp_flowsheet_blood_pressure));
                        mRows.put(row.getRowId(), row);
                        View rowView = inflater.inflate(R.layout.wp_tmh_flowsheet_detail_cell,
                                                        mReadingsContainer, false);
                        mRowViews.put(row.getRowId(), rowView);
                        mReadingsContainer.addView(rowView);
                        //Store the adjusted rows
                        if (!adjustedRowsExist)
                        {
                            Session.addAdjustedFlowsheetRow(mFlowsheet.getId(), row);
                        }
                    }
                }
                //Group insulin pump and insulin pen delivery
                else if (mFlowsheet.hasInsulin()
                         && (row.isBasalRow() || row.isBolusRow()))
                {
                    //Pump rows and Insulin rows
                    if (row.isBasalRow())
                    {
                        insulin1 = row; //pump delivery
                    }
                    else
                    {
                        insulin2 = row; //insulin pen delivery
                    }

                    if (insulin1 != null && insulin2 != null)
                    {
                        // loadRows looks the combined insulin row up under the literal "insulin"
                        // and casts it to FlowsheetInsulinRowWithReadings, so this row's id has to
                        // be that value.
                        row = new FlowsheetInsulinRowWithReadings(insulin1, insulin2,
                                                                  getString(R.string.wp_trackmyhealth_insulin_delivery),
                                                                  getString(R.string.wp_trackmyhealth_units));
                        mRows.put(row.getRowId(), row);
                        View rowView = inflater.inflate(R.layout.wp_tmh_flowsheet_detail_cell,
                                                        mReadingsContainer, false);
                        mRowViews.put(row.getRowId(), rowView);
                        mReadingsContainer.addView(rowView);
                        //Store the adjusted rows
                        if (!adjustedRowsExist)
                        {
                            Session.addAdjustedFlowsheetRow(mFlowsheet.getId(), row);
                        }
                    }
                }
                else
                {
                    // Every other row gets its own cell, in group order.
                    mRows.put(row.getRowId(), row);
                    View rowView = inflater.inflate(R.layout.wp_tmh_flowsheet_detail_cell,
                                                    mReadingsContainer, false);
                    mRowViews.put(row.getRowId(), rowView);
                    mReadingsContainer.addView(rowView);

                    //Store the adjusted rows
                    if (!adjustedRowsExist)
                    {
                        Session.addAdjustedFlowsheetRow(mFlowsheet.getId(), row);
                    }
                }
            }
        }
        // The spacer is needed only when a bottom button can be shown.
        if (mFlowsheet.canAddReadings() || hasGoogleFit())
        {
            //Add bottom padding
            addBottomSpacer();
        }
    }

    /**
     * Tells the user the load stopped early, naming endDate as the point where data ends. The
     * negative button stores the don't-show flag, and dismissal runs the Google Fit prompt that
     * the normal load path runs after its last page.
     */
    public final void showIncompleteLoadDialog(Date endDate)
    {
        // If the user already checked "Don't show again", don't show this dialog
        if (PreferenceStore.getBoolean(getNotShowAgainKey(), false))
        {
            return;
        }

        // Build the dialog, and if they choose not to be prompted again, update our flag, so it doesn't show again
        String header = getString(R.string.wp_flowsheet_incomplete_load_title);
        String message = getString(R.string.wp_flowsheet_incomplete_load_message,
                                   DateUtil.formatDateOfType(getContext(), endDate, DateUtil.DateFormatType.MEDIUM));
        String positiveButtonText = getString(R.string.wp_flowsheet_too_many_readings_ok);
        String negativeButtonText = getString(R.string.wp_flowsheet_too_many_readings_not_prompt);
        DialogHelper.showConfirmDialogText(getContext(), header, message,
                                           positiveButtonText, negativeButtonText,
                                           new DialogHelper.DialogCallbacks()
                                           {
                                               @Override
                                               public void onPositiveClick(DialogInterface dialog, int which)
                                               {
                                               }

                                               @Override
                                               public void onNegativeClick(DialogInterface dialog, int which)
                                               {
                                                   PreferenceStore.saveBoolean(getNotShowAgainKey(), true);
                                               }

                                               @Override
                                               public void onDismiss(DialogInterface dialog)
                                               {
                                                   checkGoogleFitConnections();
                                               }
                                           });
    }

    public final void showContent()
    {
        // Buttons are made visible before the root is shown, then the rows are filled from the
        // readings just cached in Session.
        mLoadingView.setVisibility(View.GONE);
        updateButtonVisibility();
        mDetailRoot.setVisibility(View.VISIBLE);
        reloadRows();
    }

    public final boolean hasReadings(FlowsheetRowWithReadings row)
    {
        // Both branches look the row up by id in the unfiltered Session copy rather than using the
        // range-filtered row passed in, so a row with data only outside the range still counts as
        // having readings.
        if (row instanceof FlowsheetTwoRowsWithReadings)
        {
            final Map<String, FlowsheetRowWithReadings> fullFlowsheetReadingsMap = Session.getFullFlowsheetReadingsMap(
                mFlowsheet.getId());
            row = fullFlowsheetReadingsMap.get(row.getRowId());

            if (row == null)
            {
                return false;
            }

            // For combined rows either half having readings is enough.
            return row.getReadingCount() > 0
                   || ((FlowsheetTwoRowsWithReadings)row).getSecondReadingCount() > 0;
        }

        final Map<String, FlowsheetRowWithReadings> fullFlowsheetReadingsMap = Session.getFullFlowsheetReadingsMap(
            mFlowsheet.getId());
        row = fullFlowsheetReadingsMap.get(row.getRowId());
        return row != null && row.getReadingCount() > 0;
    }

    public final void reloadRows()
    {
        // Update all of the data for the rows
        refreshRowViews(null);
        // Set only after the first full refresh, which unblocks range changes in
        // onDateRangeChanged.
        mInitialLoadDone.set(true);
    }

    public void onDateRangeChanged(DayWeekMonthYear dayWeekMonthYear)
    {
        //Save the selected date range
        int selectedRangePosition = dayWeekMonthYear.getPosition(mRightToLeft);
        // The choice is saved before the initial-load check so it holds even when binding is
        // skipped, and the first full refresh then reads it.
        FlowsheetUtils.saveRangePosition(selectedRangePosition);

        if (!mInitialLoadDone.get())
        {
            return;
        }

        refreshRowViews(dayWeekMonthYear);
    }

    public final void refreshRowViews(DayWeekMonthYear dayWeekYear)
    {
        // A null range first loads every cached reading to rebuild the Session caches, then
        // recurses with the saved range to filter and bind; so each null call runs loadRows twice.
        loadRows(dayWeekYear);

        if (dayWeekYear == null)
        {
            refreshRowViews(DayWeekMonthYear.get(
                FlowsheetUtils.getSavedRangePosition(mRightToLeft),
                mRightToLeft));
        }
        else
        {
            // Map order does not matter here because the cells were placed in the list by
            // buildRows.
            for (String rowId : mRows.keySet())
            {
                // Find the corresponding view for this row
                final View rowCell = mRowViews.get(rowId);
                // Update the information in this row
                bindRow(rowCell, mRows.get(rowId));
            }

            //Prompt the user to connect to Google Fit
            if (mTrySignInGoogleFit)
            {
                // Only reached once: launchGoogleFitLinks clears the flag before starting the
                // screen.
                launchGoogleFitLinks(mTrySignInGoogleFit);
            }
        }
    }

    // Remove all displayed readings for each row and populate the row with just
    // the data inside the input date range. Add data for two-row types and insulin
    // specially.
    public final void loadRows(DayWeekMonthYear dayWeekMonthYear)
    {
        // Clear out all existing readings, if there are any
        for (FlowsheetRowWithReadings row : mRows.values())
        {
            // Both halves of combined rows are cleared so readings from an earlier range do not
            // mix in.
            row.clearReadings();
            if (row instanceof FlowsheetTwoRowsWithReadings)
            {
                ((FlowsheetTwoRowsWithReadings)row).clearSecondReadings();
            }
        }

        //The readings come to us in ascending order, so we want to go
        //from end-of-list (descending order) to fill up our rows.
        final Map<String, Date> flowsheetLastReadings = Session.getFlowsheetLastReadings(mFlowsheet.getId());

        // The full pass clears the last-reading dates so they are rebuilt from every cached
        // reading; range passes keep them.
        if (dayWeekMonthYear == null)
        {
            flowsheetLastReadings.clear();
        }

        final boolean hasBP = mFlowsheet.hasBloodPressure();
        final boolean hasInsulinReading = mFlowsheet.hasInsulin();

        final List<FlowsheetReading> flowsheetReadings = Session.getFlowsheetReadings(mFlowsheet.getId());
        if (flowsheetReadings == null)
        {
            return;
        }

        // Walking from the end gives newest first, so each row receives its readings newest first.
        for (int i = flowsheetReadings.size() - 1; i >= 0; --i)
        {
            final FlowsheetReading reading = flowsheetReadings.get(i);

            // If we have a date range and the current reading doesn't fall into the date range,
            // then no reading will ever fall into that frame again, as the data is pre-sorted by date
            if (dayWeekMonthYear != null && reading.getDate().before(dayWeekMonthYear.getStartDate()))
            {
                // Readings are in ascending order, so once one predates the range start every
                // remaining one does too.
                break;
            }

            // With blood pressure present, systolic readings go to the first half and diastolic
            // readings to the second half of the combined row; insulin readings for either row go
            // to the combined insulin row.
            if (hasBP && reading.isSystolic())
            {
                mRows.get("52885287").addReading(reading);
            }
            else if (hasBP && reading.isDiastolic())
            {
                ((FlowsheetTwoRowsWithReadings)mRows.get("52885287")).addSecondReading(reading);
            }
            else if (hasInsulinReading && (reading.isForFirstRow() || reading.isForSecondRow()))
            {
                mRows.get("insulin").addReading(reading);
            }
            else
            {
                // Any other reading goes to the row with its own id.
                mRows.get(reading.getRowId()).addReading(reading);
            }


            // Only add the current date if there isn't one already there. This will set the absolute last date.
            if (!flowsheetLastReadings.containsKey(reading.getRowId()))
            {
                // The first date stored per row id is its newest, since the loop runs newest first
                // and never overwrites an entry.
                flowsheetLastReadings.put(reading.getRowId(), reading.getDate());
            }
        }

        //Store a copy of the full set of rows
        if (dayWeekMonthYear == null)
        {
            // The full copy is stored only on the unfiltered pass; hasReadings reads it to tell an
            // empty range from an empty row.
            Map<String, FlowsheetRowWithReadings> rows = Session.getFullFlowsheetReadingsMap(mFlowsheet.getId());
            FlowsheetDetailFragment.copyRows(mRows, rows);
        }

        // The insulin row is told the current range, which is null on the unfiltered pass.
        if (mFlowsheet.hasInsulin())
        {
            ((FlowsheetInsulinRowWithReadings)mRows.get("insulin")).setDayWeekMonthYear(dayWeekMonthYear);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_ADD_READINGS)
        {
            //Update readings and date range from add readings.
            if (resultCode == Activity.RESULT_OK)
            {
                // The tab is reselected from the saved position, which an add or detail screen may
                // have changed; this is skipped when the range fragment is not attached.
                if (mDateRangeFragment != null && mDateRangeFragment.isAdded())
                {
                    int selectedRangePosition = FlowsheetUtils.getSavedRangePosition(mRightToLeft);
                    mDateRangeFragment.selectTab(selectedRangePosition);
                }

                // Redraws from the readings already in Session without a new web request.
                reloadRows();
            }
        }
        else if (requestCode == REQUEST_CONNECT_GOOGLE_FIT && resultCode == Activity.RESULT_OK)
        {
            // Tells whether the links screen changed anything that needs readings fetched again.
            boolean refresh = data.getBooleanExtra("epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_RELOAD_READINGS", false);
            ArrayList otherDevices =
                    data.getParcelableArrayListExtra("epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_OTHER_CONNECTIONS");
            if (otherDevices != null)
            {
                mGoogleFitInfo.setLinkedDevices(otherDevices);
            }

            // 0 leaves the link info as it is; a positive value marks it enabled and linked, and a
            // negative one, such as -1, sets both to false.
            int isLinkAvailable = data.getIntExtra("epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_CONNECTION_STATUS", 0);
            if (isLinkAvailable != 0)
            {
                mGoogleFitInfo.getLinkInformation().setEnabled(isLinkAvailable > 0);
                mGoogleFitInfo.getLinkInformation().setLinked(isLinkAvailable > 0);
            }

            // The button is hidden, relabelled, and shown again at once only without a refresh;
            // with a refresh it stays hidden until showContent calls updateButtonVisibility after
            // the reload.
            mManageConnectionsButton.setVisibility(View.GONE);
            mManageConnectionsButton.setText(FlowsheetUtils.getConnectButtonTextResId(mGoogleFitHelper,
                                                                                      mGoogleFitInfo));
            if (!refresh)
            {
                mManageConnectionsButton.setVisibility(View.VISIBLE);
            }

            if (refresh)
            {
                // INVISIBLE keeps the layout's space while the loading view shows and the year of
                // readings is fetched again from the start.
                mDetailRoot.setVisibility(View.INVISIBLE);
                mAddReadingsButton.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                reloadReadings(DateUtil.getDateOneYearAgo(), DateUtil.getEndOfDay(new Date()));
            }

        }
    }
}

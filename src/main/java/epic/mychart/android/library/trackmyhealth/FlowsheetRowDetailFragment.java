package epic.mychart.android.library.trackmyhealth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.BottomButton;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.DayWeekMonthYear;
import epic.mychart.android.library.fragments.DatePickerFragment;
import epic.mychart.android.library.fragments.DayWeekMonthYearFragment;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.graphics.BarGraphView;
import epic.mychart.android.library.graphics.GraphDataView;
import epic.mychart.android.library.graphics.GraphView;
import epic.mychart.android.library.graphics.InsulinGraphView;
import epic.mychart.android.library.graphics.LineGraphView;
import epic.mychart.android.library.graphics.PointListSeries;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.SessionManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * A fragment showing the readings of a particular flowsheet row, either as a graph or in list form.
 */
public class FlowsheetRowDetailFragment extends MyChartFragment {

    private static final String EXTRA_FLOWSHEET = "epic.mychart.android.library.trackmyhealth.FlowsheetRowDetailFragment#EXTRA_FLOWSHEET";
    private static final String EXTRA_FLOWSHEET_ROW_ID = "epic.mychart.android.library.trackmyhealth.FlowsheetRowDetailFragment#EXTRA_FLOWSHEET_ROW_ID";

    /**
     * Must match the check in onActivityResult. Fragment request codes must fit in 16 bits, and
     * 12345 does.
     */
    private static final int REQUEST_CODE_ADD_READINGS = 12345;

    private Flowsheet flowsheet;
    private String rowId;
    private FlowsheetRowWithReadings row;

    private boolean isLandscape;
    private boolean rightToLeft;

    private View rootView; //The fragment root view
    private RecyclerView rowsView; //The recycler view showing the individual flowsheet reading rows
    private DayWeekMonthYearFragment periodFragment; //The embedded fragment showing the Day/Week/Month/Year picker

    private GraphView graphView; //The cartesian chart to be embedded in the fragment.
    private FrameLayout periodContainer;

    private LinearLayoutManager layoutManager;
    FlowsheetReadingsAdapter adapter; //The recycler view adapter for the flowsheet reading rows.
    private List<FlowsheetReading> primaryReadings;
    private List<FlowsheetReading> secondaryReadings;
    private boolean isTwoRowMode = false;
    /**
     * Final and refilled in place, newest first. Month headers are never stored here;
     * rebuildAdapter adds them to its own list.
     */
    private final List<FlowsheetReading> displayedReadings = new ArrayList<>();


    //Components of the "Last Recorded Value" section of the fragment (normally displayed only in landscape mode)
    //For rows with two readings this will show two readings.
    private LinearLayout lastReadingRoot;
    private TextView lastReadingText;
    private TextView lastReadingText2;
    private TextView lastReadingSlash;
    private TextView lastReadingDate;
    private TextView lastReadingUnit;
    private View leftEmpty;
    private View rightEmpty;

    private DayWeekMonthYear period = DayWeekMonthYear.DAY;

    private BottomButton addReadingsButton;

    //The default locale before this page changed it, so that it can be restored later.
    private Locale defaultLocale;


    public static FlowsheetRowDetailFragment newInstance(Flowsheet flowsheet, String rowId) {
        FlowsheetRowDetailFragment fragment = new FlowsheetRowDetailFragment();

        Bundle arguments =  new Bundle();
        arguments.putParcelable(EXTRA_FLOWSHEET, flowsheet);
        arguments.putString(EXTRA_FLOWSHEET_ROW_ID, rowId);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Lifecycle callback invoked when the fragment is first created.
     *
     * @param savedInstanceState A bundle which contains the previous state of the fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Get the period for which the user should initially see this page
        rightToLeft = com.brivitra.patientengagement.core.utilities.LocaleUtil.isRightToLeft(getContext());
        // The saved position is read with the same rightToLeft flag used to save it in
        // onPeriodChanged, so a tab index maps to the same period in either direction.
        period = DayWeekMonthYear.get(FlowsheetUtils.getSavedRangePosition(rightToLeft), rightToLeft);

        //remember the orientation the page should open with
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        //Get the flowsheet row represented on this page
        //The arguments should have been set by newInstance()
        if (getArguments() !=null) {
            // onCreateView and later steps need flowsheet and row, so this fragment must be built
            // through newInstance.
            flowsheet = getArguments().getParcelable(EXTRA_FLOWSHEET);
            rowId = getArguments().getString(EXTRA_FLOWSHEET_ROW_ID);
            // The cached entry for this row id is cast to FlowsheetRowWithReadings, so the session
            // cache must hold that type for it.
            row = SessionManager.getFullFlowsheetReadingsMap(flowsheet.getId()).get(rowId);
        }

        //Save whatever the default locale is currently, so that it can be set back after the page changes it.
        defaultLocale = Locale.getDefault();
    }

    /**
     * creates the fragment's user interface
     *
     * @param inflater The LayoutInflater object that can be used to inflate any views in the fragment
     * @param container If non-null, this is the parent view that the fragment's UI should be attached to. The
     *                  fragment should not add the view itself, but this can be used to generate the LayoutParams
     *                  of the view.
     * @param savedInstanceState A bundle which contains the previous state of the fragment
     * @return The View for the fragment's UI.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_tmh_flowsheet_row_detail_fragment, container, false);
        rootView = view.findViewById(R.id.wp_flowsheet_row_detail_root);
        periodContainer = view.findViewById(R.id.wp_day_week_month_year_layout);
        lastReadingRoot = view.findViewById(R.id.wp_tmh_last_reading_root);
        leftEmpty = view.findViewById(R.id.wp_tmh_left_empty);
        rightEmpty = view.findViewById(R.id.wp_tmh_right_empty);
        lastReadingText = view.findViewById(R.id.wp_tmh_last_reading);
        lastReadingText2 = view.findViewById(R.id.wp_tmh_last_reading2);
        lastReadingSlash = view.findViewById(R.id.wp_tmh_slash);
        lastReadingDate = view.findViewById(R.id.wp_tmh_last_reading_date);
        lastReadingUnit = view.findViewById(R.id.wp_tmh_last_reading_unit);

        graphView = view.findViewById(R.id.wp_flowsheet_row_graph);
        // This OnTouchListener allows the user to touch a graph point to scroll to its correlated reading.
        graphView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // In the wide layout the reading list is hidden, so there is nothing to scroll to.
                // Reacting only to ACTION_DOWN scrolls once per gesture.
                if (!isWideLayout() && (motionEvent.getAction() == MotionEvent.ACTION_DOWN)) {
                    int flowIndex = findReadingIndexAt(graphView.getDataView(), motionEvent.getX());
                    if (flowIndex >= 0) {
                        //count the number of section headers that we're scrolling past and increase the index proportionally.
                        flowIndex += countDateSectionsFrom(displayedReadings, flowIndex);
                        layoutManager.scrollToPositionWithOffset(flowIndex, 0);
                    }
                }
                // performClick keeps click handling for accessibility on the graph, and its result
                // decides whether the touch is consumed.
                return view.performClick();
            }
        });

        lastReadingRoot.setBackgroundColor(getResources().getColor(R.color.wp_graph_canvas_background));

        //initialize reading rows view
        rowsView = view.findViewById(R.id.wp_flowsheet_rows_view);
        layoutManager = new LinearLayoutManager(getActivity());
        rowsView.setLayoutManager(layoutManager);

        //initialize the add readings button
        addReadingsButton = view.findViewById(R.id.wp_add_readings);
        if (flowsheet.canAddReadings()) {
            // The bottom padding keeps the last rows scrollable above the floating button.
            rowsView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.wp_room_for_bottom_button));
            addReadingsButton.setVisibility(View.VISIBLE);
            // Launch the add readings feature when the add readings button is clicked.
            addReadingsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    launchAddReadings();
                }
            });
            addReadingsButton.setRecyclerView(rowsView);
        }
        // The description is set even when the button stays hidden.
        addReadingsButton.setContentDescription(getString(R.string.wp_trackmyhealth_acc_add_readings_btn, flowsheet.getName()));

        // The period picker exists only for rows with a graph. periodFragment stays null
        // otherwise, which onPeriodChanged checks.
        if (row.supportsPeriodSelection()) {
            setupPeriodFragment();
        }
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            view.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // loadReadings must run first, because rebuildAdapter and updateLayout (through
        // updateLastReadingView) read displayedReadings.
        loadReadings(); //Loads and processes the readings into the data structures considered part of the view model.
        // updateLayout below calls updateGraph again with the current period.
        updateGraph(DayWeekMonthYear.DAY); //Updates the graph based on the view model and the given period
        rebuildAdapter(); //Update the recycler view based on the view model.
        updateLayout(); //make other adjustments to layout based on orientation.
    }

    /**
     * Lifecycle callback invoked when the device's configuration changes, e.g. when the device
     * is rotated.
     *
     * @param newConfig The new device configuration info
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // isLandscape must be updated before updateLayout, which reads it through isWideLayout.
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateLayout();
    }

    /**
     * Lets the device's orientation follow the sensor again (when not on a tablet) and sets the
     * default locale back to the one remembered when the fragment was created.
     */
    public void restoreOrientationAndLocale() {
        // Only phones are locked to portrait by launchAddReadings, so only phones are released
        // here.
        if (DeviceUtil.isNotTablet(getContext())) {
            //Restore the device's orientation
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        //Set the device's locale back to what it originally was.
        Locale.setDefault(defaultLocale);
    }

    /**
     * Lifecycle callback invoked when a launched activity returns a result.
     *
     * @param requestCode The integer request code used to start the activity
     * @param resultCode int result code
     * @param data The result data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the activity started with REQUEST_CODE_ADD_READINGS
        // refreshes the page.
        if (requestCode == REQUEST_CODE_ADD_READINGS && resultCode == Activity.RESULT_OK) {
            //After adding readings, reload the readings for this row from the cached data.
            reloadReadings();

            //Process the readings for this row into data fields considered part of the view model
            loadReadings();

            //inform the parent activity that something has changed.
            getActivity().setResult(Activity.RESULT_OK);  //inform the parent

            //If there aren't any readings for this row, close the activity.
            if (displayedReadings.isEmpty()) {
                // finish() does not end this method, so the graph and adapter below are still
                // refreshed.
                getActivity().finish();
            }

            //update the cartesian chart based on the new data and the current period position
            updateGraph(period);
            //update the adapter for the recycler view based on the new data
            rebuildAdapter();
        }
    }

    /**
     * Invoked when the period (Day/Week/Month/Year) is changed.
     *
     * @param period The new period
     */
    public void onPeriodChanged(DayWeekMonthYear period) {
        //remember the new period
        this.period = period;

        //save the new position in the user preferences so it will be restored on the next user visit
        FlowsheetUtils.saveRangePosition(period.getPosition(rightToLeft));

        //adjust the user interface view for the period
        updateLayout();

        //activate the period fragment's tab for the new period
        if (DeviceUtil.isNotTablet(getContext()) && isLandscape) {
            // The picker exists only for rows with a graph, and it may not be attached yet.
            if (periodFragment != null && periodFragment.isAdded()) {
                periodFragment.selectTab(period.getPosition(rightToLeft));
            }
        }

        //something has changed, so we tell the parent activity that the result is RESULT_OK so that the calling activity can react accordingly
        getActivity().setResult(Activity.RESULT_OK);
    }

    /**
     * Handle the callback from the date picker. Lets the orientation follow the sensor again
     * (when not on a tablet) and launches the Add Readings feature for the chosen date.
     *
     * @param date The date chosen from the date picker
     */
    public void onDateChosen(Date date) {
        // Releases the portrait lock that launchAddReadings set before showing the date picker.
        if (DeviceUtil.isNotTablet(getContext())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        FlowsheetUtils.startAddReadings(this, flowsheet, date);
    }

    /**
     * Takes the readings of the row (and of its second row, if any) and rebuilds the
     * displayedReadings list from them.
     */
    private void loadReadings() {
        primaryReadings = row.getReadings();
        // secondaryReadings is read only when isTwoRowMode is set, so it can stay null for single
        // rows.
        if (row instanceof FlowsheetTwoRowsWithReadings) {
            isTwoRowMode = true;
            secondaryReadings = ((FlowsheetTwoRowsWithReadings) row).getSecondReadings();
        }
        buildDisplayedReadings(null);
    }

    /**
     * Merges the primary and secondary readings into one newest-first list. Both sources must
     * already be newest first: entries are taken by the larger timestamp, and the first reading
     * older than beforeDate ends the whole build. In two-row mode every entry is a
     * FlowsheetTwoReadings, and a side with no reading at that time holds the placeholder.
     */
    private void buildDisplayedReadings(Date beforeDate) {
        displayedReadings.clear();
        // One placeholder instance is shared by every entry that lacks a side.
        DummyReading dummy = new DummyReading(getString(R.string.wp_flowsheet_dummy_reading));
        if (isTwoRowMode) {
            int primarySize = primaryReadings.size();
            int secondarySize = secondaryReadings.size();
            int primaryIndex = 0;
            int secondaryIndex = 0;
            // An empty source starts out done. With both sources empty the loop never runs and
            // displayedReadings stays empty.
            boolean primaryDone = primarySize == 0;
            boolean secondaryDone = secondarySize == 0;
            while (!primaryDone || !secondaryDone) {
                // Once one side is exhausted, the rest of the other side is copied and the method
                // returns, since nothing remains to pair.
                if (primaryDone) {
                    // only adds readings from the secondary row
                    for (int i = secondaryIndex; i < secondarySize; i++) {
                        FlowsheetReading secondary = secondaryReadings.get(i);
                        if (beforeDate != null && secondary.getDate().before(beforeDate)) {
                            return;
                        }
                        displayedReadings.add(new FlowsheetTwoReadings(dummy, secondary));
                    }
                    return;
                } else if (secondaryDone) {
                    // only adds readings from the primary row
                    for (int i = primaryIndex; i < primarySize; i++) {
                        FlowsheetReading primary = primaryReadings.get(i);
                        if (beforeDate != null && primary.getDate().before(beforeDate)) {
                            return;
                        }
                        displayedReadings.add(new FlowsheetTwoReadings(primary, dummy));
                    }
                    return;
                } else {
                    // populate displayedReadings with both primary and secondary
                    FlowsheetReading primary = primaryReadings.get(primaryIndex);
                    FlowsheetReading secondary = secondaryReadings.get(secondaryIndex);
                    long primaryTime = primary.getDate().getTime();
                    long secondaryTime = secondary.getDate().getTime();
                    // The later reading goes first. Example: primary at 10:00 and secondary at
                    // 09:00 give (primary, placeholder), and the secondary is then compared
                    // against the next primary.
                    if (primaryTime > secondaryTime) {
                        if (beforeDate == null || !primary.getDate().before(beforeDate)) {
                            displayedReadings.add(new FlowsheetTwoReadings(primary, dummy));
                            primaryIndex++;
                            if (primaryIndex == primarySize) {
                                primaryDone = true;
                            }
                        } else {
                            // Setting both flags ends the loop, because every reading after this
                            // one is older too.
                            primaryDone = true;
                            secondaryDone = true;
                        }
                    } else if (primaryTime < secondaryTime) {
                        if (beforeDate == null || !secondary.getDate().before(beforeDate)) {
                            displayedReadings.add(new FlowsheetTwoReadings(dummy, secondary));
                            secondaryIndex++;
                            if (secondaryIndex == secondarySize) {
                                secondaryDone = true;
                            }
                        } else {
                            primaryDone = true;
                            secondaryDone = true;
                        }
                    } else if (beforeDate == null || !primary.getDate().before(beforeDate)) {
                        displayedReadings.add(new FlowsheetTwoReadings(primary, secondary));
                        primaryIndex++;
                        if (primaryIndex == primarySize) {
                            primaryDone = true;
                        }
                        secondaryIndex++;
                        if (secondaryIndex == secondarySize) {
                            secondaryDone = true;
                        }
                    } else {
                        primaryDone = true;
                        secondaryDone = true;
                    }
                }
            }
        } else {
            // Single-row mode stores the readings themselves, without wrapping them.
            for (int i = 0; i < primaryReadings.size(); i++) {
                FlowsheetReading r = primaryReadings.get(i);
                if (beforeDate != null && r.getDate().before(beforeDate)) {
                    return;
                } else {
                    displayedReadings.add(r);
                }
            }
        }
    }

    /**
     * Returns the index of the reading whose data point is closest to the given position on the
     * X-axis of the graph.  Used to scroll to this reading in the recycler view.
     *
     * @param dataView The data view of the graph.
     * @param position X-value selected on the graph.
     */
    private int findReadingIndexAt(GraphDataView dataView, float position) {

        if (displayedReadings.isEmpty()) {
            return -1;
        } else if ((dataView instanceof LineGraphView) || (dataView instanceof BarGraphView) || (dataView instanceof InsulinGraphView)) {
            double pos = dataView.pixelToValue(position);
            // pos is a fraction of the period. Values at or beyond either end mean the touch fell
            // outside the plotted range.
            if ((pos <= 0) || (pos >= 1)) {
                return -1;
            }

            // Example: a 7-day period and pos 0.5 give start + 3.5 days.
            long periodLen = period.getEndDate().getTime() - period.getStartDate().getTime();
            long datePos = period.getStartDate().getTime() + Math.round(periodLen * pos);

            int[] periodIntervals = getPeriodIntervals();

            int result = binarySearchReading(displayedReadings, 0, displayedReadings.size(), datePos, periodIntervals);

            //Move this pointer back up the list until it reaches a reading that does not fall into the
            //same interval as the current reading, so that the first reading of the interval is shown.
            while (result > 0) {
                // In newest-first order, moving toward index 0 moves toward later readings. The
                // walk stops at index 0 at the latest.
                if (!DateUtil.areEqualTruncated(displayedReadings.get(result).getDate(), displayedReadings.get(result - 1).getDate(), periodIntervals)) {
                    break;
                }
                result--;
            }

            return result;
        }
        return -1;
    }

    /**
     * Returns the truncation fields that decide whether two dates fall in the same interval for
     * the current period. WEEK and MONTH share one set, and any other period gets an empty array.
     */
    public int[] getPeriodIntervals() {
        switch (period) {
            case DAY:
                return FlowsheetChartHelper.getCalendarFields("2");
            case WEEK:
            case MONTH:
                return FlowsheetChartHelper.getCalendarFields("3");
            case YEAR:
                return FlowsheetChartHelper.getCalendarFields("5");
            default:
                return new int[0];
        }
    }

    /**
     * Uses binary search to find the index of a list of flowsheet readings for a given row that
     * corresponds to a reading taken at a certain time.
     *
     * @param readings List of readings in which to search.
     *
     * @param subStart Filled with 0 in original call.
     *
     * @param subEnd Equal to the original list size in the original call.

     * @param time The time that you're looking for in the flowsheet row

     * @param truncate The period-specific fields to truncate when comparing for equality.

     * @return Index of reading relative to readings
     */
    private int binarySearchReading(List<FlowsheetReading> readings, int subStart, int subEnd, long time, int[] truncate) {
        // Readings are newest first, so later times sit at lower indexes. subEnd is exclusive, and
        // midPoint equals it only for an empty range: subStart = subEnd = 3 gives midPoint 3, and
        // the reading just before it, index 2, is returned.
        int midPoint = (subStart + subEnd) / 2;
        if (midPoint == subEnd) {
            // No way to proceed in this case
            return midPoint - 1;
        }
        FlowsheetReading mid = readings.get(midPoint);
        Date midTime = mid.getDate();
        // For a one-element range, the reading is compared with its neighbour just past the range,
        // readings[subEnd], and the closer of the two wins. Ties go to midPoint because the
        // comparison below is strict.
        if (midPoint == subStart) {
            // If this is the case, mid should be equal to low
            if (subEnd >= readings.size()) {
                // There's no way to compare to high since there's no more readings
                return midPoint;
            }

            // This aggregates all the relevant times associated with the mid reading
            LinkedList<Date> midTimes = new LinkedList<>();
            if (midTime != null) {
                midTimes.add(midTime);
            }
            if (mid instanceof FlowsheetTwoReadings) {
                Date time2 = ((FlowsheetTwoReadings) mid).getSecondDate();
                if (time2 != null) {
                    midTimes.add(time2);
                }
            }

            // This aggregates all the relevant times associated with the high reading
            FlowsheetReading high = readings.get(subEnd);
            LinkedList<Date> highTimes = new LinkedList<>();
            Date highTime = high.getDate();
            if (highTime != null) {
                highTimes.add(highTime);
            }
            if (high instanceof FlowsheetTwoReadings) {
                Date highTime2 = ((FlowsheetTwoReadings) high).getSecondDate();
                if (highTime2 != null) {
                    highTimes.add(highTime2);
                }
            }

            // Checks the relevant mid times for the shortest difference
            long minLowTimeDifference = Long.MAX_VALUE;
            for (Date midT : midTimes) {
                long midTimeDifference = Math.abs(midT.getTime() - time);
                if (midTimeDifference < minLowTimeDifference) {
                    minLowTimeDifference = midTimeDifference;
                }
            }

            // Checks the relevant high times for the shortest difference
            for (Date highT : highTimes) {
                long highTimeDifference = Math.abs(highT.getTime() - time);
                if (highTimeDifference < minLowTimeDifference) {
                    return subEnd; // Returning the high index since it yields data points closer to ours
                }
            }

            // If you reach this point, low has yielded the smallest distance
            return midPoint;
        }
        boolean shouldSearchLeft = false;
        Date targetTime = new Date(time);
        if (midTime != null) {
            if (DateUtil.areEqualTruncated(midTime, targetTime, truncate)) {
                // No need to search anymore. Readings with the same date will be grouped in the adapter,
                // so the recycler view will make our point visible
                return midPoint;
            }
            // Because the list is newest first, a target later than mid lies toward index 0, which
            // is why "left" means time > mid.
            shouldSearchLeft = time > midTime.getTime();
        } else {
            shouldSearchLeft = true;
        }
        // The assignment inside the condition reuses midTime for the second date. When a second
        // date is present, it overrides the direction chosen from the first date.
        if ((mid instanceof FlowsheetTwoReadings) && ((midTime = ((FlowsheetTwoReadings) mid).getSecondDate()) != null)) {
            if (DateUtil.areEqualTruncated(midTime, targetTime, truncate)) {
                return midPoint;
            }
            // The second reading's time decides the direction when it is present
            shouldSearchLeft = (time > midTime.getTime());
        }
        // The left call keeps midPoint as its exclusive end and the right call starts past it. Mid
        // is never searched twice and the range shrinks on every call.
        if (shouldSearchLeft) {
            return binarySearchReading(readings, subStart, midPoint, time, truncate);
        }
        return binarySearchReading(readings, midPoint + 1, subEnd, time, truncate);
    }

    /**
     * Updates this fragment's graph for the given period, or hides the graph if the row has none.
     *
     * @param period The time period (day, week, month, year) represented on the graph
     */
    private void updateGraph(DayWeekMonthYear period) {
        // Check if this cell should have any graph widget at all.
        if (row.supportsPeriodSelection()) {

            // For year view of such rows, a line graph is used.
            if (period == DayWeekMonthYear.YEAR && (row.getGraphType() == GraphView.GraphType.BAR)) {
                graphView.setData(row, period, GraphView.GraphType.LINE);
            } else {
                // otherwise just use the row's graph type
                graphView.setData(row, period, row.getGraphType());
            }

            if (!graphView.getDataView().hasData()) {
                graphView.showMessage(getResources().getString(R.string.wp_flowsheet_empty_reading));
            }

        } else {
            //hide the graphView
            graphView.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads this row's readings from the cached readings of the flowsheet, including
     * only readings for this row (and its second row, if any).
     */
    private void reloadReadings() {

        // Clear previously loaded readings since we will reload all of them from cached data.
        row.clearReadings();
        if (row instanceof FlowsheetTwoRowsWithReadings) {
            ((FlowsheetTwoRowsWithReadings) row).clearSecondReadings();
        }

        List<FlowsheetReading> readings = SessionManager.getFlowsheetReadings(flowsheet.getId());

        //Only add the readings that are for this row
        for (int i = readings.size() - 1; i >= 0; --i) {
            // The cache is walked from its end, so each row's list is filled in the reverse of the
            // cache's order.
            FlowsheetReading r = readings.get(i);

            // An insulin row takes readings of either insulin kind, whatever their row id. A
            // reading that matches the first row is never also added to the second.
            if (r.getRowId().equals(row.getRowId())
                    || (row instanceof FlowsheetInsulinRowWithReadings && (r.isForFirstRow() || r.isForSecondRow()))) {
                row.addReading(r);
            } else if (row instanceof FlowsheetTwoRowsWithReadings && r.getRowId().equals(((FlowsheetTwoRowsWithReadings) row).getSecondRowId())) {
                ((FlowsheetTwoRowsWithReadings) row).addSecondReading(r);
            }
        }
    }

    /**
     * Adjust the user interface based on the device orientation.  In the wide layout, for rows
     * with a graph, the list of readings is hidden in favor of a "Last Recorded Value" container;
     * otherwise the recycler view containing the list of readings is shown.
     */
    private void updateLayout() {
        // The wide layout replaces the reading list, the period picker and the add button with the
        // "Last Recorded Value" strip. Rows without a graph always keep the list.
        if (isWideLayout() && row.supportsPeriodSelection()) {
            rowsView.setVisibility(View.GONE);
            periodContainer.setVisibility(View.GONE);
            addReadingsButton.setVisibility(View.GONE);
            lastReadingRoot.setVisibility(View.VISIBLE);
            // In the wide layout the root fills the height, and in the list layout it wraps,
            // matching the graph's full or wrapped height.
            rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            graphView.setFullHeightLayout();
            updateLastReadingView();
            graphView.setTryShowLastReadingLine(true);
        } else {
            lastReadingRoot.setVisibility(View.GONE);
            rowsView.setVisibility(View.VISIBLE);
            periodContainer.setVisibility(View.VISIBLE);
            // The add button returns only when readings can be added, matching onCreateView.
            if (flowsheet.canAddReadings()) {
                addReadingsButton.setVisibility(View.VISIBLE);
            }
            rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            graphView.setWrapHeightLayout();
            graphView.setTryShowLastReadingLine(false);
        }
        // The graph is redrawn last so it picks up the new height mode and the last-reading-line
        // setting.
        updateGraph(period);
    }

    /**
     * Show the embedded Day/Week/Month/Year date range selector.
     */
    private void setupPeriodFragment() {
        // After recreation the child fragment manager may already hold the picker. Reusing it
        // keeps a second picker out of the container.
        periodFragment = (DayWeekMonthYearFragment) getChildFragmentManager().findFragmentById(R.id.wp_day_week_month_year_layout);
        if (periodFragment == null) {
            // A fresh picker starts on the saved period, read with rightToLeft as in onCreate.
            periodFragment = DayWeekMonthYearFragment.newInstance(DayWeekMonthYear.get(FlowsheetUtils.getSavedRangePosition(rightToLeft), rightToLeft));
        }
        if (!periodFragment.isAdded()) {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.wp_day_week_month_year_layout, periodFragment)
                    .commit();
        }
    }

    /**
     * Shows the date, value and unit of the last reading for the row.
     */
    private void updateLastReadingView() {
        if (hasNoGraphData()) {
            // Hide the view when there is no data to show
            lastReadingRoot.setVisibility(View.GONE);
        } else {
            // Query for the date of the latest reading of this row.
            String rowId = row.getRowId();
            // Falls back to the second row's latest date when the first row has none.
            Date readingDate = FlowsheetUtils.getReadingDate(flowsheet, rowId);
            if (readingDate == null && (row instanceof FlowsheetTwoRowsWithReadings)) {
                String rowId2 = ((FlowsheetTwoRowsWithReadings) row).getSecondRowId();
                readingDate = FlowsheetUtils.getReadingDate(flowsheet, rowId2);
            }

            if (readingDate != null) {
                // Position the content between the edges according to where the reading falls in the period.
                long lastReadingToStart = readingDate.getTime() - period.getStartDate().getTime();
                long endToLastReading = period.getEndDate().getTime() - readingDate.getTime();
                leftEmpty.setLayoutParams(new LinearLayout.LayoutParams(0, 0, lastReadingToStart));
                rightEmpty.setLayoutParams(new LinearLayout.LayoutParams(0, 0, endToLastReading));

                // Set the date text.
                String readingDateString = DateUtil.formatDateOfType(getContext(), readingDate, DateUtil.DateFormatType.LONG);
                lastReadingDate.setText(readingDateString);

                // Check if row has value.
                if (!displayedReadings.isEmpty()) {
                    // Set the unit text.
                    String iconDisplayValue = row.getUnits();
                    if (StringUtils.isNullOrWhiteSpace(iconDisplayValue) && row instanceof FlowsheetTwoRowsWithReadings) {
                        iconDisplayValue = ((FlowsheetTwoRowsWithReadings) row).getSecondRowUnits();
                    }

                    // Show the unit text if it has a text value.
                    if (!StringUtils.isNullOrWhiteSpace(iconDisplayValue)) {
                        lastReadingUnit.setText(iconDisplayValue);
                        lastReadingUnit.setVisibility(View.VISIBLE);
                    }

                    // Set the value text and color.
                    FlowsheetReading lastReading = displayedReadings.get(0);
                    // Index 0 is the newest reading, because displayedReadings is kept newest
                    // first.
                    lastReadingText.setTextColor(FlowsheetUtils.getTextColorFor(getContext(), lastReading.isAbnormalValue()));
                    // Any paired entry, including every entry of a two-row row, shows a second
                    // value after a slash.
                    boolean isInsulinType = (lastReading instanceof FlowsheetTwoReadings);
                    lastReadingText.setText(lastReading.getFormattedValue(true, row.getDecimalPlaces()));

                    if (isInsulinType) {
                        FlowsheetTwoReadings insulinReading = (FlowsheetTwoReadings) lastReading;
                        lastReadingSlash.setVisibility(View.VISIBLE);
                        lastReadingText2.setTextColor(FlowsheetUtils.getTextColorFor(getContext(), insulinReading.isAbnormal()));
                        lastReadingText2.setText(insulinReading.formatValue(true, row.getDecimalPlaces()));
                        lastReadingText2.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Checks whether the row represented on this page lacks readings in the selected time period
     * that would allow the rendering of a graph of reading vs. date.
     *
     * @return True if the row represented on this page has no graphable reading; false otherwise
     */
    private boolean hasNoGraphData() {
        // Year view and non-bar-graph rows check every series. Otherwise only the single series
        // from the period start is checked.
        if ((period == DayWeekMonthYear.YEAR) || !(row.getGraphType() == GraphView.GraphType.BAR)) {
            return PointListSeries.allEmpty(FlowsheetChartHelper.buildSeries(row, period.getStartDate()));
        }

        return FlowsheetChartHelper.buildValueSeries(row, period.getStartDate()).isEmpty();
    }

    /**
     * Rebuilds the recycler view adapter that shows the list of readings for this row, with a
     * section header before each new date group.
     */
    private void rebuildAdapter() {
        List<FlowsheetReading> rowsWithHeaders = new ArrayList<>();

        // Add all regular readings and section headers.
        Date readingDate = null;
        Date prevReadingDate = null;

        for (FlowsheetReading r : displayedReadings) {

            readingDate = r.getDate();
            // When the first date is null, the second reading's date stands in and is written back
            // into the reading. Later month comparisons in countDateSectionsFrom then see the same
            // date.
            if (readingDate == null && r instanceof FlowsheetTwoReadings) {
                //Use the date of the second reading instead and store it on the reading
                readingDate = ((FlowsheetTwoReadings) r).getSecondDate();
                r.setDate(readingDate);
            }

            //Only add a header when the reading's date falls in a new month
            if (prevReadingDate == null || !DateUtil.isSameMonth(prevReadingDate, readingDate)) {
                //We just switched to a different month, add a new header.
                prevReadingDate = readingDate;
                // A header is inserted whenever the month differs from the last header's month.
                // prevReadingDate changes only here, so it always holds the month of the current
                // group.
                rowsWithHeaders.add(new FlowsheetReadingSectionHeader(prevReadingDate));
            }

            rowsWithHeaders.add(r);
        }

        // A new adapter is the only way the list is refreshed, so this must run after every change
        // to displayedReadings.
        adapter = new FlowsheetReadingsAdapter(this, flowsheet, row, rowsWithHeaders);
        rowsView.setAdapter(adapter);
    }

    /**
     * @return True when in landscape orientation and not on a tablet; false otherwise
     */
    private boolean isWideLayout() {
        // Tablets never get the wide layout, whatever the orientation.
        return DeviceUtil.isNotTablet(getContext()) && isLandscape;
    }

    /**
     * Launches the Add Readings feature.  If the flowsheet requires a date to be chosen first,
     * the user is prompted with a date picker (in portrait orientation when not on a tablet);
     * otherwise the add readings activity is started directly.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void launchAddReadings() {
        if (flowsheet.requiresDateSelection()) {
            //Before showing the date picker, put the device in portrait orientation if not tablet UI
            if (DeviceUtil.isNotTablet(getContext())) {
                // This portrait lock is released in onDateChosen or restoreOrientationAndLocale.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // The default locale is replaced for the picker. defaultLocale, saved in onCreate,
            // lets restoreOrientationAndLocale undo it.
            Locale.setDefault(LocaleUtil.getCurrentLocale());
            DatePickerFragment datePickerFragment = new DatePickerFragment(-1, -1, -1,
                    DatePickerFragment.AllowedDateType.Past, null);
            datePickerFragment.setTitle(flowsheet.getName());
            datePickerFragment.setMessage(getString(R.string.wp_flowsheet_select_date_instruction));
            datePickerFragment.setAcceptButtonText(getString(R.string.wp_flowsheet_select_date_for_add_readings));
            datePickerFragment.setRejectButtonText(getString(R.string.wp_flowsheet_cancel_date_for_add_readings));
            datePickerFragment.show(getChildFragmentManager(), "FlowsheetRowDetailFragment#launchAddReadings");
        } else {
            // The request code lets onActivityResult reload readings when this activity returns
            // RESULT_OK.
            startActivityForResult(AddFlowsheetReadingsActivity.createIntent(getContext(), flowsheet), REQUEST_CODE_ADD_READINGS);
        }
    }

    /**
     * Counts the number of date section headers for the elements from the given index up to the
     * top of the list.  This is used for tap-to-scroll to reading since section headers are not
     * included in the list of flowsheet readings.
     *
     * @param index The element for which to count the number of section headers between it and the
     *              top of the list.
     * @return The number of reading date section headers from 0 to index.
     */
    private int countDateSectionsFrom(final List<FlowsheetReading> allReadings, int index) {
        if (allReadings == null || allReadings.size() == 0) {
            return 0;
        }

        Date prev = null;
        Date current = null;

        // Starts at 1 for the header above index 0, which a non-empty list always has.
        int dateSections = 1;
        for (int i = index; i >= 0; i--) {
            current = allReadings.get(i).getDate();
            if (prev != null && !DateUtil.isSameMonth(prev, current)) {
                dateSections++;
            }
            prev = current;
        }
        return dateSections;
    }

}

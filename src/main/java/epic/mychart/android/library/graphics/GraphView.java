package epic.mychart.android.library.graphics;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.DayWeekMonthYear;
import epic.mychart.android.library.trackmyhealth.FlowsheetChartHelper;
import epic.mychart.android.library.trackmyhealth.FlowsheetDataType;
import epic.mychart.android.library.trackmyhealth.FlowsheetInsulinRowWithReadings;
import epic.mychart.android.library.trackmyhealth.FlowsheetRowWithReadings;
import epic.mychart.android.library.trackmyhealth.FlowsheetUtils;
import epic.mychart.android.library.utilities.PreferenceStore;

import java.util.ArrayList;

/**
 * View that renders the time series data.  Contains all of the data as well.
 */
public class GraphView extends LinearLayout implements LegendSwitchListener {

    /**
     * Graph types, each with its numeric value.
     */
    public enum GraphType {
        UNKNOWN(-1),
        LINE(1),
        BAR(2),
        TWO_ROW(3),
        POINT(4),
        INSULIN(5),
        HOURLY_TREND(6);

        private final int _graphType;
        GraphType(int graphType) { _graphType = graphType; }
        public int getValue() { return _graphType; }

        /**
         * Integer.valueOf throws NumberFormatException for null or non-numeric text. A number that
         * matches no type gives UNKNOWN.
         */
        public static GraphType getEnum(String value) {
            return getEnum(Integer.valueOf(value));
        }

        public static GraphType getEnum(int value) {
            for (GraphType graphType : GraphType.values()) {
                if (graphType.getValue() == value) {
                    return graphType;
                }
            }
            return GraphType.UNKNOWN;
        }
    }

    // View components.
    public LineGraphView lineGraph;
    public BarGraphView barGraph;
    public PointGraphView pointGraph;
    public InsulinGraphView insulinGraph;
    public HourlyTrendGraph hourlyTrendGraph;
    public TextView label;
    public LinearLayout contentLayout;
    public GraphXAxis xAxis;
    public GraphLegend legend;
    public View trendSwitchView;
    public SwitchCompat trendSwitch;

    /**
     * Paint field used for rendering.
     */
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Parent row for the graph data
     */
    public FlowsheetRowWithReadings row;

    /**
     * Which range is being displayed by the graph.
     */
    public DayWeekMonthYear period;

    public GraphType graphType;
    public GraphType previousGraphType;

    /**
     * Necessary XML constructor for inflating designer elements.
     *
     * @param context Calling context
     * @param attrs   Attributes from designer
     */
    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


     @Override
    public boolean performClick() {
        return super.performClick();
    }
    /**
     * Sets up the view components and initializes fields.
     *
     * @param context Calling context
     */
    public final void initViews(Context context) {
        // Called from both constructors. The layout is inflated without a root, so addView
        // supplies its layout params. legend.listener is set before resetState, so switch changes
        // made there already reach onSwitchesChanged. resetState comes last because it reads trendSwitch,
        // the legend and insulinGraph.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = inflater.inflate(R.layout.wp_tmh_flowsheet_graph, null);
        label = (TextView) inflatedView.findViewById(R.id.wp_label);
        lineGraph = (LineGraphView) inflatedView.findViewById(R.id.wp_line_graph);
        barGraph = (BarGraphView) inflatedView.findViewById(R.id.wp_bar_graph);
        pointGraph = (PointGraphView) inflatedView.findViewById(R.id.wp_point_graph);
        insulinGraph = (InsulinGraphView) inflatedView.findViewById(R.id.wp_insulin_graph);
        hourlyTrendGraph = (HourlyTrendGraph) inflatedView.findViewById(R.id.wp_hourly_trend_graph);
        xAxis = (GraphXAxis) inflatedView.findViewById(R.id.wp_graph_x_axis);
        xAxis.bindViews(inflatedView);
        legend = (GraphLegend) inflatedView.findViewById(R.id.wp_graph_legend);
        legend.bindViews(inflatedView);
        trendSwitchView = inflatedView.findViewById(R.id.wp_graph_trend_switch_view);
        trendSwitch = (SwitchCompat)inflatedView.findViewById(R.id.wp_graph_trend_switch);
        addView(inflatedView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inflatedView.setVisibility(VISIBLE);
        contentLayout = (LinearLayout)inflatedView;
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.wp_graph_text_size));
        legend.listener = this;
        int primaryColorNormal = getResources().getColor(R.color.wp_graph_normal);
        UiUtil.applyColorToSwitch(trendSwitch, primaryColorNormal);
        resetState();
    }

    public interface TrendListener{
        void onTrendSwitchChanged(boolean isChecked, String prov);
    }
    public TrendListener trendListener;

    /**
     * The left switch ("2") drives the primary bars and the right switch ("1") the secondary bars.
     * The old flags are read before the reset so both series never end up off. Example: with bolus
     * already off, turning basal off gives an empty list; wereBasalChecked is true, so bolus is
     * turned back on. Re-checking that switch fires the legend listener again, re-entering here
     * with one entry. The saved choices are what resetState restores.
     */
    @Override
    public void onSwitchesChanged(ArrayList<String> results) {
        // rebuild the insulin stacks based on what was picked in the switch
        boolean wereBolusChecked = insulinGraph.showPrimaryBars;
        boolean wereBasalChecked = insulinGraph.showSecondaryBars;

        // reset state and turn them on if they were checked
        insulinGraph.showPrimaryBars = false;
        insulinGraph.showSecondaryBars = false;
        for (String checkedSwitchId : results) {
            if (checkedSwitchId.equals("2")) {
                insulinGraph.showPrimaryBars = true;
            }
            if (checkedSwitchId.equals("1")) {
                insulinGraph.showSecondaryBars = true;
            }
        }

        // make sure one series stays chosen in the case all switches were unchecked
        // by turning on the other one
        if (!insulinGraph.showSecondaryBars && !insulinGraph.showPrimaryBars) {
            if (wereBasalChecked) {
                insulinGraph.showPrimaryBars = true;
            } else if(wereBolusChecked) {
                insulinGraph.showSecondaryBars = true;
            }

            // we have re-enabled one of the toggle switches so update their state
            legend.setSwitchesChecked(insulinGraph.showPrimaryBars, insulinGraph.showSecondaryBars);
        }

        // remember which state the user chose last time
        PreferenceStore.saveBoolean("ShowBolusInsulin", insulinGraph.showPrimaryBars);
        PreferenceStore.saveBoolean("ShowBasalInsulin", insulinGraph.showSecondaryBars);

        this.invalidate();
        insulinGraph.invalidate();
        legend.invalidate();
    }

    /**
     * row and period must be assigned before isTrendGraphActive, which reads both. While the trend
     * switch is on, any requested type is replaced by HOURLY_TREND. A requested HOURLY_TREND
     * records the current type so refreshTrend can return to it.
     */
    public void setData(FlowsheetRowWithReadings row, DayWeekMonthYear requestedMonthRange, GraphType graphType) {
        this.row = row;
        this.period = requestedMonthRange;

        if ( graphType == GraphType.HOURLY_TREND ){
            previousGraphType = this.graphType;
        }
        this.graphType = isTrendGraphActive() ? GraphType.HOURLY_TREND : graphType;

        // Reset so the legend from the previous type does not linger. Only the insulin and blood
        // glucose branches set it again.
        legend.setMetadataType(GraphLegend.MetadataType.UNKNOWN);

        GraphDataView dataView;

        if (this.graphType == GraphType.BAR) {
            dataView = barGraph;
            ValueSeries series = FlowsheetChartHelper.buildValueSeries(row, requestedMonthRange.getStartDate());
            barGraph.setupBarData(series);
        } else if (this.graphType == GraphType.POINT) {
            dataView = pointGraph;
            PointListSeries[] pointsAndTranslucentPoints = FlowsheetChartHelper.buildSeries(row, requestedMonthRange.getStartDate());
            pointGraph.setupDataSet(pointsAndTranslucentPoints);
        } else if (this.graphType == GraphType.INSULIN && row instanceof FlowsheetInsulinRowWithReadings) {
            // Set the range being viewed before building the insulin series
            ((FlowsheetInsulinRowWithReadings)row).setDayWeekMonthYear(requestedMonthRange);
            dataView = insulinGraph;
            MergedPairSource source = FlowsheetChartHelper.buildInsulinSeries((FlowsheetInsulinRowWithReadings) row, requestedMonthRange.getStartDate());
            insulinGraph.setupDataSet(source);
            legend.setMetadataType(GraphLegend.MetadataType.INSULIN);
            legend.updateSwitchLabels();
        } else if (this.graphType == GraphType.HOURLY_TREND ){
            dataView = hourlyTrendGraph;
            PointListSeries[] pointsAndTranslucentPoints = FlowsheetChartHelper.buildSeries(row, requestedMonthRange.getStartDate());
            // Only the first series of the pair feeds the hourly trend.
            HourlySeries source = new HourlySeries(pointsAndTranslucentPoints[0]);
            hourlyTrendGraph.setupDataSet(source);
        } else {
            // Default to the line graph.
            dataView = lineGraph;
            PointListSeries[] pointsAndTranslucentPoints =
                    FlowsheetChartHelper.buildSeries(row, requestedMonthRange.getStartDate());
            lineGraph.setupDataSet(pointsAndTranslucentPoints);

            // Blood glucose rows drawn as a line get the before/after meal legend.
            if ( FlowsheetDataType.toDataType(row.getRowType()) == FlowsheetDataType.BLOOD_GLUCOSE){
                legend.setMetadataType(GraphLegend.MetadataType.BLOOD_GLUCOSE);
            }
        }

        // The period's dates must be set before the axis reads the data view's start and end.
        dataView.setDatesForRange(period);

        xAxis.setDateRange(dataView.getStartDate(), dataView.getEndDate(), this.graphType);

        // updateGraphVisibility calls the first two again. All three depend on the graphType and
        // legend type chosen above.
        updateMetadataVisibility();
        updateTrendSwitchText();
        updateGraphVisibility();

        this.invalidate();
        dataView.invalidate();
        legend.invalidate();
        xAxis.invalidate();
    }

    public void showMessage(String msg) {
        label.setVisibility(VISIBLE);

        lineGraph.setVisibility(GONE);
        barGraph.setVisibility(GONE);
        pointGraph.setVisibility(GONE);
        insulinGraph.setVisibility(GONE);
        hourlyTrendGraph.setVisibility(GONE);
        trendSwitchView.setVisibility(GONE);
        legend.setVisibility(GONE);
        xAxis.setVisibility(GONE);

        label.setText(msg);
    }

    /**
     * Answers for whichever data view matches the current graphType.
     */
    public boolean canShowLastReadingLine(){
        return getDataView().hasData();
    }
    /**
     * A null period hides the metadata. Insulin metadata is shown for every period, blood glucose
     * metadata only for a single day.
     */
    public final boolean shouldShowMetadata() {
        if (this.period == null) {
            return false;
        }
        // Blood glucose metadata is only shown for a single day
        if (this.period == DayWeekMonthYear.DAY && legend.getMetadataType() == GraphLegend.MetadataType.BLOOD_GLUCOSE) {
            return true;
        }

        return legend.getMetadataType() == GraphLegend.MetadataType.INSULIN;
    }

    /**
     * row is read only when period is not DAY. After resetState (period DAY, row possibly null)
     * this returns false without touching row. Any other period needs row to be set.
     */
    public final boolean shouldShowTrendSwitch(){
        if ( this.period == null ) {
            return false;
        }

        else if ( this.period != DayWeekMonthYear.DAY && FlowsheetDataType.toDataType(row.getRowType()) == FlowsheetDataType.BLOOD_GLUCOSE ){
            return true;
        }

        return false;
    }

    public boolean isTrendGraphActive() {
        return shouldShowTrendSwitch() && trendSwitch.isChecked();
    }

    /**
     * Defaults to true when no choice has been saved, so both insulin series show at first.
     */
    public boolean getBolusSwitchSetting() {
        if (PreferenceStore.containsKey("ShowBolusInsulin")) {
            return PreferenceStore.isBooleanSet("ShowBolusInsulin");
        } else {
            return true;
        }
    }

    public boolean getBasalSwitchSetting() {
        if (PreferenceStore.containsKey("ShowBasalInsulin")) {
            return PreferenceStore.isBooleanSet("ShowBasalInsulin");
        } else {
            return true;
        }
    }

    /**
     * Must pick the same view as setData. TWO_ROW, UNKNOWN, and INSULIN with a non-insulin row all
     * fall back to the line graph.
     */
    public GraphDataView getDataView() {
        GraphDataView dataView;

        if (this.graphType == GraphType.BAR) {
            dataView = barGraph;
        } else if (this.graphType == GraphType.POINT) {
            dataView = pointGraph;
        } else if (this.graphType == GraphType.INSULIN && row instanceof FlowsheetInsulinRowWithReadings) {
            dataView = insulinGraph;
        } else if ( this.graphType == GraphType.HOURLY_TREND ){
            dataView = hourlyTrendGraph;
        } else {
            // Default to the line graph.
            dataView = lineGraph;
        }

        return dataView;
    }

    /**
     * The trend graph stays off until the user has turned it on once.
     */
    public boolean getTrendSwitchSetting(){
        if ( PreferenceStore.containsKey("ShowGlucoseTrendGraph")){
            return PreferenceStore.isBooleanSet("ShowGlucoseTrendGraph");
        }
        return false;
    }

    /**
     * Restores defaults and the saved switch choices. The trend listener is detached while the
     * saved state is applied, so refreshTrend does not run, call setData or save the preference
     * again.
     */
    public void resetState() {
        this.graphType = GraphType.LINE;
        this.previousGraphType = GraphType.LINE;
        this.period = DayWeekMonthYear.DAY;

        //Initialize view with the saved settings
        // don't trigger onClick
        trendSwitch.setOnCheckedChangeListener(null);
        trendSwitch.setChecked(getTrendSwitchSetting());
        trendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                handleTrendToggle(GraphView.this);
            }
        });

        boolean showBolus = getBolusSwitchSetting();
        boolean showBasal = getBasalSwitchSetting();

        /* Make buttons the same as the saved settings without triggering the Listener.*/
        legend.setSwitchesChecked(showBolus, showBasal);

        // Save for querying and drawing.
        insulinGraph.showPrimaryBars = showBolus;
        insulinGraph.showSecondaryBars = showBasal;

        // See updateGraphVisibility()
        legend.setVisibility(GONE);
        trendSwitchView.setVisibility(GONE);
    }

    public void setTryShowLastReadingLine(boolean doShow){
        getDataView().setTryShowLastReadingLine(doShow);
    }

    /**
     * Height 0 with weight 1 lets the data view take whatever height the label, legend and axis
     * leave. Only the view getDataView returns at this moment is changed; the other data views
     * keep their earlier params.
     */
    public void setFullHeightLayout(){
        // content fills the parent in both directions
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // the data view takes up the remaining height
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        getDataView().setLayoutParams(params);
    }

    /**
     * PointGraphView gets the non-numeric height, and every other data view gets the numeric
     * height.
     */
    public void setWrapHeightLayout(){
        // content matches the parent's width and wraps its height
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // the data view gets a fixed height depending on whether its data is numeric
        if (getDataView() instanceof PointGraphView) {
            getDataView().setLayoutParams(new LinearLayout.LayoutParams
                    (LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.wp_tmh_graph_non_numeric_height)));
        } else {
            getDataView().setLayoutParams(new LinearLayout.LayoutParams
                    (LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.wp_tmh_graph_numeric_height)));
        }
    }


    /**
     * TWO_ROW shares the line graph. UNKNOWN shows no data view but keeps the axis visible.
     */
    public void updateGraphVisibility() {
        label.setVisibility(GONE);
        lineGraph.setVisibility(GONE);
        barGraph.setVisibility(GONE);
        pointGraph.setVisibility(GONE);
        insulinGraph.setVisibility(GONE);
        hourlyTrendGraph.setVisibility(GONE);
        xAxis.setVisibility(VISIBLE);

        if (this.graphType == GraphType.LINE || this.graphType == GraphType.TWO_ROW) {
            lineGraph.setVisibility(VISIBLE);
        } else if (this.graphType == GraphType.BAR) {
            barGraph.setVisibility(VISIBLE);
        } else if (this.graphType == GraphType.POINT) {
            pointGraph.setVisibility(VISIBLE);
        } else if (this.graphType == GraphType.INSULIN && row instanceof FlowsheetInsulinRowWithReadings) {
            insulinGraph.setVisibility(VISIBLE);
        } else if (this.graphType == GraphType.INSULIN) {
            lineGraph.setVisibility(VISIBLE);
        } else if ( this.graphType == GraphType.HOURLY_TREND){
            hourlyTrendGraph.setVisibility(VISIBLE);
        }

        updateTrendSwitchText();
        updateMetadataVisibility();
    }

    public static void handleTrendToggle(GraphView view) {
        view.refreshTrend();
    }

    /**
     * Does nothing until setData has supplied a row. When checked, the current type is kept in
     * previousGraphType before switching to the trend graph. When unchecked, setData gets
     * previousGraphType back, since isTrendGraphActive is now false. The switch state is saved for
     * resetState and passed to trendListener with row.getRowId().
     */
    public final void refreshTrend() {
        if ( this.row == null ){
            return;
        }
        if ( trendSwitch.isChecked()){
            previousGraphType = this.graphType;
            setData(this.row,this.period, GraphType.HOURLY_TREND);
        }else{
                setData(this.row,this.period, previousGraphType);
        }
        PreferenceStore.saveBoolean("ShowGlucoseTrendGraph", trendSwitch.isChecked());
        if ( trendListener != null ){
            trendListener.onTrendSwitchChanged(trendSwitch.isChecked(), this.row.getRowId());
        }
    }

    public final void updateMetadataVisibility() {
        // Should update visibility of metadata view.
        if (shouldShowMetadata()) {
            legend.setVisibility(VISIBLE);
            // Draw the dots on the graph view.
            getDataView().setShowMetadata(true);
        } else {
            legend.setVisibility(GONE);

            // Don't draw the dots on the graph view.
            getDataView().setShowMetadata(false);
        }
    }

    /**
     * Visibility follows period, but the text follows the saved range selection. The day counts
     * are 365 for YEAR, 30 for MONTH and 7 for WEEK; any other range leaves the text empty.
     */
    public final void updateTrendSwitchText(){
        if ( shouldShowTrendSwitch() ){
            trendSwitchView.setVisibility(VISIBLE);
        }else{
            trendSwitchView.setVisibility(GONE);
            return;
        }
        String switchString = "";
        boolean isRTL = LocaleUtil.isRightToLeft(getContext());
        switch(DayWeekMonthYear.get(FlowsheetUtils.getSavedRangePosition(isRTL), isRTL)){
            case YEAR:
                switchString = getContext().getString(R.string.wp_trackmyhealth_show_daily_trends, Integer.toString(365));
                break;
            case MONTH:
                switchString = getContext().getString(R.string.wp_trackmyhealth_show_daily_trends, Integer.toString(30));
                break;
            case WEEK:
                switchString = getContext().getString(R.string.wp_trackmyhealth_show_daily_trends, Integer.toString(7));
                break;
        }
        trendSwitch.setText(switchString);
    }

    /**
     * Necessary XML constructor for inflating designer elements to include defined styles.
     *
     * @param context      Calling context
     * @param attrs        Attributes from designer
     * @param defStyleAttr Style attrs
     */
    public GraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}

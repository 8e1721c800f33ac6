/*
 * Legend strip under a graph that shows either before/after-meal markers with their labels or two
 * insulin toggle switches, as chosen by setMetadataType. bindViews must run before any other
 * method, because every view field stays null until it looks up children of the inflated layout.
 * Both switches report changes through one shared listener as a list of string IDs, which
 * GraphView reads in onSwitchesChanged to choose which insulin bars to draw. After a type is set,
 * a posted task measures the two metadata halves and lays them out side by side or stacked.
 */
package epic.mychart.android.library.graphics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.utilities.color.ColorConverter;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.DayWeekMonthYear;
import epic.mychart.android.library.trackmyhealth.FlowsheetUtils;

import java.util.ArrayList;

public class GraphLegend extends LinearLayout {

    /**
     * UNKNOWN hides every legend item. VO2_MAX also shows no item in setMetadataType, but unlike
     * UNKNOWN it still triggers the row-fit check.
     */
    public enum MetadataType {
        UNKNOWN,
        BLOOD_GLUCOSE,
        INSULIN,
        VO2_MAX
    }

    public AfterMealView afterMealView;
    public BeforeMealView beforeMealView;
    public SwitchCompat leftSwitch;
    public SwitchCompat rightSwitch;
    public TextView leftLabel;
    public TextView rightLabel;
    public LinearLayout metadataContainer;
    public LinearLayout leftMetadataContainer;
    public LinearLayout rightMetadataContainer;

    /**
     * Receives the IDs of the checked switches. It may stay null, and then switch changes are not
     * reported anywhere.
     */
    public LegendSwitchListener listener;
    public MetadataType metadataType = MetadataType.UNKNOWN;

    public GraphLegend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraphLegend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * view is expected to be a layout that contains the legend's children, not necessarily the
     * legend itself. GraphView passes its whole inflated layout.
     */
    public void bindViews(View view) {
        beforeMealView = (BeforeMealView) view.findViewById(R.id.wp_graph_legend_before_meal_view);
        afterMealView = (AfterMealView) view.findViewById(R.id.wp_graph_legend_after_meal_view);
        leftLabel = (TextView) view.findViewById(R.id.wp_graph_legend_metadata_label_left);
        rightLabel = (TextView) view.findViewById(R.id.wp_graph_legend_metadata_label_right);
        leftSwitch = (SwitchCompat) view.findViewById(R.id.wp_graph_legend_switch_left);
        rightSwitch = (SwitchCompat) view.findViewById(R.id.wp_graph_legend_switch_right);
        metadataContainer = (LinearLayout)view.findViewById(R.id.wp_graph_legend_metadata_container);
        leftMetadataContainer = (LinearLayout)view.findViewById(R.id.wp_graph_legend_metadata_left_container);
        rightMetadataContainer = (LinearLayout)view.findViewById(R.id.wp_graph_legend_metadata_right_container);
        // One listener instance serves both switches and always reports the full current state of
        // both, not just the switch that changed.
        CompoundButton.OnCheckedChangeListener onSwitchChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The left switch maps to "2" and the right to "1", with left added first. For
                // example, only right checked gives ["1"], both checked gives ["2","1"], and none
                // checked gives an empty list.
                ArrayList<String> checkedSwitchIds = new ArrayList<>();
                if (getLeftSwitch(GraphLegend.this).isChecked()) {
                    checkedSwitchIds.add("2");
                }
                if (getRightSwitch(GraphLegend.this).isChecked()) {
                    checkedSwitchIds.add("1");
                }

                if (null != listener) {
                    listener.onSwitchesChanged(checkedSwitchIds);
                }
            }
        };
        leftSwitch.setOnCheckedChangeListener(onSwitchChangeListener);
        rightSwitch.setOnCheckedChangeListener(onSwitchChangeListener);
    }

    public static SwitchCompat getLeftSwitch(GraphLegend legend) {
        return legend.leftSwitch;
    }

    public static SwitchCompat getRightSwitch(GraphLegend legend) {
        return legend.rightSwitch;
    }

    public static LinearLayout getMetadataContainer(GraphLegend legend) {
        return legend.metadataContainer;
    }

    public MetadataType getMetadataType() {
        return this.metadataType;
    }

    /**
     * Each switch whose state actually changes fires the shared listener. So this can reach
     * listener.onSwitchesChanged up to twice, including from inside onSwitchesChanged itself.
     */
    public void setSwitchesChecked(boolean leftChecked, boolean rightChecked) {
        leftSwitch.setChecked(leftChecked);
        rightSwitch.setChecked(rightChecked);
    }

    public boolean isMetadataFittingInRow(){
        // UNSPECIFIED lets each container report its natural width regardless of the space
        // available.
        leftMetadataContainer.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        rightMetadataContainer.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int metadataWidth = leftMetadataContainer.getMeasuredWidth() + rightMetadataContainer.getMeasuredWidth();

        // getWidth returns 0 before this legend has been laid out, so any nonzero metadata width
        // then counts as not fitting. For example, widths of 120 and 150 sum to 270, which fits a
        // 300-pixel legend but not a 260-pixel one.
        int graphWidth = this.getWidth();
        if (metadataWidth <= graphWidth){
            return true;
        }else{
            return false;
        }
    }

    public void updateSwitchLabels(){
        boolean isRTL = LocaleUtil.isRightToLeft(getContext());
        int leftLabelId;
        int rightLabelId;
        // Label granularity follows the saved range selection, not any range passed in. A year
        // range uses monthly labels, a month or week uses daily labels, and anything else uses
        // hourly labels.
        switch (DayWeekMonthYear.get(FlowsheetUtils.getSavedRangePosition(isRTL), isRTL)) {
            case YEAR:
                leftLabelId = R.string.wp_trackmyhealth_bolus_monthly;
                rightLabelId = R.string.wp_trackmyhealth_basal_monthly;
                break;
            case MONTH:
            case WEEK:
                leftLabelId = R.string.wp_trackmyhealth_bolus_daily;
                rightLabelId = R.string.wp_trackmyhealth_basal_daily;
                break;
            default:
                // Use hourly label names by default
                leftLabelId = R.string.wp_trackmyhealth_bolus_hourly;
                rightLabelId = R.string.wp_trackmyhealth_basal_hourly;
        }
        leftSwitch.setText(getResources().getText(leftLabelId));
        rightSwitch.setText(getResources().getText(rightLabelId));
    }

    public void setMetadataType(MetadataType metadataType) {
        this.metadataType = metadataType;

        // Everything is hidden first so that a type change never leaves views from the previous
        // type on screen. UNKNOWN and VO2_MAX end with all six views hidden.
        leftSwitch.setVisibility(GONE);
        rightSwitch.setVisibility(GONE);
        beforeMealView.setVisibility(GONE);
        afterMealView.setVisibility(GONE);
        leftLabel.setVisibility(GONE);
        rightLabel.setVisibility(GONE);

        if (this.metadataType == MetadataType.BLOOD_GLUCOSE) {
            leftLabel.setText(getResources().getText(R.string.wp_trackmyhealth_before_meal));
            rightLabel.setText(getResources().getText(R.string.wp_trackmyhealth_after_meal));
            beforeMealView.setVisibility(VISIBLE);
            afterMealView.setVisibility(VISIBLE);
            leftLabel.setVisibility(VISIBLE);
            rightLabel.setVisibility(VISIBLE);
        } else if (this.metadataType == MetadataType.INSULIN) {
            // Labels are set here from the saved range, and GraphView.setData calls
            // updateSwitchLabels again right after this.
            updateSwitchLabels();
            leftSwitch.setVisibility(VISIBLE);
            rightSwitch.setVisibility(VISIBLE);

            int primaryColorNormal = getResources().getColor(R.color.wp_graph_normal);
            // The right switch uses the same hue at half lightness so the two insulin series stay
            // distinguishable.
            int secondaryColorNormal = ColorConverter.colorWithLightnessMultiplied(primaryColorNormal, .5f);
            UiUtil.applyColorToSwitch(leftSwitch, primaryColorNormal);
            UiUtil.applyColorToSwitch(rightSwitch, secondaryColorNormal);
        }

        if (metadataType != MetadataType.UNKNOWN){
            // Posted rather than run at once, so the check happens after the current layout pass
            // has had a chance to give this legend its width. UNKNOWN skips it because nothing is
            // shown.
            this.post (new Runnable(){
                @Override
                public void run() {

                    if (isMetadataFittingInRow()) {
                        getMetadataContainer(GraphLegend.this).setOrientation(HORIZONTAL);
                    } else {
                        getMetadataContainer(GraphLegend.this).setOrientation(VERTICAL);
                    }
                }
            });
        }
    }
}

package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.utilities.DateUtil;

import java.util.Map;

/**
 * View holder for a Flowsheet.
 */
public class FlowsheetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    // The Flowsheet this view holder represents.
    public Flowsheet flowsheet;

    // The listener to notify when the flowsheet is clicked.
    public OnFlowsheetClickListener listener;

    // The list separator to use to delineate rows.
    public String separator;

    // {@link View}
    public View rootView;
    public TextView titleView;
    public TextView subtitleView;
    public View startDateRoot;
    public TextView startDateView;
    public View endDateRoot;
    public TextView endDateView;

    /**
     * The separator is read from the custom strings once, when the holder is created, and reused
     * for every bind.
     */
    public FlowsheetViewHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.wp_flowsheet_root);
        titleView = (TextView) itemView.findViewById(R.id.wp_flowsheet_title);
        subtitleView = (TextView) itemView.findViewById(R.id.wp_flowsheet_subtitle);
        startDateRoot = itemView.findViewById(R.id.wp_flowsheet_start_date_root);
        startDateView = (TextView) itemView.findViewById(R.id.wp_flowsheet_start_date);
        endDateRoot = itemView.findViewById(R.id.wp_flowsheet_end_date_root);
        endDateView = (TextView) itemView.findViewById(R.id.wp_flowsheet_end_date);

        rootView.setOnClickListener(this);
        separator = CustomStrings.getString(itemView.getContext(), CustomStrings.StringType.LIST_SEPARATOR_PRIMARY);
    }

    /**
     * Gets a subtitle that summarizes the rows in a flowsheet.
     */
    public final String getRowsSummary(Flowsheet flowsheet) {
        // Joins row names with the separator. With separator ", " and rows Weight, upper BP, lower
        // BP, Pulse in one group, the result is "Weight, <blood pressure label>, Pulse".
        StringBuilder sb = new StringBuilder();

        Map<String, FlowsheetRow> rows = flowsheet.getRowsById();
        // Each flag is decided once per flowsheet. When a flag is false, those rows are listed one
        // by one by display name.
        boolean handleBloodPressure = flowsheet.hasBloodPressure();
        boolean handleInsulin = flowsheet.hasInsulin();

        for (FlowsheetRowGroup rowGroup : flowsheet.getRowGroups()) {
            // Pair flags reset for each group, so halves in different groups never combine. A half
            // with no partner adds nothing to the summary.
            boolean hasLowerBound = false;
            boolean hasUpperBound = false;
            boolean hasBasal = false;
            boolean hasBolus = false;
            for (String rowId : rowGroup.getRowIds()) {
                // Look up the row from the list.
                FlowsheetRow row = rows.get(rowId);

                // Blood pressure rows are summarized together as a single entry.
                if (handleBloodPressure && (row.isDiastolicRow() || row.isSystolicRow())) {

                    // Set the bounds based on which row this is
                    if (row.isDiastolicRow()) {
                        hasLowerBound = true;
                    } else if (row.isSystolicRow()) {
                        hasUpperBound = true;
                    }

                    // The label is placed where the second half of the pair appears. Clearing the
                    // flags lets another pair in the same group add the label again.
                    if (hasLowerBound && hasUpperBound) {
                        appendSeparated(sb, getContext().getString(R.string.wp_flowsheet_blood_pressure));
                        hasLowerBound = false;
                        hasUpperBound = false;
                    }
                } else if (handleInsulin && (row.isBasalRow() || row.isBolusRow())) {
                    // set bounds based on which row this is
                    if (row.isBasalRow()) {
                        hasBasal = true;
                    } else if (row.isBolusRow()) {
                        hasBolus = true;
                    }

                    // If both bounds present, add subtitle
                    if (hasBasal && hasBolus) {
                        appendSeparated(sb, getContext().getString(R.string.wp_trackmyhealth_insulin_delivery));
                        hasBasal = false;
                        hasBolus = false;
                    }
                } else {
                    appendSeparated(sb, row.getDisplayName());
                }
            }
        }

        return sb.toString();
    }

    /**
     * Binds the flowsheet for viewing.
     * @param flowsheet The flowsheet to bind.
     * @param listener The listener to notify when the user clicks the flowsheet.
     */
    public void bind(Flowsheet flowsheet, OnFlowsheetClickListener listener) {
        this.flowsheet = flowsheet;
        this.listener = listener;

        // Title
        String title = flowsheet.getName();
        // Built from the flowsheet just stored in this.flowsheet.
        String subtitle = getRowsSummary(this.flowsheet);
        titleView.setText(title);

        // And now the subtitle.
        if (!StringUtils.isNullOrWhiteSpace(subtitle)) {
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        // Finally the start/end dates.
        if (flowsheet.getStartDate() != null) {
            String startDate = DateUtil.formatDateOfType(getContext(), flowsheet.getStartDate(), DateUtil.DateFormatType.LONG);
            startDateView.setText(startDate);
            startDateRoot.setVisibility(View.VISIBLE);
        } else {
            startDateRoot.setVisibility(View.GONE);
        }

        if (flowsheet.getEndDate() != null) {
            String endDate = DateUtil.formatDateOfType(getContext(), flowsheet.getEndDate(), DateUtil.DateFormatType.LONG);
            endDateView.setText(endDate);
            endDateRoot.setVisibility(View.VISIBLE);
        } else {
            endDateRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the text to the builder delineating it by the correct separator if necessary.
     * @param sb The StringBuilder to add the text to.
     * @param text The text to add.
     */
    public final void appendSeparated(StringBuilder sb, String text) {
        // No separator is added before the first item. After that, every call adds one, even for
        // empty text.
        if (sb.length() != 0) {
            sb.append(separator);
        }

        sb.append(text);
    }

    // Overrides

    @Override
    public void onClick(View v) {
        // Copying to a local keeps the null check and the call on the same reference.
        OnFlowsheetClickListener listener = this.listener;
        if (listener != null) {
            listener.onFlowsheetClicked(flowsheet);
        }
    }

    public Context getContext() {
        return rootView.getContext();
    }

    // Inner interfaces

    public interface OnFlowsheetClickListener {
        void onFlowsheetClicked(Flowsheet flowsheet);
    }
}

/*
 * Shows one flowsheet reading in a recycled list row and reports taps on it. The constructor looks
 * up the child views once and makes the holder the click handler of the detail root. bind then
 * stores the flowsheet, row, reading and listener. It also fills the date, time, value, optional
 * second value and metadata, builds a spoken content description, and picks the background color.
 * onClick reports whatever bind last stored, so a tap before any bind finds a null listener and
 * does nothing.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.DateUtil;

/**
 * View holder for a flowsheet reading.
 */
public class FlowsheetReadingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    // The parent flowsheet.
    public Flowsheet flowsheet;

    // The reading's parent row.
    public FlowsheetRowWithReadings row;

    // The reading.
    public FlowsheetReading reading;

    // The listener to notify when the reading is clicked.
    public OnReadingClickListener listener;

    // {@link View}
    public View detailRoot;
    public TextView dateView;
    public TextView timeView;
    public TextView readingView;
    public TextView slashView;
    public TextView reading2View;
    public TextView metadataView;

    /**
     * @param itemView The view this view holder represents.
     */
    public FlowsheetReadingViewHolder(View itemView) {
        super(itemView);

        // The detail root, not the whole item view, takes the clicks, the content description and
        // the background color.
        detailRoot = itemView.findViewById(R.id.wp_flowsheet_row_detail_root);
        dateView = (TextView) itemView.findViewById(R.id.wp_flowsheet_row_date);
        timeView = (TextView) itemView.findViewById(R.id.wp_flowsheet_row_time);
        readingView = (TextView) itemView.findViewById(R.id.wp_flowsheet_row_detail_reading);
        slashView = (TextView) itemView.findViewById(R.id.wp_flowsheet_row_detail_slash);
        reading2View = (TextView) itemView.findViewById(R.id.wp_flowsheet_row_detail_reading2);
        metadataView = (TextView) itemView.findViewById(R.id.wp_flowsheet_row_detail_metadata);

        // The handler is registered once per holder; the reading it reports is read from the
        // fields at click time, so rebinding needs no new registration.
        detailRoot.setOnClickListener(this);
    }

    /**
     * Binds the given readings to the view.
     * @param flowsheet The parent flowsheet.
     * @param row The parent row.
     * @param reading The reading to bind.
     * @param listener The listener to notify when the reading is clicked.
     */
    public void bind(Flowsheet flowsheet, FlowsheetRowWithReadings row, FlowsheetReading reading, OnReadingClickListener listener) {
        this.flowsheet = flowsheet;
        this.row = row;
        this.reading = reading;
        this.listener = listener;

        // Build and set the content description (including metadata if present).
        boolean readingHasMetadata = !StringUtils.isNullOrWhiteSpace(reading.getMetadata(getContext()));
        // Whitespace-only metadata counts as absent. The metadata format string takes five
        // arguments and the other takes four. Both get the row name, the accessibility text at the
        // row's decimal places, the date without time or year, and the time.
        if (readingHasMetadata) {
            detailRoot.setContentDescription(
                    getContext().getString(R.string.wp_trackmyhealth_flowsheet_cell_reading_metadata_new,
                            row.getDisplayName(),
                            reading.getAccessibilityText(getContext(), row.getDecimalPlaces()),
                            reading.getMetadata(getContext()),
                            DateUtil.formatDateOfType(getContext(), reading.getDate(), DateUtil.DateFormatType.FULL_WITHOUT_TIME_OR_YEAR),
                            DateUtil.formatDateOfType(getContext(), reading.getDate(), DateUtil.DateFormatType.TIME)));
        } else {
            detailRoot.setContentDescription(
                    getContext().getString(R.string.wp_trackmyhealth_flowsheet_cell_reading_new,
                            row.getDisplayName(),
                            reading.getAccessibilityText(getContext(), row.getDecimalPlaces()),
                            DateUtil.formatDateOfType(getContext(), reading.getDate(), DateUtil.DateFormatType.FULL_WITHOUT_TIME_OR_YEAR),
                            DateUtil.formatDateOfType(getContext(), reading.getDate(), DateUtil.DateFormatType.TIME)));
        }

        // The abnormal note is appended to the description set just above, so this step must come
        // after the if/else or that assignment would overwrite it.
        if (reading.isAbnormalValue()) {
            detailRoot.setContentDescription(
                    detailRoot.getContentDescription() + getContext().getString(R.string.wp_trackmyhealth_flowsheet_cell_contains_abnormal_data));
        }

        // Date/Time
        dateView.setText(DateUtil.formatDateOfType(getContext(), reading.getDate(), DateUtil.DateFormatType.DAY_IN_WEEK_AND_MONTH));
        timeView.setText(DateUtil.formatDateOfType(getContext(), reading.getDate(), DateUtil.DateFormatType.TIME));

        // Reading
        readingView.setTextColor(FlowsheetUtils.getTextColorFor(getContext(), reading.isAbnormalValue()));
        // The row's decimal places decide the rounding, and the color comes from the reading's own
        // abnormal flag.
        readingView.setText(reading.getFormattedValue(true, row.getDecimalPlaces()));

        // Secondary reading (if present)
        boolean canHighlight = reading instanceof FlowsheetTwoReadings;
        if (reading instanceof FlowsheetTwoReadings) {
            // Holders are recycled, so both branches set visibility. Without the GONE branch, a
            // single reading shown in a holder that last showed two values would keep the stale
            // slash and second value.
            slashView.setVisibility(View.VISIBLE);
            reading2View.setVisibility(View.VISIBLE);
            // The second value is colored by its own abnormal flag, so one half of a pair can be
            // flagged while the other is not.
            reading2View.setTextColor(FlowsheetUtils.getTextColorFor(getContext(), ((FlowsheetTwoReadings) reading).isAbnormal()));
            reading2View.setText(((FlowsheetTwoReadings) reading).formatValue(true, row.getDecimalPlaces()));

        } else {
            slashView.setVisibility(View.GONE);
            reading2View.setVisibility(View.GONE);
        }

        // Metadata (if present).
        String metaData = reading.getMetadata(getContext());
        // Hidden metadata uses GONE rather than INVISIBLE, so the row collapses instead of keeping
        // empty space.
        if (!StringUtils.isNullOrWhiteSpace(metaData)) {
            metadataView.setText(metaData);
            metadataView.setVisibility(View.VISIBLE);
        } else {
            metadataView.setVisibility(View.GONE);
        }

        // A two-reading row that is not editable itself falls back to its second reading.
        boolean editable = reading.isEditable();
        // For example, a two-value reading with isEditable false but isHighlighted true still gets
        // the editable background. A single reading depends on isEditable alone.
        if(!editable && canHighlight){
            editable = ((FlowsheetTwoReadings)reading).isHighlighted();
        }

        // Background
        detailRoot.setBackgroundResource(editable ? R.color.wp_tmh_row_editable : R.color.wp_tmh_row_noneditable);
    }

    // Overrides

    @Override
    public void onClick(View v) {
        // The listener is copied to a local so the null check and the call use the same reference.
        OnReadingClickListener listener = this.listener;
        if (listener != null) {
            listener.onReadingClicked(flowsheet, row, reading);
        }
    }

    /**
     * @return The view's context.
     */
    public final Context getContext() {
        // Any child view would give the same context; dateView is simply one the constructor has
        // already found.
        return dateView.getContext();
    }

    // Inner interfaces

    public interface OnReadingClickListener {
        public void onReadingClicked(Flowsheet flowsheet, FlowsheetRowWithReadings row, FlowsheetReading reading);
    }
}

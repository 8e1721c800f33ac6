package epic.mychart.android.library.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;

import java.util.Date;

/**
 * The X Axis object used in the Graph View
 * The graph can display in 2 modes:
 * Dynamic Labels - hourly ticks with labels at every sixth hour below the x-axis
 * Generic labels - 3 labels provided (left, center, right) depending on the date range provided
 */

public class GraphXAxis extends LinearLayout {
	// Measurements
	public double graphWidth = getResources().getInteger(R.integer.wp_graph_view_width);
	public double yAxisWidth = getResources().getInteger(R.integer.wp_graph_view_y_axis_width);
	public double dataPaddingRight = getResources().getInteger(R.integer.wp_graph_view_data_padding_right);
	public CanvasHelper canvasHelper = new ExtremaCanvasHelper();

	// Labels
	public int labelPadding = getResources().getDimensionPixelSize(R.dimen.wp_tmh_graph_x_axis_label_padding);
	public Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Date startDate;
	public Date endDate;
	public GraphView.GraphType graphType;

	// Labels view
	public View ticksView;
	public View dynamicLabelsView;
	public ConstraintLayout genericLabelsLayout;
	public TextView leftLabel;
	public TextView middleLabel;
	public TextView rightLabel;

	/**
	 * bindViews must run before setDateRange, updateLabels or a dynamic-mode draw, since those use
	 * the views and paints it sets up.
	 */
	public GraphXAxis(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GraphXAxis(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Returns the tight glyph height of str in labelPaint, which needs the text size set by
	 * bindViews; returns 0 for null or empty so absent labels add no height.
	 */
	public final int measureTextHeight(String str) {
		// Return 0 if the str is null or empty
		if (TextFormatter.isNullOrEmpty(str)) {
			return 0;
		}
		Rect bounds = new Rect();
		labelPaint.getTextBounds(str, 0, str.length(), bounds);
		return bounds.height();
	}

	/**
	 * Returns a label only at hours 0, 6, 12, 18 and 24 and null otherwise, so drawAxis puts text
	 * on every sixth tick only. On a 12-hour clock, 0 and 24 read "12" and 18 reads "6".
	 */
	public final String getHourLabel(int hour) {
		// Show digits only if device set to 24-hour format, otherwise show 12 and 6.
		boolean is24Hour = DateFormat.is24HourFormat(getContext());
		switch (hour) {
			case 0:
				return is24Hour ? "00" : "12";
			case 24:
				return is24Hour ? "00" : "12";
			case 12:
				return "12";
			case 6:
				return is24Hour ? "06" : "6";
			case 18:
				return is24Hour ? "18" : "6";
		}
		return null;
	}

	/**
	 * The AM/PM row appears only on a 12-hour clock and only at hours 0, 12 and 24; null elsewhere
	 * means no second line under that tick.
	 */
	public final String getAmPmLabel(int hour) {
		if (DateFormat.is24HourFormat(getContext())) {
			return null;
		}

		switch (hour) {
			case 24: return getResources().getString(R.string.wp_generic_am);
			case 12: return getResources().getString(R.string.wp_generic_pm);
			case 0: return getResources().getString(R.string.wp_generic_am);
		}

		return null;
	}

	public void bindViews(View view) {
		// ViewGroups skip onDraw by default, so without this the hourly ticks and labels are never
		// painted.
		setWillNotDraw(false);
		ticksView = view.findViewById(R.id.wp_graph_x_axis_ticks);
		dynamicLabelsView = view.findViewById(R.id.wp_graph_x_axis_dynamic_labels);

		genericLabelsLayout = view.findViewById(R.id.wp_graph_x_axis_generic_labels);
		leftLabel = view.findViewById(R.id.wp_graph_x_axis_generic_label_left);
		middleLabel = view.findViewById(R.id.wp_graph_x_axis_generic_label_middle);
		rightLabel = view.findViewById(R.id.wp_graph_x_axis_generic_label_right);

		// Setup paint objects
		tickPaint.setStyle(Paint.Style.STROKE);
		tickPaint.setColor(getResources().getColor(R.color.wp_graph_text));
		tickPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.wp_tmh_graph_x_axis_tick_width));

		labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setColor(getResources().getColor(R.color.wp_graph_text));
		labelPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.wp_graph_text_size) * getResources().getConfiguration().fontScale);
	}

	/**
	 * Whether we show the dynamic labels or generic labels depends on the date range (and the graph type).
	 * The dynamic layout is shown when the date range covers a single day and the graph is not a bar graph.
	 * In this case we have enough horizontal space to render the 24-hr ticks and their labels.
	 * 
	 * Outside of this, we show the generic labels below the graph (the beginning,
	 * middle, and end of the graph).
	 */
	public final boolean isDynamicLayout() {
		// Needs startDate, endDate and graphType to be set, and is checked again on every onDraw.
		return DateUtil.isSameDay(startDate, endDate) && !(graphType == GraphView.GraphType.BAR);
	}


	/**
	 * Sets the date range, determines how the x-axis objects are shown
	 * @param startDate The beginning of the graph
	 * @param endDate The end of the graph
	 * @param graphType The type of graph (Bar/Line)
	 */
	public void setDateRange(Date startDate, Date endDate, GraphView.GraphType graphType) {
		this.startDate = startDate;
		this.endDate = endDate;
		this.graphType = graphType;

		if (isDynamicLayout()) {
			// INVISIBLE keeps the tick row's layout space, which the ticks drawn in onDraw fill;
			// generic mode uses GONE to drop it.
			ticksView.setVisibility(View.INVISIBLE);
			dynamicLabelsView.setVisibility(View.VISIBLE);
			genericLabelsLayout.setVisibility(View.GONE);

			int layoutHeight;
			boolean is24Hour = DateFormat.is24HourFormat(getContext());
			// Row height is the height of "0" plus padding, e.g. 20 + 4 = 24 px; a 12-hour clock
			// doubles it to 48 to fit the AM/PM row.
			int labelHeight = measureTextHeight("0") + labelPadding;

			// If it's a 12h layout, include AM/PM below the labels (and a padding again)
			layoutHeight = is24Hour ? labelHeight : (labelHeight * 2);
			dynamicLabelsView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, layoutHeight));
		} else {
			ticksView.setVisibility(View.GONE);
			dynamicLabelsView.setVisibility(View.GONE);
			genericLabelsLayout.setVisibility(View.VISIBLE);
			// Generic mode sets labels as TextView text, while dynamic labels are painted onto the
			// canvas.
			updateLabels();
		}
	}

	/**
	 * Updates generic x-axis labels
	 */
	public final void updateLabels() {
		Date middle = DateUtil.getMiddleDay(startDate, endDate);
		if (DateUtil.isSameDay(startDate, endDate) && graphType == GraphView.GraphType.BAR) {
			// Only show the middle label if we're in today view on a BAR graph
			leftLabel.setText("");
			middleLabel.setText(getResources().getString(R.string.wp_generic_today));
			rightLabel.setText("");
		} else {
			// The year is shown only when the range crosses a year boundary.
			DateUtil.DateFormatType dateFormatType = DateUtil.DateFormatType.MEDIUM_WITHOUT_YEAR;
			if (!DateUtil.isSameYear(startDate, endDate)) {
				dateFormatType = DateUtil.DateFormatType.MEDIUM;
			}

			leftLabel.setText(DateUtil.formatDateOfType(getContext(), startDate, dateFormatType));
			middleLabel.setText(DateUtil.formatDateOfType(getContext(), middle, dateFormatType));
			rightLabel.setText(DateUtil.formatDateOfType(getContext(), endDate, dateFormatType));
		}
	}

	/**
	 * Draws the ticks and labels above the x-axis
	 */
	public final void drawAxis(Canvas canvas) {
		// Populate list of values and convert to pixel
		float left = canvasHelper.getLeftPixel();
		// The day splits into 24 intervals with 25 ticks, e.g. a 480 px plot gives 20 px per hour.
		float xAxisPixelOffset = (float)canvasHelper.getPixelPlotWidth() / 24f;

		// get position of view in graph
		Rect graphRect = new Rect();
		dynamicLabelsView.getDrawingRect(graphRect);
		// Moves the labels view's rect into this view's coordinates, so text drawn on this canvas
		// lines up with that view.
		offsetDescendantRectToMyCoords(dynamicLabelsView, graphRect);

		// Runs 0 through 24 inclusive so both midnights get a tick; every sixth tick uses the
		// large height.
		for (int i = 0; i < 25; i++) {
			String label = getHourLabel(i);
			String labelAMPM = getAmPmLabel(i);
			// draw the ticks
			canvas.drawLine(left, 0f, left,
					i % 6 == 0 ?
							getResources().getDimensionPixelSize(R.dimen.wp_tmh_graph_x_axis_tick_height_large) :
							getResources().getDimensionPixelSize(R.dimen.wp_tmh_graph_x_axis_tick_height_small),
					tickPaint);

			// draw the labels
			int topTextHeight = measureTextHeight(label);
			int bottomTextHeight = measureTextHeight(labelAMPM);
			if (!TextFormatter.isNullOrEmpty(label)) {
				// The baseline sits one text height below the row top so the glyph top meets it,
				// and CENTER alignment centers the text on the tick.
				canvas.drawText(label, left, graphRect.top + topTextHeight, labelPaint);
			}
			if (!TextFormatter.isNullOrEmpty(labelAMPM)) {
				// The AM/PM baseline sits one more text height plus labelPadding below the hour
				// label.
				canvas.drawText(labelAMPM, left, graphRect.top + topTextHeight + bottomTextHeight + labelPadding, labelPaint);
			}

			left += xAxisPixelOffset;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (isDynamicLayout()) {
			// Dimensions are refreshed on every draw so the tick spacing follows the current view
			// size.
			canvasHelper.setDimensions(getWidth(), getHeight(), graphWidth, 0d, yAxisWidth, dataPaddingRight, 0d, 0d);
			drawAxis(canvas);
		}
	}
}

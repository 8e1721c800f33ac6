package epic.mychart.android.library.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.brivitra.patientengagement.core.utilities.color.ColorConverter;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.DayWeekMonthYear;
import epic.mychart.android.library.trackmyhealth.FlowsheetChartHelper;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class InsulinGraphView extends GraphDataView {

	/**
	 * Must be set through setupDataSet before hasData or onDraw are called.
	 */
	public MergedPairSource dataSet;
	public MergedMinCanvasHelper insulinCanvasHelper = new MergedMinCanvasHelper();

	/**
	 * With both series shown, each bar slot is split in half between them.
	 */
	public boolean showPrimaryBars = true;
	public boolean showSecondaryBars = true;

	public InsulinGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InsulinGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setupDataSet(MergedPairSource dataSet) {
		this.dataSet = dataSet;
	}

	@Override
	public boolean hasData() {
		return !dataSet.isEmpty();
	}

	@Override
	public CanvasHelper getCanvasHelper() {
		return getInsulinCanvasHelper();
	}

	public MergedMinCanvasHelper getInsulinCanvasHelper() {
		return insulinCanvasHelper;
	}

	/**
	 * Get the pixel value of each Insulin Graph bar width
	 *
	 * @return bar width for each Insulin Graph in pixels
	 */
	public float getBarWidth() {
		// Grab dimensions
		float maxBarWidth = getResources().getDimensionPixelSize(R.dimen.wp_graph_max_insulin_bar_width);
		float spaceBetweenBars = getResources().getDimensionPixelSize(R.dimen.wp_graph_insulin_space_between_bars);

		int rangeInDays = DateUtil.daysBetween(startDate, endDate);
		// The number of slots depends on the range: 1 day or less gives 24 hourly slots, 2 to 31
		// days one per day, and more than 31 gives 12. Example: 7 days on a logical plot 700 wide
		// gives 100 per slot, minus half of an 8 px space gives 96, capped at maxBarWidth.
		double numOfReadings = 0;
		if (rangeInDays <= 1) {
			numOfReadings = 24.0;
		} else if (rangeInDays > 1 && rangeInDays <= 31) {
			numOfReadings = rangeInDays;
		} else if (rangeInDays > 31) {
			numOfReadings = 12.0;
		}

		// Width available for each pair of readings
		double widthForReadingPair = (getInsulinCanvasHelper().getLogicalPlotWidth() / numOfReadings);
		// Remove half a space before applying min with room for each space
		float barWidth = (float)Math.round(Math.min(widthForReadingPair - (spaceBetweenBars / 2), maxBarWidth));

		// Ensure bar width is a multiple of 4
		float remainder = barWidth % 4.0f;
		// A multiple of 4 keeps both barWidth/2 and the barWidth/4 offset whole pixels, e.g. 23
		// becomes 20.
		while (remainder > 0) {
			barWidth -= 1;
			remainder = barWidth % 4.0f;
		}
		return barWidth;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (dataSet == null || logicalWidth <= 0 || logicalHeight <= 0) {
			throw new IllegalArgumentException("Graph data or logical width or height were not set up correctly.");
		}

		getInsulinCanvasHelper().initMerged(dataSet, getWidth(), getHeight(),
				logicalWidth, logicalHeight, yAxisWidth, dataPaddingRight,
				dataPaddingLeft, dataPaddingRightLogical,
				showPrimaryBars, showSecondaryBars);

		// Runs after initMerged so the x-axis spans the whole selected range even when readings
		// don't reach both ends.
		getInsulinCanvasHelper().includeMinX(startTime);
		getInsulinCanvasHelper().includeMaxX(endTime);

		// Reference lines are drawn first so the bars paint over them.
		drawReferenceLines(canvas);

		drawBars(canvas);
	}

	public final void drawBars(Canvas canvas) {
		int firstDrawSeriesColor = getResources().getColor(R.color.wp_graph_normal);
		int secondDrawSeriesColor = ColorConverter.colorWithLightnessMultiplied(firstDrawSeriesColor, 0.5f);

		// Need two separate paint objects to set each bar to the specified color though we want the exact same drawn paths
		Paint firstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Paint secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		firstPaint.setColor(firstDrawSeriesColor);
		secondPaint.setColor(secondDrawSeriesColor);

		// bar width is computed to compromise between between spaces and not overlapping if only one bar per day.
		float barWidth = getBarWidth();

		// These will keep track of what x-value loop is currently at.
		AtomicInteger firstSeriesIndex = new AtomicInteger(0);
		AtomicInteger secondSeriesIndex = new AtomicInteger(0);

		// Stays 0 when one series is shown, so bars are centered. With both, barWidth 20 gives 10
		// px strokes at -5 and +5 that together cover -10 to 10.
		float moveOverFirst = 0.0f;

		// Iterate over all bars and draw pair of bars
		while (true) {
			// nextPair advances both indexes and is told which series are hidden. The loop ends
			// only when both bars are null.
			DataPoint[] barPair = dataSet.nextPair(firstSeriesIndex, secondSeriesIndex,
					!showPrimaryBars, !showSecondaryBars);

			DataPoint firstBar = barPair[0];
			DataPoint secondBar = barPair[1];

			if (firstBar == null && secondBar == null) {
				// Both series are out of readings, so we're done drawing bar pairs.
				break;
			}

			// divide bars in half if both series will be displayed
			if (showSecondaryBars && showPrimaryBars) {
				float halfBarWidth = barWidth / 2;
				firstPaint.setStrokeWidth(halfBarWidth);
				secondPaint.setStrokeWidth(halfBarWidth);
				moveOverFirst = barWidth / 4;
			} else {
				firstPaint.setStrokeWidth(barWidth);
				secondPaint.setStrokeWidth(barWidth);
			}

			// When there is a bar draw it on the canvas at the correct location offset from each other if both bars will be displayed.
			if (firstBar != null) {
				drawBarSegment(canvas, firstBar.getX(), firstBar.getY(), firstPaint, -moveOverFirst);
			}
			if (secondBar != null) {
				drawBarSegment(canvas, secondBar.getX(), secondBar.getY(), secondPaint, moveOverFirst);
			}
		}
	}

	public final void drawBarSegment(Canvas canvas, double x, double y, Paint paint, float xOffset) {
		// x location of bar on canvas
		float xOnCanvas = (float)Math.round(getInsulinCanvasHelper().valueXToPixel(x));
		// Each bar runs from the plot's bottom pixel up to the value's pixel.
		float canvasBottomYValue = getInsulinCanvasHelper().getBottomPixel();
		// Height of bar
		float yValueInInsulinUnits = getInsulinCanvasHelper().valueYToPixel(y);
		canvas.drawLine(xOnCanvas+xOffset, canvasBottomYValue, xOnCanvas+xOffset, yValueInInsulinUnits, paint);
	}

	public final void drawReferenceLines(Canvas canvas) {
		Set<LabeledValue> values = new HashSet<>();
		values.add(new LabeledValue(getInsulinCanvasHelper().getMaxY(), dataSet.getLabel()));
		values.add(new LabeledValue(getInsulinCanvasHelper().getMin(), dataSet.getLabel()));
		drawLabels(values, canvas);
	}

	@Override
	public void setDatesForRange(DayWeekMonthYear dayWeekMonthYear) {
		// For YEAR, start is one month after the truncated start, and end is one month after the
		// truncated end minus one second, the last second before that boundary.
		if (dayWeekMonthYear == DayWeekMonthYear.YEAR) {
			int[] startDateDenoms = FlowsheetChartHelper.parseIntArray("5");
			Calendar calendar = Calendar.getInstance(LocaleUtil.getCurrentLocale());
			calendar.setTime(DateUtil.truncateDate(dayWeekMonthYear.getStartDate(), startDateDenoms));
			calendar.add(Calendar.MONTH, 1);
			startDate = calendar.getTime();
			Calendar calendar2 = Calendar.getInstance(LocaleUtil.getCurrentLocale());
			calendar2.setTime(DateUtil.truncateDate(dayWeekMonthYear.getEndDate(), startDateDenoms));
			calendar2.add(Calendar.MONTH, 1);
			calendar2.add(Calendar.SECOND, -1);
			endDate = calendar2.getTime();
		} else {
			startDate = dayWeekMonthYear.getStartDate();
			endDate = dayWeekMonthYear.getEndDate();
		}

		// These mirror the dates and are fed to includeMinX and includeMaxX in onDraw.
		startTime = startDate.getTime();
		endTime = endDate.getTime();
	}
}

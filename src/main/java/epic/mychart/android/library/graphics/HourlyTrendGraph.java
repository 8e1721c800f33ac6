package epic.mychart.android.library.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brivitra.patientengagement.core.utilities.color.ColorConverter;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.DayWeekMonthYear;
import epic.mychart.android.library.utilities.LocaleUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Hourly Trend Graph
 * 
 * Shows scalar values over the day, aggregated into hour values.
 */
public class HourlyTrendGraph extends GraphDataView {

	/**
	 * Must be set through setupDataSet before hasData or onDraw are called.
	 */
	public HourlySeries dataSet;
	// Measurements
	public float barWidth;
	public float dotDiameter;
	public DateCanvasHelper hourlyTrendCanvasHelper = new DateCanvasHelper();

	// Colors
	public int normalColor2;
	public int abnormalColor;
	public int normalDarkColor;
	public int abnormalDarkColor;

	public HourlyTrendGraph(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Setup paint objects
		normalColor2 = getResources().getColor(R.color.wp_graph_normal);
		abnormalColor = getResources().getColor(R.color.wp_graph_abnormal);
		normalDarkColor = ColorConverter.colorWithLightnessMultiplied(getResources().getColor(R.color.wp_graph_normal), 0.5f);
		abnormalDarkColor = ColorConverter.colorWithLightnessMultiplied(getResources().getColor(R.color.wp_graph_abnormal), 0.5f);
	}

	public HourlyTrendGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Setup paint objects
		normalColor2 = getResources().getColor(R.color.wp_graph_normal);
		abnormalColor = getResources().getColor(R.color.wp_graph_abnormal);
		normalDarkColor = ColorConverter.colorWithLightnessMultiplied(getResources().getColor(R.color.wp_graph_normal), 0.5f);
		abnormalDarkColor = ColorConverter.colorWithLightnessMultiplied(getResources().getColor(R.color.wp_graph_abnormal), 0.5f);
	}

	public void setupDataSet(HourlySeries dataSet) {
		this.dataSet = dataSet;
	}

	@Override
	public boolean hasData() {
		return !dataSet.isEmpty();
	}

	public double getDataSetMean() {
		return dataSet.getAverage();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// A missing data set or a non-positive logical size throws rather than drawing a broken
		// graph.
		if (dataSet == null || logicalWidth <= 0 || logicalHeight <= 0) {
			throw new IllegalArgumentException("Graph data or logical width or height were not set up correctly.");
		}

		// An empty data set draws nothing, not even the range band.
		if (dataSet.isEmpty()) {
			return;
		}

		// Configure canvas helper
		getHourlyTrendCanvasHelper().configure(dataSet, getWidth(), getHeight(),
				logicalWidth, logicalHeight, yAxisWidth, dataPaddingRight, dataPaddingLeft, dataPaddingRightLogical,
				getStartDate(), getEndDate());

		// The series is added only after configure. The draw calls below run range, then reading,
		// then trends, so the bars paint on top.
		getHourlyTrendCanvasHelper().addSeries(dataSet);

		// Draw the single range
		drawSingleRange(canvas, dataSet);
		// Draw the reading over the single range
		drawReading(canvas, dataSet.getSource());
		// Draw the trends on top of the single range and reading (if any)
		drawTrends(canvas);
	}

	/**
	 * Returns half past the given hour on the start day, so each bar centers in its hour slot,
	 * e.g. hour 14 gives 14:30. Hours outside 0 to 23 return -1.
	 */
	public final double getHourTimeMillis(int hour) {
		if (hour < 0 || hour > 23) {
			return -1;
		}

		Calendar calendar = Calendar.getInstance(LocaleUtil.getCurrentLocale());
		calendar.setTime(new Date(getStartDate().getTime())); // -midnight on the day of the start of the graph
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, 30);
		return calendar.getTime().getTime();
	}

	public void drawTrends(Canvas canvas) {
		float maxBarWidth = getResources().getDimensionPixelSize(R.dimen.wp_graph_max_trends_bar_width);
		// Example: a 600 px plot gives 25 px per hour, and with 6 px spacing that leaves 22,
		// capped at maxBarWidth and rounded.
		float spaceBetweenBars = getResources().getDimensionPixelSize(R.dimen.wp_graph_trends_space_between_bars);
		// Set barWidth proportional to how many pixels there are between bars
		// with half of a space in between. (0.5 * barWidth = barWidth - spaceBetweenBars)
		barWidth = (float)Math.round(Math.min((getHourlyTrendCanvasHelper().getPixelPlotWidth() / 24d) - (spaceBetweenBars / 2f), maxBarWidth));

		// If we don't have enough room, things get sad, so make the bar width even on all cases
		if (barWidth % 2f == 1) {
			// We can assume that we won't get a bar with of 1
			barWidth--;
		}

		// The dot is narrower than the bar by the offset dimension, so a border of bar color shows
		// around it.
		dotDiameter = barWidth - getResources().getDimensionPixelSize(R.dimen.wp_tmh_graph_trend_dot_width_offset);

		// Draw the bars
		for (HourStats hourStats : dataSet.getHourly()) {
			// Null hour entries are skipped and get no bar, caps or dot.
			if (hourStats == null) {
				continue;
			}

			double min = hourStats.getMin();
			double max = hourStats.getMax();
			double baseMillis = getHourTimeMillis(hourStats.getHour());
			// 0 marks an unset cap. The caps below fall back to the clamped max or min when it
			// stays 0.
			double topCapMillis = 0;
			double botCapMillis = 0;
			boolean topNormal = true;
			boolean botNormal = true;
			boolean omitOutOfRangeBar = false;

			// The part below the range is drawn dark-abnormal from the reading min up to the range
			// min, or up to the reading max if the whole bar is below. min is clamped for the
			// normal segment.
			if (dataSet.hasMin() && hourStats.getMin() < dataSet.getMinValue()) {
				// Round bottom part of the bar
				min = dataSet.getMinValue();
				double belowRangeTop = min;
				botCapMillis = hourStats.getMin();
				if (hourStats.getMax() < dataSet.getMinValue()) {
					// The whole bar is below the range
					belowRangeTop = topCapMillis = hourStats.getMax();
					topNormal = false;
					omitOutOfRangeBar = true;
				}
				botNormal = false;
				// Draw the part of the bar below the range
				drawVerticalLine(canvas, baseMillis, hourStats.getMin(), belowRangeTop, abnormalDarkColor);
			}

			// Same as above for the part above the range maximum.
			if (dataSet.hasMax() && hourStats.getMax() > dataSet.getMaxValue()) {
				max = dataSet.getMaxValue();
				double aboveRangeBottom = max;
				topCapMillis = hourStats.getMax();
				if (hourStats.getMin() > dataSet.getMaxValue()) {
					// The whole bar is above the range
					aboveRangeBottom = botCapMillis = hourStats.getMin();
					botNormal = false;
					omitOutOfRangeBar = true;
				}
				topNormal = false;
				// Draw the part of the bar above the range
				drawVerticalLine(canvas, baseMillis, aboveRangeBottom, hourStats.getMax(), abnormalDarkColor);
			}

			// Example: range 70–180 with hour min 60 and max 200 draws abnormal 60–70, normal
			// 70–180 and abnormal 180–200, with both caps abnormal.
			if (!omitOutOfRangeBar) {
				drawVerticalLine(canvas, baseMillis, min, max, normalDarkColor);
			}

			// Rounded caps drawn at top and bottom of each bar
			drawBarCap(canvas, baseMillis, topCapMillis == 0 ? max : topCapMillis,
					true, topNormal ? normalDarkColor : abnormalDarkColor);
			drawBarCap(canvas, baseMillis, botCapMillis == 0 ? min : botCapMillis,
					false, botNormal ? normalDarkColor : abnormalDarkColor);

			// Draw average dot in bar
			boolean avgNormal = !(
					(dataSet.hasMax() && hourStats.getAverage() > dataSet.getMaxValue()) ||
							(dataSet.hasMin() && hourStats.getAverage() < dataSet.getMinValue())
			);
			// The dot is abnormal only when the average lies outside a bound that exists.
			drawDot(canvas, baseMillis, hourStats.getAverage(), avgNormal ? normalColor2 : abnormalColor);
		}
	}

	/**
	 * Draws a vertical line perpendicular to the x-axis, from min to max, and at the baseMillis x-value
	 *
	 * @param canvas The canvas to draw on
	 * @param baseMillis The value on the x-axis corresponding with the hour the reading was taken
	 * @param min The minimum height (y-axis value) of the line
	 * @param max The maximum height (y-axis value) of the line
	 * @param color The color of the line
	 */
	public final void drawVerticalLine(Canvas canvas, double baseMillis, double min, double max, int color) {
		// The shared paint is reset on every call because drawDot and drawBarCap change its style
		// and color.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(barWidth);
		paint.setColor(color);
		float x = getHourlyTrendCanvasHelper().valueXToPixel(baseMillis);
		float startPixelY = getHourlyTrendCanvasHelper().valueYToPixel(min);
		float stopPixelY = getHourlyTrendCanvasHelper().valueYToPixel(max);
		// Ends are rounded to whole pixels, as drawBarCap rounds its arc, so caps meet the bar
		// ends.
		canvas.drawLine(Math.round(x), Math.round(startPixelY), Math.round(x), Math.round(stopPixelY), paint);
	}

	/**
	 * Sets the graph's date range to today (midnight to 23:59:59) if it was not set yet.
	 * The range passed in is not used.
	 * @param dayWeekMonthYear The selected date filter
	 */
	@Override
	public void setDatesForRange(DayWeekMonthYear dayWeekMonthYear) {
		// The argument is ignored. Only missing ends are filled, start with today 00:00:00.000 and
		// end with 23:59:59.000, and existing dates are kept.
		if (startDate == null) {
			Calendar cal = Calendar.getInstance(LocaleUtil.getCurrentLocale());

			cal.setTime(new Date());
			cal.set(Calendar.MILLISECOND, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			startDate = cal.getTime();
		}
		if (endDate == null) {
			Calendar cal = Calendar.getInstance(LocaleUtil.getCurrentLocale());

			cal.setTime(new Date());
			cal.set(Calendar.MILLISECOND, 0);
			cal.set(Calendar.SECOND, 59);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.HOUR_OF_DAY, 23);
			endDate = cal.getTime();
		}
	}

	/**
	 * Draws a dot at the specified location (baseMillis x, value y)
	 *
	 * @param canvas The canvas to draw on
	 * @param baseMillis The value on the x-axis corresponding with the hour the reading was taken
	 * @param value The y-axis value of the dot
	 * @param color The color of the line
	 */
	public final void drawDot(Canvas canvas, double baseMillis, double value, int color) {
		float x = getHourlyTrendCanvasHelper().valueXToPixel(baseMillis);
		float y = getHourlyTrendCanvasHelper().valueYToPixel(value);
		Path path = new Path();
		path.addCircle(x, y, (dotDiameter / 2.0f), Path.Direction.CW);
		path.close();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawPath(path, paint);
	}

	/**
	 * Draws rounded bar caps, only works for when it is on the top and bottom of vertical line (min, max).
	 * Might need to be edited if you would like to use it for other situations.
	 * @param canvas The canvas to draw on
	 * @param baseMillis The value on the x-axis corresponding with the hour the reading was taken
	 * @param value The y-axis value of the line
	 * @param top true if the arc is on the top, false for being on the bottom
	 * @param color The color of line
	 */
	public final void drawBarCap(Canvas canvas, double baseMillis, double value, boolean top, int color) {
		float x = getHourlyTrendCanvasHelper().valueXToPixel(baseMillis);
		float y = getHourlyTrendCanvasHelper().valueYToPixel(value);
		float arcWidth = barWidth;
		float arcHeight = barWidth; // terminating caps are perfect circles
		// The arc starts at 0° (3 o'clock). A negative sweep passes through the top and a positive
		// one through the bottom, so each cap bulges outward from the bar.
		float sweepAngle = top ? -180f : 180f; // half circles
		// The circle has diameter barWidth, is centered on the bar end and is rounded like
		// drawVerticalLine.
		RectF arc = new RectF(
			(float)Math.round(x - (arcWidth / 2)),
			(float)Math.round(y - (arcHeight / 2)),
			Math.round(x + (arcWidth / 2)),
			Math.round(y + (arcHeight / 2)));
		Path path = new Path();
		path.addArc(arc, 0, sweepAngle);
		// Closing joins the arc's ends so the fill forms a half disc.
		path.close();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawPath(path, paint);
	}

	public DateCanvasHelper getHourlyTrendCanvasHelper() {
		return hourlyTrendCanvasHelper;
	}

	@Override
	public CanvasHelper getCanvasHelper() {
		return getHourlyTrendCanvasHelper();
	}
}

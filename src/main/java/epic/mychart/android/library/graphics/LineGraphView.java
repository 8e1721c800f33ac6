package epic.mychart.android.library.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import epic.mychart.android.library.R;

import java.util.List;

/**
 * Line graph that joins consecutive points of each series with segments. Parts of a segment beyond
 * the series limits are recolored, and the rightmost point of each series is marked.
 */
public class LineGraphView extends GraphDataView
{
	/**
	 * One helper is reused for every draw. onDraw calls init on it before any value is converted
	 * to pixels.
	 */
	public final ExtremaCanvasHelper lineHelper = new ExtremaCanvasHelper();
	/**
	 * The radius of any data points displayed.
	 */
	public float radius;
	public PointListSeries[] seriesArray;

	public LineGraphView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Point radius is in pixels, read from a dimension resource. Both constructors set the
		// same value.
		radius = getResources().getDimensionPixelSize(R.dimen.wp_graph_circle_radius);
	}

	public LineGraphView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		radius = getResources().getDimensionPixelSize(R.dimen.wp_graph_circle_radius);
	}

	@Override
	public boolean performClick()
	{
		return super.performClick();
	}

	@Override
	public CanvasHelper getCanvasHelper()
	{
		return getLineCanvasHelper();
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// Drawing needs setupDataSet to have run and a positive logical size. Pixel conversions
		// depend on both, so this throws rather than drawing.
		if (seriesArray == null || logicalWidth <= 0 || logicalHeight <= 0) {
			throw new IllegalArgumentException("Graph data or logical width or height were not set up correctly.");
		}
		// The order matters. The helper is initialized first, then its x range is widened to
		// include startTime and endTime, then its bounds are widened by the series limits. Only
		// after that do drawReadings and drawSeries convert values with these bounds.
		getLineCanvasHelper().init(seriesArray,  getWidth(), getHeight(), logicalWidth, logicalHeight, yAxisWidth,
		                           dataPaddingRight, dataPaddingLeft, dataPaddingRightLogical);
		getLineCanvasHelper().includeMinX(startTime);
		getLineCanvasHelper().includeMaxX(endTime);
		getLineCanvasHelper().updateBounds(seriesArray);
		drawReadings(canvas, seriesArray);
		drawSeries(canvas);
	}

	@Override
	public boolean hasData()
	{
		// seriesArray must be set and its elements non-null here. Returns true once any series
		// holds a point; an empty array gives false.
		if (seriesArray.length == 0) {
			return false;
		}
		for (PointListSeries series : seriesArray) {
			if (!series.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	public ExtremaCanvasHelper getLineCanvasHelper()
	{
		return lineHelper;
	}

	/**
	 * Gets the radius of this graph's data points.
	 *
	 * @return The radius of this graph's data points.
	 */
	public float getRadius()
	{
		return radius;
	}

	/**
	 * Sets the radius of this graph's data points.
	 *
	 * @param radius The radius of this graph's data points.
	 */
	public void setRadius(float radius)
	{
		// Non-positive radii are ignored, so the previous radius stays.
		if (radius > 0) {
			this.radius = radius;
		}
	}

	/**
	 * Finds the point at which a line between (px1, py1) and (px2, py2) horizontally intersects a given y-value
	 *
	 * @param px1 x coordinate of the first point on the line.
	 * @param py1 y coordinate of the first point on the line.
	 * @param px2 x coordinate of the second point on the line.
	 * @param py2 y coordinate of the second point on the line.
	 * @param y   the y value at which we wish to find the X value of the intersection.
	 *
	 * @return the X coordinate on the line that has the y-value y.
	 */
	public final double findCrossingX(double px1, double py1, double px2, double py2, double y)
	{
		// A horizontal line has no single crossing, so this returns -1. Callers read any negative
		// result as "no crossing", so a real crossing at a negative x looks the same. Example:
		// (0,20) to (10,0) at y 5 uses the lower point (10,0): 5 * 10 / -20 + 10 = 7.5.
		if (GraphMath.nearlyEqual(py1, py2)) {
			return -1;
		}
		// A vertical line crosses every y at its own x.
		if (GraphMath.nearlyEqual(px1, px2)) {
			return px1;
		}

		double lowPx;
		double lowPy;
		if (py1 < py2) {
			lowPx = px1;
			lowPy = py1;
		}
		else {
			lowPx = px2;
			lowPy = py2;
		}
		return (y - lowPy) * (px2 - px1) / (py2 - py1) + lowPx;
	}

	/**
	 * Draws all series of the line graph, together with their ranges, meal markers and last points.
	 *
	 * @param canvas The canvas on which the graph will be drawn.
	 */
	public final void drawSeries(Canvas canvas)
	{
		// Nothing is drawn when the array is null or every series is null or empty.
		if (PointListSeries.allEmpty(seriesArray)) {
			return;
		}

		// Ranges are drawn first so that lines and markers paint over them.
		drawRanges(canvas, seriesArray);

		DataPoint lastMealPoint = null;
		boolean isLastPointMealMarker = false;
		for (PointListSeries series : seriesArray) {
			if (series == null) {
				continue;
			}
			drawPath(canvas, series.getPoints(),
			         series.getMinValue(), series.hasMin(), series.getMaxValue(), series.hasMax());
			// Once any series reports a marker on its last point, the flag stays true. That
			// suppresses the last-point rings of every series.
			if (showMetadata) {
				boolean addedMealMarker = drawMealMarkers(canvas, series);
				if (!isLastPointMealMarker) {
					isLastPointMealMarker = addedMealMarker;
				}
			}

			// Holds the final point with the greatest x across all series, whether or not it has a
			// marker. The dashed line is drawn at its x.
			if (!series.isEmpty()) {
				DataPoint rightmostPoint = series.getPoints().get(series.getPoints().size() - 1);

				if (lastMealPoint == null || rightmostPoint.getX() > lastMealPoint.getX()) {
					lastMealPoint = rightmostPoint;
				}
			}
		}

		if (lastMealPoint != null) {
			drawDashedLine(canvas, lastMealPoint.getX());
		}

		// Last-point rings are drawn only when no meal marker landed on a last point.
		if (!isLastPointMealMarker) {
			for (PointListSeries series : seriesArray) {
				if (series == null || series.isEmpty()) {
					continue;
				}
				DataPoint lastPoint = series.getPoints().get(series.getPoints().size() - 1);

				drawLastPoint(canvas, lastPoint.getX(), lastPoint.getY(), pickColor(lastPoint.isHighlighted()));
			}
		}
	}

	/**
	 * Draws a single point.
	 *
	 * @param canvas The canvas on which to draw the point.
	 * @param x      The x value of the point to draw.
	 * @param y      The y value of the point to draw.
	 * @param color  The color of the point.
	 * @param radius The radius to draw the point at.
	 */
	public final void drawPoint(Canvas canvas, double x, double y, int color, float radius)
	{
		// Values go through the line helper, so this is valid only after onDraw has initialized
		// it. The radius is in pixels.
		paint.setColor(color);
		float pixelX = getLineCanvasHelper().valueXToPixel(x);
		float pixelY = getLineCanvasHelper().valueYToPixel(y);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(pixelX, pixelY, radius, paint);
	}

	/**
	 * Draws a "last point" highlight.
	 *
	 * @param canvas          The canvas on which to draw the highlight.
	 * @param x               The x value for the center of the highlighted point.
	 * @param y               The y value for the center of the highlighted point.
	 * @param color           The color for the highlighted point.
	 * @param radius          The radius of the outer part of the highlight.
	 * @param interiorRadius  The radius of the inner part of the highlight.
	 */
	public final void drawHighlightPoint(Canvas canvas, double x, double y,
	                                     int color, float radius, float interiorRadius)
	{
		// The outer disc is drawn first and the inner disc in the background color over it, which
		// leaves a ring. Swapping the calls would hide the ring.
		drawPoint(canvas, x, y, color, radius);
		drawPoint(canvas, x, y, canvasBackgroundColor, interiorRadius);
	}

	public final void drawLastPoint(Canvas canvas, double x, double y, int color)
	{
		// With a radius of 4 px the ring's outer radius is 6 and its inner radius is 2.
		drawHighlightPoint(canvas, x, y, color, getRadius() * 1.5f, getRadius() * 0.5f);
	}

	/**
	 * Draws a segment of a series, using the negative color for the parts beyond the given limits.
	 *
	 * @param canvas        The canvas on which to draw the segment.
	 * @param p1            The first point in the segment.
	 * @param p2            The second point in the segment.
	 * @param min           The limit at or above which the segment is drawn in the negative color.
	 * @param hasMin        Whether this series has a minimum value.
	 * @param max           The limit at or below which the segment is drawn in the negative color.
	 * @param hasMax        Whether this series has a maximum value.
	 */
	public final void drawSegment(Canvas canvas, DataPoint p1, DataPoint p2,
	                              double min, boolean hasMin, double max, boolean hasMax)
	{
		// Segments are always processed left to right, so the crossing branches below can assume
		// p1 is the left end.
		if (p1.getX() > p2.getX()) {
			drawSegment(canvas, p2, p1, min, hasMin, max, hasMax);
			return;
		}
		// A flat segment is drawn whole, in the negative color beyond a limit and otherwise in the
		// point's color. Crossing math would return -1 for it anyway.
		if (GraphMath.nearlyEqual(p1.getY(), p2.getY())) {
			boolean beyondLimit = (hasMin && p1.getY() >= min) || (hasMax && p1.getY() <= max);
			drawAxisLine(canvas, p1.getX(), p1.getY(), p2.getX(), p2.getY(),
			             beyondLimit ? negativeColor : pickColor(p1.isHighlighted()));
			return;
		}
		// Segments lying wholly on one side of the limits are drawn in one color without
		// splitting.
		if (hasMin && p1.getY() >= min && p2.getY() >= min) {
			drawAxisLine(canvas, p1.getX(), p1.getY(), p2.getX(), p2.getY(), negativeColor);
			return;
		}
		if (hasMax && p1.getY() <= max && p2.getY() <= max) {
			drawAxisLine(canvas, p1.getX(), p1.getY(), p2.getX(), p2.getY(), negativeColor);
			return;
		}
		if (hasMin && p1.getY() <= min && p2.getY() <= min
				&& hasMax && p1.getY() >= max && p2.getY() >= max) {
			drawAxisLine(canvas, p1.getX(), p1.getY(), p2.getX(), p2.getY(), normalColor);
			return;
		}

		// Otherwise the part beyond each crossed limit is drawn in the negative color. The
		// endpoints shrink to the remaining piece, which is drawn in the normal color at the end.
		double x1 = p1.getX();
		double x2 = p2.getX();
		double y1 = p1.getY();
		double y2 = p2.getY();
		if (hasMax) {
			double crossingX = findCrossingX(p1.getX(), p1.getY(), p2.getX(), p2.getY(), max);
			// A negative crossing means findCrossingX found no crossing.
			if (crossingX >= 0) {
				if (p1.getY() <= max && p2.getY() >= max) {
					x1 = crossingX;
					y1 = max;
					drawAxisLine(canvas, p1.getX(), p1.getY(), crossingX, max, negativeColor);
				}
				else if (p1.getY() >= max && p2.getY() <= max) {
					x2 = crossingX;
					y2 = max;
					drawAxisLine(canvas, p2.getX(), p2.getY(), crossingX, max, negativeColor);
				}
			}
		}
		if (hasMin) {
			double crossingX = findCrossingX(p1.getX(), p1.getY(), p2.getX(), p2.getY(), min);
			if (crossingX >= 0) {
				if (p1.getY() >= min && p2.getY() <= min) {
					x1 = crossingX;
					y1 = min;
					drawAxisLine(canvas, p1.getX(), p1.getY(), crossingX, min, negativeColor);
				}
				else if (p1.getY() <= min && p2.getY() >= min) {
					x2 = crossingX;
					y2 = min;
					drawAxisLine(canvas, p2.getX(), p2.getY(), crossingX, min, negativeColor);
				}
			}
		}

		drawAxisLine(canvas, x1, y1, x2, y2, normalColor);
	}

	/**
	 * Draws a path segment by segment, using the negative color for the parts beyond the given limits.
	 *
	 * @param canvas            The canvas on which to draw the path.
	 * @param points            The list of points in the set.
	 * @param normalRangeLow    The first limit of the series.
	 * @param hasNormalLow      Whether the first limit is set.
	 * @param normalRangeHigh   The second limit of the series.
	 * @param hasNormalHigh     Whether the second limit is set.
	 */
	public final void drawPath(Canvas canvas, List<DataPoint> points,
	                           double normalRangeLow, boolean hasNormalLow,
	                           double normalRangeHigh, boolean hasNormalHigh)
	{
		// Fewer than two points draws nothing. List order decides which points are joined.
		for (int segment = 1; segment < points.size(); segment++) {
			DataPoint p1 = points.get(segment - 1);
			DataPoint p2 = points.get(segment);

			drawSegment(canvas, p1, p2, normalRangeLow, hasNormalLow, normalRangeHigh, hasNormalHigh);
		}
	}

	/**
	 * Draws the meal markers of a series.
	 *
	 * @return Whether the last point of the series got a meal marker.
	 */
	public final boolean drawMealMarkers(Canvas canvas, PointListSeries series)
	{
		// The index tracks position so that a marker on the last point can be detected.
		int index = -1;
		boolean returnValue = false;
		for (DataPoint point : series.getPoints()) {
			index++;
			// Points without attributes never get a marker.
			if (point.getAttributes() == null) {
				continue;
			}
			String mealMarker = point.getAttributes().get("2");
			float pixelX = getLineCanvasHelper().valueXToPixel(point.getX());
			float pixelY = getLineCanvasHelper().valueYToPixel(point.getY());
			// The value "1" draws a BeforeMealView marker and "2" an AfterMealView marker. Any
			// other value or a missing value draws nothing.
			if (mealMarker != null && mealMarker.equals("1")) {
				BeforeMealView.drawMealMarker(getContext(), canvas, pixelX, pixelY, pickColor(point.isHighlighted()));
				if (index != series.size() - 1) {
					continue;
				}
			}
			else if (mealMarker != null && mealMarker.equals("2")) {
				AfterMealView.drawMealMarker(getContext(), canvas, pixelX, pixelY, pickColor(point.isHighlighted()));
				if (index != series.size() - 1) {
					continue;
				}
			}
			else {
				continue;
			}
			// Reached only when the last point of the series got a marker.
			returnValue = true;
		}
		return returnValue;
	}

	public void setupDataSet(PointListSeries[] seriesList)
	{
		// Stores the caller's array itself, so later element changes in it show up on the next
		// draw.
		this.seriesArray = seriesList;
	}
}

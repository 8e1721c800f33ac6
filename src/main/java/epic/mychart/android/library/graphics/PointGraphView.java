package epic.mychart.android.library.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import epic.mychart.android.library.R;

import java.util.Arrays;
import java.util.List;

/**
 * A {@link android.view.View} that shows a series of points.
 */
public class PointGraphView extends GraphDataView
{
	/**
	 * Field initializers run after the superclass constructor, so resources are available here.
	 */
	public final MultiSourceCanvasHelper pointHelper = new MultiSourceCanvasHelper();
	public String title = getContext().getString(R.string.wp_flowsheet_point_graph_entry);
	public int middleLineColor = getResources().getColor(R.color.wp_graph_point_middle_line);
	/**
	 * The radius of any data points displayed.
	 */
	public float radius;
	public PointListSeries[] seriesArray;

	public PointGraphView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		radius = getResources().getDimensionPixelSize(R.dimen.wp_graph_circle_radius);
	}

	public PointGraphView(Context context, AttributeSet attrs, int defStyleAttr)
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
		return getPointCanvasHelper();
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// Drawing needs setupDataSet to have run and a positive logical size.
		if (seriesArray == null || logicalWidth <= 0 || logicalHeight <= 0) {
			throw new IllegalArgumentException("Graph data or logical width or height were not set up correctly.");
		}
		// Only the x range is widened by startTime and endTime. Series limits are not applied to
		// the bounds here.
		getPointCanvasHelper().init(seriesArray, getWidth(), getHeight(), logicalWidth, logicalHeight, yAxisWidth,
		                            dataPaddingRight, dataPaddingLeft, dataPaddingRightLogical);
		getPointCanvasHelper().includeMinX(startTime);
		getPointCanvasHelper().includeMaxX(endTime);
		// The middle line and title are drawn first so that points paint over them.
		drawMiddleLine(canvas);
		drawTitle(canvas);
		drawSeries(canvas);
	}

	@Override
	public boolean hasData()
	{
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

	public final void drawMiddleLine(Canvas canvas)
	{
		// Coordinates here are in logical units, not data values. The line runs from the left
		// padding edge to the plot's right edge at half the logical height.
		double x1 = getPointCanvasHelper().getPaddingLeft();
		double y1 = logicalHeight / 2.0;
		double x2 = getPointCanvasHelper().getPlotRight();
		double y2 = logicalHeight / 2.0;

		drawDataLine(canvas, x1, y1, x2, y2, middleLineColor);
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
		if (radius > 0) {
			this.radius = radius;
		}
	}

	/**
	 * @return The {@link MultiSourceCanvasHelper} used to convert values to pixels.
	 */
	public MultiSourceCanvasHelper getPointCanvasHelper()
	{
		return pointHelper;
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
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		float pixelX = getPointCanvasHelper().valueXToPixel(x);
		float pixelY = getPointCanvasHelper().valueYToPixel(y);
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
		drawPoint(canvas, x, y, color, radius);
		drawPoint(canvas, x, y, canvasBackgroundColor, interiorRadius);
	}

	public final void drawLastPointHighlight(Canvas canvas, double x, double y, int color)
	{
		// With a radius of 4 px the ring's outer radius is 6 and its inner radius is 2.
		drawHighlightPoint(canvas, x, y, color, getRadius() * 1.5f, getRadius() * 0.5f);
	}

	public final void drawPointMarker(Canvas canvas, double x, double y, int color)
	{
		drawPoint(canvas, x, y, color, getRadius());
	}

	public final void drawSeriesPoints(Canvas canvas, List<DataPoint> points)
	{
		for (DataPoint point : points) {
			drawPointMarker(canvas, point.getX(), point.getY(), normalColor);
		}
	}

	/**
	 * Draws all of the series in this {@link PointGraphView}.
	 *
	 * @param canvas The {@link Canvas} on which to draw the series.
	 */
	public final void drawSeries(Canvas canvas)
	{
		if (PointListSeries.allEmpty(seriesArray)) {
			return;
		}

		// This loop calls methods on each element, so every element must be non-null. allEmpty
		// alone tolerates nulls.
		for (PointListSeries series : seriesArray) {
			drawSeriesPoints(canvas, series.getPoints());
			if (!series.isEmpty()) {
				DataPoint lastPoint = series.getPoints().get(series.getPoints().size() - 1);
				// The last point is always ringed in normalColor, whatever its highlight flag.
				drawLastPointHighlight(canvas, lastPoint.getX(), lastPoint.getY(), normalColor);
			}
		}
	}

	public final void drawTitle(Canvas canvas)
	{
		// A null, empty or whitespace-only title draws nothing.
		if (GraphMath.isBlank(title)) {
			return;
		}
		double titleWidth = getPointCanvasHelper().getPaddingLeft();
		int textColor = this.textColor;
		// The title is centered in the left padding area. For example, paddingLeft 40 gives x 20.
		double x = titleWidth / 2.0;
		double y = logicalHeight / 2.0;

		drawLabel(canvas, title, textColor, x, y);
	}

	public void setupDataSet(PointListSeries[] seriesList)
	{
		// Copies the array, so replacing elements in the caller's array does not affect this view.
		// The series objects themselves are shared.
		this.seriesArray = Arrays.copyOf(seriesList, seriesList.length);
	}
}

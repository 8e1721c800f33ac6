package epic.mychart.android.library.graphics;

import java.util.Date;

/**
 * The x axis is in epoch milliseconds from Date.getTime.
 */
public class DateCanvasHelper extends CanvasHelper
{
	public HourlySeries series;
	public Date startDate;
	public Date endDate;

	/**
	 * Configures the given sizes and objects for this DateCanvasHelper
	 *
	 * @param series       The {@link HourlySeries} that this {@link DateCanvasHelper} will be used for
	 * @param pixelWidth   The width of the view, in pixels
	 * @param pixelHeight  The height of the view, in pixels
	 * @param logicalWidth The width of the view, in logical units
	 * @param logicalHeight The height of the view, in logical units
	 * @param paddingLeft  The padding, in logical units, on the left side of the view
	 * @param paddingRight The padding, in logical units, on the right side of the view
	 * @param paddingTop The padding, in logical units, on the top side of the view
	 * @param paddingBottom The padding, in logical units, on the bottom side of the view
	 * @param startDate    Earliest date to display on the graph
	 * @param endDate      Latest date to display on the graph
	 */
	public void configure(HourlySeries series, int pixelWidth, int pixelHeight, double logicalWidth, double logicalHeight,
	                      double paddingLeft, double paddingRight, double paddingTop, double paddingBottom,
	                      Date startDate, Date endDate)
	{
		super.setDimensions(pixelWidth, pixelHeight, logicalWidth, logicalHeight, paddingLeft, paddingRight,
		                    paddingTop, paddingBottom);
		this.series = series;
		this.startDate = startDate;
		this.endDate = endDate;
		// setDimensions resets the bounds first, then the date range and samples widen them. Both
		// dates must be non-null.
		applyDateRange();
		includeSamples();
	}

	/**
	 * Updates the minX and maxX values to represent the dates to display on the graph
	 */
	public final void applyDateRange()
	{
		// The x range always covers at least startDate to endDate.
		includeMinX(startDate.getTime());
		includeMaxX(endDate.getTime());
	}

	/**
	 * Updates the minY and maxY values based off the min and max of the given HourlySeries
	 */
	public final void includeSamples()
	{
		// With no series the y bounds stay at their reset values.
		if (series == null) {
			return;
		}
		// Each hour contributes its own min and max, and null hours are skipped.
		for (HourStats stats : series.getHourly()) {
			if (stats == null) {
				continue;
			}
			includeMinY(stats.getMin());
			includeMaxY(stats.getMax());
		}
	}
}

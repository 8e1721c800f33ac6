/*
 * Sets the y bounds of a canvas helper from every value in a series. configure sets dimensions
 * first, because that resets the bounds, and then computes them.
 */
package epic.mychart.android.library.graphics;

public final class ValueCanvasHelper extends CanvasHelper
{
	public ValueSeries series;
	public boolean hasNegative;

	public void configure(ValueSeries series, int pixelWidth, int pixelHeight, double logicalWidth,
	                      double logicalHeight, double paddingLeft, double paddingRight, double paddingTop,
	                      double paddingBottom)
	{
		super.setDimensions(pixelWidth, pixelHeight, logicalWidth, logicalHeight, paddingLeft,
		                    paddingRight, paddingTop, paddingBottom);
		this.series = series;
		computeBounds();
	}

	/**
	 * Widens the y bounds to cover all values. For example, values 3 and 7 give minY 3, which the
	 * zero floor lowers to 0, for a ySpan of 7. With no values, minY falls to 0 and ySpan stays 0.
	 */
	public final void computeBounds()
	{
		for (int index = 0; index < series.size(); index++) {
			double value = series.valueAt(index);
			includeMinY(value);
			includeMaxY(value);
			if (value < 0) {
				setHasNegative(true);
			}
		}
		// Without negative values the y axis starts at 0
		if (!hasNegative() && getMinY() > 0) {
			includeMinY(0);
		}
	}

	public void setHasNegative(boolean hasNegative)
	{
		this.hasNegative = hasNegative;
	}

	public boolean hasNegative()
	{
		return hasNegative;
	}
}

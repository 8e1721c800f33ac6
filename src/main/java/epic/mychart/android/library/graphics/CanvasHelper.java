/*
 * Maps data values onto a drawing surface in two stages: a value becomes a logical coordinate
 * inside the padded plot area, and that coordinate is then scaled to pixels. The include methods
 * only widen the bounds, and each one that moves a bound recomputes the matching span.
 * setDimensions resets the bounds, so callers must set dimensions before adding any values or
 * series. Each conversion returns -1 when the width, height or plot size it divides by is near
 * zero.
 */
package epic.mychart.android.library.graphics;

/**
 * This file is used to help convert values to pixels and other canvas data.
 */
public abstract class CanvasHelper
{
	/**
	 * Spans are clamped to 0 or more, so they stay 0 until both the minimum and the maximum on
	 * that axis have been set from the reset values.
	 */
	public double xSpan;
	public double ySpan;
	public double minX;
	public double maxX;
	public double minY;
	public double maxY;
	public double paddingLeft;
	public double paddingRight;
	public double paddingTop;
	public double paddingBottom;
	public double logicalWidth;
	public double logicalHeight;
	public int pixelHeight;
	public int pixelWidth;

	/**
	 * The bound only ever moves down. After a reset minY is Double.MAX_VALUE, so the first call
	 * always sets it.
	 */
	public void includeMinY(double min)
	{
		if (minY > min) {
			minY = min;
			updateYSpan();
		}
	}


	public final void resetBounds()
	{
		maxX = Double.MIN_VALUE;
		minX = Double.MAX_VALUE;
		maxY = -Double.MAX_VALUE;
		minY = Double.MAX_VALUE;
	}

	/**
	 * Scales a pixel x into logical units across the whole width, ignoring padding. For example,
	 * 200 px of 400 px with a logical width of 100 gives 50.
	 */
	public final double pixelToValueX(float px)
	{
		if (GraphMath.isZero(pixelWidth)) {
			return -1;
		}
		return px / pixelWidth * logicalWidth;
	}

	/**
	 * For example, logical 50 of width 100 on a 400 px view gives 200 px.
	 */
	public float scaleToPixelWidth(double logical)
	{
		if (GraphMath.isZero(logicalWidth)) {
			return -1;
		}
		return (float) (logical / logicalWidth * pixelWidth);
	}

	/**
	 * The bounds reset at the end of this method, so any values included before it are discarded.
	 */
	public void setDimensions(int pixelWidth, int pixelHeight, double logicalWidth, double logicalHeight,
	                          double paddingLeft, double paddingRight, double paddingTop, double paddingBottom)
	{
		this.pixelWidth = pixelWidth;
		this.pixelHeight = pixelHeight;
		this.logicalWidth = logicalWidth;
		this.logicalHeight = logicalHeight;
		this.paddingLeft = paddingLeft;
		this.paddingRight = paddingRight;
		this.paddingTop = paddingTop;
		this.paddingBottom = paddingBottom;
		resetBounds();
	}

	public void addSeries(GraphSeries series)
	{
		this.updateBounds(new GraphSeries[]{series});
	}

	/**
	 * Only the y bounds are widened, and only from series whose limit flags are set.
	 */
	public void updateBounds(GraphSeries[] allSeries)
	{
		for (GraphSeries series : allSeries) {
			if (series.hasMin()) {
				includeMinY(series.getMinValue());
			}
			if (series.hasMax()) {
				includeMaxY(series.getMaxValue());
			}
		}
	}

	/**
	 * Inverts the x mapping to give a fraction of the plot width. For example, with width 100,
	 * left padding 10 and right padding 10, pixel 200 of 400 becomes logical 50, and (50-10)/80
	 * gives 0.5.
	 */
	public double pixelToFraction(float px)
	{
		double logical = getLogicalPlotWidth();
		if (GraphMath.isZero(logical)) {
			return -1;
		}
		return (pixelToValueX(px) - paddingLeft) / logical;
	}

	public float getRightPixel()
	{
		return scaleToPixelWidth(getPlotRight());
	}

	public float getLeftPixel()
	{
		return scaleToPixelWidth(getPaddingLeft());
	}

	/**
	 * Pixel y grows downward, so the value is flipped. For example, with logical height 100 and
	 * 300 px, a value of 25 gives 300-75=225.
	 */
	public float valueToPixelY(double value)
	{
		if (GraphMath.isZero(logicalHeight)) {
			return -1;
		}
		return (float) (pixelHeight - value / logicalHeight * pixelHeight);
	}

	public float getBottomPixel()
	{
		return valueToPixelY(getPaddingBottom());
	}

	public float valueXToPixel(double x)
	{
		return scaleToPixelWidth(valueToPixelX(x));
	}

	public double getPixelPlotWidth()
	{
		return getRightPixel() - getLeftPixel();
	}

	public double getLogicalPlotHeight()
	{
		return logicalHeight - paddingTop - paddingBottom;
	}

	public float valueYToPixel(double y)
	{
		return valueToPixelY(valueToLogicalY(y));
	}


	public double getLogicalPlotWidth()
	{
		return logicalWidth - paddingLeft - paddingRight;
	}

	/**
	 * When ySpan is near zero, every value maps to the vertical middle of the plot.
	 */
	public double valueToLogicalY(double y)
	{
		double logical = getLogicalPlotHeight();
		if (GraphMath.isZero(logical)) {
			return -1;
		}
		if (GraphMath.isZero(ySpan)) {
			return logical / 2 + paddingBottom;
		}
		return (y - minY) / ySpan * logical + paddingBottom;
	}

	public double getPlotRight()
	{
		return getLogicalPlotWidth() + paddingLeft;
	}


	public void includeMaxX(double max)
	{
		if (maxX < max) {
			maxX = max;
			updateXSpan();
		}
	}

	public double getPaddingLeft()
	{
		return paddingLeft;
	}

	public void includeMaxY(double max)
	{
		if (maxY < max) {
			maxY = max;
			updateYSpan();
		}
	}

	public double getPaddingBottom()
	{
		return paddingBottom;
	}

	public void includeMinX(double min)
	{
		if (minX > min) {
			minX = min;
			updateXSpan();
		}
	}

	public double getLogicalHeight()
	{
		return logicalHeight;
	}

	/**
	 * Negative spans, such as the span left while one bound still holds its reset value, become 0.
	 */
	public final void setXSpan(double xSpan)
	{
		if (xSpan > 0) {
			this.xSpan = xSpan;
		}
		else {
			this.xSpan = 0;
		}
	}

	public double getMaxX()
	{
		return maxX;
	}

	public final void setYSpan(double ySpan)
	{
		if (ySpan > 0) {
			this.ySpan = ySpan;
		}
		else {
			this.ySpan = 0;
		}
	}

	public double getMaxY()
	{
		return maxY;
	}

	public double getMinX()
	{
		return minX;
	}

	public double getMinY()
	{
		return minY;
	}

	public double getYSpan()
	{
		return ySpan;
	}

	public final void updateXSpan()
	{
		this.setXSpan(maxX - minX);
	}

	public final void updateYSpan()
	{
		this.setYSpan(maxY - minY);
	}

	public int getPixelWidth()
	{
		return pixelWidth;
	}

	/**
	 * Inverse of valueToPixelX. For example, logical 50 with left padding 10, plot width 80, xSpan
	 * 50 and minX 0 gives (40/80)*50+0=25.
	 */
	public double logicalToValueX(double px)
	{
		double logical = getLogicalPlotWidth();
		if (GraphMath.isZero(logical)) {
			return -1;
		}
		return (px - paddingLeft) / logical * xSpan + minX;
	}

	/**
	 * With minX 0, xSpan 50, plot width 80 and left padding 10, x 25 gives 25/50*80+10=50. A
	 * near-zero span centers every point horizontally.
	 */
	public double valueToPixelX(double x)
	{
		double logical = getLogicalPlotWidth();
		if (GraphMath.isZero(logical)) {
			return -1;
		}
		if (GraphMath.isZero(xSpan)) {
			return logical / 2 + paddingLeft;
		}
		return (x - minX) / xSpan * logical + paddingLeft;
	}
}

/*
 * Holds one plotted point: its x and y values, whether it is highlighted, and an attribute map
 * that may be null.
 */
package epic.mychart.android.library.graphics;

import java.util.Map;

public class DataPoint
{
	public double xValue;
	public double yValue;
	public boolean highlighted;
	public Map<String, String> attributes;

	/**
	 * Leaves y at 0.0. The redText flag becomes the highlighted state.
	 */
	public DataPoint(double xValue, boolean redText, Map<String, String> attributes)
	{
		this(xValue, 0.0, redText, attributes);
	}

	public DataPoint(double xValue, double yValue, boolean redText, Map<String, String> attributes)
	{
		this.xValue = xValue;
		this.yValue = yValue;
		this.highlighted = redText;
		this.attributes = attributes;
	}

	public Map<String, String> getAttributes()
	{
		return attributes;
	}

	public double getX()
	{
		return xValue;
	}

	public double getY()
	{
		return yValue;
	}

	public boolean isHighlighted()
	{
		return highlighted;
	}
}

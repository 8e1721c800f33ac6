/*
 * Base series that holds a name, an index, a label and optional minimum and maximum limits. Each
 * limit counts only once its flag is set. Subclasses supply size, which drives isEmpty.
 */
package epic.mychart.android.library.graphics;

public abstract class GraphSeries
{
	/**
	 * These flags become true only through setMin and setMax and are never cleared here. Until a
	 * flag is set, the matching value is ignored by callers that check hasMin or hasMax.
	 */
	public boolean hasMax;
	public boolean hasMin;
	public double minValue;
	public double maxValue;
	public String label;
	public int index;

	public final String name;

	public GraphSeries(String name, int index)
	{
		this.name = name;
		this.index = index;
	}

	public void setMin(double min)
	{
		this.minValue = min;
		this.hasMin = true;
	}

	public void setMax(double max)
	{
		this.maxValue = max;
		this.hasMax = true;
	}

	public int getIndex()
	{
		return this.index;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public void onLayoutChanged(boolean active)
	{
	}

	public String getName()
	{
		return  name;
	}

	public String getLabel() { return label; }

	public double getMinValue()
	{
		return minValue;
	}

	public double getMaxValue()
	{
		return maxValue;
	}

	public boolean isEmpty()
	{
		return size() == 0;
	}

	public boolean hasMin()
	{
		return hasMin;
	}

	public boolean hasMax()
	{
		return hasMax;
	}

	public abstract int size();
}

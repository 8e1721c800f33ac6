/*
 * A series of plain numbers, each wrapped in a labeled value with an empty label. Its range test
 * checks a value against the limits that are set.
 */
package epic.mychart.android.library.graphics;

import java.util.Arrays;

public class ValueSeries extends GraphSeries
{
	public LabeledValue[] values = new LabeledValue[0];

	/**
	 * The values are wrapped into a new array, so later changes to the caller's array do not reach
	 * the series.
	 */
	public ValueSeries(String name, double[] values, int index)
	{
		super(name, index);
		//convert plain double values to LabeledValue objects
		LabeledValue[] adaptedValues = new LabeledValue[values.length];
		for (int i = 0; i < values.length; i++) {
			adaptedValues[i] = new LabeledValue(values[i], "");
		}

		this.onLayoutChanged(true);

		this.values = Arrays.copyOf(adaptedValues, adaptedValues.length);
	}

	@Override
	public int size()
	{
		return values.length;
	}

	/**
	 * Counts the series as empty when it has no values or when every value is within the zero
	 * threshold. A series of all zeros is empty even though size is nonzero.
	 */
	@Override
	public boolean isEmpty()
	{
		for (LabeledValue value : values) {
			if (!GraphMath.isZero(value.getValue())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Clamps the index into range. With three values, index -1 returns the first value and index 5
	 * returns the third. With no values, any index fails on the array access.
	 */
	public double valueAt(int index)
	{
		if (index <= 0) {
			return values[0].getValue();
		}
		else if (index >= size() - 1) {
			return values[size() - 1].getValue();
		}
		else {
			return values[index].getValue();
		}
	}

	/**
	 * A limit applies only if its flag is set. For example, with min 70 and max 140, the value 150
	 * exceeds the range and the value 100 does not.
	 */
	public boolean exceedsRange(double value)
	{
		return (hasMin() && (value < getMinValue()) || (hasMax() && value > getMaxValue()));
	}

	public static class ValueSeriesBuilder
	{
		public final ValueSeries series;

		public ValueSeriesBuilder(String name, double[] values, int index)
		{
			series = new ValueSeries(name, values, index);
		}

		public ValueSeriesBuilder setMin(double min)
		{
			series.setMin(min);
			return this;
		}

		public ValueSeriesBuilder setMax(double max)
		{
			series.setMax(max);
			return this;
		}

		public ValueSeriesBuilder setLabel(String label)
		{
			series.setLabel(label);
			return this;
		}

		public ValueSeries build()
		{
			return series;
		}
	}
}

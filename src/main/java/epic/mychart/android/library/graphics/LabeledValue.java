package epic.mychart.android.library.graphics;

public final class LabeledValue
{
	public String label;
	public double value;

	/**
	 * Creates a new {@link LabeledValue} using the given point and formatting it appropriately.
	 *
	 * @param value     The value that this {@link LabeledValue} represents.
	 * @param precision The number of decimal points to display in the label.
	 */
	public LabeledValue(double value, int precision)
	{
		// The label comes from GraphMath.formatValue. For example, 1234.5 with precision 1 gives
		// "1.2K".
		this(value, GraphMath.formatValue(value, precision));
	}

	/**
	 * Creates a new {@link LabeledValue} for the given point.
	 *
	 * @param value The value that this {@link LabeledValue} represents.
	 * @param label The formatted label to be shown for this {@link LabeledValue}.
	 */
	public LabeledValue(double value, String label)
	{
		this.value = value;
		this.label = label;
	}

	/**
	 * @return The formatted label that should be used for this point.
	 */
	public String getLabel()
	{
		return label;
	}

	/**
	 * @return The value that this {@link LabeledValue} represents.
	 */
	public double getValue()
	{
		return value;
	}

	@Override
	public boolean equals(Object other)
	{
		// Equality compares only the value, within 0.00001. The label is ignored.
		if (this == other) {
			return true;
		}
		if (!(other instanceof LabeledValue)) {
			return false;
		}

		LabeledValue otherValue = (LabeledValue) other;
		return GraphMath.nearlyEqual(this.getValue(), otherValue.getValue());
	}

	@Override
	public int hashCode()
	{
		// Values that equals treats as equal must share a hash, so every value uses the same one.
		return 0;
	}
}

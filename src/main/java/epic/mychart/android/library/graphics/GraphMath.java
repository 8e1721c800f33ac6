package epic.mychart.android.library.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Holds methods that help with calculations for graphs.
 */
public final class GraphMath
{
	/**
	 * Absolute tolerance, the same for every magnitude.
	 */
	static final double THRESHOLD = 0.00001;

	/**
	 * Formats a given value.
	 *
	 * @param value  The value to format.
	 * @param digits The number of digits to show.
	 *
	 * @return The string representation of the formatted value.
	 */
	public static String formatValue(double value, int digits)
	{
		//Values of a million or more are abbreviated as 1M, >1M, 1B or >1B
		final String[] suffixes = {"B", "M"};
		// Billions are checked first, so 2,000,000,000 gives ">1B" rather than ">1M". Values
		// within tolerance of a divider give "1M" or "-1M", and -2,000,000 gives "<-1M".
		final int[] dividers = {1000000000, 1000000};

		double absoluteValue = Math.abs(value);

		for (int index = 0; index < 2; index++) {
			int divider = dividers[index];
			String suffix = suffixes[index];
			if (nearlyEqual(absoluteValue, divider)) {
				return (value >= 0 ? "1" : "-1") + suffix;
			}
			if (absoluteValue > divider) {
				return (value >= 0 ? ">1" : "<-1") + suffix;
			}
		}

		//Save locale to return to later and format with Locale.US
		Locale currentLocale = Locale.getDefault();
		// Under Locale.US the formatter uses "." as the decimal separator.
		Locale.setDefault(Locale.US);

		// For 2 digits the pattern is "0.##", so trailing zeros drop and 2.50 shows as "2.5". Zero
		// or negative digits give "0", an integer.
		StringBuilder formatBuilder = new StringBuilder("0");
		if (digits > 0) {
			formatBuilder.append(".");
		}
		for (int i = 0; i < digits; i++) {
			formatBuilder.append("#");
		}

		DecimalFormat format = new DecimalFormat(formatBuilder.toString());
		// HALF_UP rounds ties away from zero: 2.5 with 0 digits gives "3".
		format.setRoundingMode(RoundingMode.HALF_UP);
		String stringValue;

		//Values of 1000 or more are shown in thousands with a K suffix
		if (absoluteValue >= 1000) {
			// From 1000 up to a million the value is shown in thousands: 12,345 with 1 digit gives
			// "12.3K".
			stringValue = format.format(value / 1000) + "K";
		}
		else {
			stringValue = format.format(value);
		}

		//Restore the saved locale
		Locale.setDefault(currentLocale);

		return stringValue;
	}

	/**
	 * Draws an equilateral polygon centered at a given point with a given radius.
	 *
	 * @param canvas The canvas to draw the polygon on.
	 * @param centerX   The x coordinate of the center point.
	 * @param centerY   The y coordinate of the center point.
	 * @param radius The radius of the circle in which this polygon is inscribed.
	 * @param sides  The number of sides of the polygon to draw.
	 * @param color  The color to fill the polygon with.
	 */
	public static void drawPolygon(Canvas canvas, double centerX, double centerY, float radius, int sides, int color)
	{
		//length of step between vertices of the polygon (in radians)
		double step = 2 * Math.PI / sides;
		Path polygon = new Path();
		// Starts at the top vertex, since canvas y grows downward. The loop's last step returns to
		// it, so 4 sides draw a diamond.
		polygon.moveTo((float) centerX, (float) centerY - radius);

		double angle;
		float x;
		float y;

		//traverse points around the circle
		for (int i = 1; i <= sides; i++) {
			angle = i * step;
			//calculate x and y based on the angle
			x = (float) (centerX + radius * Math.sin(angle));
			y = (float) (centerY - radius * Math.cos(angle));
			polygon.lineTo(x, y);
		}
		polygon.close();

		// A fresh anti-aliased paint per call, so the caller's paint is untouched.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(polygon, paint);
	}

	/**
	 * Determines whether a string is blank (if it is null, entirely empty, or consists only of whitespace).
	 *
	 * @param string The string to check.
	 *
	 * @return Whether the string is blank (null, empty, or whitespace-only).
	 */
	public static boolean isBlank(CharSequence string)
	{
		return (string == null || string.toString().trim().isEmpty());
	}

	/**
	 * Determines whether a given double value is (close enough to) 0.
	 *
	 * @param number The number to test.
	 *
	 * @return whether the number is close to 0.
	 */
	public static boolean isZero(double number)
	{
		return nearlyEqual(number, 0);
	}

	/**
	 * Determines whether two double values are nearly equal.
	 *
	 * @param n1 The first number to compare.
	 * @param n2 The second number.
	 *
	 * @return Whether n1 and n2 are close enough to be "equal".
	 */
	public static boolean nearlyEqual(double n1, double n2)
	{
		// Strict comparison, so a difference of exactly 0.00001 is not equal.
		return (Math.abs(n1 - n2) < THRESHOLD);
	}
}

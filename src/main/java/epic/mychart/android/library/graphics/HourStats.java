package epic.mychart.android.library.graphics;

import java.util.ArrayList;

/**
 * A helper class for {@link HourlySeries}.
 */
public class HourStats {
    public int hour; // the hour this object corresponds to, from 0-23 inclusive (0 is 12:00am, 1 is 1:00am,... 23 is 11:00pm)
    public ArrayList<Double> values = new ArrayList<Double>();
    public double sum = 0, average = 0;
    public double min = Float.MAX_VALUE, max = -Float.MAX_VALUE;

    public HourStats(final int hour) {
        this.hour = hour;
    }

    /**
     * Keeps sum and average current on every call, so readers never rescan values. For example,
     * adding 2 and then 4 leaves sum 6 and average 3.
     */
    public void add(final double value) {
        values.add(value);
        sum += value;
        average = sum / values.size();
        if (value < min)
            min = value;
        if (value > max)
            max = value;
    }

    public double getAverage() {
        return average;
    }

    public double getMax() {
        return max;
    }

    public double getMin() {
        return min;
    }

    public int getHour() {
        return hour;
    }
}

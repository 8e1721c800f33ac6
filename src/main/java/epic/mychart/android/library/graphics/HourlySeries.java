/*
 * Wraps a point series and groups its points by hour of day. Each point's X is read as epoch
 * milliseconds and turned into a calendar hour, and its Y is added to that hour's HourStats
 * bucket. The mean of all Y values is kept beside the buckets, and size counts only the hours that
 * got data.
 */
package epic.mychart.android.library.graphics;

import epic.mychart.android.library.utilities.LocaleUtil;

import java.util.Calendar;
import java.util.Date;

public class HourlySeries extends GraphSeries {
    public PointListSeries source;
    public HourStats[] hourly;
    public double average = 0;

    public HourlySeries(final PointListSeries source) {
        super(source.getName(), source.getIndex());
        setLabel((source.getLabel() == null) ? "" : source.getLabel());
        this.source = source;
        if (this.source.hasMax())
            setMax(this.source.getMaxValue());
        if (this.source.hasMin())
            setMin(this.source.getMinValue());
        buildHours();
    }

    public final void buildHours() {
        // There are always 24 slots, indexed by HOUR_OF_DAY from 0 to 23, and a slot with no
        // points stays null. An empty source returns here, which leaves average at 0 and avoids
        // dividing by zero.
        hourly = new HourStats[24];
        if (source.size() == 0)
            return;
        double total = 0.0;
        for (final DataPoint dp : source.getPoints()) {
            final Date date = new Date((long)dp.getX());
            // Calendar.getInstance with a Locale uses the default time zone, so the same timestamp
            // can land in a different hour on a device set to another zone.
            Calendar calendar = Calendar.getInstance(LocaleUtil.getCurrentLocale());
            calendar.setTime(date);
            final int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hourly[hour] == null)
                hourly[hour] = new HourStats(hour);
            hourly[hour].add(dp.getY());
            total = total + dp.getY();
        }
        average = total / (double)source.size();
    }

    @Override
    public boolean isEmpty() {
        return source.isEmpty();
    }

    @Override
    public int size() {
        int count = 0;
        for (final HourStats hs : hourly) {
            if (hs != null)
                ++count;
        }
        return count;
    }

    public PointListSeries getSource() {
        return source;
    }

    public double getAverage() {
        return average;
    }

    public HourStats[] getHourly() {
        return hourly;
    }
}

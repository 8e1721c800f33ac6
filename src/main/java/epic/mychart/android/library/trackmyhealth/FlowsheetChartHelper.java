/*
 * Turns flowsheet rows of dated readings into chart data: point series for plain and stepped rows,
 * a per-day value array, and a merged pair for insulin rows. Reading lists are treated as newest
 * first. findLastIndexFrom picks the oldest index still on or after brushEnd, and the adders walk
 * from there down to index 0, so points are added in ascending time. Stepped rows round each date
 * down with getCalendarFields and sum the readings that share a bucket. When asked, they shift
 * each point by getIntervalSeconds, half a bucket, to the bucket's middle.
 */
package epic.mychart.android.library.trackmyhealth;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.graphics.DataPoint;
import epic.mychart.android.library.graphics.MergedPairSource;
import epic.mychart.android.library.graphics.PointListSeries;
import epic.mychart.android.library.graphics.ValueSeries;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A class to get xy series from the FlowsheetReading to display on the graph.
 */

public final class FlowsheetChartHelper {
    /**
     * Scale codes compared against the scale argument; any other string falls to the default cases
     * below.
     */
    private final static String HOURLY = "2";
    private final static String DAILY = "3";

    private final static String MONTHLY = "5";

    /**
     * Returns size-1 when brushEnd is null; otherwise it returns the highest index whose date is
     * not before brushEnd, or -1 if there is none or the list is empty. For example, dates [Mar 5,
     * Mar 3, Mar 1] with brushEnd Mar 2 give 1, because Mar 1 is skipped.
     */
    public static int findLastIndexFrom(List<FlowsheetReading> readings, Date brushEnd) {
        int lastIdx = readings.size()-1;  // the index in the list where to start looking for points
        if (brushEnd != null) { // values before the end date are outside the brush
            lastIdx = -1;
            for (int k = readings.size()-1; k >= 0; k--) {
                Date curDate = readings.get(k).getDate();
                // A reading dated exactly at brushEnd counts as inside the range.
                if (!curDate.before(brushEnd)) {
                    lastIdx = k;
                    break;
                }
            }
        }
        return lastIdx;
    }

    /**
     * Adds one point per reading, from lastIdx down to 0, with x in epoch milliseconds. Readings
     * without a numeric value become points with no y, and an index of -1 adds nothing.
     */
    public static void addReadingPoints(PointListSeries s, List<FlowsheetReading> readings, Date brushEnd) {
        int lastIdx = findLastIndexFrom(readings, brushEnd);
        // add all values
        for (int k = lastIdx; k >= 0; k--) {
            FlowsheetReading r = readings.get(k);
            double x = r.getDate().getTime();
            DataPoint dp;
            if (r.hasNumericValue()) {
                double y = r.getNumericValue();
                dp = new DataPoint(x, y, r.isHighlightedValue(), r.getMetadata());
            } else {
                dp = new DataPoint(x, r.isHighlightedValue(), r.getMetadata());
            }
            s.addPoint(dp);
        }
    }

    public static void addSteppedPoints(PointListSeries s,
                                           List<FlowsheetReading> readings,
                                           Date brushEnd,
                                           String scale,
                                           boolean offsetEndWithScale) {
        int lastIdx = findLastIndexFrom(readings, brushEnd);
        // The -1 result also covers an empty list, so readings.get below is never reached on one.
        if (lastIdx == -1) {
            // no points in the range, nothing to do; return
            return;
        }
        FlowsheetReading r = readings.get(lastIdx);
        int[] timeFields = getCalendarFields(scale);
        Date curDate = DateUtil.truncateDate(r.getDate(), timeFields);
        double curY = r.getNumericValue(); // add all y values that share the same rounded date
        // Add all points as stepped values. If there are multiple points for the bucket,
        // add all the values and make a single point for the entire bucket.
        if (readings.size() > 1) { // at least two points
            for (int k = lastIdx-1; k >= 0; --k) {
                if (curDate != null) {
                    r = readings.get(k);
                    Date newDate = DateUtil.truncateDate(r.getDate(), timeFields);
                    // Readings are summed while their rounded date matches; for example, daily
                    // readings of 2 and 3 on the same day make one point of 5.
                    if (curDate.compareTo(newDate) == 0) {
                        curY += r.getNumericValue();
                    } else { // new date
                        // With offsetEndWithScale set, a DAILY bucket truncated to midnight is
                        // moved 43200 s × 1000 ms forward, to noon.
                        long offset = offsetEndWithScale ? getIntervalSeconds(scale, curDate)*1000L : 0;
                        s.addPoint(new DataPoint(curDate.getTime() + offset, curY, r.isHighlightedValue(), null));
                        // The reading at k opens the new bucket, so its value seeds curY instead
                        // of being added to the finished sum.
                        curDate = newDate;  // reading at k belongs to the new date
                        curY = r.getNumericValue();
                    }
                }
            }
        }
        // finally add the last point
        if (curDate != null) {
            long offset = offsetEndWithScale ? getIntervalSeconds(scale, curDate)*1000L : 0;
            s.addPoint(new DataPoint(curDate.getTime() + offset, curY, false, null));
        }
    }

    /**
     * Builds one series per row, or two for FlowsheetTwoRowsWithReadings. Each takes its units as
     * the label when they are not blank, and gets min/max only when the limits flag is on and that
     * bound exists. Stepped rows go through addPoints with DAILY, so each day's sum sits at that
     * day's midnight.
     */
    public static PointListSeries[] buildSeries(FlowsheetRowWithReadings row, Date brushEnd) {
        String rowLabel = row.getLabel();
        String rowUnits = row.getUnits();
        // only show min/max when the limits flag is on
        boolean showLimits = row.isShowLimits();
        PointListSeries.PointListSeriesBuilder builder = new PointListSeries.PointListSeriesBuilder(rowLabel, row.getPosition());
        if (!StringUtils.isNullOrWhiteSpace(rowUnits)) {
            builder.setLabel(rowUnits);
        }
        if (showLimits) {
            if (row.hasMinValue()) builder.setMin(row.getMinValue());
            if (row.hasMaxValue()) builder.setMax(row.getMaxValue());
        }
        PointListSeries ps = builder.build();
        if (row.isStepped()) {
            addPoints(ps, row.getReadings(), brushEnd, DAILY);
        } else {
            addReadingPoints(ps, row.getReadings(), brushEnd);
        }
        // add second PointListSeries for two rows
        if (row instanceof FlowsheetTwoRowsWithReadings) {
            FlowsheetTwoRowsWithReadings twoRows = (FlowsheetTwoRowsWithReadings) row;
            String rowLabel2 = twoRows.getSecondLabel();
            String rowUnits2 = twoRows.getSecondRowUnits();
            // The second series reads the limits flag from row, the same flag the first series
            // uses.
            boolean showLimits2 = row.isShowLimits();
            PointListSeries.PointListSeriesBuilder builder2 = new PointListSeries.PointListSeriesBuilder(rowLabel2, row.getPosition());
            if (!StringUtils.isNullOrWhiteSpace(rowUnits2)) {
                builder2.setLabel(rowUnits2);
            }
            if (showLimits2) {
                if (twoRows.hasSecondMinValue()) builder2.setMin(twoRows.getSecondMinValue());
                if (twoRows.hasSecondMaxValue()) builder2.setMax(twoRows.getSecondMaxValue());
            }
            PointListSeries ps2 = builder2.build();
            if (twoRows.isSecondStepped()) {
                addPoints(ps2, twoRows.getSecondReadings(), brushEnd, DAILY);
            } else {
                addReadingPoints(ps2, twoRows.getSecondReadings(), brushEnd);
            }
            return new PointListSeries[]{ps, ps2};
        }
        return new PointListSeries[]{ps};
    }

    /**
     * Sums numeric readings into one slot per day, counting back from now. The window starts at
     * brushEnd, or at the last (oldest) reading when brushEnd is null. A reading daysCount days
     * before now lands in slot 0, and one a day before now lands in the last slot. Unlike
     * buildSeries, min and max are set whenever present, without checking the limits flag.
     */
    public static ValueSeries buildValueSeries(FlowsheetRowWithReadings row, Date brushEnd) {
        String rowLabel = row.getLabel();
        String rowUnits = row.getUnits();

        Date end = new Date();
        int daysCount;
        if (brushEnd == null) {
            daysCount  = DateUtil.daysBetween(row.getReadings().get(row.getReadings().size()-1).getDate(), end);
        } else {
            daysCount = DateUtil.daysBetween(brushEnd, end);
        }
        double[] valuesArray = new double[daysCount];
        for (FlowsheetReading r: row.getReadings()) {
            Date date = r.getDate();

            // Readings are newest first, so the first reading before brushEnd ends the scan.
            if (brushEnd != null && date.before(brushEnd)) {
                break;
            }
            int idx = daysCount - DateUtil.daysBetween(r.getDate(), end);
            valuesArray[idx] += r.getNumericValue();
        }
        ValueSeries.ValueSeriesBuilder builder = new ValueSeries.ValueSeriesBuilder(rowLabel, valuesArray, row.getPosition());
        if (!StringUtils.isNullOrWhiteSpace(rowUnits)) {
            builder.setLabel(rowUnits);
        }
        if (row.hasMinValue()) {
            builder.setMin(row.getMinValue());
        }
        if (row.hasMaxValue()) {
            builder.setMax(row.getMaxValue());
        }
        return builder.build();
    }

    /**
     * Both rows use the row's own time scale with offsets on, so each summed bucket is plotted at
     * its middle, and both series share the row's position.
     */
    public static MergedPairSource buildInsulinSeries(FlowsheetInsulinRowWithReadings row, Date brushEnd) {
        PointListSeries.PointListSeriesBuilder builder = new PointListSeries.PointListSeriesBuilder(row.getFirstRow().getLabel(), row.getPosition());
        PointListSeries firstSeries = builder.build();
        addSteppedPoints(firstSeries, row.getFirstRow().getReadings(), brushEnd, row.getTimeScale(), true);
        builder = new PointListSeries.PointListSeriesBuilder(row.getSecondRow().getLabel(), row.getPosition());
        PointListSeries secondSeries = builder.build();
        addSteppedPoints(secondSeries, row.getSecondRow().getReadings(), brushEnd, row.getTimeScale(), true);
        return new MergedPairSource(row.getLabel(), firstSeries, secondSeries, row.getPosition());
    }

    /**
     * Stepped points with no offset, so each bucket sits at its truncated start.
     */
    public static void addPoints(PointListSeries s, List<FlowsheetReading> readings, Date brushEnd, String scale) {
        addSteppedPoints(s, readings, brushEnd, scale, false);
    }

    /**
     * The integers of a comma-separated list, e.g. "5" gives {5} and "11, 12" gives {11, 12}.
     */
    public static int[] parseIntArray(String text) {
        // A blank or non-numeric part makes Integer.parseInt throw NumberFormatException, and an
        // empty text gives one empty part, so it throws too.
        String[] parts = text.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }

    // the calendar fields that are cleared to round a date down to the bucket of the given scale
    public static int[] getCalendarFields(String scale) {
        // A switch on a null String throws NullPointerException. Unknown scales clear only
        // milliseconds, so almost every reading forms its own bucket.
        switch (scale) {
            case HOURLY:
                return new int[] { Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND };
            case DAILY:
                return new int[] { Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND };
            case MONTHLY:
                return new int[] { Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND };
            default:
                return new int[] { Calendar.MILLISECOND };
        }
    }

    // half the length of a bucket of the given scale, in seconds
    public static long getIntervalSeconds(String scale, Date curDate) {
        Calendar c;
        switch (scale) {
            case HOURLY:
                // Half of a 3600 s hour.
                return 1800L;
            case DAILY:
                return 3600L * 12L;
            case MONTHLY:
                // Month lengths vary, so the length is measured from curDate to the same point one
                // month later in a calendar for the current locale.
                c = Calendar.getInstance(LocaleUtil.getCurrentLocale());
                c.setTime(curDate);
                c.add(Calendar.MONTH, 1);
                int days = DateUtil.daysBetween(curDate, c.getTime());
                // A 31-day month gives 31/2.0 = 15.5 days, which is 1339200 s.
                return (long) (days/2.0f*3600*24L);
            default:
                return 0L;
        }
    }
}

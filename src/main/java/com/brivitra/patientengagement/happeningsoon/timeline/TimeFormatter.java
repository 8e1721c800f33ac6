/*
 * Turns event dates into display strings for the Happening Soon views, picking a format by
 * TimeDisplayMode. formatTime describes a single moment and formatTimespan describes a start and
 * an end, and both read localized text from the Context. In the NEARBY and TIME_OF_DAY timespans,
 * the wording switches from a minute count to a rounded hour count once the span passes 90
 * minutes. Stateless static helpers do the rounding: minutesBetween feeds roundedHours, and
 * roundUpToHour feeds formatHour.
 */
package com.brivitra.patientengagement.happeningsoon.timeline;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.happeningsoon.R;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeFormatter {

    /**
     * Rounds to the nearest whole hour, and exactly half past rounds down: 9:31 becomes 10:00,
     * while 9:30 becomes 9:00.
     */
    private static Date roundUpToHour(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (c.get(Calendar.MINUTE) > 30) {
            c.add(Calendar.HOUR, 1);
        }
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTime();
    }

    /**
     * Counts whole minutes from start to end, truncated, so a gap of 95 minutes 40 seconds gives
     * 95 and an end before the start gives a negative count.
     */
    private static int minutesBetween(Date start, Date end) {
        long diff = end.getTime() - start.getTime();
        return (int)TimeUnit.MINUTES.convert(diff,TimeUnit.MILLISECONDS);
    }

    /**
     * Rounds the span to hours, and a remainder over 30 minutes rounds up: 150 minutes gives 2,
     * and 151 gives 3.
     */
    private static int roundedHours(Date start, Date end) {
        int minutes = minutesBetween(start, end);
        int hours = minutes / 60;
        return (minutes % 60) > 30 ? hours + 1 : hours;
    }

    /**
     * Formats the date after rounding it to the nearest hour, then drops a leading '0' so that a
     * result such as "09" reads "9".
     */
    private static String formatHour(Date date, Context context) {
        String dateString = DateUtil.getDateStringShortHour(roundUpToHour(date), context);
        if (dateString.charAt(0) == '0') {
            return dateString.substring(1);
        } else {
            return dateString;
        }
    }

    /**
     * Checks yesterday, today and tomorrow in that order, and falls back to a medium
     * month-and-date string for any other day.
     */
    public static String describeDay(Date date, Context context) {
        if (DateUtil.isDateYesterday(date)) {
            return context.getString(R.string.wp_happening_soon_time_yesterday);
        }
        if (DateUtil.isDateToday(date)) {
            return context.getString(R.string.wp_happening_soon_time_today);
        }
        if (DateUtil.isDateTomorrow(date)) {
            return context.getString(R.string.wp_happening_soon_time_tomorrow);
        }
        return DateUtil.getDateString(date, DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE);
    }

    public static String formatTime(Date date, TimeDisplayMode displayMode, Context context) {

        switch(displayMode) {
            case EXACT:
                String timeString = DateUtil.getDateString(date, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
                return context.getString(R.string.wp_happening_soon_time_exact, timeString);
            case NEARBY:
                String hourString = formatHour(date, context);
                return context.getString(R.string.wp_happening_soon_time_nearby, hourString);
            case TIME_OF_DAY:
                return TimeOfDay.getDisplayName(TimeOfDay.fromDate(date), context);
            case DAY_ONLY:
                return describeDay(date, context);
        }
        // Reached only when displayMode matches none of the cases.
        return "";

    }

    public static String formatTimespan(Date start, Date end, TimeDisplayMode displayMode, Context context) {
        int minutes = minutesBetween(start,end);

        switch(displayMode) {
            case EXACT:
                DateUtil.DateFormatStyle dfs = DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES;
                String startString = DateUtil.getDateString(start, dfs);
                String endString = DateUtil.getDateString(end, dfs);
                return context.getString(R.string.wp_happening_soon_timespan_exact, startString, endString);
            case NEARBY:
                String timeString = formatHour(start, context);
                // Spans over 90 minutes are given in rounded hours, so 91 minutes yields 2 hours,
                // while spans up to 90 minutes keep the exact minute count. The count is passed
                // twice: first to pick the plural form, then as a format argument.
                if (minutes > 90) {
                    int hours = roundedHours(start, end);
                    return context.getResources().getQuantityString(R.plurals.wp_happening_soon_timespan_nearby_hours, hours, timeString, hours);
                } else {
                    return context.getResources().getQuantityString(R.plurals.wp_happening_soon_timespan_nearby_minutes, minutes, timeString, minutes);
                }
            case TIME_OF_DAY:
                // Only the start time picks the morning, afternoon, evening or night wording, so
                // an event from 7pm to 9pm is worded as evening.
                TimeOfDay todStart = TimeOfDay.fromDate(start);
                if (minutes > 90) {
                    int hours = roundedHours(start, end);
                    switch(todStart){
                        case MORNING:
                            return context.getResources().getQuantityString(R.plurals.wp_happening_soon_timespan_timeofday_morning_hours, hours, hours);
                        case AFTERNOON:
                            return context.getResources().getQuantityString(R.plurals.wp_happening_soon_timespan_timeofday_afternoon_hours, hours, hours);
                        case EVENING:
                            return context.getResources().getQuantityString(R.plurals.wp_happening_soon_timespan_timeofday_evening_hours, hours, hours);
                        case NIGHT:
                            return context.getResources().getQuantityString(R.plurals.wp_happening_soon_timespan_timeofday_night_hours, hours, hours);
                    }
                } else {
                    switch(todStart){
                        case MORNING:
                            return context.getResources().getQuantityString(R.plurals.wp_happening_soon_timespan_timeofday_morning_minutes, minutes, minutes);
                        case AFTERNOON:
                            return context.getResources().getQuantityString(R.plurals.wp_happening_soon_timespan_timeofday_afternoon_minutes, minutes, minutes);
                        case EVENING:
                            return context.getResources().getQuantityString(R.plurals.wp_happening_soon_timespan_timeofday_evening_minutes, minutes, minutes);
                        case NIGHT:
                            return context.getResources().getQuantityString(R.plurals.wp_happening_soon_timespan_timeofday_night_minutes, minutes, minutes);
                    }
                }
        }
        // DAY_ONLY has no case in this method, so it ends here with an empty string.
        return "";
    }
}

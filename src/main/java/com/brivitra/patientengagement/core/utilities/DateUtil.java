package com.brivitra.patientengagement.core.utilities;

import android.content.Context;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting in the app's formatter locale, server date parsing and day comparisons.
 */
public class DateUtil {
    private static final String SERVER_DATE_TIME_WITH_ZONE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";

    private DateUtil() {
    }

    /**
     * How a date is shown; each style is a date/time skeleton that the formatter locale orders.
     */
    public enum DateFormatStyle {
        /** e.g. 3:05 PM */
        SHORT_HOURS_MINUTES("jmm"),
        /** e.g. 5/1/2020 */
        SHORT_MONTH_DATE_YEAR("yMd"),
        /** e.g. May 1 */
        MEDIUM_MONTH_DATE("MMMd"),
        /** e.g. May 1, 2020 */
        MEDIUM_MONTH_DATE_YEAR("yMMMd"),
        /** e.g. May 1 */
        LONG_MONTH_DATE("MMMMd"),
        /** e.g. May 1, 2020 */
        LONG_MONTH_DATE_YEAR("yMMMMd");

        private final String _skeleton;

        DateFormatStyle(String skeleton) {
            _skeleton = skeleton;
        }
    }

    public static String getDateString(Date date, DateFormatStyle style) {
        return getDateString(date, style, TimeZone.getDefault());
    }

    /**
     * The date in the style, in the time zone; "" for a null date.
     */
    public static String getDateString(Date date, DateFormatStyle style, TimeZone timeZone) {
        if (date == null) {
            return "";
        }
        Locale locale = LocaleUtil.getFormatterLocale();
        String pattern = android.text.format.DateFormat.getBestDateTimePattern(locale, style._skeleton);
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setTimeZone(timeZone != null ? timeZone : TimeZone.getDefault());
        return format.format(date);
    }

    /**
     * The hour of the date alone, e.g. "3 PM", or "15" on a 24-hour device.
     */
    public static String getDateStringShortHour(Date date, Context context) {
        if (date == null) {
            return "";
        }
        Locale locale = LocaleUtil.getFormatterLocale();
        String skeleton = android.text.format.DateFormat.is24HourFormat(context) ? "H" : "ha";
        return new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, skeleton), locale).format(date);
    }

    /**
     * A server date (yyyy-MM-dd), read as the hosting application reads it; null when there is
     * no hosting application or the text is no date.
     */
    public static Date getDateFromServerDateFormat(String serverDate) {
        IMyChartRefComponentAPI api = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        if (api == null || StringUtils.isNullOrWhiteSpace(serverDate)) {
            return null;
        }
        return api.getDateFromServerDateFormat(serverDate);
    }

    /**
     * A server instant with its offset, e.g. 2020-05-01T10:00:00-05:00 (or Z); null when the text
     * is no such instant.
     */
    public static Date getDateTimeWithTimeZoneFromServerDateFormat(String serverDateTime) {
        if (StringUtils.isNullOrWhiteSpace(serverDateTime)) {
            return null;
        }
        try {
            return new SimpleDateFormat(SERVER_DATE_TIME_WITH_ZONE_FORMAT, Locale.US).parse(serverDateTime.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Sets the calendar to the start of its day.
     */
    public static void stripTimeFromCalendar(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static Date getBeginningOfDay(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        stripTimeFromCalendar(calendar);
        return calendar.getTime();
    }

    public static boolean isSameDay(Date date1, Date date2) {
        return date1 != null && date2 != null && getBeginningOfDay(date1).equals(getBeginningOfDay(date2));
    }

    public static boolean isDateToday(Date date) {
        return isSameDay(date, new Date());
    }

    public static boolean isDateTomorrow(Date date) {
        return isSameDay(date, addDays(new Date(), 1));
    }

    public static boolean isDateYesterday(Date date) {
        return isSameDay(date, addDays(new Date(), -1));
    }

    public static boolean isDateInPast(Date date) {
        return date != null && date.before(new Date());
    }

    /**
     * True for any time before the start of tomorrow.
     */
    public static boolean isDateBeforeTomorrow(Date date) {
        return date != null && date.before(getBeginningOfDay(addDays(new Date(), 1)));
    }

    private static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}

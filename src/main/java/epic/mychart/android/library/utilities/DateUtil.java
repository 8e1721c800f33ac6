package epic.mychart.android.library.utilities;

import android.content.Context;

import epic.mychart.android.library.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers for formatting, parsing and comparing dates. Unless a time zone is passed,
 * calendar fields are read in the device's default zone.
 */
@SuppressWarnings("WeakerAccess")
public final class DateUtil
{
    /**
     * Display types passed to formatDateInZone. Each one is mapped there to a
     * DateFormatStringType.
     */
    public enum DateFormatType
    {
        DATE,                           //Short date
        TIME,                           //hh:mm a
        DATETIME,                       //Short date and time
        RELATIVE,                       //Today/Yesterday/Date
        FULL,                           //Full Date
        FULL_DATE_AND_TIME,             //Full Date + Time
        SERVER,                         //Server format
        SERVER_DATE,                    //yyyy-MM-dd
        SERVER_TIME,                    //HH:mm:ss
        SERVER_WITH_TIMEZONE,           //Server format with timezone (ex. 2018-02-04T15:50:00-06:00)
        ISO_8601,                       //ISO8601 format
        LONG,                           //Long date
        MEDIUM,                         //Medium date
        MEDIUM_WITHOUT_YEAR,            //Mmm dd (Jan 1)
        MEDIUM_DATE_AND_TIME,           //Mmm dd, yyyy, hh:mm a
        LONG_WITHOUT_YEAR,              //January 5
        MONTH_YEAR,                     //January 2017
        DAY_IN_WEEK_AND_MONTH,          //Monday, Jan 7
        DAY_IN_WEEK_AND_FULL_MONTH,     //Monday, January 7
        DAY_WITH_RELATIVE_DATE,         //Wednesday, January 11
        FULL_WITHOUT_TIME_OR_YEAR,      //Tuesday, January 10
        DAY_WITH_RELATIVE_DATE_AND_YEAR,//Wednesday, Jan 11, 2017
        TIME_24,                        //HH:mm (military time / 24h)
        FULL_DATE_AND_FUZZY_TIME,       //Tuesday, January 10, 2017, AM
    }

    /**
     * The integer values allow fromInt to turn a stored number back into a format type.
     */
    public enum DateFormatStringType
    {
        UNKNOWN(0),
        ISO8601_FORMAT(1),                 //Example: 2018-02-04T15:50:00+0000
        SERVER_FORMAT(2),                  //Example: 2016-01-30T11:00:00, 2016-01-30T11:00:00Z, 2016-01-30T11:00:00+0000, or 2016-01-30T11:00:00+00:00
        SERVER_DATE_FORMAT(3),             //Example: 2016-01-30
        SERVER_TIME_FORMAT(4),             //Example: 11:00:00
        SERVER_FORMAT_WITH_TIMEZONE(22),   //Example: 2018-02-04T15:50:00-06:00
        DAY_WITH_RELATIVE_DATE_AND_YEAR_FORMAT(5),
        DAY_WITH_RELATIVE_DATE_FORMAT(6),
        LONG_WITHOUT_YEAR(7),                 //MMMM d
        MONTH_YEAR(8),                        //MMMM yyyy
        DAY_IN_WEEK_AND_MONTH(9),             //EEEE, MMM d
        MEDIUM_DATE_AND_TIME_12(10),          //MMM dd, yyyy, hh:mm a (ex. Jan 24, 2017, 10:24 AM)
        MEDIUM_DATE_AND_TIME_24(11),          //MMM dd, yyyy, HH:mm (ex. Jan 24, 2017, 10:24)
        MONTH_DATE_SHORT(12),               //MMM d
        SHORT_DATE(13),
        SHORT_DATE_AND_TIME(14),
        MEDIUM_DATE(15),
        LONG_DATE(16),
        FULL(17),
        TIME(18),
        FULL_DATE_AND_TIME_12(19),
        FULL_DATE_AND_TIME_24(20),
        FULL_WITHOUT_TIME_OR_YEAR(21),

        /**
         * This value is distinct from the 22 of SERVER_FORMAT_WITH_TIMEZONE, so fromInt(25)
         * yields this constant.
         */
        DAY_IN_WEEK_AND_FULL_MONTH(25),
        TIME_24(23),
        FULL_DATE_AND_FUZZY_TIME(24);

        private final int value;

        DateFormatStringType(int value)
        {
            this.value = value;
        }

        /**
         * Maps a stored integer back to its constant by linear search. Values with no match,
         * including negatives, give UNKNOWN rather than an exception.
         */
        public static DateFormatStringType fromInt(int n)
        {
            for (DateFormatStringType f : values())
            {
                if (f.getValue() == n)
                {
                    return f;
                }
            }
            return UNKNOWN;
        }

        public int getValue()
        {
            return value;
        }
    }

    public static String getFullMonthName(Date date, TimeZone timeZone)
    {
        // A null zone leaves the formatter on the device's default time zone. The same applies in
        // the other name and number helpers below.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM", LocaleUtil.getCurrentLocale());
        if(timeZone != null)
        {
            simpleDateFormat.setTimeZone(timeZone);
        }
        return simpleDateFormat.format(date);
    }

    public static String getShortMonthName(Date date, TimeZone timeZone)
    {
        Locale currentLocale = LocaleUtil.getCurrentLocale();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM", currentLocale);
        if(timeZone != null)
        {
            simpleDateFormat.setTimeZone(timeZone);
        }
        String monthName = simpleDateFormat.format(date);
        // Trims Finnish short month names: first a trailing period, then a trailing lowercase "k".
        // Other locales are returned as formatted.
        if(currentLocale.getLanguage().equals("fi")) // Finnish short month names are trimmed for a more uniform presentation
        {
            if(monthName.endsWith(".")) // Remove a trailing period.
            {
                monthName = monthName.substring(0, monthName.length() - 1);
            }
            if(monthName.endsWith("k")) // Remove a trailing letter "k" (case sensitive).
            {
                monthName = monthName.substring(0, monthName.length() - 1);
            }
        }
        return monthName;
    }

    public static String getDayOfMonth(Date date, TimeZone timeZone)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d", LocaleUtil.getCurrentLocale());
        if(timeZone != null)
        {
            simpleDateFormat.setTimeZone(timeZone);
        }
        String dayOfMonth = simpleDateFormat.format(date);
        return dayOfMonth;
    }

    public static String formatYear(Date date, TimeZone timeZone)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy", LocaleUtil.getCurrentLocale());
        if(timeZone != null)
        {
            simpleDateFormat.setTimeZone(timeZone);
        }
        String dayOfMonth = simpleDateFormat.format(date);
        return dayOfMonth;
    }

    /**
     * Determines if a date should be considered 'today' based on a timezone.
     * If no timezone is given, 'today' is today in the device's default timezone.
     * @param date The date
     * @param timeZone The source timezone of the date to be evaluated.
     * @return True if date represents today or false otherwise.
     */
    public static boolean isToday(Date date, TimeZone timeZone)
    {
        // The day is the half-open range [start of today, start of tomorrow) in the chosen zone. A
        // date exactly at the next midnight is not today.
        if (timeZone == null)
        {
            timeZone = TimeZone.getDefault();
        }

        long startOfToday = DateUtil.getStartOfToday(timeZone);
        long startOfTomorrow = DateUtil.getStartOfDayMillis(1, timeZone);
        long dateInMillis = date.getTime();

        return (dateInMillis >= startOfToday && dateInMillis < startOfTomorrow);
    }

    /**
     * Determines if a date is today in the current device timezone.
     * @param date The date
     * @return True if date represents today or false otherwise.
     */
    public static boolean isTodayInZone(Date date)
    {
        return isToday(date, null);
    }


    /**
     * Determines if a date should be considered 'tomorrow' based on a timezone.
     * If no timezone is given, 'tomorrow' is tomorrow in the device's default timezone.
     * @param date The date
     * @param timeZone The source timezone of the date to be evaluated.
     * @return True if date represents tomorrow or false otherwise.
     */
    public static boolean isTomorrow(Date date, TimeZone timeZone)
    {
        if (timeZone == null)
        {
            timeZone = TimeZone.getDefault();
        }

        long startOfTomorrow = DateUtil.getStartOfDayMillis(1, timeZone);
        long startOfDayAfterTomorrow = DateUtil.getStartOfDayMillis(2, timeZone);
        long dateInMillis = date.getTime();

        return (dateInMillis >= startOfTomorrow && dateInMillis < startOfDayAfterTomorrow);
    }

    /**
     * Determines if a date is tomorrow in the current device timezone.
     * @param date The date
     * @return True if date represents tomorrow or false otherwise.
     */
    public static boolean isTomorrowInZone(Date date)
    {
        return isTomorrow(date, null);
    }

    /**
     * Indicates whether the date is a weekend day.  Will consider Friday and Saturday to be the
     * weekend in the Arabic locales, or Sunday and Saturday to be the weekend otherwise.
     * @param date The date to be evaluated.
     * @return True if the date represents a weekend day or false otherwise.
     */
    public static boolean isWeekend(Date date)
    {
        // DAY_OF_WEEK constants do not depend on the locale, so Locale.US only fixes the calendar
        // system. The day is read in the device's default time zone.
        Calendar c = Calendar.getInstance(Locale.US);
        c.setTime(date);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        if(LocaleUtil.isArabicLocale())
        {
            return dayOfWeek == Calendar.FRIDAY || dayOfWeek == Calendar.SATURDAY;
        }
        else
        {
            return dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY;
        }
    }

    /**
     * Determines if the two dates occur on the same day.
     * @param date1 The first date; can be null
     * @param date2 The second date; can be null
     * @return True if the two dates represent the same day; false otherwise.
     */
    public static boolean isSameDay(Date date1, Date date2)
    {
        if (date1 == null || date2 == null)
        {
            return false;
        }

        Calendar cal1 = Calendar.getInstance(LocaleUtil.getCurrentLocale());
        Calendar cal2 = Calendar.getInstance(LocaleUtil.getCurrentLocale());
        cal1.setTime(date1);
        cal2.setTime(date2);

        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Determines if the two dates occur in the same month.
     * @param date1 The first date; can be null
     * @param date2 The second date; can be null
     * @return True if the two dates represent the same month; false otherwise.
     */
    public static boolean isSameMonth(Date date1, Date date2)
    {
        if (date1 == null || date2 == null)
        {
            return false;
        }

        Calendar cal1 = Calendar.getInstance(LocaleUtil.getCurrentLocale());
        Calendar cal2 = Calendar.getInstance(LocaleUtil.getCurrentLocale());
        cal1.setTime(date1);
        cal2.setTime(date2);

        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH));
    }

    /**
     * Determines if the two dates occur in the same year.
     * @param date1 The first date; can be null
     * @param date2 The second date; can be null
     * @return True if the two dates represent the same year; false otherwise.
     */
    public static boolean isSameYear(Date date1, Date date2)
    {
        if (date1 == null || date2 == null)
        {
            return false;
        }

        Calendar cal1 = Calendar.getInstance(LocaleUtil.getCurrentLocale());
        Calendar cal2 = Calendar.getInstance(LocaleUtil.getCurrentLocale());
        cal1.setTime(date1);
        cal2.setTime(date2);

        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    /**
     * Determines if the date occurs in the current year.
     * @param date1 The date
     * @return True if the date is in the current year; false otherwise.
     */
    public static boolean isInCurrentYear(Date date1)
    {
        // The current year must be read before setTime replaces "now" with date1.
        Calendar cal1 = Calendar.getInstance(LocaleUtil.getCurrentLocale());
        int currentYear = cal1.get(Calendar.YEAR);
        cal1.setTime(date1);

        return currentYear == cal1.get(Calendar.YEAR);
    }

    /**
     * Determines if the two dates occur in the same second.
     * @param date1 The first date; can be null
     * @param date2 The second date; can be null
     * @return True if the two dates represent the same second; false otherwise.
     */
    public static boolean isSameSecond(Date date1, Date date2)
    {
        if (date1 == null || date2 == null)
        {
            return false;
        }

        Calendar cal1 = Calendar.getInstance(LocaleUtil.getCurrentLocale());
        Calendar cal2 = Calendar.getInstance(LocaleUtil.getCurrentLocale());
        cal1.setTime(date1);
        cal2.setTime(date2);

        // Milliseconds are not compared, so 10:00:00.100 and 10:00:00.900 count as the same
        // second. Fields are read in the device's default zone.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
                cal1.get(Calendar.HOUR_OF_DAY) == cal2.get(Calendar.HOUR_OF_DAY) &&
                cal1.get(Calendar.MINUTE) == cal2.get(Calendar.MINUTE) &&
                cal1.get(Calendar.SECOND) == cal2.get(Calendar.SECOND);
    }

    /**
     * Counts the days spanned by two dates, including both the first and the last day.
     * This will take into account days that occur on the same date in different years.
     *
     * @param date1 The first date; can be null
     * @param date2 The second date; can be null
     * @param max The maximum number of days between the two days to count.  To count all days,
     *            specify Integer.MAX_VALUE.
     *
     * @return Returns the number of days spanned by the two dates.  This value will never exceed the
     * value contained in the max parameter.  The order of the dates (which one is before the
     * other) does not matter.  If either date is null this method will return -1.
     */
    public static int countDaysBetween(Date date1, Date date2, int max)
    {
        if (date1 != null && date2 != null)
        {
            // Set day and year based on the given dates.
            Calendar startCal = Calendar.getInstance(LocaleUtil.getCurrentLocale());
            Calendar endCal = Calendar.getInstance(LocaleUtil.getCurrentLocale());
            // Sorts the two dates so the result does not depend on argument order. Equal dates go
            // to the else branch and count as 1 day.
            if(date1.before(date2))
            {
                startCal.setTime(date1);
                endCal.setTime(date2);
            }
            else
            {
                startCal.setTime(date2);
                endCal.setTime(date1);
            }

            int startYear = startCal.get(Calendar.YEAR);
            int endYear = endCal.get(Calendar.YEAR);
            int startDay = startCal.get(Calendar.DAY_OF_YEAR);
            int endDay = endCal.get(Calendar.DAY_OF_YEAR);

            int i = startYear;
            // Account for days between the two dates only.  If either date is in a different year,
            // offset them appropriately.
            while (i < endYear)
            {
                //Don't keep looping if we've already exceeded the maximum we're looking for
                if(max != Integer.MAX_VALUE && endDay - startDay + 1 >= max)
                {
                    break;
                }

                // Adds the length of the year being left, then advances startCal. The order
                // matters: getActualMaximum must read the old year so leap years count 366.
                // Example: Dec 30, 2016 to Jan 2, 2017 gives startDay 365 and endDay 2 + 366 =
                // 368, so 368 - 365 + 1 = 4 days.
                endDay += startCal.getActualMaximum(Calendar.DAY_OF_YEAR);
                startCal.set(Calendar.YEAR, ++i);
            }

            //Return the nearest max
            return Math.min(endDay - startDay + 1, max);
        }
        else
        {
            return -1;
        }
    }

    /**
     * Counts the days spanned by two dates, including both the first and the last day.
     * This will take into account days that occur on the same date in different years.
     *
     * @param date1 The first date; can be null
     * @param date2 The second date; can be null
     *
     * @return Returns the number of days spanned by the two dates.  The order of the dates (which one is before the
     * other) does not matter.  If either date is null this method will return -1.
     */
    public static int daysBetween(Date date1, Date date2)
    {
        return countDaysBetween(date1, date2, Integer.MAX_VALUE);
    }

    /**
     * Formats a Date using the provided format string. This method should only be used when the
     * resulting date string needs to be in a specific format. For example, to match the format of
     * another date. USE OF THIS METHOD SHOULD BE EXTREMELY RARE!
     * @param date a Date that needs to be formatted
     * @param format the format string to use in formatting the date. The format string will be used
     *               as given.  Callers should ensure that the format string is properly localized
     *               for the current locale.
     * @return  The formatted string representation of the date if successful.
     *          An empty string if the date was null.
     */
    public static String formatWithPattern(Date date, String format)
    {
        if(date == null)
        {
            return "";
        }

        // The pattern is applied verbatim with no localization of field order. A null date gives
        // "" and is never formatted.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, LocaleUtil.getCurrentLocale());
        return simpleDateFormat.format(date);
    }

    public static TimeZone getTimeZoneFromOffset(String timezoneOffset)
    {
        timezoneOffset = timezoneOffset.trim();
        timezoneOffset = timezoneOffset.replace("Z", "+00:00"); //TimeZone.getTimeZone() requires a format that Java understands.
        // Expects a full server timestamp whose first 19 characters are "yyyy-MM-ddTHH:mm:ss". For
        // example, "2018-02-04T15:50:00-06:00" becomes "GMT-06:00", and a trailing "Z" becomes
        // "GMT+00:00". Shorter strings throw StringIndexOutOfBoundsException.
        return TimeZone.getTimeZone("GMT" + timezoneOffset.substring(19)); //Chop date bit off
    }

    /**
     * Get the millis from a given date or -1 if null.
     */
    public static long getMillisOrMinusOne(Date date)
    {
        return (date == null ? -1 : date.getTime());
    }

    /**
     * Converts from millis to a Date, or null if the millis are not positive.
     */
    public static Date toDateOrNull(long millis)
    {
        // Zero and negative millis both give null, so the epoch itself maps to null. The -1 from
        // getMillisOrMinusOne round-trips to null.
        return (millis > 0 ? new Date(millis) : null);
    }

    /**
     * Convert year, month, and day to a numeric value.
     *
     * @param year  Numeric year.
     * @param month Numeric month.
     * @param day   Numeric day of month.
     * @return Resulting encoded date.
     */
    public static int encodeDate(int year, int month, int day)
    {
        // Packs the parts as decimal digits. For example, 2017, 1, 24 gives 20170124. The month is
        // stored exactly as passed, so a 0-based Calendar month stays 0-based.
        return year * 10000 + month * 100 + day;
    }

    /**
     * Encode date and time as a long value.
     * @param year The year.
     * @param month The month.
     * @param day The day.
     * @param hour The hour.
     * @param min The minute.
     * @return A long value containing the date and time.
     */
    public static long encodeDateTimeLong(int year, int month, int day, int hour, int min)
    {
        // The year term is computed in long (10000L) so large values don't overflow int. For
        // example, 2017, 1, 24, 10, 24 gives 201701241024.
        return year * 10000L * 10000L + month * 100 * 10000 + day * 10000 + hour * 100 + min;
    }

    /**
     * Determines if two dates are equal after truncating the provided list of Calendar.* fields.
     *
     * @param date1 The first date.
     * @param date2 The second date.
     * @param fields The Calendar.* fields to truncate before comparing.
     * @return True iff the two dates are equal.
     */
    public static boolean areEqualTruncated(final Date date1, final Date date2, final int[] fields)
    {
        return DateUtil.truncateDate(date1, fields).equals(DateUtil.truncateDate(date2, fields));
    }

    /**
     * Truncates the given date by resetting the provided list of Calendar.* fields.
     *
     * Because zero isn't a valid value for Calendar.DAY_OF_YEAR or Calendar.DAY_OF_MONTH, those
     * fields are set to 1. All other fields are set to 0.
     *
     * @param date The date.
     * @param fields The Calendar.* fields to reset.
     * @return The truncated date.
     */
    public static Date truncateDate(final Date date, final int[] fields)
    {
        // date must be non-null. Each listed field is reset on the same Calendar, and unlisted
        // fields keep their values.
        Calendar calendar = Calendar.getInstance(LocaleUtil.getCurrentLocale());
        calendar.setTime(date);
        for (int calendarField : fields)
        {
            switch (calendarField)
            {
                case Calendar.DAY_OF_YEAR:
                case Calendar.DAY_OF_MONTH:
                    calendar.set(calendarField, 1);
                    break;
                default:
                    calendar.set(calendarField, 0);
            }
        }
        return calendar.getTime();
    }

    /**
     * Formats a date based on its type. Use this method when wanting to format a particular date
     * (or part of date) in a particular format.
     *
     * @param context  Needed by this method in order to get generic date formats for the current
     *                 locale.
     * @param date     The date to format.
     * @param dateType What format the date will be represented in (if any)
     * @return The date string with the given format applied.
     * Will return empty string if date parameter is null.
     */
    public static String formatDateInZone(Context context, Date date, DateFormatType dateType, TimeZone timeZone)
    {
        if (date == null)
        {
            return "";
        }

        // A null zone means the device default, which is also passed to getRelativeDayString,
        // because getStartOfDayMillis needs a non-null zone.
        if(timeZone == null)
        {
            timeZone = TimeZone.getDefault();
        }

        DateFormat dateFormat;
        switch (dateType)
        {
            case DATE:
                dateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.SHORT_DATE);
                break;
            case TIME:
                dateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.TIME);
                break;
            case DATETIME:
                dateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.SHORT_DATE_AND_TIME);
                break;
            case SERVER:
                dateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.SERVER_FORMAT);
                break;
            case SERVER_DATE:
                dateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.SERVER_DATE_FORMAT);
                break;
            case SERVER_TIME:
                dateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.SERVER_TIME_FORMAT);
                break;
            // Relative words only cover yesterday, today and tomorrow, or none when context is
            // null. Other dates fall back to the short date.
            case RELATIVE:
                String relativeFormat = DateUtil.getRelativeDayString(context, date, timeZone);
                if (!TextFormatter.isNullOrEmpty(relativeFormat))
                {
                    return relativeFormat;
                }
                else
                {
                    dateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.SHORT_DATE);
                }
                break;
            case LONG:
                dateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.LONG_DATE);
                break;
            case MEDIUM:
                dateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.MEDIUM_DATE);
                break;
            case FULL:
                dateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.FULL);
                break;
            case FULL_DATE_AND_TIME:
                // Follows the user's 12/24-hour system setting rather than the locale default.
                dateFormat = DateUtil.getDateFormat(android.text.format.DateFormat.is24HourFormat(context) ? DateUtil.DateFormatStringType.FULL_DATE_AND_TIME_24 : DateUtil.DateFormatStringType.FULL_DATE_AND_TIME_12);
                break;
            case SERVER_WITH_TIMEZONE:
                dateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.SERVER_FORMAT_WITH_TIMEZONE);
                break;
            case ISO_8601:
                dateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.ISO8601_FORMAT);
                break;
            case MEDIUM_WITHOUT_YEAR:
                dateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.MONTH_DATE_SHORT);
                break;
            case MEDIUM_DATE_AND_TIME:
                dateFormat = DateUtil.getDateFormat(android.text.format.DateFormat.is24HourFormat(context) ? DateUtil.DateFormatStringType.MEDIUM_DATE_AND_TIME_24 : DateUtil.DateFormatStringType.MEDIUM_DATE_AND_TIME_12);
                break;
            case LONG_WITHOUT_YEAR:
                dateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.LONG_WITHOUT_YEAR);
                break;
            case MONTH_YEAR:
                dateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.MONTH_YEAR);
                break;
            case DAY_IN_WEEK_AND_MONTH:
                dateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.DAY_IN_WEEK_AND_MONTH);
                break;
            case DAY_IN_WEEK_AND_FULL_MONTH:
                dateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.DAY_IN_WEEK_AND_FULL_MONTH);
                break;
            // Falls through to the FULL_WITHOUT_TIME_OR_YEAR case when there is no relative word,
            // so both types then share the "EEEE, MMMM d" format.
            case DAY_WITH_RELATIVE_DATE:
                relativeFormat = DateUtil.getRelativeDayString(context, date, timeZone);
                if (!TextFormatter.isNullOrEmpty(relativeFormat))
                {
                    return relativeFormat;
                }
            case FULL_WITHOUT_TIME_OR_YEAR:
                dateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.DAY_WITH_RELATIVE_DATE_FORMAT);
                break;
            case DAY_WITH_RELATIVE_DATE_AND_YEAR:
                relativeFormat = DateUtil.getRelativeDayString(context, date, timeZone);
                if (!TextFormatter.isNullOrEmpty(relativeFormat))
                {
                    return relativeFormat;
                }
                else
                {
                    dateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.DAY_WITH_RELATIVE_DATE_AND_YEAR_FORMAT);
                }
                break;
            case TIME_24:
                dateFormat = DateUtil.getDateFormat(DateFormatStringType.TIME_24);
                break;
            case FULL_DATE_AND_FUZZY_TIME:
                dateFormat = DateUtil.getDateFormat(DateFormatStringType.FULL_DATE_AND_FUZZY_TIME);
                break;
            default:
                dateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.SHORT_DATE);
        }

        // Format the date, then restore the current timezone in the format instance.
        TimeZone oldTimeZone = dateFormat.getTimeZone();
        dateFormat.setTimeZone(timeZone);
        String formatted = dateFormat.format(date);
        dateFormat.setTimeZone(oldTimeZone);
        return formatted;
    }

    /**
     * Formats a date in the device's current timezone based on its type. Use this method when wanting to format a particular date
     * (or part of date) in a particular format.
     *
     * @param context  Needed by this method in order to get generic date formats for the current
     *                 locale.
     * @param date     The date to format.
     * @param dateType What format the date will be represented in (if any)
     * @return The date string with the given format applied.
     * Will return empty string if date parameter is null.
     */
    public static String formatDateOfType(Context context, Date date, DateFormatType dateType)
    {
        return formatDateInZone(context, date, dateType, null);
    }

    /**
     * Formats a date without time, in the device's time zone.
     * @param context Used to get UI-appropriate date format.
     * @param date The date to format.
     * @return A date string, in the device's time zone.
     */
    public static String formatDateOnly(Context context, Date date)
    {
        return formatDateOfType(context, date, DateUtil.DateFormatType.DATE);
    }

    /**
     * Returns a new date of 'one month ago'.
     * Time is midnight the beginning of the day after the same day one month ago
     */
    public static Date getDateOneMonthAgo()
    {
        // Calendar.add clamps to month length. For example, Mar 15 gives Feb 15 and then Feb 16
        // 00:00, while Mar 31 in a non-leap year gives Feb 28 and then Mar 1 00:00.
        Calendar cal = Calendar.getInstance(LocaleUtil.getCurrentLocale());
        cal.add(Calendar.MONTH, -1);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        Date startOfToday = getStartOfDay(cal.getTime());

        return startOfToday;
    }

    /**
     * Returns a new date of 'one week ago'.
     * Time is midnight the beginning of the current day, 6 days ago
     */
    public static Date getDateOneWeekAgo()
    {
        Calendar cal = Calendar.getInstance(LocaleUtil.getCurrentLocale());
        // One week back plus one day. For example, Wednesday Jan 18 gives Jan 12 00:00, so the
        // range up to today spans 7 calendar days.
        cal.add(Calendar.WEEK_OF_YEAR, -1);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        Date startOfToday = getStartOfDay(cal.getTime());

        return startOfToday;
    }

    /**
     * Returns a new date of 'one year ago'.
     * Time is midnight the beginning of the day after the same day one year ago
     */
    public static Date getDateOneYearAgo()
    {
        Calendar cal = Calendar.getInstance(LocaleUtil.getCurrentLocale());
        // Feb 29 in a leap year goes back to Feb 28 before the day is added.
        cal.add(Calendar.YEAR, -1);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        Date startOfToday = getStartOfDay(cal.getTime());

        return startOfToday;
    }

    /**
     * Returns a new date that represents the start of the day for the provided date.
     */
    public static Date getStartOfDay(final Date date)
    {
        if (date == null)
        {
            return null;
        }
        
        final Calendar cal = Calendar.getInstance(LocaleUtil.getCurrentLocale());
        cal.setTime(date);

        cal.set(Calendar.HOUR_OF_DAY, cal.getActualMinimum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getActualMinimum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getActualMinimum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getActualMinimum(Calendar.MILLISECOND));

        return cal.getTime();
    }

    /**
     * Returns a new date that represents the end of the day for the provided date.
     */
    public static Date getEndOfDay(final Date date)
    {
        if (date == null)
        {
            return null;
        }

        final Calendar cal = Calendar.getInstance(LocaleUtil.getCurrentLocale());
        cal.setTime(date);

        // Sets each field to its largest value, giving 23:59:59.999 on the same calendar day.
        cal.set(Calendar.HOUR_OF_DAY, cal.getActualMaximum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getActualMaximum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getActualMaximum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getActualMaximum(Calendar.MILLISECOND));

        return cal.getTime();
    }

    /**
     * Returns a new date that has the date from one date and the time from another date
     */
    public static Date combineDateAndTime(Date justTheDate, Date justTheTime)
    {
        Calendar cal1 = Calendar.getInstance(LocaleUtil.getCurrentLocale());
        cal1.setTime(justTheDate);
        
        Calendar cal2 = Calendar.getInstance(LocaleUtil.getCurrentLocale());
        cal2.setTime(justTheTime);

        // use the hour and minutes from the second date, but set seconds to zero
        cal1.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY));
        cal1.set(Calendar.MINUTE, cal2.get(Calendar.MINUTE));
        cal1.set(Calendar.SECOND, 0);

        return cal1.getTime();
    }

    /**
     * Returns the start of the day halfway between the days of the two dates, or null if the
     * first date's day is after the second date's day. If the midpoint does not fall on a whole
     * hour, the following day is used.
     */
    public static Date getMiddleDay(Date startDate, Date endDate)
    {
        int[] timeFields = {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};
        Date startDay = truncateDate(startDate, timeFields);
        Date endDay = truncateDate(endDate, timeFields);
        if (startDay.getTime() > endDay.getTime())
        {
            return null;
        }

        // The midpoint is taken between midnights. An odd day count lands at 12:00 with minute 0,
        // so it keeps its own day and truncation drops it to that day's start. Example: Jan 1 to
        // Jan 4 is 72 h; half is 36 h, which gives Jan 2 12:00 and then Jan 2.
        long span = endDay.getTime() - startDay.getTime();
        Date middle = new Date(startDay.getTime() + span / 2L);
        // This Calendar uses the default locale, not LocaleUtil's. Only the time zone matters for
        // the minute check and the day add.
        Calendar cal = Calendar.getInstance();
        cal.setTime(middle);
        // Only a nonzero minute field moves the result to the next day. A whole-hour midpoint,
        // including one shifted by an hour across a DST change, keeps its day.
        if (cal.get(Calendar.MINUTE) != 0)
        {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }

        return truncateDate(cal.getTime(), timeFields);
    }

    /**
     * Gets a date from the server.
     *
     * @param serverDateString The date string from the server.
     * @return The date if formatting was successfully.
     * Returns null if parsing date failed.
     */
    public static Date parseServerDate(String serverDateString)
    {
        // serverDateString must be non-null, because hasZuluSuffix reads its length before
        // parseDate's empty check runs.
        if (hasZuluSuffix(serverDateString))
        {
            // Endings in "T00:00:00z" or "T00:00:00Z", mean UTC format - replace with string that
            // contains the timezone so it can be used more reliably in formatting date.
            serverDateString = serverDateString.substring(0, serverDateString.length() - 1) + "+00:00";
            return parseDate(serverDateString, DateFormatType.SERVER_WITH_TIMEZONE);
        }
        else
        {
            // If timezone not given in date. Assume hasn't changed timezone.
            return parseDate(serverDateString, DateFormatType.SERVER);
        }
    }

    /**
     * Determines if the date string from the server has the "zulu" suffix to indicate
     * a date/time in the UTC timezone.
     */
    public static boolean hasZuluSuffix(String serverDateString)
    {
        // A lone "Z" is not a suffix on a timestamp, and a doubled "ZZ" is also rejected, so only
        // one trailing Z or z counts as UTC.
        if (serverDateString.length() < 2)
        {
            return false;
        }

        char lastChar = serverDateString.charAt(serverDateString.length() - 1);
        if (!(lastChar == 'Z' || lastChar == 'z'))
        {
            // no "Z" suffix
            return false;
        }

        char secondToLastChar = serverDateString.charAt(serverDateString.length() - 2);
        if (secondToLastChar == 'Z' || secondToLastChar == 'z')
        {
            return false;
        }

        return true;
    }

    /**
     * Parses a Date from a serialized String representation with
     * the specified type.
     *
     * @param dateString   The date string to parse.
     * @param dateTypeCode What type is the date string being parsed as?
     * @return The date if formatting was successfully. Null if parsing the date failed.
     */
    public static Date parseDate(String dateString, DateFormatType dateTypeCode)
    {
        if (TextFormatter.isNullOrEmpty(dateString))
        {
            return null;
        }

        // Remove control characters as they can prevent proper parsing of a date.
        dateString = dateString.replaceAll("\\p{Cntrl}", "");

        Date date = null;
        try
        {
            // Only the server and ISO types are parsed here. Every other DateFormatType leaves
            // date null without an attempt.
            switch (dateTypeCode)
            {
                case SERVER:
                    date = DateUtil.getDateFormat(DateUtil.DateFormatStringType.SERVER_FORMAT).parse(dateString);
                    break;
                case SERVER_DATE:
                    date = DateUtil.getDateFormat(DateUtil.DateFormatStringType.SERVER_DATE_FORMAT).parse(dateString);
                    break;
                case SERVER_TIME:
                    date = DateUtil.getDateFormat(DateUtil.DateFormatStringType.SERVER_TIME_FORMAT).parse(dateString);
                    break;
                case SERVER_WITH_TIMEZONE:
                    date = DateUtil.getDateFormat(DateUtil.DateFormatStringType.SERVER_FORMAT_WITH_TIMEZONE).parse(dateString);
                    break;
                case ISO_8601:
                    // Replaces every "Z" in the string with an explicit zero offset before parsing
                    // with the ISO pattern.
                    dateString = dateString.replace("Z", "+00:00");
                    date = DateUtil.getDateFormat(DateUtil.DateFormatStringType.ISO8601_FORMAT).parse(dateString);
                    break;
            }
        }
        catch (ParseException e)
        {
            // Unparseable dates are returned as null.
        }
        return date;
    }

    /**
     * Returns the specified date with days added to it
     * This may be a different time than the provided date if daylight savings time kicks in
     *
     * @param date An object containing a datetime
     * @param days Number of days to add
     * @return A new date with the additional days
     */
    public static Date addDays(Date date, int days)
    {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        // Adds calendar days in the device's default zone, so the wall time stays the same while
        // the elapsed millis may differ by an hour across DST.
        cal.add(Calendar.DATE, days);
        return new Date(cal.getTimeInMillis());
    }

    /**
     * Get instance of DateFormat for a DateFormatStringType
     */
    public static DateFormat getDateFormat(DateFormatStringType type)
    {
        switch (type)
        {
            case DAY_WITH_RELATIVE_DATE_AND_YEAR_FORMAT:
                // Each of these patterns is a skeleton. getLocalizedDateFormat may reorder the
                // fields or change the punctuation for the current locale.
                return getLocalizedDateFormat("EEEE, MMM d, yyyy");
            case DAY_WITH_RELATIVE_DATE_FORMAT:
                return getLocalizedDateFormat("EEEE, MMMM d");
            case LONG_WITHOUT_YEAR:
                return getLocalizedDateFormat("MMMM d");
            case MONTH_YEAR:
                return getLocalizedDateFormat("MMMM yyyy");
            case DAY_IN_WEEK_AND_MONTH:
                return getLocalizedDateFormat("EEEE, MMM d");
            case DAY_IN_WEEK_AND_FULL_MONTH:
                return getLocalizedDateFormat("EEEE, MMMM d");
            case MEDIUM_DATE_AND_TIME_12:
                // Arabic locales get the platform's short date-time form instead of the
                // spelled-out month pattern.
                if(LocaleUtil.isArabicLocale())
                {
                    return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, LocaleUtil.getCurrentLocale());
                }
                return getLocalizedDateFormat("MMM dd, yyyy, hh:mm aa");
            case MEDIUM_DATE_AND_TIME_24:
                if(LocaleUtil.isArabicLocale())
                {
                    return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, LocaleUtil.getCurrentLocale());
                }
                return getLocalizedDateFormat("MMM dd, yyyy, HH:mm");
            case FULL_DATE_AND_TIME_12:
                return getLocalizedDateFormat("EEEE, MMMM dd, yyyy, hh:mm aa");
            case FULL_DATE_AND_TIME_24:
                return getLocalizedDateFormat("EEEE, MMMM dd, yyyy, HH:mm");
            case MONTH_DATE_SHORT:
                if(LocaleUtil.isArabicLocale())
                {
                    return DateFormat.getDateInstance(DateFormat.SHORT, LocaleUtil.getCurrentLocale());
                }

                return getLocalizedDateFormat("MMM d");
            case TIME_24:
                return getLocalizedDateFormat("HH:mm");
            case FULL_DATE_AND_FUZZY_TIME:
                // Built directly rather than through getBestDateTimePattern, so the field order
                // and separators stay exactly as written.
                return new SimpleDateFormat("EEEE, MMMM dd, yyyy, a", LocaleUtil.getCurrentLocale()); // Fuzzy time is AM/PM
            case SHORT_DATE:
                return DateFormat.getDateInstance(DateFormat.SHORT, LocaleUtil.getCurrentLocale());
            case SHORT_DATE_AND_TIME:
                return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, LocaleUtil.getCurrentLocale());
            case MEDIUM_DATE:
                if(LocaleUtil.isArabicLocale())
                {
                    return DateFormat.getDateInstance(DateFormat.SHORT, LocaleUtil.getCurrentLocale());
                }
                return DateFormat.getDateInstance(DateFormat.MEDIUM, LocaleUtil.getCurrentLocale());
            case LONG_DATE:
                return DateFormat.getDateInstance(DateFormat.LONG, LocaleUtil.getCurrentLocale());
            case FULL:
                return DateFormat.getDateInstance(DateFormat.FULL, LocaleUtil.getCurrentLocale());
            case TIME:
                if(LocaleUtil.isArabicLocale())
                {
                    return new SimpleDateFormat("H:mm", LocaleUtil.getCurrentLocale());
                }
                return DateFormat.getTimeInstance(DateFormat.SHORT, LocaleUtil.getCurrentLocale());
            case SERVER_FORMAT:
                // Server patterns use Locale.US so that digits and separators stay ASCII whatever
                // the device locale is.
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            case SERVER_DATE_FORMAT:
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            case SERVER_TIME_FORMAT:
                return new SimpleDateFormat("HH:mm:ss", Locale.US);
            case SERVER_FORMAT_WITH_TIMEZONE:
                // XXX writes and reads the colon offset form, for example -06:00.
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        }

        //ISO8601_FORMAT or unknown, just use default
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    }

    /**
     * Creates a SimpleDateFormat instance with the best localized date/time pattern for the
     * current locale.
     * 
     * @param pattern   A date/time pattern
     */
    public static SimpleDateFormat getLocalizedDateFormat(String pattern)
    {
        // The best pattern for the locale can reorder fields. For example, the skeleton "MMMM d"
        // may come out with the day first.
        String localizedPattern = android.text.format.DateFormat.getBestDateTimePattern(LocaleUtil.getCurrentLocale(), pattern);
        return new SimpleDateFormat(localizedPattern, LocaleUtil.getCurrentLocale());
    }

    /**
     * Formats day to a string representing the date relatively. For example, Today, Tomorrow, or
     * Yesterday.
     * @param context The context.
     * @param date The current date.
     * @param timeZone The timezone.
     * @return The relative day string if it exists, otherwise null.
     */
    public static String getRelativeDayString(Context context, Date date, TimeZone timeZone)
    {
        if(context == null)
        {
            return null;
        }

        // The checks run in ascending order of day boundaries, each computed in timeZone: before
        // yesterday gives null, then yesterday, today, tomorrow, and anything from the day after
        // tomorrow on gives null. date must be non-null.
        if(date.getTime() < getStartOfDayMillis(-1, timeZone))
        {
            return null;
        }
        else if(date.getTime() < getStartOfToday(timeZone))
        {
            return context.getString(R.string.wp_date_yesterday);
        }
        else if(date.getTime() < getStartOfDayMillis(1, timeZone))
        {
            return context.getString(R.string.wp_date_today);
        }
        else if(date.getTime() < getStartOfDayMillis(2, timeZone))
        {
            return context.getString(R.string.wp_date_tomorrow);
        }
        else
        {
            return null;
        }
    }

    /**
     * @param daysFromToday The number of days from the current day. I.e., 0 = today, 1 = tomorrow,
     *                      -1 = yesterday, etc.
     * @return A time in milliseconds since the beginning of the epoch. The time returned points to
     * the beginning of the day requested.
     */
    public static long getStartOfDayMillis(final int daysFromToday, TimeZone timeZone)
    {
        // Uses the current instant seen in timeZone. Clearing the time happens before the add, so
        // the result is always a midnight in that zone.
        final Calendar cal = Calendar.getInstance(timeZone, LocaleUtil.getCurrentLocale());
        clearTimeOfDay(cal);
        if (daysFromToday != 0)
        {
            // Calendar.add carries across month and year ends, so -1 on Jan 1 gives Dec 31 of the
            // prior year.
            cal.add(Calendar.DAY_OF_YEAR, daysFromToday);
        }

        return cal.getTimeInMillis();
    }

    public static long getStartOfToday(TimeZone timeZone)
    {
        return getStartOfDayMillis(0, timeZone);
    }

    public static void clearTimeOfDay(final Calendar cal)
    {
        // HOUR_OF_DAY is used so that midnight is set regardless of the AM/PM state.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }
}

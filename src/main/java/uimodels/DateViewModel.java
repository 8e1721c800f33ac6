package uimodels;

import epic.mychart.android.library.utilities.LocaleUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The month, day and year of a date as a calendar-page view shows them, in the given time zone
 * (the device zone when none is given).
 */
public class DateViewModel {

    private final Date date;
    private final TimeZone timeZone;

    public DateViewModel(Date date, TimeZone timeZone) {
        this.date = date;
        this.timeZone = timeZone == null ? TimeZone.getDefault() : timeZone;
    }

    private String format(String pattern) {
        if (date == null) {
            return "";
        }
        Locale locale = LocaleUtil.getCurrentLocale();
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale == null ? Locale.getDefault() : locale);
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    /**
     * The short month name, for example "Jan".
     */
    public String getMonth() {
        return format("MMM");
    }

    /**
     * The full month name, read out instead of the short one.
     */
    public String getMonthContentDescription() {
        return format("MMMM");
    }

    public String getDay() {
        return format("d");
    }

    public String getYear() {
        return format("yyyy");
    }
}

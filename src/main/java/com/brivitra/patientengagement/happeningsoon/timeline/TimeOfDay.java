package com.brivitra.patientengagement.happeningsoon.timeline;

import android.content.Context;

import com.brivitra.patientengagement.happeningsoon.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Different times of day that events can describe themselves by using this as an enum.
 */
public enum TimeOfDay {
    /**
     * Declaration order follows the day, and fromDate relies on these four constants covering
     * every hour from 0 to 23.
     */
    MORNING, AFTERNOON, EVENING, NIGHT;

    /**
     * Return the time of day when an event occurs, based on the time suggested by the given date object.
     */
    public static TimeOfDay fromDate(Date date) {
        // Uses the default time zone and locale, so the same Date can map to a different bucket on
        // another device.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Hours 0 to 11 give MORNING, so 2 AM counts as morning; 12 to 15 give AFTERNOON, 16 to 19
        // EVENING, and 20 to 23 NIGHT.
        if (hour < 12) {
            return MORNING;
        }
        if (hour < 16) {
            return AFTERNOON;
        }
        if (hour < 20) {
            return EVENING;
        }
        return NIGHT;
    }

    /**
     * Return the name of the time of day that is appropriate to display to the user (e.g. "morning")
     */
    public static String getDisplayName(TimeOfDay timeOfDay, Context context) {
        int resId = 0;
        // timeOfDay must not be null, because switching on a null enum throws
        // NullPointerException.
        switch (timeOfDay) {
            case MORNING:
                resId = R.string.wp_happening_soon_time_morning;
                break;
            case AFTERNOON:
                resId = R.string.wp_happening_soon_time_afternoon;
                break;
            case EVENING:
                resId = R.string.wp_happening_soon_time_evening;
                break;
            case NIGHT:
                resId = R.string.wp_happening_soon_time_night;
                break;
        }
        if (resId != 0) {
            return context.getString(resId);
        }
        return "";
    }
}

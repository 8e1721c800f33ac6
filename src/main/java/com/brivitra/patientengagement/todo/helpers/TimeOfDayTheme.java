/*
 * Chooses header, subtext and background colors and footer and header animation resources for the
 * to-do screen from a time-of-day bucket that callers usually get from getCurrentTimeOfDay.
 * setTheme stores a shared static theme and an off switch. When the switch is on, the color
 * getters return the theme's branded colors and the resource getters return 0.
 */
package com.brivitra.patientengagement.todo.helpers;

import android.content.Context;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.todo.R;

import androidx.core.graphics.ColorUtils;

import java.util.Calendar;

public class TimeOfDayTheme {

    public enum TimeOfDay {
        Morning,
        Midday,
        Night
    }

    /**
     * Set only by setTheme, together with turnOffTheme, so it is non-null whenever turnOffTheme is
     * true.
     */
    private static IPETheme theme;
    /**
     * Starts false, so until setTheme runs every getter uses the built-in time-of-day palette.
     */
    private static boolean turnOffTheme;

    /**
     * Maps each 0–1 fraction to 0–255 by rounding and packs an opaque color: for 0.77, 0.09, 0.27
     * the channels are 196, 23, 69, giving 0xFFC41745.
     */
    private static int toArgb(float red, float green, float blue) {
        //Scale the rgb values from 0 to 255
        int redInt = (int)(red * 255.0f + 0.5f);
        int greenInt = (int)(green * 255.0f + 0.5f);
        int blueInt = (int)(blue * 255.0f + 0.5f);

        // Format for ARGB as desired by the @ColorInt annotation.
        return 0xff000000 | (redInt << 16) | (greenInt << 8) | blueInt;
    }

    public static int getHeaderTextColor(Context context, TimeOfDay timeOfDay) {
        if (turnOffTheme) {
            return theme.getBrandedColor(context, IPETheme.BrandedColor.HEADER_TEXT_COLOR);
        }
        // A null timeOfDay throws NullPointerException here; the trailing return 0 is reached only
        // by a constant not listed.
        switch (timeOfDay) {
            case Morning:
                return toArgb(0.77f, 0.09f, 0.27f);
            case Midday:
                return toArgb(0.05f, 0.41f, 0.67f);
            case Night:
                return toArgb(0.71f, 0.71f, 1.0f);
        }
        return 0;
    }

    public static int getHeaderSubtextColor(Context context, TimeOfDay timeOfDay) {
        if (turnOffTheme) {
            // Keeps the branded header text color but replaces its alpha with 76 of 255.
            return ColorUtils.setAlphaComponent(theme.getBrandedColor(context, IPETheme.BrandedColor.HEADER_TEXT_COLOR), 76);
        }
        switch (timeOfDay) {
            case Morning:
                return toArgb(0.94f, 0.58f, 0.66f);
            case Midday:
                return toArgb(0.27f, 0.67f, 0.95f);
            case Night:
                return toArgb(0.42f, 0.42f, 0.72f);
        }
        return 0;
    }

    public static int getBackgroundColor(Context context, TimeOfDay timeOfDay) {
        if (turnOffTheme) {
            return theme.getBrandedColor(context, IPETheme.BrandedColor.BACKGROUND_COLOR);
        }
        switch (timeOfDay) {
            case Morning:
                return toArgb(1.0f, 0.87f, 0.65f);
            case Midday:
                return toArgb(0.78f, 0.91f, 1.0f);
            case Night:
                return toArgb(0.11f, 0.18f, 0.36f);
        }
        return 0;
    }

    public static int getFooterDrawable(TimeOfDay timeOfDay) {
        if (turnOffTheme) {
            return 0;
        }
        switch (timeOfDay) {
            case Morning:
                return R.drawable.companion_morning_footer;
            case Midday:
                return R.drawable.companion_afternoon_footer;
            case Night:
                return R.drawable.companion_night_footer;
        }
        return 0;
    }

    public static int getFooterAnimation(TimeOfDay timeOfDay) {
        if (turnOffTheme) {
            return 0;
        }
        // Returns the same raw resource for every time of day; the argument is not read.
        return R.raw.companion_footer_feature_animation;
    }

    public static int getHeaderBaseAnimation(TimeOfDay timeOfDay) {
        if (turnOffTheme) {
            return 0;
        }
        switch (timeOfDay) {
            case Morning:
                return R.raw.companion_morning_header_base_animation;
            case Midday:
                return R.raw.companion_midday_header_base_animation;
            case Night:
                return R.raw.companion_night_header_base_animation;
        }
        return 0;
    }

    public static int getHeaderFeatureAnimation(TimeOfDay timeOfDay) {
        if (turnOffTheme) {
            return 0;
        }
        switch (timeOfDay) {
            case Morning:
                return R.raw.companion_morning_header_feature_animation;
            case Midday:
                return R.raw.companion_midday_header_feature_animation;
            case Night:
                return R.raw.companion_night_header_feature_animation;
        }
        return 0;
    }

    public static TimeOfDay getCurrentTimeOfDay() {
        // Calendar.getInstance uses the default time zone, so the bucket follows the device clock.
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // Hours 5–9 are Morning and 10–17 Midday; 18–23 and 0–4 fall through to Night, so 04:59
        // gives Night.
        if (hour >= 5 && hour < 10) {
            return TimeOfDay.Morning;
        } else if (hour >= 10 && hour < 18) {
            return TimeOfDay.Midday;
        }
        return TimeOfDay.Night;
    }

    public static void setTheme(Context context, IPETheme appTheme) {
        // A null theme is ignored and any earlier theme and switch remain; the switch is read only
        // here, so a changed answer needs another call.
        if (appTheme != null){
            theme = appTheme;
            turnOffTheme = appTheme.shouldTurnOffToDoTheme(context);
        }

    }
}

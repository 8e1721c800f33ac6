/*
 * Takes a one-time snapshot of the device's default time zone and 24-hour clock setting in the
 * constructor. It is serialized to the server inside the mixed feed request.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedmodel;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import com.google.gson.annotations.SerializedName;

class TimeZoneInfo {
    public TimeZoneInfo(Context context) {
        Date now = new Date();
        // Holds epoch milliseconds from Date.getTime, the unit that TimeZone.getOffset expects.
        long microSeconds = now.getTime();
        TimeZone timeZone = TimeZone.getDefault();

        boolean isDaylight = timeZone.inDaylightTime(now);
        // getOffset includes any daylight shift in effect, and the value is then cut to whole
        // seconds; for example, -18000000 ms becomes -18000.
        offsetFromUtc =  (int) TimeUnit.MILLISECONDS.toSeconds(timeZone.getOffset(microSeconds));
        // Chooses the daylight or standard short name to match the offset above, formatted in the
        // default locale.
        timeZoneMarker = timeZone.getDisplayName(isDaylight, TimeZone.SHORT);
        use24HourFormat = DateFormat.is24HourFormat(context);
        timeZoneIdentifier = timeZone.getID();
    }

    @SerializedName("OffsetFromUTC")
    private int offsetFromUtc;

    @SerializedName("TimeZoneMarker")
    private String timeZoneMarker;

    @SerializedName("Use24HourFormat")
    private boolean use24HourFormat;

    @SerializedName("TimeZoneIdentifier")
    private String timeZoneIdentifier;
}

package com.brivitra.patientengagement.happeningsoon.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.timeline.TimeDisplayMode;
import com.brivitra.patientengagement.happeningsoon.timeline.TimeFormatter;

import java.util.Date;
import com.google.gson.annotations.SerializedName;
import androidx.core.content.ContextCompat;

/**
 * Represents a single event that is listed on the "Happening Soon" home screen card.
 * <p>
 * Implements Parcelable interface so it can be sent to another activity
 */
public class HappeningSoonEvent implements com.brivitra.patientengagement.happeningsoon.interfaces.HappeningSoonEvent, Parcelable {

    @SerializedName("EventId")
    private String eventId;
    @SerializedName("DisplayName")
    private String displayName;
    @SerializedName("EndInstant")
    private Date endInstant;
    @SerializedName("StartInstant")
    private Date startInstant;
    @SerializedName("StartISOTime")
    private String startIsoTime;
    @SerializedName("EndISOTime")
    private String endIsoTime;
    @SerializedName("Precision")
    private TimeDisplayMode precision;
    @SerializedName("Type")
    private EventType type;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so the two must change
     * together.
     */
    private HappeningSoonEvent(Parcel in) {
        eventId = in.readString();
        displayName = in.readString();
        startInstant = new Date(in.readLong());
        endInstant = new Date(in.readLong());
        // writeToParcel stores a null end as 0, so 0 reads back as null. An end exactly at the
        // epoch also comes back as null.
        if (endInstant.getTime() == 0L) {
            endInstant = null;
        }
        // valueOf needs the constant name that writeToParcel wrote with toString. This holds only
        // while toString returns that name.
        precision = TimeDisplayMode.valueOf(in.readString());
        type = EventType.valueOf(in.readString());
        startIsoTime = in.readString();
        endIsoTime = in.readString();
    }

    public static final Creator<HappeningSoonEvent> CREATOR = new Creator<HappeningSoonEvent>() {
        @Override
        public HappeningSoonEvent createFromParcel(Parcel in) {
            return new HappeningSoonEvent(in);
        }

        @Override
        public HappeningSoonEvent[] newArray(int size) {
            return new HappeningSoonEvent[size];
        }
    };

    /**
     * Returns a String that shows the time that this event occurs at or in a timespan
     *
     * @param context the context within which the text is being rendered
     */
    @Override
    public String getTimelineTimeText(Context context) {
        // The ISO strings are tried first. The server instants are used only when parsing fails.
        Date startDate = getEventStartDate(startIsoTime, startInstant);
        // The same parse-or-fallback helper serves the end time.
        Date endDate = getEventStartDate(endIsoTime, endInstant);
        // A span is shown only when the end is strictly after the start. An equal or earlier end
        // shows the start time alone.
        if (endDate != null && endDate.after(startDate)) {
            return TimeFormatter.formatTimespan(startDate, endDate, precision, context);
        }
        return TimeFormatter.formatTime(startDate, precision, context);
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Returns the time that this event starts
     *
     * @param context The context within which the text is being rendered
     */
    @Override
    public String getTimeText(Context context) {
        Date startDate = getEventStartDate(startIsoTime, startInstant);
        return TimeFormatter.formatTime(startDate, this.precision, context);
    }

    /**
     * Returns the day that this event happens on
     *
     * @param context the context within which the text is being rendered
     */
    @Override
    public String getDayText(Context context) {
        Date startDate = getEventStartDate(startIsoTime, startInstant);
        return TimeFormatter.describeDay(startDate, context);
    }

    /** Returns what to title the card */
    @Override
    public String getTitle(Context context) {
        // All medication events share one fixed title instead of their display name.
        if (type == EventType.MEDICATION_ADMINISTRATION) {
            return context.getString(R.string.wp_happening_soon_medications);
        }
        return getDisplayName();
    }

    @Override
    public Drawable getIcon(Context context) {
        // 0 means no icon. A type without a case leaves 0, and then null is returned.
        int iconResourceId = 0;
        switch(type) {
            case APPOINTMENT:
            case HOV_APPOINTMENT:
                iconResourceId = com.brivitra.patientengagement.happeningsoon.R.drawable.event_schedule;
                break;
            case MEDICATION_ADMINISTRATION:
                iconResourceId = com.brivitra.patientengagement.happeningsoon.R.drawable.event_medication;
                break;
            case NURSING_TASK:
                iconResourceId = com.brivitra.patientengagement.happeningsoon.R.drawable.event_nursing;
                break;
            case SURGERY:
                iconResourceId = com.brivitra.patientengagement.happeningsoon.R.drawable.event_surgery;
                break;
            case USER_EVENT:
                iconResourceId = com.brivitra.patientengagement.happeningsoon.R.drawable.event_user;
                break;
        }
        return (iconResourceId > 0) ? ContextCompat.getDrawable(context, iconResourceId) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(eventId);
        out.writeString(displayName);
        // startInstant must be non-null here.
        out.writeLong(startInstant.getTime());
        // 0 marks a missing end. The Parcel constructor turns it back into null.
        out.writeLong((endInstant != null) ? endInstant.getTime() : 0L);
        out.writeString(precision.toString());
        out.writeString(type.toString());
        out.writeString(startIsoTime);
        out.writeString(endIsoTime);
    }

    public String getEventId() {
        return eventId;
    }

    public Date getStartInstant() {
        return startInstant;
    }

    public Date getEndInstant() {
        return endInstant;
    }

    public String getStartIsoTime() {
        return startIsoTime;
    }

    public String getEndIsoTime() {
        return endIsoTime;
    }

    public EventType getType() {
        return type;
    }

    /**
     * Parses the given ISO time, falling back to the given date if it can't be parsed
     *
     * @param isoTime    the ISO string that represents the event time
     * @param serverDate the Date to use when the ISO string can't be parsed
     * @return the parsed ISO time, or serverDate
     */
    private static Date getEventStartDate(String isoTime, Date serverDate) {
        Date result = DateUtil.getDateTimeWithTimeZoneFromServerDateFormat(isoTime);
        if (result == null) {
            result = serverDate;
        }
        return result;
    }

}

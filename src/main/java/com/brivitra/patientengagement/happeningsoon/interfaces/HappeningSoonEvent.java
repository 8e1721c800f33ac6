package com.brivitra.patientengagement.happeningsoon.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;

/**
 * Interface for a class that represents an event that can be displayed in the Happening Soon Component.
 */
public interface HappeningSoonEvent extends Parcelable {

    /**
     * Provide an icon to be displayed for the event.
     */
    Drawable getIcon(Context context);

    /**
     * Name or headline or other short identifying text for the event.
     */
    String getTitle(Context context);

    /**
     * The time of day or duration of the event, prettily formatted.
     */
    String getTimeText(Context context);

    /**
     * The date that the event occurs, prettily formatted.
     */
    String getDayText(Context context);

    /**
     * The time text shown for the event in the timeline.
     */
    String getTimelineTimeText(Context context);
}

package com.brivitra.patientengagement.happeningsoon.timeline;

import com.google.gson.annotations.SerializedName;

/**
 * Types of time notation to use for events.
 */
public enum TimeDisplayMode {
    /**
     * A specific datetime.
     */
    @SerializedName("1")
    EXACT,
    /**
     * Approximation rounded to the nearest hour.
     */
    @SerializedName("2")
    NEARBY,
    /**
     * Generic time-of-day indicator, e.g. "morning" or "afternoon".
     */
    @SerializedName("3")
    TIME_OF_DAY,
    /**
     * Generic date notation, e.g. "today" or "yesterday".
     */
    @SerializedName("4")
    DAY_ONLY,
}

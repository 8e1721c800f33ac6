package com.brivitra.patientengagement.happeningsoon.f;

import serialization.Code;

/**
 * Types of time notation to use for events.
 */
public enum TimeDisplayMode {
    /**
     * A specific datetime.
     */
    @Code("1")
    EXACT,
    /**
     * Approximation rounded to the nearest hour.
     */
    @Code("2")
    NEARBY,
    /**
     * Generic time-of-day indicator, e.g. "morning" or "afternoon".
     */
    @Code("3")
    TIME_OF_DAY,
    /**
     * Generic date notation, e.g. "today" or "yesterday".
     */
    @Code("4")
    DAY_ONLY,
}

package com.brivitra.patientengagement.core.component;

/**
 * How a host shows a component fragment.
 */
public enum NavigationType {
    /** Pushed on top of the current fragment. */
    DRILLDOWN,
    /** Shown as a dialog. */
    ALERT,
    /** Shown as a small informational popover. */
    INFORMATION_POPOVER,
    /** Opened as a new workflow in its own screen. */
    NEW_WORKFLOW,
    /** Replaces the current fragment. */
    REPLACEMENT
}

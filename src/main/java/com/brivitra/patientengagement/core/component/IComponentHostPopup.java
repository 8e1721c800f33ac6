package com.brivitra.patientengagement.core.component;

/**
 * A component host shown as a popup with a close button.
 */
public interface IComponentHostPopup {
    void disableCloseButton();

    void reenableCloseButton();
}

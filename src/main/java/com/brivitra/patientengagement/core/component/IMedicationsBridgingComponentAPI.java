package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.Fragment;

/**
 * Medication screens of the hosting application.
 */
public interface IMedicationsBridgingComponentAPI extends IComponentAPI {
    Fragment getMedicationsFragment();

    boolean shouldDisableOutpatientMeds();
}

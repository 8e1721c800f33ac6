package com.brivitra.patientengagement.core.alerts;

/**
 * An alert that belongs to a hospital encounter.
 */
public interface IPEEncounterAlert extends IPEAlert {
    int getEncounterAlertCount();

    String getEncounterCSN();
}

package com.brivitra.patientengagement.infectioncontrol.model;

import ma.c_2;

/**
 * Reconciliation outcome together with the new status returned alongside it.
 */
public class ReconciliationUpdate {
    @c_2("ReconStatus")
    private ReconciliationStatus reconStatus;

    @c_2("NewCovidStatus")
    private CovidStatus newCovidStatus;

    public ReconciliationStatus getReconStatus(){ return reconStatus; }

    public CovidStatus getNewCovidStatus(){ return newCovidStatus; }
}

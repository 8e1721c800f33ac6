/*
 * Reply to a reconciliation request. It carries whether the request succeeded and, under
 * NewCovidStatus, a refreshed CovidStatus of the same shape as the main load.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import com.google.gson.annotations.SerializedName;

public class ReconciliationUpdate {
    @SerializedName("ReconStatus")
    private ReconciliationStatus reconStatus;

    @SerializedName("NewCovidStatus")
    private CovidStatus newCovidStatus;

    public ReconciliationStatus getReconStatus(){ return reconStatus; }

    public CovidStatus getNewCovidStatus(){ return newCovidStatus; }
}

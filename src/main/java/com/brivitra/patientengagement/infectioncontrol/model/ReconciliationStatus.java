/*
 * Outcome of a reconciliation call; success reads false when the key is absent.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import com.google.gson.annotations.SerializedName;

public class ReconciliationStatus {
    @SerializedName("Success")
    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}

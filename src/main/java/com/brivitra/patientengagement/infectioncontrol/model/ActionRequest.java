/*
 * Request body that pairs a resource URI with a reconciliation action, written by Gson under the
 * keys URI and Action.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ActionRequest implements Serializable {
    @SerializedName("URI")
    private String uri;

    @SerializedName("Action")
    private ReconciliationAction action;

    public ActionRequest(String uri, ReconciliationAction action){
        this.uri = uri;
        this.action = action;
    }
}

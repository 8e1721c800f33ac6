/*
 * Holds the patient's registry query state: whether a query may be run, whether its banner may
 * show, and how far the query has got. The booleans read false when absent, and the status may be
 * null.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class QueryInfo implements Serializable {

    @SerializedName("CanQueryRegistry")
    private boolean canQueryRegistry;

    @SerializedName("CanShowQueryBanner")
    private boolean canShowQueryBanner;

    @SerializedName("RegistryQueryStatus")
    private RegistryQueryStatus registryQueryStatus;

    public boolean getCanQueryRegistry() { return canQueryRegistry; }

    public boolean getCanShowQueryBanner() { return canShowQueryBanner; }

    public RegistryQueryStatus getRegistryQueryStatus() {
        return registryQueryStatus;
    }
}

package com.brivitra.patientengagement.infectioncontrol.model;

import java.io.Serializable;

import ma.c_2;

/**
 * Whether the registry can be queried, whether the banner may show, and the latest query state.
 */
public class QueryInfo implements Serializable {

    @c_2("CanQueryRegistry")
    private boolean canQueryRegistry;

    @c_2("CanShowQueryBanner")
    private boolean canShowQueryBanner;

    @c_2("RegistryQueryStatus")
    private RegistryQueryStatus registryQueryStatus;

    public boolean getCanQueryRegistry() { return canQueryRegistry; }

    public boolean getCanShowQueryBanner() { return canShowQueryBanner; }

    public RegistryQueryStatus getRegistryQueryStatus() {
        return registryQueryStatus;
    }
}

/*
 * Holds display flags for the COVID screen, here a single quick-access flag that reads false when
 * its key is absent.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CovidDisplayOptions implements Serializable {

    @SerializedName("HideQuickAccess")
    private boolean hideQuickAccess;

    public boolean getHideQuickAccess() { return hideQuickAccess; }
}

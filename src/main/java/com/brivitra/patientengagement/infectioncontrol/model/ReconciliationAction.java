/*
 * Action codes sent in an ActionRequest: None is 0, Add is 46 and Remove is 47. Gson writes each
 * as the string in its SerializedName.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import com.google.gson.annotations.SerializedName;

public enum ReconciliationAction {
    @SerializedName("0") None(0),
    @SerializedName("46") Add(46),
    @SerializedName("47") Remove(47);

    private int _value;

    private ReconciliationAction(int value) {
        _value = value;
    }

    public int getValue(){ return _value; }

    public static ReconciliationAction fromValue(int value) {
        for (ReconciliationAction r : ReconciliationAction.values()) {
            if (r.getValue() == value) {
                return r;
            }
        }
        // Any other code gives null.
        return null;
    }
}

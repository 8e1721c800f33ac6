/*
 * Lists the states of PDF document generation, read from the numeric codes 0 to 2; fromValue maps
 * an int back to its constant.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import com.google.gson.annotations.SerializedName;

public enum  DocumentGenerationStatus {
    @SerializedName("0") DocumentNotGenerated(0),
    @SerializedName("1") GeneratingDocument(1),
    @SerializedName("2") DocumentGenerated(2);

    private int _value;

    private DocumentGenerationStatus(int value) { _value = value; }

    public int getValue() { return _value; }

    public static DocumentGenerationStatus fromValue(int value) {
        for (DocumentGenerationStatus t : DocumentGenerationStatus.values()) {
            if (t.getValue() == value) {
                return t;
            }
        }
        // Any code other than 0, 1 or 2 gives null.
        return null;
    }
}

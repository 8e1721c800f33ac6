/*
 * Link types as sent in the JSON; Gson maps "0", "1", "2" and "4" to these constants.
 */
package com.brivitra.patientengagement.medications.model;

import com.google.gson.annotations.SerializedName;

public enum OrderLinkType {
    @SerializedName("0")
    BLANK,
    @SerializedName("1")
    FOLLOWED_BY,
    @SerializedName("2")
    OR,
    @SerializedName("4")
    AND
}

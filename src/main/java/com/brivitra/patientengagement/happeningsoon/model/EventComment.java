/*
 * Holds a single comments string that Gson reads from JSON, with one getter.
 */
package com.brivitra.patientengagement.happeningsoon.model;

import com.google.gson.annotations.SerializedName;

public class EventComment {
    @SerializedName("Comments")
    private String comments;

    public String getComments() {
        return this.comments;
    }
}

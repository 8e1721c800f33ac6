package com.brivitra.patientengagement.education.models;

import com.google.gson.annotations.SerializedName;

/**
 * Model object pairing a title key with a status
 *
 */
public class TitleStatusItem {

    @SerializedName("TitleKey")
    private String titleKey;

    @SerializedName("Status")
    private String status;

    /**
     * Pairs a title key with a raw status string; neither field has a setter.
     */
    public TitleStatusItem(String titleKey, String status) {
        this.titleKey = titleKey;
        this.status = status;
    }
}

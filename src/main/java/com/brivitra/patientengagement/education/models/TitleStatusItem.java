package com.brivitra.patientengagement.education.models;

import ma.c_2;

/**
 * Model object pairing a title key with a status
 *
 */
public class TitleStatusItem {

    @c_2("TitleKey")
    private String titleKey;

    @c_2("Status")
    private String status;

    /**
     * Pairs a title key with a raw status string; neither field has a setter.
     */
    public TitleStatusItem(String titleKey, String status) {
        this.titleKey = titleKey;
        this.status = status;
    }
}

package com.brivitra.patientengagement.education.models;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a response containing patient education titles
 *
 */
public class TitlesResponse {

    /**
     * Holds one EducationTitleList, whose titles may be null.
     */
    @SerializedName("PatientEducationList")
    private EducationTitleList titles;

    public EducationTitleList getTitles() {
        return this.titles;
    }
}

package com.brivitra.patientengagement.education.models;

import ma.c_2;

/**
 * Represents a response containing patient education titles
 *
 */
public class TitlesResponse {

    /**
     * Holds one EducationTitleList, whose titles may be null.
     */
    @c_2("PatientEducationList")
    private EducationTitleList titles;

    public EducationTitleList getTitles() {
        return this.titles;
    }
}

package com.brivitra.patientengagement.education.models;

import ma.c_2;

/**
 * Represents a response containing patient education chapters
 *
 */

public class ChaptersResponse {

    /**
     * Holds one EducationChapter, whose children make up the contents.
     */
    @c_2("PatientEducationList")
    private EducationChapter chapters;

    public EducationChapter getChapters() {
        return this.chapters;
    }

}

package com.brivitra.patientengagement.education.models;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a response containing patient education chapters
 *
 */

public class ChaptersResponse {

    /**
     * Holds one EducationChapter, whose children make up the contents.
     */
    @SerializedName("PatientEducationList")
    private EducationChapter chapters;

    public EducationChapter getChapters() {
        return this.chapters;
    }

}

package com.brivitra.patientengagement.education.models;

import com.brivitra.patientengagement.education.enums.CompletionStatus;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Represents a status entry in an {@link EducationElement}
 *
 */
public class StatusEntry {

    /**
     * The status
     */
    @SerializedName("Status")
    private CompletionStatus status;

    /**
     * The time this status was entered
     */
    @SerializedName("EnteredAt")
    private Date enteredAt;

    /**
     * EducationElement picks the latest entry by its position in the list, not by enteredAt.
     */
    public StatusEntry(CompletionStatus status, Date enteredAt) {
        this.status = status;
        this.enteredAt = enteredAt;
    }

    public CompletionStatus getStatus() {
        return this.status;
    }

}

/*
 * Holds one assigned education title as decoded by Gson, with its assignment and completion times,
 * plus a list position set only on the client. Completion can be toggled locally, and getDate
 * picks the date used for sorting.
 */
package com.brivitra.patientengagement.education.models;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a title of an education element
 *
 */
public class EducationTitle implements Serializable {

    @SerializedName("ElementId")
    private String elementId = "";

    @SerializedName("DisplayName")
    private String displayName = "";

    @SerializedName("TitleCompletedAt")
    private Date completedAt;

    @SerializedName("TitleAssignedAt")
    private Date assignedAt;

    @SerializedName("IsTitleComplete")
    private boolean titleComplete;

    /**
     * -1 until setPosition is called.
     */
    private int position = -1;

    public String getDisplayName() {
        return displayName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Marking complete stamps the current device time; clearing completion also clears the
     * timestamp.
     */
    public void setComplete(boolean complete) {
        this.titleComplete = complete;
        this.completedAt = complete ? Calendar.getInstance().getTime() : null;
    }

    public String getElementId() {
        return elementId;
    }

    public int getPosition() {
        return position;
    }

    public Date getAssignedAt() {
        return assignedAt;
    }

    public Date getCompletedAt() {
        return completedAt;
    }

    /**
     * A completed title with a stamp reports its completion time; every other title reports its
     * assignment time, which may be null.
     */
    public Date getDate() {
        if(isComplete() && getCompletedAt() != null) return getCompletedAt();
        return getAssignedAt();
    }

    public boolean isComplete() {
        return titleComplete;
    }
}

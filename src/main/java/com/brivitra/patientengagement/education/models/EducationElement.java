package com.brivitra.patientengagement.education.models;

import com.brivitra.patientengagement.education.enums.CompletionStatus;
import com.brivitra.patientengagement.education.enums.ElementType;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a single education element.
 *
 */
public class EducationElement {

    @SerializedName("ElementId")
    private String elementId = "";

    @SerializedName("EncryptedElementId")
    private String encryptedElementId = "";

    @SerializedName("DisplayName")
    private String displayName = "";

    @SerializedName("ChildEducationElements")
    private List<EducationElement> children;

    @SerializedName("StatusList")
    private List<StatusEntry> statusList = new ArrayList<>();

    @SerializedName("IsTitleComplete")
    private boolean titleComplete; //For a title attribute, this field determines completion

    @SerializedName("ElementKey")
    private String elementKey;

    public EducationElement() {
    }

    public EducationElement(String displayName) {
        this.displayName = displayName;
    }

    /**
     * A Title follows its flag and a Point follows its latest status. getType never yields
     * Unknown, so the default branch handles Topic.
     */
    private boolean isComplete() {
        switch (getType()) {
            case Title:
                return titleComplete;
            case Point:
                return getStatus() == CompletionStatus.Done;
            default:
                //Other element is complete if all its children are complete
                //If this element does not have any children, use status to determine completeness
                if (children == null || children.size() == 0) {
                    return getStatus() == CompletionStatus.Done;
                } else {
                    for (EducationElement e : children) {
                        if (!e.isComplete()) return false;
                    }
                    return true;
                }
        }
    }

    /**
     * Counts only direct children that are Points. Points nested any deeper are ignored.
     */
    private int countCompletedPoints() {
        int count = 0;
        if (children != null && children.size() != 0) {
            for(EducationElement child : children) {
                if (child.getType() == ElementType.Point && child.isComplete()) {
                    count++;
                }
            }
        }
        return count;
    }

    private int countPoints() {
        int count = 0;
        if (children != null && children.size() != 0) {
            for (EducationElement child : children) {
                if (child.getType() == ElementType.Point) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * @return a list of this element's children
     */
    public List<EducationElement> getChildren() {
        return children;
    }

    /**
     * The child list is created on first use, so children stays null until something is added.
     */
    public void addChild(EducationElement element) {
        if(children == null) {
            children = new ArrayList<>();
        }
        children.add(element);
    }

    /**
     * @return display name of this element
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return ID of this element
     */
    public String getElementId() {
        return elementId;
    }

    /**
     * @return Unique key for this element
     */
    public String getElementKey() {
        return elementKey;
    }

    /**
     * @return type of this element
     */
    public ElementType getType() {
        // Derived from elementKey on every call rather than stored.
        return ElementType.fromElement(this);
    }

    /**
     * @return the latest status
     */
    public CompletionStatus getStatus() {
        // The last entry in statusList is taken as the latest, and enteredAt is not consulted.
        // With no entries, only a completed Title reports Done; everything else is Unread.
        CompletionStatus status = CompletionStatus.Unread;
        if(statusList.size() == 0) {
            if(getType() == ElementType.Title && titleComplete) {
                //Return done if element is of type title, and the title is complete
                status = CompletionStatus.Done;
            }
        } else {
            status = statusList.get(statusList.size()-1).getStatus();
        }
        return status;
    }

    /**
     * @return the progress value of this element. If this element does not have any children, it returns 0.
     */
    public float getProgress() {
        // Ratio of completed to total direct Point children, so 2 of 3 gives about 0.667. With no
        // points this returns 0 instead of dividing by zero.
        int pointCount = countPoints();
        if(pointCount == 0) return 0;
        int completed = countCompletedPoints();
        return ((float)completed)/pointCount;
    }

    /**
     * Returns the live list, so changes made by callers alter what getStatus reports.
     */
    public List<StatusEntry> getStatuses() {
        return statusList;
    }

    public boolean hasChildren() {
        return children != null && children.size() > 0;
    }
}

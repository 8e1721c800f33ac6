package com.brivitra.patientengagement.education.models;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * A list of titles
 *
 */
public class EducationTitleList {
    @SerializedName("ChildEducationElements")
    private List<EducationTitle> titles;

    /**
     * @return list of titles
     */
    public List<EducationTitle> getTitles() {
        return this.titles;
    }

    /**
     * Find a title with the given elementId
     * @param elementId identifier of the element
     * @return an education title with the given elementId, or {@code null} if not found
     */
    public EducationTitle findTitle(String elementId) {
        // Matching ignores case. elementId is the receiver of equalsIgnoreCase, so it must not be
        // null. The first match wins, and a null title list returns null.
        if(titles != null) {
            for(EducationTitle title : getTitles()) {
                if(elementId.equalsIgnoreCase(title.getElementId())) {
                    return title;
                }
            }
        }
        return null;
    }
}

package com.brivitra.patientengagement.education.enums;

import com.brivitra.patientengagement.education.models.EducationElement;

/**
 * An enum representing the type of {@link EducationElement}
 */
public enum ElementType {

    /**
     * Title - represents a top-level title.
     */
    Title,

    /**
     * Topic - represents a section containing points
     */
    Topic,

    /**
     * Point - represents an element under a {@link ElementType#Topic}
     */
    Point,

    /**
     * Unknown - undefined element type
     */
    Unknown;

    /**
     * Type comes from the number of '^'-separated parts in the key: "a^b^c" is a Point, "a^b" is a
     * Topic, and "a" or a null key is a Title.
     */
    public static ElementType fromElement(EducationElement element) {
        // The number of '^'-separated parts in the element key determines the type
        int length = 0;
        String elementKey = element.getElementKey();
        if(elementKey != null) {
            // split drops trailing empty parts, so "a^b^" counts as two parts.
            String[] keys = elementKey.split("\\^");
            length = keys.length;
        }
        if(length > 2) {
            return ElementType.Point;
        } else if (length > 1) {
            return ElementType.Topic;
        }
        return Title;
    }
}

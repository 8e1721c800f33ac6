package com.brivitra.patientengagement.education.enums;

import com.google.gson.annotations.SerializedName;

/**
 * An enum for the different completion status of an education element
 *
 */
public enum CompletionStatus {

    /**
     * Unread - this element has not been read
     */
    @SerializedName("0")
    Unread,

    /**
     * Read - this element has been read, but is not marked as complete.
     */
    @SerializedName("1")
    Read,

    /**
     * Done - this element has been marked as complete.
     */
    @SerializedName("2")
    Done,

    /**
     * Hidden - this element has been marked as hidden.
     */
    @SerializedName("3")
    Hidden,

    /**
     * Question - this element has been marked as a question.
     */
    @SerializedName("4")
    Question;

    /**
     * Returns the annotation string of the given constant, so Done gives "2". A null status, or a
     * constant without the annotation, gives "0", the same code as Unread.
     */
    public static String getStatusCode(CompletionStatus status) {
        if(status == null) return "0";
        SerializedName code = null;
        try {
            // getField finds the constant because each enum constant is a public static field with
            // the constant's name.
            code = CompletionStatus.class.getField(status.name()).getAnnotation(SerializedName.class);
        } catch (NoSuchFieldException e) {
        }
        if(code != null) {
            return code.value();
        }
        return "0";
    }
}

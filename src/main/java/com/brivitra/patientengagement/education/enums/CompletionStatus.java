package com.brivitra.patientengagement.education.enums;

import ma.c_2;

/**
 * An enum for the different completion status of an education element
 *
 */
public enum CompletionStatus {

    /**
     * Unread - this element has not been read
     */
    @c_2("0")
    Unread,

    /**
     * Read - this element has been read, but is not marked as complete.
     */
    @c_2("1")
    Read,

    /**
     * Done - this element has been marked as complete.
     */
    @c_2("2")
    Done,

    /**
     * Hidden - this element has been marked as hidden.
     */
    @c_2("3")
    Hidden,

    /**
     * Question - this element has been marked as a question.
     */
    @c_2("4")
    Question;

    /**
     * Returns the annotation string of the given constant, so Done gives "2". A null status, or a
     * constant without the annotation, gives "0", the same code as Unread.
     */
    public static String getStatusCode(CompletionStatus status) {
        if(status == null) return "0";
        c_2 code = null;
        try {
            // getField finds the constant because each enum constant is a public static field with
            // the constant's name.
            code = CompletionStatus.class.getField(status.name()).getAnnotation(c_2.class);
        } catch (NoSuchFieldException e) {
        }
        if(code != null) {
            return code.value();
        }
        return "0";
    }
}

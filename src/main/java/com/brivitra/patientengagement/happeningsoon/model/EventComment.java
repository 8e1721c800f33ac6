package com.brivitra.patientengagement.happeningsoon.model;

/**
 * Holds one free-text comment for an event.
 */
public class EventComment {
    @ma.c_2("Comments")
    private String comments;

    public String getComments() {
        return this.comments;
    }
}

package com.brivitra.patientengagement.infectioncontrol.model;

import java.io.Serializable;

import ma.c_2;

/**
 * Pairs a dose URI with the action to apply. It has no setters, so it cannot change after
 * construction.
 */
public class ActionRequest implements Serializable {
    @c_2("URI")
    private String uri;

    @c_2("Action")
    private ReconciliationAction action;

    public ActionRequest(String uri, ReconciliationAction action){
        this.uri = uri;
        this.action = action;
    }
}

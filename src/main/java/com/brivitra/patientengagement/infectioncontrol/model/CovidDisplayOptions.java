package com.brivitra.patientengagement.infectioncontrol.model;

import java.io.Serializable;

import ma.c_2;

/**
 * Display switches chosen by the server for the status screen.
 */
public class CovidDisplayOptions implements Serializable {

    @c_2("HideQuickAccess")
    private boolean hideQuickAccess;

    public boolean getHideQuickAccess() { return hideQuickAccess; }
}

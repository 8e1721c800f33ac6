package com.brivitra.patientengagement.infectioncontrol.model;

import ma.c_2;

/**
 * Single outcome flag from a reconciliation request.
 */
public class ReconciliationStatus {
    @c_2("Success")
    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}

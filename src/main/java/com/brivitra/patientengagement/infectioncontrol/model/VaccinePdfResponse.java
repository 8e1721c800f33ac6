package com.brivitra.patientengagement.infectioncontrol.model;

import java.io.Serializable;

import ma.c_2;

/**
 * Wrapper that carries only the PDF info.
 */
public class VaccinePdfResponse implements Serializable {

    @c_2("VaccinePdfInfo")
    private VaccinePdfInfo vaccinePdfInfo;

    public VaccinePdfInfo getVaccinePdfInfo() {
        return vaccinePdfInfo;
    }
}

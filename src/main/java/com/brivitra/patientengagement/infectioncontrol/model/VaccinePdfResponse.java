/*
 * Reply wrapper that holds a VaccinePdfInfo of the kind CovidStatus.setVaccinePdfInfo accepts.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class VaccinePdfResponse implements Serializable {

    @SerializedName("VaccinePdfInfo")
    private VaccinePdfInfo vaccinePdfInfo;

    public VaccinePdfInfo getVaccinePdfInfo() {
        return vaccinePdfInfo;
    }
}

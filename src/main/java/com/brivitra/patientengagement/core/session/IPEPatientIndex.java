package com.brivitra.patientengagement.core.session;

/**
 * A patient with an index in the user's patient list; web service paths put it at {PatientIndex}.
 */
public interface IPEPatientIndex {
    int getPatientIndex();
}

package com.brivitra.patientengagement.authentication.login.models;

import java.util.ArrayList;

/**
 * The patient accesses of the logged-in user (the patients whose records the user may open), as the
 * patientAccesses service returns them: a JSON array of PatientAccess.
 */
public class GetPatientAccessesResponse extends ArrayList<PatientAccess> {
}

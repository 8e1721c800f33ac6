/*
 * Declares the test result detail component: an access check for a patient at a given
 * organization, and a builder for the Intent that opens one result.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * The test result detail screen of the hosting application.
 */
public interface ITestResultDetailComponentAPI extends IComponentAPI {
    ComponentAccessResult hasAccessToTestResultDetails(PatientContext patientContext, IOrganizationInfo orgInfo);

    /**
     * Takes both a patient and an encounter context, the organization of the result, and a flag
     * named logEncounterCsn.
     */
    Intent getTestResultDetailIntent(PatientContext patientContext, EncounterContext encounterContext, Context context, String id, String name, IOrganizationInfo orgInfo, String orderProcedureId, String activityTitle, boolean logEncounterCsn);
}

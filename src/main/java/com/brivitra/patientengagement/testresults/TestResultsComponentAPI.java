/*
 * Reports whether the patient, or one of their hospital stays, may see test results, and builds
 * the result list fragment. Stay access only adds a check that an encounter is present. It then
 * applies the patient's LABS check, since an encounter context is also a patient context.
 */
package com.brivitra.patientengagement.testresults;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.ITestResultsComponentAPI;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.testresults.fragments.TestResultsFragment;

/**
 * The test results component as other parts reach it (ComponentAPIKey.TestResults): access to the patient's
 * results (security point LABS) or to those of a hospital stay, and the result list.
 */
public class TestResultsComponentAPI implements ITestResultsComponentAPI {

    @Override
    public ComponentAccessResult hasAccessForOutpatientTestResults(PatientContext patientContext) {
        // A missing context, patient or organization counts as not signed in. This is checked
        // before the security point, so a missing session is never reported as missing security.
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        return patientContext.getPatient().hasSecurityPoint("LABS") ? ComponentAccessResult.ACCESS_ALLOWED : ComponentAccessResult.MISSING_SECURITY;
    }

    @Override
    public ComponentAccessResult hasAccessForInpatientTestResults(EncounterContext encounterContext) {
        // A context without an encounter is treated as not signed in, just like a missing context.
        if (encounterContext == null || encounterContext.getEncounter() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        return hasAccessForOutpatientTestResults(encounterContext);
    }

    @Override
    public Fragment getTestResultsFragment(PatientContext patientContext, String title) {
        // The encounter overload limits the list to that stay. FeatureActivity passes the
        // encounter context when it has one, and otherwise the patient context.
        if (patientContext instanceof EncounterContext) {
            return TestResultsFragment.newInstance((EncounterContext) patientContext, title);
        }
        return TestResultsFragment.newInstance(patientContext, title);
    }
}

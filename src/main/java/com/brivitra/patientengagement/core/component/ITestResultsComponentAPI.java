/*
 * Declares access checks for outpatient results (by patient) and inpatient results (by encounter),
 * and one fragment for the results list with a given title.
 */
package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * The test results list.
 */
public interface ITestResultsComponentAPI extends IComponentAPI {
    ComponentAccessResult hasAccessForOutpatientTestResults(PatientContext patientContext);

    ComponentAccessResult hasAccessForInpatientTestResults(EncounterContext encounterContext);

    Fragment getTestResultsFragment(PatientContext patientContext, String title);
}

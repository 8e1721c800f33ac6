/*
 * Declares the questionnaire component: access checks and fragments for a patient's and an
 * encounter's questionnaires, a fragment to start one, and web arguments for the general and
 * history questionnaires.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;

import java.util.List;

/**
 * The questionnaire screens.
 */
public interface IQuestionnairesComponentAPI extends IComponentAPI {
    ComponentAccessResult hasAccessForPatientQuestionnaires(PatientContext patientContext);

    /**
     * Inpatient checks and fragments take an EncounterContext, not a PatientContext.
     */
    ComponentAccessResult hasAccessForInpatientQuestionnaires(EncounterContext encounterContext);

    ComponentAccessResult hasAccessForGeneralQuestionnaire(PatientContext patientContext);

    ComponentAccessResult hasAccessForHistoryQuestionnaire(PatientContext patientContext);

    Fragment getPatientQuestionnairesFragment(PatientContext patientContext, Context context);

    Fragment getInpatientQuestionnairesFragment(EncounterContext encounterContext, Context context, String title);

    Fragment getStartQuestionnaireFragment(PatientContext patientContext, Context context, String argument);

    /**
     * Returns MyChartWebArgs built from the patient and the given parameters, not a fragment, so
     * the caller opens the web page itself.
     */
    MyChartWebArgs getWebArgsForGeneralQuestionnaire(PatientContext patientContext, List<Parameter> parameters);

    MyChartWebArgs getWebArgsForHistoryQuestionnaire(PatientContext patientContext, List<Parameter> parameters);
}

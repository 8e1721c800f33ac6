/*
 * Checks questionnaire access and builds the web page fragments and web args for questionnaires.
 * Every access check goes through checkAccess, which passes when the patient holds any one of the
 * security points it is given. The encounter list adds the encounter's identifiers as query
 * parameters and returns null without access; the other fragment builders make no check. A start
 * link's query string becomes the general questionnaire's parameters.
 */
package com.brivitra.patientengagement.questionnaires;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IQuestionnairesComponentAPI;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Questionnaires are portal web pages: the patient's list ("questionnaires"), the list of a hospital
 * encounter (with nowEncounterCSN / nowEncounterUCI), a general questionnaire ("questionnaire") and the
 * history questionnaire ("history"). A patient needs the GENERALQUESTIONNAIRE or HISTORYQUESTIONNAIRE
 * security point for them.
 */
public class QuestionnairesComponentAPI implements IQuestionnairesComponentAPI {

    /**
     * A missing context, organization or patient gives NOT_AUTHENTICATED. Otherwise the points are
     * tried in order and the first one held allows access, so a call with no points gives
     * MISSING_SECURITY.
     */
    private static ComponentAccessResult checkAccess(PatientContext patientContext, String... securityPoints) {
        if (patientContext == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        IPEPatient patient = patientContext.getPatient();
        if (patient == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        for (String securityPoint : securityPoints) {
            if (patient.hasSecurityPoint(securityPoint)) {
                return ComponentAccessResult.ACCESS_ALLOWED;
            }
        }
        return ComponentAccessResult.MISSING_SECURITY;
    }

    @Override
    public ComponentAccessResult hasAccessForPatientQuestionnaires(PatientContext patientContext) {
        // Either questionnaire kind is enough to see the list: a patient with only
        // HISTORYQUESTIONNAIRE gets ACCESS_ALLOWED here but MISSING_SECURITY from
        // hasAccessForGeneralQuestionnaire.
        return checkAccess(patientContext, "HISTORYQUESTIONNAIRE", "GENERALQUESTIONNAIRE");
    }

    @Override
    public ComponentAccessResult hasAccessForInpatientQuestionnaires(EncounterContext encounterContext) {
        // The encounter context is checked as a patient context, with the same two points as the
        // patient's list.
        return checkAccess(encounterContext, "HISTORYQUESTIONNAIRE", "GENERALQUESTIONNAIRE");
    }

    @Override
    public ComponentAccessResult hasAccessForGeneralQuestionnaire(PatientContext patientContext) {
        return checkAccess(patientContext, "GENERALQUESTIONNAIRE");
    }

    @Override
    public ComponentAccessResult hasAccessForHistoryQuestionnaire(PatientContext patientContext) {
        return checkAccess(patientContext, "HISTORYQUESTIONNAIRE");
    }

    @Override
    public Fragment getPatientQuestionnairesFragment(PatientContext patientContext, Context context) {
        MyChartWebArgs args = new MyChartWebArgs(patientContext, patientContext, "questionnaires", new ArrayList<Parameter>());
        return MyChartWebViewFragment.newInstance(args, null, null, MyChartWebViewFragment.ButtonStyle.CLOSE);
    }

    @Override
    public Fragment getInpatientQuestionnairesFragment(EncounterContext encounterContext, Context context, String title) {
        // Returns null when access is not allowed, before the encounter is read below.
        if (hasAccessForInpatientQuestionnaires(encounterContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        List<Parameter> parameters = new ArrayList<>();
        // The two parameters carry the encounter's identifier and universal identifier to the
        // questionnaires page.
        parameters.add(new Parameter("nowEncounterCSN", encounterContext.getEncounter().getIdentifier()));
        parameters.add(new Parameter("nowEncounterUCI", encounterContext.getEncounter().getUniversalIdentifier()));
        MyChartWebArgs args = new MyChartWebArgs(encounterContext, encounterContext, "questionnaires", parameters);
        // A null, empty or blank title is passed on as null.
        return MyChartWebViewFragment.newInstance(args, null, StringUtils.isNullOrWhiteSpace(title) ? null : title, MyChartWebViewFragment.ButtonStyle.CLOSE);
    }

    /**
     * Opens the questionnaire a link names: the link's query parameters go to the questionnaire page.
     */
    @Override
    public Fragment getStartQuestionnaireFragment(PatientContext patientContext, Context context, String argument) {
        List<Parameter> parameters = new ArrayList<>();
        // A bare query such as "id=5&mode=2" gets "?" put in front so Uri reads it as a query,
        // giving the parameters id=5 and mode=2. A link holding "://" or "?" is parsed as it
        // stands.
        Uri uri = Uri.parse(argument.contains("?") || argument.contains("://") ? argument : "?" + argument);
        // Each name appears once, and getQueryParameter returns its first decoded value, so a
        // repeated name keeps only its first value.
        for (String name : uri.getQueryParameterNames()) {
            parameters.add(new Parameter(name, uri.getQueryParameter(name)));
        }
        return MyChartWebViewFragment.newInstance(getWebArgsForGeneralQuestionnaire(patientContext, parameters), null, null,
                MyChartWebViewFragment.ButtonStyle.CLOSE);
    }

    @Override
    public MyChartWebArgs getWebArgsForGeneralQuestionnaire(PatientContext patientContext, List<Parameter> parameters) {
        // Only the page name differs from getWebArgsForHistoryQuestionnaire; the given parameter
        // list is handed over as it is.
        return new MyChartWebArgs(patientContext, patientContext, "questionnaire", parameters);
    }

    @Override
    public MyChartWebArgs getWebArgsForHistoryQuestionnaire(PatientContext patientContext, List<Parameter> parameters) {
        return new MyChartWebArgs(patientContext, patientContext, "history", parameters);
    }
}

/*
 * Decides whether a patient may use education features and builds the fragments that show them.
 * The access checks read the patient and organization from the context, and if either is missing
 * they return NOT_AUTHENTICATED. Otherwise security points and organization features choose
 * between ACCESS_ALLOWED, MISSING_SECURITY and MISSING_SERVER_UPDATE. The fragment builders pack
 * identifiers into Parameter lists for MyChartWebArgs web views. For outpatients, the titles
 * fragment is used instead when the organization lacks MO_EDUCATION.
 */
package com.brivitra.patientengagement.education;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IEducationComponentAPI;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.education.titles.EducationTitlesFragment;
import com.brivitra.patientengagement.education.views.EducationWebViewFragmentManager;

import java.util.ArrayList;
import java.util.List;

public class EducationComponentAPI implements IEducationComponentAPI {
    @Override
    public MyChartWebViewFragment getEducationFragment(PatientContext patientContext, String iedID, String ltkID, String ltkInstant, String title, boolean isInpatientContext, MyChartWebViewFragment.ButtonStyle buttonStyle, String iedKey) {
        // A null context, patient or organization fails this check, so callers must handle a null
        // fragment; past this point patientContext is known to be non-null.
        if(hasAccessForEducationActivity(patientContext)  != ComponentAccessResult.ACCESS_ALLOWED)
        {
            return null;
        }
        ArrayList<Parameter> educationParameters = new ArrayList<>();
        educationParameters.add(new Parameter("iedID", iedID));
        educationParameters.add(new Parameter("ltkID", ltkID));
        // These three identifiers are always passed, even when null, while iedKey is added only
        // when the organization offers EMMI_EDUCATION.
        educationParameters.add(new Parameter("ltkInstant", ltkInstant));

        IPEOrganization organization = patientContext.getOrganization();
        if(organization != null && organization.isFeatureAvailable(SupportedFeature.EMMI_EDUCATION))
        {
            educationParameters.add(new Parameter("iedKey", iedKey));
        }

        MyChartWebArgs eduArgs = new MyChartWebArgs(patientContext, patientContext, "patienteducation", educationParameters);
        EducationWebViewFragmentManager listener = new EducationWebViewFragmentManager(isInpatientContext, title, patientContext, ltkID, ltkInstant);
        return MyChartWebViewFragment.newInstance(eduArgs, listener, title, buttonStyle);
    }

    @Override
    public MyChartWebViewFragment getEducationWebViewFragment(PatientContext patientContext) {

        EducationWebViewFragmentManager listener = new EducationWebViewFragmentManager(patientContext);

        List<Parameter> educationParameters = new ArrayList<>();
        MyChartWebArgs eduArgs;
        // An encounter context adds its encounter's identifier and universal identifier; any other
        // context sends an empty parameter list.
        if(patientContext instanceof EncounterContext)
        {
            EncounterContext encounterContext = (EncounterContext)patientContext;
            educationParameters.add(new Parameter("nowEncounterCSN", encounterContext.getEncounter().getIdentifier()));
            educationParameters.add(new Parameter("nowEncounterUCI", encounterContext.getEncounter().getUniversalIdentifier()));
            // Each call passes a newly created PEOrganizationInfo.
            eduArgs = new MyChartWebArgs(encounterContext, encounterContext, "education", educationParameters, new PEOrganizationInfo());
        }
        else{eduArgs = new MyChartWebArgs(patientContext, patientContext, "education", educationParameters, new PEOrganizationInfo());}

        MyChartWebViewFragment fragment = MyChartWebViewFragment.newInstance(eduArgs, listener, null, MyChartWebViewFragment.ButtonStyle.CLOSE);
        // The context is stored in the fragment arguments under a key chosen by its runtime type,
        // so it can be read back as an encounter or patient context. If newInstance left no
        // bundle, a new one is created and attached in the else branch.
        Bundle fragArgs = fragment.getArguments();
        if(fragArgs != null){
            if(patientContext instanceof EncounterContext){
                fragArgs.putParcelable("KEY_ENCOUNTER_CONTEXT", patientContext);
            }
            else {
                fragArgs.putParcelable("KEY_PATIENT_CONTEXT", patientContext);
            }
        }
        else{
            fragArgs = new Bundle();
            if(patientContext instanceof EncounterContext){
                fragArgs.putParcelable("KEY_ENCOUNTER_CONTEXT", patientContext);
            }
            else {
                fragArgs.putParcelable("KEY_PATIENT_CONTEXT", patientContext);
            }
            fragment.setArguments(fragArgs);
        }
        return fragment;
    }

    @Override
    public Fragment getInpatientEducationTitlesFragment(EncounterContext context, String componentTitle) {
        // Inpatient titles always use the titles fragment, whatever features the organization
        // offers.
        return EducationTitlesFragment.newInstance(context, componentTitle);
    }

    @Override
    public Fragment getOutpatientEducationTitlesFragment(PatientContext context, String componentTitle){
        // An outpatient gets the web view when MO_EDUCATION is available; a missing organization
        // or a missing feature falls back to the titles list.
        if (isMoEducationAvailable(context))
        {
            return getEducationWebViewFragment(context);
        }
        else
        {
            return EducationTitlesFragment.newInstance(context, componentTitle);
        }
    }

    @Override
    public ComponentAccessResult hasAccessForEducationActivity(PatientContext patientContext) {
        // Only presence is checked here, with no security point or feature test, so any patient
        // with an organization is allowed.
        if(patientContext != null && patientContext.getPatient() != null && patientContext.getOrganization() != null)
        {
            return ComponentAccessResult.ACCESS_ALLOWED;
        }
        return ComponentAccessResult.NOT_AUTHENTICATED;
    }

    /**
     * The checks run in order: missing context, patient or organization gives NOT_AUTHENTICATED, a
     * missing EDUCATION feature gives MISSING_SERVER_UPDATE, and only then is PATIENTHANDOUTS
     * checked. So a patient lacking PATIENTHANDOUTS at an organization lacking EDUCATION gets
     * MISSING_SERVER_UPDATE.
     */
    @Override
    public ComponentAccessResult hasAccessForEducationPointActivity(PatientContext patientContext) {
        if(patientContext == null)
        {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        IPEPatient patient = patientContext.getPatient();
        IPEOrganization organization = patientContext.getOrganization();
        if(patient != null && organization != null) {
            if (organization.isFeatureAvailable(SupportedFeature.EDUCATION)) {
                if (patient.hasSecurityPoint("PATIENTHANDOUTS")) {
                    return ComponentAccessResult.ACCESS_ALLOWED;
                }
                return ComponentAccessResult.MISSING_SECURITY;
            }
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        }
        return ComponentAccessResult.NOT_AUTHENTICATED;
    }

    @Override
    public ComponentAccessResult hasAccessForInpatientEducation(EncounterContext encounterContext) {
        return checkEducationAccess(encounterContext, true);
    }

    @Override
    public ComponentAccessResult hasAccessForOutpatientEducation(PatientContext patientContext) {
        return checkEducationAccess(patientContext, false);
    }

    /**
     * The context is dereferenced at once, so it must be non-null. Security is checked before the
     * feature, the reverse of hasAccessForEducationPointActivity. For example, an inpatient
     * holding DENYBEDSIDEEDUCATION at an organization without EDUCATION gets MISSING_SECURITY,
     * while an inpatient with no points at an organization with EDUCATION gets ACCESS_ALLOWED.
     */
    private ComponentAccessResult checkEducationAccess(PatientContext context, boolean isInpatient)
    {
        IPEPatient patient = context.getPatient();
        IPEOrganization organization = context.getOrganization();
        if(patient != null && organization != null)
        {
            // inpatient access is denied by a security point, outpatient access is granted by one
            boolean allowed = isInpatient ? !patient.hasSecurityPoint("DENYBEDSIDEEDUCATION"):patient.hasSecurityPoint("EDUCATIONLIST");
            if(allowed)
            {
                if(organization.isFeatureAvailable(SupportedFeature.EDUCATION))
                {
                    return ComponentAccessResult.ACCESS_ALLOWED;
                }
                else
                {
                    return ComponentAccessResult.MISSING_SERVER_UPDATE;
                }
            }
            else
            {
                return ComponentAccessResult.MISSING_SECURITY;
            }
        }
        else
        {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
    }

    private boolean isMoEducationAvailable(PatientContext context)
    {
        IPEOrganization organization = context.getOrganization();
        // A null organization counts as the feature being unavailable.
        return organization != null && organization.isFeatureAvailable(SupportedFeature.MO_EDUCATION);
    }
}

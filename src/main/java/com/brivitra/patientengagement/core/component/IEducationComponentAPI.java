/*
 * Declares the education component. It answers access checks for patient and encounter contexts
 * with a ComponentAccessResult, and returns the title-list and web-view fragments that show the
 * content.
 */
package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;

public interface IEducationComponentAPI extends IComponentAPI {

    /**
     * Name used to signal that an education point's status changed, shared by whoever sends and
     * listens for that update.
     */
    String EDUCATION_POINT_STATUS_UPDATE = "EDUCATION_POINT_STATUS_UPDATE";

    ComponentAccessResult hasAccessForEducationActivity(PatientContext context);

    ComponentAccessResult hasAccessForEducationPointActivity(PatientContext context);

    ComponentAccessResult hasAccessForOutpatientEducation(PatientContext context);

    /**
     * Inpatient screens take an EncounterContext, while outpatient screens take a PatientContext.
     */
    Fragment getInpatientEducationTitlesFragment(EncounterContext context, String appTitle);

    Fragment getOutpatientEducationTitlesFragment(PatientContext context, String appTitle);

    ComponentAccessResult hasAccessForInpatientEducation(EncounterContext context);

    MyChartWebViewFragment getEducationWebViewFragment(PatientContext context);

    /**
     * Builds a web-view fragment from the caller's title, URL, link-handling, auth and button
     * settings.
     */
    MyChartWebViewFragment getEducationFragment(PatientContext patCon, String title, String url,
                                                String openLinksOutside, String authMethod, boolean showCloseButton,
                                                MyChartWebViewFragment.ButtonStyle buttonStyle, String rightNavButtonText);
}

/*
 * Decides whether the patient may open the document center and builds its web page fragment.
 * Access is checked in a fixed order: sign-in, then the server feature, then the patient's
 * security point. Only the first failing check is reported.
 */
package com.brivitra.patientengagement.mydocuments;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IMyDocumentsComponentAPI;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;

import java.util.ArrayList;

/**
 * The document center: the portal's "mydocuments" web page for the patient, for patients with the
 * MYDOCUMENTS security point on a server with mobile-optimized web pages.
 */
public class MyDocumentsComponentAPI implements IMyDocumentsComponentAPI {

    @Override
    public ComponentAccessResult hasAccessForMyDocuments(PatientContext patientContext) {
        // Any missing piece of the session counts as not signed in, and this is settled before the
        // organization or patient is read below.
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        IPEOrganization organization = patientContext.getOrganization();
        // This check comes before the security point, so a server without the feature gives
        // MISSING_SERVER_UPDATE even for a patient who also lacks MYDOCUMENTS.
        if (!organization.isFeatureAvailable(SupportedFeature.MOBILE_OPTIMIZED_WEB)) {
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!patientContext.getPatient().hasSecurityPoint("MYDOCUMENTS")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    public Fragment getMyDocumentsFragment(PatientContext patientContext, Context context) {
        // Access is not checked again here; the one patient context fills both context places of
        // the web args, and no query parameters are sent.
        MyChartWebArgs args = new MyChartWebArgs(patientContext, patientContext, "mydocuments", new ArrayList<Parameter>());
        return MyChartWebViewFragment.newInstance(args, null, null, MyChartWebViewFragment.ButtonStyle.CLOSE);
    }
}

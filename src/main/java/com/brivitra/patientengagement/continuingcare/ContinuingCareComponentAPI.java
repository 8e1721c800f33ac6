/*
 * Decides whether continuing care may open for a patient context, and builds a web view fragment
 * for one encounter. getContinuingCareFragment first runs hasAccessForContinuingCare on the
 * encounter context, which compiles only because an EncounterContext is a PatientContext. It then
 * passes the encounter's two identifiers to the "continuingcare" web page.
 */
package com.brivitra.patientengagement.continuingcare;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IContinuingCareComponentAPI;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * Continuing care: the care plan of a hospital encounter, the portal's "continuingcare" web page for that
 * encounter (nowEncounterCSN / nowEncounterUCI), on a server with mobile-optimized web pages.
 */
public class ContinuingCareComponentAPI implements IContinuingCareComponentAPI {

    @Override
    public ComponentAccessResult hasAccessForContinuingCare(PatientContext patientContext) {
        // A null context, patient or organization counts as not authenticated, and these checks
        // run first so that the getOrganization() call below never dereferences null.
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        // An organization that is signed in but lacks MOBILE_OPTIMIZED_WEB gets
        // MISSING_SERVER_UPDATE rather than a denial, because the page exists only as a
        // mobile-optimized web page.
        if (!patientContext.getOrganization().isFeatureAvailable(SupportedFeature.MOBILE_OPTIMIZED_WEB)) {
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    public Fragment getContinuingCareFragment(EncounterContext encounterContext, Context context, String title) {
        // Any result other than ACCESS_ALLOWED gives null, including a null encounterContext,
        // which the access check reports as NOT_AUTHENTICATED, so callers must handle a null
        // fragment.
        if (hasAccessForContinuingCare(encounterContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        List<Parameter> parameters = new ArrayList<>();
        // The encounter's identifier goes under nowEncounterCSN and its universal identifier under
        // nowEncounterUCI, the two query parameters the page reads.
        parameters.add(new Parameter("nowEncounterCSN", encounterContext.getEncounter().getIdentifier()));
        parameters.add(new Parameter("nowEncounterUCI", encounterContext.getEncounter().getUniversalIdentifier()));
        // The same encounter context fills both context arguments of the web arguments.
        MyChartWebArgs args = new MyChartWebArgs(encounterContext, encounterContext, "continuingcare", parameters);
        // The second argument is left null, and the page gets a close button rather than another
        // button style.
        return MyChartWebViewFragment.newInstance(args, null, title, MyChartWebViewFragment.ButtonStyle.CLOSE);
    }
}

package com.brivitra.patientengagement.shareeverywhere;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IShareEverywhereComponentAPI;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.PatientContext;

import java.util.ArrayList;

/**
 * Share Everywhere: the portal's "shareeverywhere" web page, where the patient makes a code for a clinician
 * to see the record. A patient with the DENYSHAREEVERYWHERE security point may not use it.
 */
public class ShareEverywhereComponentAPI implements IShareEverywhereComponentAPI {

    @Override
    public ComponentAccessResult hasAccessForShareEverywhere(PatientContext patientContext) {
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        if (patientContext.getPatient().hasSecurityPoint("DENYSHAREEVERYWHERE")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    public Fragment getShareEverywhereFragment(PatientContext patientContext) {
        MyChartWebArgs args = new MyChartWebArgs(patientContext, patientContext, "shareeverywhere", new ArrayList<Parameter>());
        return MyChartWebViewFragment.newInstance(args, null, null, MyChartWebViewFragment.ButtonStyle.CLOSE);
    }
}

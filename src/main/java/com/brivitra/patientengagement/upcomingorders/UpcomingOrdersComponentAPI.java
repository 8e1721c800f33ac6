/*
 * Decides whether the upcoming-orders page may be shown for a patient and builds the web-view
 * fragment that shows it. The access check runs in a fixed order: signed-in patient and
 * organization, then server features, then the security point. It returns the first failure, so a
 * patient missing both a feature and the security point gets MISSING_SERVER_UPDATE. Building the
 * fragment does not repeat these checks.
 */
package com.brivitra.patientengagement.upcomingorders;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IUpcomingOrdersComponentAPI;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;

import java.util.ArrayList;

/**
 * Upcoming orders: the portal's "upcomingorders" web page for the patient, for patients with the
 * UPCOMINGORDERS security point on a server with mobile-optimized web pages and the upcoming-orders feature.
 */
public class UpcomingOrdersComponentAPI implements IUpcomingOrdersComponentAPI {

    @Override
    public ComponentAccessResult hasAccessForUpcomingOrders(PatientContext patientContext) {
        // A null context, patient or organization all count as not signed in; this runs before any
        // feature lookup, so the later calls never see a null.
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        IPEOrganization organization = patientContext.getOrganization();
        if (!organization.isFeatureAvailable(SupportedFeature.MOBILE_OPTIMIZED_WEB)
                || !organization.isFeatureAvailable(SupportedFeature.UPCOMING_ORDERS)) {
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!patientContext.getPatient().hasSecurityPoint("UPCOMINGORDERS")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    public Fragment getUpcomingOrdersWebViewFragment(PatientContext patientContext, Context context) {
        // The same patient context fills both context arguments, and the page gets an empty
        // parameter list.
        MyChartWebArgs args = new MyChartWebArgs(patientContext, patientContext, "upcomingorders", new ArrayList<Parameter>());
        return MyChartWebViewFragment.newInstance(args, null, null, MyChartWebViewFragment.ButtonStyle.CLOSE);
    }
}

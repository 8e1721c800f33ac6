/*
 * Serves as the care team component's entry point: a check that decides whether the care team may
 * be shown for a patient, and builders for the full-screen provider list and for one provider's
 * bio screen. Each fragment is built from the context passed in, and nothing is kept between
 * calls.
 */
package com.brivitra.patientengagement.careteam;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.careteam.fragments.ProviderDrilldownFragment;
import com.brivitra.patientengagement.careteam.fragments.ProviderListFragment;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.ICareTeamComponentAPI;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * The care team component as other parts reach it (ComponentAPIKey.CareTeam): access to it, the full-screen care
 * team list and one provider's bio.
 */
public class CareTeamComponentAPI implements ICareTeamComponentAPI {

    @Override
    public ComponentAccessResult hasAccessForCareTeam(PatientContext patientContext) {
        // A missing context, patient or organization counts as not signed in. This is checked
        // first, so the security point lookup never runs on a null patient.
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        if (!patientContext.getPatient().hasSecurityPoint("PROVIDERWIDGETLIST")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    public Fragment getFullscreenCareTeamFragment(PatientContext patientContext, String title) {
        // The list flag is true only when the context is an encounter context.
        return ProviderListFragment.newInstance(patientContext, patientContext instanceof EncounterContext, title);
    }

    @Override
    public Fragment getProviderBioFragment(EncounterContext encounterContext, String providerId, String providerName) {
        // Only an ID and a name are passed, with featured set to false, so the drilldown fragment
        // loads the profile itself.
        return ProviderDrilldownFragment.newInstance(encounterContext, providerId, providerName, false);
    }
}

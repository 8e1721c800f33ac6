/*
 * Checks care team access for a patient, builds a full-screen care team fragment with a title from
 * the caller, and builds a provider biography fragment from an encounter context plus the
 * provider's id and name.
 */
package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * The care team list.
 */
public interface ICareTeamComponentAPI extends IComponentAPI {
    ComponentAccessResult hasAccessForCareTeam(PatientContext patientContext);

    Fragment getFullscreenCareTeamFragment(PatientContext patientContext, String title);

    Fragment getProviderBioFragment(EncounterContext encounterContext, String providerId, String providerName);
}

/*
 * Checks continuing care access on a patient context, then builds a fragment for one encounter.
 * The fragment getter takes the encounter context and a title for the screen.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * The continuing care (after discharge) screens.
 */
public interface IContinuingCareComponentAPI extends IComponentAPI {
    ComponentAccessResult hasAccessForContinuingCare(PatientContext patientContext);

    Fragment getContinuingCareFragment(EncounterContext encounterContext, Context context, String title);
}

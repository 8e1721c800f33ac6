/*
 * Declares one call that returns the preventive care fragment for a patient, given a Context.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * The preventive care (health maintenance) screen.
 */
public interface IPreventiveCareComponentAPI extends IComponentAPI {
    Fragment getPreventiveCareFragment(PatientContext patientContext, Context context);
}

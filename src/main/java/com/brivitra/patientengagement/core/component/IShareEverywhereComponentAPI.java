/*
 * Declares an access check for sharing a patient's record and the fragment that does the sharing.
 */
package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * Sharing of the patient's record.
 */
public interface IShareEverywhereComponentAPI extends IComponentAPI {
    ComponentAccessResult hasAccessForShareEverywhere(PatientContext patientContext);

    Fragment getShareEverywhereFragment(PatientContext patientContext);
}

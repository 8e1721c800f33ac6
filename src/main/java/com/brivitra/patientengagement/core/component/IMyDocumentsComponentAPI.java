/*
 * Declares the documents component: an access check for a patient and the fragment that shows that
 * patient's documents, built with a Context.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * The patient's documents.
 */
public interface IMyDocumentsComponentAPI extends IComponentAPI {
    ComponentAccessResult hasAccessForMyDocuments(PatientContext patientContext);

    Fragment getMyDocumentsFragment(PatientContext patientContext, Context context);
}

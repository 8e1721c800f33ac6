/*
 * Declares an access check for the track-my-health activity and a builder for the Intent that
 * opens it for a patient.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * The track-my-health (flowsheets) screen of the hosting application.
 */
public interface ITrackMyHealthComponentAPI extends IComponentAPI {
    ComponentAccessResult hasAccessForTrackMyHealthActivity(PatientContext patientContext);

    Intent getTrackMyHealthActivityIntent(PatientContext patientContext, Context context);
}

/*
 * Declares an access check for the questionnaire activity and a builder for the Intent that opens
 * one assigned questionnaire, named by id, with a date and subtitle.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * Questionnaire screens of the hosting application.
 */
public interface IQuestionnairesBridgingComponentAPI extends IComponentAPI {
    ComponentAccessResult hasAccessForQuestionnaireActivity(PatientContext patientContext);

    Intent getPatientAssignedQuestionnaireActivityIntent(PatientContext patientContext, Context context, String questionnaireId, String date, String subTitle);
}

/*
 * Lets components check access to, and get intents for, the hosting application's appointment
 * screens: future appointments, e-check-in, care team scheduling and video visit scheduling. The
 * access checks sit beside the intent getters, and all but one of them take the patient context.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * Appointment screens of the hosting application.
 */
public interface IAppointmentComponentAPI extends IComponentAPI {

    /**
     * A provider an appointment can be scheduled with.
     */
    interface IAppointmentProvider {
        /**
         * Tells whether the provider can be booked directly, together with its id and
         * organization.
         */
        boolean canDirectSchedule();

        String getId();

        PEOrganizationInfo getPEOrganization();
    }

    /**
     * Should be checked before asking for the matching intent below.
     */
    ComponentAccessResult hasAccessForFutureAppointmentActivity(PatientContext patientContext);

    Intent getFutureAppointmentActivityIntent(PatientContext patientContext, Context context, String providerId, String departmentId);

    ComponentAccessResult hasAccessForEcheckinActivity(PatientContext patientContext);

    Intent getEcheckinActivityIntent(PatientContext patientContext, Context context, String providerId);

    /**
     * Takes no context, so its answer does not depend on the patient.
     */
    ComponentAccessResult hasAccessForWebScheduling();

    /**
     * Takes a whole provider instead of ids, so the scheduling screen can use the provider's
     * direct scheduling flag and organization.
     */
    Intent getCareTeamSchedulingIntent(Context context, IAppointmentProvider provider);

    ComponentAccessResult hasAccessForVideoVisitScheduling(PatientContext patientContext);

    /**
     * Video visits are scheduled for an organization given by id.
     */
    Intent getVideoVisitSchedulingIntent(PatientContext patientContext, Context context, String organizationId);
}

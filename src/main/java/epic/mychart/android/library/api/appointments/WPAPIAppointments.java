package epic.mychart.android.library.api.appointments;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.general.WPAppointmentSelfArrivalMechanism;
import epic.mychart.android.library.api.geolocation.IWPAppointment;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.api.shared.WPAPIActivity;
import epic.mychart.android.library.api.springboard.WPAPIHomepage;
import epic.mychart.android.library.appointments.AppointmentAfterVisitSummaryActivity;
import epic.mychart.android.library.appointments.FutureAppointmentFragment;
import epic.mychart.android.library.appointments.WebCheckInOnlineActivity;
import epic.mychart.android.library.appointments.WebSchedulingActivity;
import epic.mychart.android.library.appointments.AppointmentListFragment;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.scheduling.ScheduleStartActivity;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import epic.mychart.android.library.webapp.WebSessionLauncher;

import java.util.ArrayList;
import java.util.Date;

/**
 * This class contains static methods for doing things with appointments.
 */
public final class WPAPIAppointments {

    /**
     * A method that creates an intent to start the appointment location check in.
     *
     * @return the intent to start the check in, or null if it can't be created
     */
    @Deprecated
    public static Intent makeLocationCheckInIntent(Context context, String appointmentCsn, Date displayTime, IWPPatient patient, boolean showBeacons, boolean showLocation) {
        // The access check runs before the argument checks. Any single failure returns null
        // without saying which one failed.
        if (WPAPIAppointments.accessResultForAppointmentCheckIn() != WPAccessResult.ACCESS_ALLOWED || StringUtils.isNullOrWhiteSpace(appointmentCsn) || displayTime == null || patient == null) {
            return null;
        }

        // The patient is cast to PatientAccess, so any other IWPPatient implementation throws
        // ClassCastException here. A null patient never reaches this line because of the check
        // above.
        return AppointmentLocationManager.createCheckInIntent(context, appointmentCsn, displayTime, (PatientAccess) patient, showBeacons, showLocation);
    }

    /**
     * @return access result for the appointment after visit summary feature
     */
    @Deprecated
    public static WPAccessResult accessResultForAppointmentAVS() {
        // Login is checked first, so a logged-out session always reports NOT_AUTHENTICATED
        // whatever the feature state is.
        if (!Session.isLoggedIn()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (!BaseFeatureType.PAST_APPOINTMENT.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * @return access result for the appointment check in feature
     */
    @Deprecated
    public static WPAccessResult accessResultForAppointmentCheckIn() {
        if (!Session.isLoggedIn()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        // Only the 2017 server feature flag is checked here, not a security point. A missing flag
        // reports MISSING_SERVER_UPDATE.
        if (!Session.hasFeature2017(AuthenticateResponse.Available2017Features.GEOLOCATION_SIGNIN)) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * @return access result for the appointments list feature
     */
    @Deprecated
    public static WPAccessResult accessResultForAppointmentsList() {
        if (! Session.isLoggedIn()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        BaseFeatureType appointmentsListFeature = BaseFeatureType.APPOINTMENTS_LIST;
        // Server support is checked before security, so a server lacking the feature reports
        // MISSING_SERVER_UPDATE even when security is also off.
        if (! appointmentsListFeature.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (! appointmentsListFeature.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * @return access result for E-Check in feature
     */
    @Deprecated
    public static WPAccessResult accessResultForECheckIn() {
        if (!Session.isLoggedIn()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        // A server that is not mobile-optimized web is reported as MISSING_SERVER_UPDATE, before
        // the patient's key is looked at.
        if (!WebSessionLauncher.isMobileOptimizedWeb()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        // The security key is checked for the current patient only.
        if (!Session.currentPatientHasKey("ECHECKIN")) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * @return access result for the future appointment feature
     */
    @Deprecated
    public static WPAccessResult accessResultForFutureAppointment() {
        if (!Session.isLoggedIn()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (!BaseFeatureType.FUTURE_APPOINTMENT.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * @return access result for the on demand video visit feature
     */
    @Deprecated
    public static WPAccessResult accessResultForOnDemandVideoVisit() {
        if (! Session.isLoggedIn()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        BaseFeatureType quickScheduleFeature = BaseFeatureType.QUICKSCHEDULE;
        // Server support is checked before security, the same order as the appointments list
        // check.
        if (! quickScheduleFeature.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (! quickScheduleFeature.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * @return access result for scheduling feature
     */
    @Deprecated
    public static WPAccessResult accessResultForScheduling() {
        WPAccessResult scheduleAccess = accessResultForSchedule();
        if (scheduleAccess == WPAccessResult.ACCESS_ALLOWED) {
            return scheduleAccess;
        }
        WPAccessResult webScheduleAccess = accessResultForWebScheduling();
        if (webScheduleAccess == WPAccessResult.ACCESS_ALLOWED) {
            return webScheduleAccess;
        }

        // When neither path is allowed, the in-app result is returned, so the caller sees the
        // in-app reason and not the web one. For example, in-app MISSING_SECURITY with web
        // MISSING_SERVER_UPDATE reports MISSING_SECURITY.
        return scheduleAccess;
    }

    /**
     * @return access result for scheduling feature (in-app)
     */
    @Deprecated
    public static WPAccessResult accessResultForSchedule() {
        if (! Session.isLoggedIn()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        BaseFeatureType scheduleFeature = BaseFeatureType.SCHEDULE_APPOINTMENT;
        // Server support is checked before security, so MISSING_SERVER_UPDATE takes precedence.
        if (! scheduleFeature.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (! scheduleFeature.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * @return access result for scheduling feature (webview)
     */
    @Deprecated
    public static WPAccessResult accessResultForWebScheduling() {
        if (! Session.isLoggedIn()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        BaseFeatureType webScheduleFeature = BaseFeatureType.WEB_SCHEDULE_APPOINTMENT;
        // Same order as the in-app check: server support before security.
        if (! webScheduleFeature.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (! webScheduleFeature.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * A method that creates an intent to navigate to an appointment's after visit summary.
     *
     * @param context the context
     * @param appointmentCsn the Contact Serial Number for the appointment
     * @return the intent to navigate to the appointment AVS
     */
    @Deprecated
    public static Intent makeAppointmentAVSIntent(Context context, String appointmentCsn) {
        // A null or whitespace-only CSN returns null before any access check runs.
        if (StringUtils.isNullOrWhiteSpace(appointmentCsn)) {
            return null;
        }

        // Homepage access alone selects the deep link. The AVS-specific access check is not run on
        // this path, so the intent can be returned even when accessResultForAppointmentAVS would
        // not allow it.
        if (WPAPIHomepage.accessResultForHomepage() == WPAccessResult.ACCESS_ALLOWED) {
            //We know we can create this intent, use the DeepLink
            String activity = WPAPIActivity.AppointmentAVS(appointmentCsn);
            return DeepLinkManager.createIntentFromUrl(activity, context);
        } else if (accessResultForAppointmentAVS() == WPAccessResult.ACCESS_ALLOWED) {
            //The client added the feature, but not the Homepage.  We will successfully make it.
            return AppointmentAfterVisitSummaryActivity.createIntentForAppointment(context, appointmentCsn);
        }
        return null;
    }

    /**
     * A method that creates an intent to navigate to the appointments list.
     *
     * @param context the context
     * @return the intent to navigate to the appointments list
     */
    @Deprecated
    public static Intent makeAppointmentsListIntent(Context context) {
        // Any result other than ACCESS_ALLOWED returns null, dropping the specific reason.
        if (WPAPIAppointments.accessResultForAppointmentsList() != WPAccessResult.ACCESS_ALLOWED) {
            // Can't create this intent
            return null;
        }

        return AppointmentListFragment.createIntent(context);
    }

    /**
     * A method that creates an intent to navigate to e-check in.
     *
     * @param context the context
     * @param appointmentCsn the Contact Serial Number for the appointment
     * @return the intent to navigate to e-check in
     */
    @Deprecated
    public static Intent makeECheckInIntent(Context context, String appointmentCsn, boolean useWebView) {
        if (StringUtils.isNullOrWhiteSpace(appointmentCsn)) {
            return null;
        }

        // As with AVS, homepage access picks the deep link without running
        // accessResultForECheckIn. The useWebView choice is carried inside the deep link.
        if (WPAPIHomepage.accessResultForHomepage() == WPAccessResult.ACCESS_ALLOWED) {
            //We know we can create this intent, use the DeepLink
            String activity = WPAPIActivity.ECheckIn(appointmentCsn, useWebView);
            return DeepLinkManager.createIntentFromUrl(activity, context);
        } else if (accessResultForECheckIn() == WPAccessResult.ACCESS_ALLOWED) {
            //The client added the feature, but not the Homepage.  We will successfully make it.
            return WebCheckInOnlineActivity.createCheckInIntent(context, appointmentCsn, new OrganizationInfo(false), null, useWebView, Boolean.FALSE);
        }
        return null;
    }

    /**
     * A method that creates an intent to navigate to the future appointment detail.
     *
     * @param context the context
     * @param appointmentCsn the Contact Serial Number for the appointment
     * @return the intent to navigate to the future appointment detail
     */
    @Deprecated
    public static Intent makeFutureAppointmentDetailIntent(Context context, String appointmentCsn) {
        if (StringUtils.isNullOrWhiteSpace(appointmentCsn)) {
            return null;
        }

        // Homepage access picks the deep link without running accessResultForFutureAppointment.
        if (WPAPIHomepage.accessResultForHomepage() == WPAccessResult.ACCESS_ALLOWED) {
            // We know we can create this intent, so we'll use the DeepLink
            String activity = WPAPIActivity.FutureAppointmentDetails(appointmentCsn);
            return DeepLinkManager.createIntentFromUrl(activity, context);
        } else if (accessResultForFutureAppointment() == WPAccessResult.ACCESS_ALLOWED) {
            // The client added the feature, but not the Homepage.  We will successfully make it.
            return FutureAppointmentFragment.createAppointmentIntent(context, appointmentCsn, false, null, null, null);
        }
        return null;
    }

    /**
     * A method that creates an intent to navigate to the on demand video visit feature.
     *
     * @param context the context
     * @return the intent to navigate to the on demand video visit feature
     */
    @Deprecated
    public static Intent makeOnDemandVideoVisitIntent(Context context) {
        // Any denied result returns null; the caller must run accessResultForOnDemandVideoVisit to
        // learn why.
        if (WPAPIAppointments.accessResultForOnDemandVideoVisit() != WPAccessResult.ACCESS_ALLOWED) {
            // Can't create this intent
            return null;
        }

        BaseFeatureType feature = BaseFeatureType.QUICKSCHEDULE;
        Intent intent = new Intent(context, feature.getActivityClass());
        // modifyIntent runs after the target class is set, so it adds to this intent rather than
        // choosing the activity.
        feature.modifyIntent(intent, context);
        return intent;
    }

    /**
     * A method that creates an intent to start the scheduling activity.
     *
     * @param context the context
     * @return the intent to navigate to scheduling
     */
    @Deprecated
    public static Intent makeSchedulingIntent(Context context) {
        WPAccessResult scheduleAccess = accessResultForSchedule();
        // In-app scheduling is preferred over web scheduling, the same order used by
        // accessResultForScheduling.
        if (scheduleAccess == WPAccessResult.ACCESS_ALLOWED) {
            return ScheduleStartActivity.createStartIntent(context, ScheduleStartActivity.Origin.LIBRARY);
        }

        WPAccessResult webScheduleAccess = accessResultForWebScheduling();
        if (webScheduleAccess == WPAccessResult.ACCESS_ALLOWED) {
            return new Intent(context, WebSchedulingActivity.class);
        }

        //Not Allowed
        return null;
    }

    /**
     * A method that creates an intent to navigate to the on demand video visit feature.
     *
     * @param context the context
     * @param rfvId the reason for visit identifier
     * @return the intent to navigate to the on demand video visit feature
     */
    @Deprecated
    public static Intent makeOnDemandVideoVisitIntent(Context context, String rfvId) {
        if (WPAPIAppointments.accessResultForOnDemandVideoVisit() != WPAccessResult.ACCESS_ALLOWED) {
            // Can't create this intent
            return null;
        }

        BaseFeatureType feature = BaseFeatureType.QUICKSCHEDULE;
        Intent intent = new Intent(context, feature.getActivityClass());
        feature.modifyIntent(intent, context);

        // This reuses any parameter list that modifyIntent already put on the intent, so the
        // reason-for-visit entries are appended rather than replacing it. A fresh list is used
        // only when none exists.
        ArrayList<Parameter> parameters = intent.getParcelableArrayListExtra("extraParameters");
        if (parameters == null) {
            parameters = new ArrayList<>();
        }

        // The same rfvId is stored under both the rfvId and selRfvId names. rfvId itself is passed
        // through without being checked.
        parameters.add(new Parameter("rfvId", rfvId));
        parameters.add(new Parameter("selRfvId", rfvId));

        // The extra is written back because a newly created list is not yet attached to the
        // intent.
        intent.putParcelableArrayListExtra("extraParameters", parameters);

        return intent;
    }

    /**
     * A method that creates an intent to navigate to e-check in.
     *
     * @param context     the context
     * @param appointment the IWPAppointment representing the Appointment
     * @return the intent to navigate to e-check in
     */
    @Deprecated
    public static Intent makeECheckInIntent(Context context, IWPAppointment appointment) {
        if (null == appointment) {
            return null;
        }

        // Through this overload, e-check-in never uses the web view.
        return makeECheckInIntent(context, appointment.getCsn(), false);
    }

    /**
     * Get the check in intent for a given appointment CSN.
     */
    @Deprecated
    public static Intent getCheckInIntentForCSN(Context context, String appointmentCsn, Date appointmentTime, IWPPatient patient, WPAppointmentSelfArrivalMechanism mechanism) {
        // Exactly one of the two flags is true for BLUETOOTH_BEACONS or USER_INITIATED. A null or
        // any other mechanism passes false for both.
        return WPAPIAppointments.makeLocationCheckInIntent(context, appointmentCsn, appointmentTime, patient,
                mechanism == WPAppointmentSelfArrivalMechanism.BLUETOOTH_BEACONS,
                mechanism == WPAppointmentSelfArrivalMechanism.USER_INITIATED);
    }

    /**
     * Gets the check in intent for a monitored appointment.
     */
    @Deprecated
    public static Intent getCheckInIntentForMonitoredAppointment(Context context, IWPAppointment appointment) {
        // The appointment is dereferenced without a null check, so a null appointment throws
        // NullPointerException. The makeECheckInIntent overload that takes an appointment returns
        // null instead.
        return WPAPIAppointments.getCheckInIntentForCSN(context, appointment.getCsn(), appointment.getDisplayTime(), appointment.getPatient(), appointment.getSelfArrivalMechanism());
    }
}

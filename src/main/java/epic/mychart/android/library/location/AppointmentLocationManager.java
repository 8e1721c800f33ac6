package epic.mychart.android.library.location;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.session.ContextProvider;

import app.location.LocationTracker;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.general.WPAppointmentSelfArrivalMechanism;
import epic.mychart.android.library.api.geolocation.IWPAppointment;
import epic.mychart.android.library.api.geolocation.WPAPIAppointmentLocationManager;
import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.location.activities.AppointmentArrivalCheckInActivity;
import epic.mychart.android.library.location.activities.AppointmentArrivalSetupActivity;
import epic.mychart.android.library.location.models.AppointmentArrivalFeatureStatus;
import epic.mychart.android.library.location.models.CheckInData;
import epic.mychart.android.library.location.models.MonitoredForArrivalAppointment;
import epic.mychart.android.library.pushnotifications.PushNotificationHelper;
import epic.mychart.android.library.utilities.IntentUtil2;
import epic.mychart.android.library.utilities.LocationUtil;
import epic.mychart.android.library.utilities.NotificationUtil;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import appointmentlists.AppointmentsResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Manages the arrival status for in-person appointments.
 */
public final class AppointmentLocationManager
{
    /**
     * Interface required for callback after performing an update to the monitored appointment.
     */
    public interface ArrivalUpdateListener
    {
        /**
         * Called whenever a monitoring update completes and provides the monitored appointment.
         * @param appt The appointment model being monitored
         */
        void didFinishUpdate(IWPAppointment appt);
    }

    /**
     * Interface required for callback after the CheckIn workflow completes
     */
    public interface CheckInListener
    {
        /**
         * Called when the user has completed the CheckIn Workflow and provides the arrival status.
         * @param status Arrival status after workflow is complete
         */
        void didFinishCheckInWorkflow(IWPAppointment.WPAppointmentArrivalStatus status);

        /**
         * Called when the user has canceled the CheckIn workflow
         */
        void didCancelCheckInWorkflow();
    }

    /**
     * Interface to handle arrived appointment
     */
    public interface ArrivalListener
    {
        /**
         * Called when an appointment is detected as "arrived"
         * @param context Context for the arrival action
         * @param appt Appointment that was detected as "arrived"
         */
        void onAppointmentArrived(Context context, MonitoredForArrivalAppointment appt);
    }

    private static final String ARRIVAL_UPDATE = "APPOINTMENT_ARRIVAL_MONITORED_APPOINTMENT_UPDATED";
    private static final String ARRIVAL_BLACKLIST_KEY = "wp_arrival_blacklist";

    public static CheckInListener checkInListener;
    public static MonitoredForArrivalAppointment monitoredAppointment;
    public static ArrivalUpdateListener updateListener = createEmptyUpdateListener();
    public static ArrivalListener arrivalListener;

    public static final AtomicBoolean monitoringFlag = new AtomicBoolean(false);
    public static final AtomicBoolean workflowStarted = new AtomicBoolean(false);

    public static ArrivalListener defaultArrivalListener = new ArrivalListener() {
        @Override
        public void onAppointmentArrived(Context context, MonitoredForArrivalAppointment appt) {
            // A null appointment is ignored.
            if (appt != null) {
                handleArrival(context, appt);
            }
        }
    };

    //region Static Methods
    /**
     * This method fetches the appointments using App Services, selects the next best appointment for
     * Arrival Monitoring, and starts monitoring the selected appointment.
     * @param context Context to start services in.
     * @param listener An ArrivalUpdateListener to issue a callback to as soon as the select
     *                 the next best appointment for monitoring. Will return with null if unable
     *                 to select a best candidate. Can be null.
     */
    public static void refreshMonitoring(final Context context,
                                         @Nullable ArrivalUpdateListener listener) {

        // Only one refresh runs at a time. The flag stays set until broadcastUpdate or
        // resetMonitoring clears it, so a call made while a refresh is pending returns
        // immediately.
        if (!tryStartWorkflow()) { return; }

        updateListener = listener;

        if (WPAPIUserManager.getAuthenticationStatus() !=
            WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED) {
            broadcastUpdate(context, null);
            return;
        }
        else if (SessionManager.getPatientAccessCount() == 0) {
            // With no patient access, or with access denied below, the stored current appointment
            // is reported instead of null.
            broadcastUpdate(context, AppointmentArrivalMonitoringManager.getCurrentAppointment(context));
            return;
        }
        else if (WPAPIAppointmentLocationManager.accessResultForAppointmentMonitoring(context) != WPAccessResult.ACCESS_ALLOWED) {
            broadcastUpdate(context, AppointmentArrivalMonitoringManager.getCurrentAppointment(context));
            // Access is not allowed, so any pending snooze is cancelled as well.
            AppointmentArrivalMonitoringManager.cancelSnooze(context);
            return;
        }
        else if (monitoredAppointment != null) {
            String orgId = monitoredAppointment.getOrgId();
            String monitoredAppointFirstUserIdentifier = monitoredAppointment.getFirstUserId();
            String contextFirstUserIdentifier = null;

            // Only the first user of the current context is compared.
            if (ContextProvider.get().getContext() != null
                    && ContextProvider.get().getContext().getUsers() != null
                    && ContextProvider.get().getContext().getUsers().get(0) != null) {
                contextFirstUserIdentifier = ContextProvider.get().getContext().getUsers().get(0).getIdentifier();
            }

            boolean sameOrg = !TextFormatter.isNullOrEmpty(orgId) && PushNotificationHelper.isOrgMatch(orgId);
            // Both identifiers must be non-empty, so a missing id never counts as a match. The
            // comparison ignores case.
            boolean sameUser = !TextFormatter.isNullOrEmpty(contextFirstUserIdentifier)
                               && !TextFormatter.isNullOrEmpty(monitoredAppointFirstUserIdentifier)
                               && contextFirstUserIdentifier.equalsIgnoreCase(monitoredAppointFirstUserIdentifier);

            // A previously monitored appointment for the current org and user is treated as
            // arrived. The refresh then ends without fetching new appointments.
            if (sameOrg && sameUser) {
                //Process the previous appointment as "Arrived"
                getArrivalListener().onAppointmentArrived(context, monitoredAppointment);
                setMonitoredAppointment(null);
                broadcastUpdate(context, null);
                return;
            }
            else {
                // An appointment for another org or user is dropped, and a fresh selection
                // follows.
                setMonitoredAppointment(null);
            }
        }

        if (LocationUtil.isLocationServiceEnabled(context)) {
            // Only clears the tracker listener when location services are on, before a new
            // appointment is selected.
            LocationTracker.getInstance(context).clearListener();
        }
        fetchFutureAppointments(context);
    }

    public static void handleArrival(Context context, MonitoredForArrivalAppointment appt) {
        // Arrivals outside the appointment's arrival window are ignored. The appointment is
        // removed from the monitoring manager before handling, so it is not reported again.
        if (appt == null || !appt.isInArrivalWindow()) { return; }
        AppointmentArrivalMonitoringManager.removeAppointment(context, appt);
        handleArrivedAppointment(context, appt);
    }

    /**
     * Shows a notification to alert user to open the CheckIn workflow for a detected appointment.
     * @param context Context of notification call
     * @param appt Appointment that was detected as "arrived"
     * @param orgId OrgId to that is linked to the appointment
     * @param showSetupNotification tells if the flow should show a setup notification. If this is false,
     *                             the user is prompted with the check in flow.
     */
    public static void showArrivalNotification(Context context,
                                               @NonNull MonitoredForArrivalAppointment appt,
                                               String orgId, boolean showSetupNotification) {

        String message;
        String header = context.getString(R.string.app_name);

        // true shows the provider-mismatch setup message, and false shows the check-in message.
        if (showSetupNotification) {
            message = context.getString(R.string.wp_geofence_wrong_provider_error);
        } else {
            message = context.getString(R.string.wp_geofence_correct_time_dwell_message);
        }

        Intent i = IntentUtil2.createNotificationIntent(context, orgId, "");
        // The arrived appointment travels in serialized form under this key.
        i.putExtra("epic.mychart.android.library.device.notificationactivity#arrivedappt", appt.serialize());
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
        // latest serialized appointment is the one delivered.
        NotificationUtil.showGeneralNotification(context, header, message,
                199, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // After notifying, this manager stops taking location updates until monitoring is set
        // active again.
        setMonitoring(false); //Prevent further location updates from this manager.
    }

    /**
     * Enters passed in CSN into the "arrival_blacklist".  Appointments with CSNs entered
     * into this set will be ignored by the monitoring. This also restarts monitoring.
     * @param context Context of caller to this operation
     * @param csn CSN of appointment
     */
    public static void blacklistAppointment(Context context, String csn) {
        // The snooze is cancelled before blacklisting, and the restart below then selects while
        // skipping this CSN.
        AppointmentArrivalMonitoringManager.cancelSnooze(context);

        Set<String> listOfCsnsToIgnore = PreferenceStore.getStringSet(ARRIVAL_BLACKLIST_KEY);
        listOfCsnsToIgnore.add(csn);
        PreferenceStore.saveStringSet(ARRIVAL_BLACKLIST_KEY, listOfCsnsToIgnore);
        restartMonitoring(context);
    }
    /**
     * Sets the check-in listener to <code>null</code>.
     */
    public static void clearCheckInListener()
    {
        checkInListener = null;
    }

    /**
     * Notifies the update listener with the current appointment, then resets the listener
     * and the monitoring and workflow flags.
     */
    public static synchronized void resetMonitoring(Context ctx)
    {
        // Called with the stored current appointment, not with monitoredAppointment.
        if (updateListener != null) {
            updateListener.didFinishUpdate(AppointmentArrivalMonitoringManager.getCurrentAppointment(ctx));
        }

        updateListener = createEmptyUpdateListener();
        setMonitoring(false);
        // Clearing both flags lets monitoring and a new refresh start again.
        setWorkflowInProgress(false);
    }

    public static void restartMonitoring(Context context) {
        // Reuses whatever listener is stored, which is a no-op after any completed broadcast.
        refreshMonitoring(context, updateListener);
    }

    /*
    This function initializes MonitoredForArrivalAppointment object, and posts this updated model
    to interested Activities/Services for display.
     */
    public static void startMonitoring(Context context, final Appointment appt, int patientIndex) {
        MonitoredForArrivalAppointment arrivalAppt = new MonitoredForArrivalAppointment(appt, patientIndex);
        //post an update to the arrival status event
        broadcastUpdate(context, arrivalAppt);

        // Arrival fires immediately only when the appointment has coordinates, the last known
        // location is inside its geofence and the time is in the arrival window. Otherwise
        // monitoring resumes through the manager.
        if (LocationUtil.hasCoordinates(arrivalAppt)
                && arrivalAppt.isLocationInsideGeofence(LocationTracker.getInstance(context).getLastLocation())
                && arrivalAppt.isInArrivalWindow()) {

            getArrivalListener().onAppointmentArrived(context, arrivalAppt);
        } else {
            AppointmentArrivalMonitoringManager.resumeAppointmentPhase(context, arrivalAppt);
        }
    }

    public static void broadcastUpdate(Context context, MonitoredForArrivalAppointment appt) {
        Intent intent = new Intent(ARRIVAL_UPDATE);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // Clears the gate taken in refreshMonitoring so the next refresh can proceed.
        setWorkflowInProgress(false);
        if(updateListener != null) {
            updateListener.didFinishUpdate(appt);
        }
        // The listener is one-shot. After each update it is replaced with a no-op, so a later
        // broadcast cannot call it twice.
        updateListener = createEmptyUpdateListener();
    }

    public static void selectNextAppointment(Context context, Map<Integer, ArrayList<Appointment>> map) {
        Appointment bestAppt = null;
        // Stays -1 when nothing qualifies. startArrivalSetup then receives a null appointment and
        // reports null.
        int bestAppointmentPatientIndex = -1;
        Set<String> blacklistedAppointments = PreferenceStore.getStringSet(ARRIVAL_BLACKLIST_KEY);
        Set<String> newBlacklistedAppointments = new HashSet<>();

        // Only the first appointment per patient that is neither blacklisted nor rejected by
        // shouldMonitorArrival is a candidate. Across patients the earliest adjusted time wins,
        // and on a tie the first patient visited keeps it.
        for (Integer patientIndex: map.keySet()) {
            for (Appointment appt: map.get(patientIndex)) {
                // Blacklisted CSNs met before the candidate are carried into the new set. Those
                // after the break, or not returned at all, drop out. For a list [A blacklisted, B
                // eligible, C blacklisted], the saved set is {A}.
                if (blacklistedAppointments.contains(appt.getContactSerialNumber())) {
                    newBlacklistedAppointments.add(appt.getContactSerialNumber());
                    continue;
                }
                if (!LocationUtil.shouldMonitorArrival(appt)) { continue; }
                if (bestAppt == null || appt.getAdjustedDateTime().before(bestAppt.getAdjustedDateTime()) ) {
                    bestAppt = appt;
                    bestAppointmentPatientIndex = patientIndex;
                }
                //Closest appointment has been found for this patient.
                break;
            }
        }
        //Save the new blacklist set.
        PreferenceStore.saveStringSet(ARRIVAL_BLACKLIST_KEY, newBlacklistedAppointments);
        startArrivalSetup(context, bestAppt, bestAppointmentPatientIndex);
    }

    public static void setCheckInListener(CheckInListener listener) {
        checkInListener = listener;
    }

    public static void setArrivalListener(ArrivalListener listener) {
        arrivalListener = listener;
    }

    public static void setMonitoredAppointment(MonitoredForArrivalAppointment appt) {
        monitoredAppointment = appt;
    }

    public static void setMonitoring (boolean newStatus) {
        monitoringFlag.set(newStatus);
    }

    /**
     * Marks monitoring as active.
     * @return whether monitoring was already active
     */
    public static boolean getAndSetMonitoring() {
        // Returns the previous value, so only the caller that sees false is the one that activated
        // monitoring.
        return monitoringFlag.getAndSet(true);
    }

    public static boolean tryStartWorkflow() {
        // true only for the caller that moved the flag from false to true.
        return workflowStarted.compareAndSet(false, true);
    }
    public static ArrivalListener getArrivalListener() {
        // Falls back to the default listener, which handles arrival in this class.
        return arrivalListener != null? arrivalListener: defaultArrivalListener;
    }
    public static void setWorkflowInProgress(boolean newStarted) {
        workflowStarted.set(newStarted);
    }

    public static CheckInListener getCheckInListener() {
        return checkInListener;
    }

    public static ArrivalUpdateListener createEmptyUpdateListener() {
        return new ArrivalUpdateListener() {
            @Override
            public void didFinishUpdate(final IWPAppointment appt) {
                //Just a placeholder
            }
        };
    }

    /**
     * Check in with appointments
     * @param context Context to start services in
     * @param csn csn of contact
     * @param displayTime the display time of the appointment
     * @param patientAccess PatientAccess object for setting arrival status on appointment
     * @param isBluetooth if detectable by blue tooth
     * @param isUserInitiated if user self arrived
     * @return Intent to launch the check-in workflow
     */
    public static Intent createCheckInIntent(Context context, String csn, Date displayTime,
                                                PatientAccess patientAccess,
                                                boolean isBluetooth, boolean isUserInitiated) {

        return buildCheckInIntent(context, csn, displayTime, patientAccess, isBluetooth, isUserInitiated,
                false, null);
    }

    public static Intent buildCheckInIntent(Context context, String csn, Date displayTime,
                                            PatientAccess patientAccess,
                                            boolean isBluetooth, boolean isUserInitiated,boolean
                                                    isMonitored, MonitoredForArrivalAppointment
                                                    location) {
        CheckInData checkInData = new CheckInData(csn, displayTime, patientAccess, isBluetooth,
                isUserInitiated,isMonitored,location);
        // The check-in screen gets a context built from the session server, the authentication
        // response and this patient's access.
        return AppointmentArrivalCheckInActivity.createIntent(context, ContextProvider.get().
                getContext(SessionManager.getServer(), SessionManager.getAuthenticateResponse(), patientAccess), checkInData);
    }

    public static void handleArrivedAppointment(Context context, @NonNull MonitoredForArrivalAppointment appt) {
        // The stored appointment is cleared first, so a following refresh does not process it as
        // arrived a second time.
        setMonitoredAppointment(null);

        boolean authenticated = WPAPIUserManager.getAuthenticationStatus() ==
                WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED;

        boolean appInForeground = MyChartManager.isAppInForeground();
        String arrivedOrgId = appt.getOrgId();
        String arrivedAppFirstUserIdentifier = appt.getFirstUserId();

        // When not fully authenticated, the check-in notification is shown without checking org or
        // user.
        if (authenticated) {

            String contextFirstUserIdentifier = null;
            if(ContextProvider.get().getContext() != null
                    && ContextProvider.get().getContext().getUsers() != null
                    && ContextProvider.get().getContext().getUsers().get(0) != null) {

                contextFirstUserIdentifier = ContextProvider.get().getContext().getUsers().get(0).getIdentifier();
            }

            boolean isOrgMatch =  (!TextFormatter.isNullOrEmpty(arrivedOrgId) && PushNotificationHelper.isOrgMatch(arrivedOrgId));
            boolean isMatchingAccount = !TextFormatter.isNullOrEmpty(contextFirstUserIdentifier)
                    && !TextFormatter.isNullOrEmpty(arrivedAppFirstUserIdentifier)
                    && contextFirstUserIdentifier.equalsIgnoreCase(arrivedAppFirstUserIdentifier);

            // In the foreground, the same org and user opens check-in directly, and the same org
            // with another user shows nothing. A different org gets the setup notification.
            if (appInForeground) {
                // If the current app org matches the appointment org
                if (isOrgMatch ) {
                    if (isMatchingAccount) {
                        // Show the checkin. If it is launched from an activity, show it immediately so that is maintains consistency with the rest
                        // of the workflow transitions. Otherwise, send an ordered broadcast for the arrived appointment.
                        if (context instanceof Activity || context instanceof AppCompatActivity) {
                            WPAppointmentSelfArrivalMechanism selfArrivalMechanism = appt.getSelfArrivalMechanism();
                            // Geolocation arrivals pass false for both Bluetooth and
                            // user-initiated. The trailing true marks the check-in as coming from
                            // monitoring.
                            Intent checkinIntent = buildCheckInIntent(context,
                                    appt.getCsn(), appt.getDisplayTime(), appt.getPatient(),
                                    selfArrivalMechanism == WPAppointmentSelfArrivalMechanism.BLUETOOTH_BEACONS,
                                    selfArrivalMechanism == WPAppointmentSelfArrivalMechanism.USER_INITIATED,
                                    true, appt);
                            if (checkinIntent != null) {
                                context.startActivity(checkinIntent);
                            }
                        } else {
                            Intent intent = new Intent("epic.mychart.android.library.location.ARRIVED");
                            intent.putExtra("appt", appt.serialize());
                            // With a null permission any receiver may get it. Receivers are called
                            // in priority order and can abort it.
                            context.sendOrderedBroadcast(intent, null);
                        }
                    } //Otherwise, show nothing (different user)
                }
                // Otherwise, show the setup notification using the appointment's org id
                else {
                    showArrivalNotification(context, appt, arrivedOrgId, true);
                }
            } else {
                // In the background, a matching org and user gets the check-in notification.
                // Another user gets nothing, and another org gets the setup notification.
                if (isOrgMatch) {
                    if (isMatchingAccount) {
                        showArrivalNotification(context, appt, arrivedOrgId, false);
                    } //Otherwise do nothing (different user)
                } else {
                    // Show the setup notification using the appointment's org id
                    showArrivalNotification(context, appt, arrivedOrgId, true);
                }
            }
        } else {
            showArrivalNotification(context, appt,arrivedOrgId, false);
        }
    }

    public static void onFetchSucceeded(final Context context, final Map<Integer, ArrayList<Appointment>> appointmentsByPatient) {

        selectNextAppointment(context, appointmentsByPatient);

    }

    public static void fetchFutureAppointments(final Context context) {
        // Keys are added before any request is sent, so size() is the fixed number of expected
        // callbacks. Only patients with arrival access get an entry.
        final Map<Integer, ArrayList<Appointment>> appointmentsByPatient = new ConcurrentHashMap<>();

        for (int i = 0 ; i < SessionManager.getPatientAccessCount(); i++) {
            if (LocationUtil.isArrivalAccessGranted(SessionManager.getPatientAccess(i))) {
                appointmentsByPatient.put(i, new ArrayList<Appointment>());
            }
        }

        if (appointmentsByPatient.size() > 0) {
            // Completion is counted across all callbacks, and only the callback that brings the
            // count to the number of map entries decides the outcome. With 3 patients, the third
            // callback to return calls either onFetchSucceeded or onFetchFailed, whatever order
            // they arrive in.
            final AtomicInteger finishedPatients = new AtomicInteger(0);
            final AtomicBoolean serverError = new AtomicBoolean(false);

            for (final int patientIndex: appointmentsByPatient.keySet()) {

                AppointmentService.fetchFutureAppointments(patientIndex, new AppointmentService.StringResponseListener() {
                    @Override
                    public void onStringResponse(String appointmentsResponseXml) {
                        try {
                            AppointmentsResponse appointmentResponse = new AppointmentsResponse();
                            XmlPullParser parser = XmlUtils.createParser(appointmentsResponseXml);
                            appointmentResponse.readXml(parser, "GetFutureAppointmentsResponse");

                            appointmentsByPatient.get(patientIndex).addAll(appointmentResponse.getAppointments());
                            int numFinishedPatients = finishedPatients.incrementAndGet();
                            if (numFinishedPatients == appointmentsByPatient.size()) {
                                if (!serverError.get()) {
                                    onFetchSucceeded(context, appointmentsByPatient);
                                } else {
                                    onFetchFailed(context);
                                }
                            }
                        } catch (XmlPullParserException | IOException e) {
                            // A parse failure still counts as finished but does not set the error
                            // flag, so this patient just contributes an empty list to the
                            // selection.
                            int numFinishedPatients = finishedPatients.incrementAndGet();
                            if (numFinishedPatients == appointmentsByPatient.size()) {
                                if (!serverError.get()) {
                                    onFetchSucceeded(context, appointmentsByPatient);
                                } else {
                                    onFetchFailed(context);
                                }
                            }
                        }
                    }
                    @Override
                    public void onStringResponseError(NetworkCallResult resultObj) {
                        // The error flag is set before the counter is incremented, so if this is
                        // not the last callback, the last one still sees the failure and reports
                        // onFetchFailed.
                        serverError.set(true);
                        int numFinishedPatients = finishedPatients.incrementAndGet();
                        if (numFinishedPatients == appointmentsByPatient.size()) {
                            onFetchFailed(context);
                        }
                    }
                });
            }
        } else {
            // No patient has arrival access, so monitoring is cleared and null is reported without
            // any network call.
            AppointmentArrivalMonitoringManager.clearOrganizationMonitoring(context);
            broadcastUpdate(context, null);
        }
    }

    public static void onFetchFailed(Context context) {
        reportServerError(context);
    }

    public static void reportServerError(Context ctx) {
        AppointmentArrivalMonitoringManager.clearOrganizationMonitoring(ctx);
        broadcastUpdate(ctx, null);

        WPAPIUserManager.AuthenticationStatus authStatus = WPAPIUserManager.getAuthenticationStatus();

        if (authStatus == WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED) {
            // The error toast appears only when the user is fully authenticated. Other callers get
            // just the null update.
            Toast.makeText(ctx, R.string.wp_generic_servererror, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Set the appointment arrival setup workflow to begin using the passed in Appointment.
     * @param ctx Context of caller to this operation
     * @param appt Appointment to monitor or null if unable to monitor
     * @param patientID The index of the currently monitored patient's access from SessionManager
     */
    public static void startArrivalSetup(Context ctx, Appointment appt, int patientID) {
        // Organization monitoring is cleared before any new selection, including when nothing was
        // selected.
        AppointmentArrivalMonitoringManager.clearOrganizationMonitoring(ctx);

        if (appt == null) {
            broadcastUpdate(ctx, null);
            return;
        }

        // The setup screen is shown only when background monitoring is off and the caller is an
        // Activity. Otherwise monitoring starts directly, or reports null when location services
        // are off.
        boolean shouldShowSetup =  (!LocationUtil.isBackgroundMonitoringEnabled() && (ctx instanceof Activity));

        if (shouldShowSetup) {
            Intent appointmentArrivalSetupIntent = AppointmentArrivalSetupActivity.
                    createIntent(ctx, ContextProvider.get().
                    getContext(SessionManager.getServer(), SessionManager.getAuthenticateResponse()), appt, patientID);
            ctx.startActivity(appointmentArrivalSetupIntent);
        } else {
            if (!LocationUtil.isLocationServiceEnabled(ctx)) {
                broadcastUpdate(ctx, null);
            } else {
                startMonitoring(ctx, appt, patientID);
            }
        }
    }

    /**
     * Returns the enabled feature statuses.
     * @param ctx Context of caller to this operation
     * @return The AppointmentArrivalFeatureStatus enum object representing the current state of
     * the user's feature settings.
     */
    public static AppointmentArrivalFeatureStatus getArrivalFeatureStatus(Context ctx) {
        // Checks are ordered: monitoring on with location services and permissions wins over the other settings.
        if (LocationUtil.hasLocationPermissions(ctx)) {
            return AppointmentArrivalFeatureStatus.ENABLED;
        }
        else if (!LocationUtil.isBackgroundMonitoringEnabled()) {
            return AppointmentArrivalFeatureStatus.ONBOARDING_NOT_SHOWN;
        }
        else if (LocationUtil.isArrivalMonitoringEnabled()) {
            return AppointmentArrivalFeatureStatus.MISSING_SETUP_REQUIREMENT;
        }
        else {
            return AppointmentArrivalFeatureStatus.DISABLED;
        }
    }
    //endregion

    //region Nested Objects

    /*
     This enum class lists the self-arrival mechanisms
     */
    public enum SelfArrivalMechanism {
        GEOLOCATION(1),
        BLUETOOTH_BEACON(2),
        USER_INITIATED_SELF_ARRIVAL(3);

        private int _value;

        SelfArrivalMechanism(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }
    }
    //endregion
}

package epic.mychart.android.library.api.alerts;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.alerts.AlertHelper;
import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.general.WPError;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import springboard.alerts.BaseAlert;

/**
 * Class responsible for helping API clients with aspects of Alerts.
 */
public final class WPAPIAlerts {
    public static final String PATIENT_ALERT_INVALIDATED = "WPAPIAlerts.Patient_Alert_Invalidated";
    /**
     * Holds a reference to each in-flight listener from registration until it completes. Entries
     * are removed only in checkCompletion.
     */
    public static final Set<AlertManager.AlertListener> activeListeners = new HashSet<>();

    /**
     * A callback for a client that has submitted a request for alerts
     */
    public interface IWPAlertsCallback {

        /**
         * Called when the alerts have been received for the requested patients
         *
         * @param alerts A list alerts that have been received from a request for alerts
         */
        void onAlertsReceived(List<IWPAlert> alerts);

        /**
         * Called when no alerts have been received for the requested patient
         *  @param patient The patient alerts could not be retrieved for
         * @param error The error that has occurred
         */
        void onAlertsFailed(IWPPatient patient, WPError error);
    }

    /**
     * Returns whether or not the alerts are accessible by this user
     * for this patient.
     *
     * @param patient The patient to check access
     * @return Whether the alerts are accessible by this user
     */
    public static WPAccessResult accessResultForAlerts(IWPPatient patient) {
        if (!ViewUtils.isLoggedIn()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (!AlertHelper.isAlertsEnabledFor(patient)) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns an intent that will take the user to the page or dialog to view the alert from the notification
     * @param context The application context for creating the intent
     * @return
     * a {@link Intent} that can be called in an activity to take the user to the alert details
     * <br>Null if the alert type is not handled
     */
    public static Intent getActivityIntent(Context context, IWPAlert alert) {
        // Only BaseAlert instances can build an intent; any other implementation yields null.
        if (alert instanceof BaseAlert) {
            return ((BaseAlert)alert).createIntent(context);
        }

        return null;
    }

    /**
     * Gets the active alerts for the patients and executes the
     * callback success or failure methods when they succeed or fail
     *
     * @param context The application context
     * @param patients The patients the alerts will be requested for
     * @param callback The success and failure methods for this request
     */
    public static void getAlertsForPatients(final Context context, final List<IWPPatient> patients, final IWPAlertsCallback callback) {
        // Patients without access are reported through onAlertsFailed synchronously, before any
        // request is made. Only the rest are fetched.
        final List<IWPPatient> patientsWithAccess = new LinkedList<>();
        for (IWPPatient patient : patients) {
            WPAccessResult accessResult = accessResultForAlerts(patient);
            if (accessResult == WPAccessResult.ACCESS_ALLOWED) {
                patientsWithAccess.add(patient);
            }
            else if (accessResult == WPAccessResult.MISSING_SECURITY) {
                callback.onAlertsFailed(patient, new WPError("Invalid security access for patient", WPError.WPErrorType.MISSING_SECURITY));
            }
            else if (accessResult == WPAccessResult.NOT_AUTHENTICATED){
                callback.onAlertsFailed(patient, new WPError("User not authenticated", WPError.WPErrorType.NOT_AUTHENTICATED));
            }
            else {
                callback.onAlertsFailed(patient, new WPError("Invalid access for patient", WPError.WPErrorType.GENERIC_FAILURE));
            }
        }

        // With no accessible patients, including an empty input list, nothing is requested and
        // onAlertsReceived is never called.
        if (!patientsWithAccess.isEmpty()) {
            final AlertManager.AlertListener listener = new AlertManager.AlertListener() {
                // Set when at least one patient succeeds. Alerts are then gathered for every
                // accessible patient, including any that failed.
                boolean received = false;
                final AtomicInteger completedCount = new AtomicInteger(0);

                @Override
                public void onAlertsUpdated(PatientAccess patientAccess, List<BaseAlert> changes) {
                    // Each success or failure counts one completion. With 3 accessible patients,
                    // the third callback triggers completion. This relies on exactly one callback
                    // per patient.
                    completedCount.getAndIncrement();
                    received = true;
                    checkCompletion();
                }

                @Override
                public void onAlertsFailed(PatientAccess patient) {
                    completedCount.getAndIncrement();
                    // The PatientAccess from the manager is passed straight through as the failed
                    // IWPPatient.
                    callback.onAlertsFailed(patient, new WPError("Failed to retrieve alerts", WPError.WPErrorType.GENERIC_FAILURE));
                    checkCompletion();
                }

                private void checkCompletion() {
                    if (completedCount.get() == patientsWithAccess.size()) {

                        // If every patient failed, only the per-patient failures are reported and
                        // onAlertsReceived is not called.
                        if (received) {
                            List<IWPAlert> alerts = new ArrayList<>();
                            for (IWPPatient patient : patientsWithAccess) {
                                // The cast requires each accessible patient to be a PatientAccess.
                                // Any other IWPPatient implementation throws ClassCastException
                                // here.
                                alerts.addAll(AlertManager.getInstance().getAlerts((PatientAccess) patient));
                            }
                            callback.onAlertsReceived(alerts);
                        }

                        // Unregister listener
                        AlertManager.getInstance().unregisterListener(this);
                        activeListeners.remove(this);
                    }
                }
            };

            // Added before registering and refreshing, so the removal in checkCompletion finds it
            // even if callbacks arrive immediately.
            activeListeners.add(listener);
            AlertManager.getInstance().registerListenerForPatients(listener, patientsWithAccess);
            AlertManager.getInstance().refreshForListener(context, listener);
        }
    }

    /**
     * Gets the alerts for the patient and executes
     * the provided callback success or failure methods
     *
     * @param context The application context
     * @param patient The patient the alerts will be requested for
     * @param callback The callback with success and failure methods
     */
    public static void getAlertsForPatient(Context context, IWPPatient patient, IWPAlertsCallback callback) {
        // A single patient follows the same path as a one-element list, including the synchronous
        // failure for denied access.
        getAlertsForPatients(context, Collections.singletonList(patient), callback);
    }

    /**
     * Gets the patient object from an alert invalidation broadcast
     *
     * @param intent The broadcast intent
     * @return The patient for the corresponding broadcast
     */
    public static IWPPatient getPatientFromInvalidateBroadcast(Intent intent) {
        return AlertManager.getPatientFromIntent(intent);
    }

    public static Set getActiveListeners() {
        return activeListeners;
    }
}

package epic.mychart.android.library.alerts;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.EncryptionUtil;

import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPNewFeatureAlert;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.general.AccessStatus;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.webapp.WebSessionLauncher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import springboard.alerts.BaseAlert;
import springboard.alerts.VisitSummaryAlert;

/**
 * Utility methods dealing with alerts.
 */
public final class AlertHelper {

    /** Utility Method for extracting the {@link epic.mychart.android.library.alerts.models.DummyAlert}s and setting a particular patient's index on them. */
    public static List<DummyAlert> getAlertsForPatient(final ObjectList<DummyAlert> alerts, final int patientIndex) {
        // The patient index is set on the same alert objects that the returned list holds.
        final List<DummyAlert> patientAlerts = alerts.getObjectList();
        AlertHelper.setPatientIndex(patientIndex, patientAlerts);
        return patientAlerts;
    }

    /**
     * Filters out extra recent encounter alerts. If a recent encounter alert is already in the set of viewed alerts, then it is removed.
     *
     * @param recentAlerts List of alerts ready to display to user
     * @return List of alerts filtered for viewed AVS's
     */
    public static List<BaseAlert> filterRecentEncounters(List<BaseAlert> recentAlerts, IWPPatient patient) {
        // The key combines the server's org id, the signed-in account and the patient's account,
        // so each patient under each login keeps a separate viewed set.
        String alertViewedKey = EncryptionUtil.encrypt(SessionManager.getServer().getOrgId() + "-" + SessionManager.getAccountId() + "-" +
                patient.getAccountId() + "-AVS_Alert_Viewed", EncryptionUtil.WP_SCRAMBLE_KEY);
        Set<String> viewedAlerts = PreferenceStore.getStringSet(alertViewedKey);
        Set<String> newViewedAlerts = new HashSet<>();

        // With nothing viewed, the input list is returned as is and nothing is saved.
        if (viewedAlerts.isEmpty()) {
            return recentAlerts;
        }

        // If our set of viewed alerts is not empty, then filter out any AVS alerts that already exist in the set.
        List<BaseAlert> filteredAlerts = new LinkedList<>();

        for (BaseAlert alert : recentAlerts) {
            // Keep a recent encounter alert only if it isn't in the set
            if (alert.getAlertType() == AlertType.RECENT_ENCOUNTER) {
                // Every RECENT_ENCOUNTER alert must be a VisitSummaryAlert, or the cast throws
                // ClassCastException.
                String alertDAT = ((VisitSummaryAlert) alert).getVisitDAT();

                if (!viewedAlerts.contains(alertDAT)) {
                    filteredAlerts.add(alert);
                }
                else {
                    // Viewed visits that are still in this response are kept for the saved set.
                    newViewedAlerts.add(alertDAT);
                }
            }
            else {
                filteredAlerts.add(alert);
            }

        }

        // Store only viewed alerts from this list
        PreferenceStore.saveStringSet(alertViewedKey, newViewedAlerts);

        return filteredAlerts;
    }

    /**
     * Sets the patient index for each alert
     */
    public static void setPatientIndex(final int patientIndex, final Iterable<? extends DummyAlert> alerts) {
        for (final DummyAlert alert : alerts) {
            alert.setPatientIndex(patientIndex);
        }
    }

    /**
     * Adds an expiring soon alert to the list of alerts.
     * @param context The context used to format the expiration date.
     * @param patientIndex The index of the patient that owns the alerts.
     * @param alerts The list to add the alert to.
     */
    public static void addExpiringSoon(final Context context, final int patientIndex, final List<BaseAlert> alerts) {
        final PatientAccess patient = SessionManager.getPatientAccess(patientIndex);
        // Only EXPIRING_SOON access adds an alert, and it goes in at index 0.
        if (patient != null && patient.getStatus().equals(AccessStatus.EXPIRING_SOON)) {
            final String dateString = patient.getTillDateString(context);
            final BaseAlert alert = AlertFactory.createProxyAccessExpirationAlert(patientIndex, dateString);
            alerts.add(0, alert);
        }
    }

    /**
     * Loads the proper alerts from the network for a patient. This does not set the alerts to a
     * {@link epic.mychart.android.library.alerts.AlertManager.PatientAlerts}.
     */
    public static void loadAlerts(
            final Context context,
            final IWPPatient patient,
            final AlertLoadCallback callback
    ) {
        CustomAsyncTask<ObjectList<DummyAlert>> task = new CustomAsyncTask<>(new AsyncCallback<ObjectList<DummyAlert>>() {
            @Override
            public void onSuccess(ObjectList<DummyAlert> itemList) {
                List<BaseAlert> alerts = buildAlerts(context, itemList, patient);
                callback.onAlertsLoaded(alerts);
            }

            @Override
            public void onError(NetworkCallResult error) {
                AlertLoadCallback listener = callback;
                // When the error is marked skip-report, neither callback method runs.
                if (listener != null && !error.isSkipReport()) {
                    listener.onLoadFailed(patient, error);
                }
            }
        });

        // The namespace is set only when the alerts feature is on; otherwise the task's default is
        // used.
        if (AlertHelper.isAlertsFeatureEnabled()) {
            task.setNamespace(CustomAsyncTask.Namespace.MyChart_2016_Service);
        }
        task.setUseOfflineCache(true);
        task.getList("alerts", null, DummyAlert.class, "Alert", SessionManager.indexOfPatient(patient), true);
    }

    /**
     * Utility Method for extracting the valid {@link BaseAlert}s associated with a particular patient's index.
     */
    public static List<BaseAlert> buildAlerts(
            final Context context,
            final ObjectList<DummyAlert> allAlerts,
            final IWPPatient patient
    ) {
        // A null response still goes through every step, so the expiring-soon and new-feature
        // alerts can appear with no server alerts.
        final List<DummyAlert> alerts = allAlerts == null ? new ArrayList<DummyAlert>() : AlertHelper.getAlertsForPatient(allAlerts, SessionManager.indexOfPatient(patient));

        List<BaseAlert> parsed	= AlertFactory.createAlerts(context, alerts);

        // Hidden alerts are dropped here only when the alerts feature is off.
        if (!AlertHelper.isAlertsFeatureEnabled()) {
            AlertHelper.removeDismissed(parsed);
        }

        if (!SessionManager.hasFeature2018(AuthenticateResponse.Available2018Features.RECENT_ENCOUNTER_ALERT)) {
            // The result is reassigned because filtering may return a different list, and the
            // steps below change whichever list is returned, in place.
            parsed = AlertHelper.filterRecentEncounters(parsed, patient);
        }

        // If the patient's access is expiring soon, add it to the beginning of the alert list.
        AlertHelper.addExpiringSoon(context, SessionManager.indexOfPatient(patient), parsed);

        if (!WebSessionLauncher.isMobileOptimizedWeb()) {
            removeCommunityConnection(parsed);
        }

        // Add the new feature tile to Personal Acccess
        if (SessionManager.indexOfPatient(patient) == 0) {
            addNewFeatureAlerts(parsed, context);
        }

        return parsed;
    }

    /**
     * Removes any community connection alerts.
     */
    public static void removeCommunityConnection(List<BaseAlert> alerts) {
        // The loop walks backwards so that removing by index does not skip the following element.
        for (int i = alerts.size() - 1; i >= 0; i--) {
            if (alerts.get(i).getAlertType() == AlertType.NEW_COMMUNITY_CONNECTION) {
                alerts.remove(i);
            }
        }
    }

    /**
     * Removes any dismissed alerts from the list.
     */
    public static void removeDismissed(List<BaseAlert> alerts) {
        // The loop walks backwards so that removing by index does not skip the following element.
        for (int i = alerts.size() - 1; i >= 0; i--) {
            if (alerts.get(i).isHidden()) {
                alerts.remove(i);
            }
        }
    }

    /**
     * Adds any appropriate new feature alerts.
     * @param alerts    The current list of alerts.
     * @param context   A {@link android.content.Context}.
     */
    public static void addNewFeatureAlerts(List<BaseAlert> alerts, Context context) {
        IWPNewFeatureAlert.WPAPINewFeatureKey zeroProxyKey = IWPNewFeatureAlert.WPAPINewFeatureKey.HappyTogether;
        if (AlertFactory.isNewFeatureAlertEnabled(zeroProxyKey)) {
            BaseAlert newFeature = AlertFactory.createNewFeatureAlert(context, zeroProxyKey);
            // A null alert from the factory is skipped.
            if (newFeature != null) {
                alerts.add(0, newFeature);
            }
        }

        // This alert is inserted at index 0 second, so it ends up ahead of the previous one.
        IWPNewFeatureAlert.WPAPINewFeatureKey proxyAccessKey = IWPNewFeatureAlert.WPAPINewFeatureKey.FamilyAccess;
        if (AlertFactory.isNewFeatureAlertEnabled(proxyAccessKey)) {
            BaseAlert newFeature = AlertFactory.createNewFeatureAlert(context, proxyAccessKey);
            if (newFeature != null) {
                alerts.add(0, newFeature);
            }
        }
    }

    /**
     * Returns {@code true} if the user has access to alerts.
     */
    public static boolean isAlertsEnabledFor(IWPPatient patient) {
        return SessionManager.hasAccessKey("ALERTS", patient);
    }

    /**
     * Returns {@code true} if the Alerts option is available.
     */
    public static boolean isAlertsFeatureEnabled() {
        return SessionManager.hasFeature2016(AuthenticateResponse.Available2016Features.ALERTS);
    }

    /**
     * Defines a set of methods which will be used to trigger callback events for {@link
     * AlertHelper#loadAlerts(android.content.Context, IWPPatient, AlertHelper.AlertLoadCallback)}.
     */
    public interface AlertLoadCallback {
        /**
         * Called when alerts load successfully.
         */
        void onAlertsLoaded(List<BaseAlert> alerts);

        /**
         * Called if loading alerts fails.
         * @param patient        The patient whose alerts failed to load.
         * @param networkResult  The result of the failed request.
         */
        void onLoadFailed(IWPPatient patient, NetworkCallResult networkResult);
    }
}

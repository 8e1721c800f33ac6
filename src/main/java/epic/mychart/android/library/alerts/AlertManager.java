package epic.mychart.android.library.alerts;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;

import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.SessionManager;

import springboard.alerts.BaseAlert;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A singleton which manages alerts for one or more patients.
 */
public class AlertManager {
    public static final AlertManager instance = new AlertManager();
    public final SparseArray<List<WeakReference<AlertListener>>> patientListeners = new SparseArray<>();
    /**
     * Keys are ordered by each patient's position in the session's patient list, so iteration
     * follows that order. Two keys with the same position compare as equal and share one entry.
     */
    public final SortedMap<PatientAccess, PatientAlerts> alertsByPatient = new TreeMap<>(new Comparator<PatientAccess>() {
        @Override
        public int compare(PatientAccess lhs, PatientAccess rhs) {
            // Positions are looked up on every comparison rather than stored with the key.
            int lhsIndex = SessionManager.indexOfPatient(lhs);
            int rhsIndex = SessionManager.indexOfPatient(rhs);
            if (lhsIndex == rhsIndex) {
                return 0;
            } else {
                return lhsIndex > rhsIndex ? 1 : -1;
            }
        }
    });
    /**
     * Patients waiting for a load. The head is the patient being loaded now, and enqueue keeps
     * each patient in the queue at most once.
     */
    public final List<PatientAccess> pendingPatients = new LinkedList<>();
    private int clearCount = 0;

    /**
     * Alerts for one patient. These are the alerts from the last load plus alerts added locally
     * through addAlert. A reload replaces only loadedAlerts, so added alerts survive it.
     */
    public static class PatientAlerts {
        public List<BaseAlert> loadedAlerts = new ArrayList<>();
        public List<BaseAlert> addedAlerts = new ArrayList<>();
        public boolean loaded = false;

        /**
         * Added alerts come first, then loaded ones. Each call builds a new list, but the alert
         * objects in it are shared.
         */
        public List<BaseAlert> getAlerts() {
            List<BaseAlert> alerts = new ArrayList<>();
            alerts.addAll(addedAlerts);
            alerts.addAll(loadedAlerts);

            return alerts;
        }

        public PatientAlerts() { }

        public PatientAlerts(List<BaseAlert> loadedAlerts, List<BaseAlert> duplicateAlerts) {
            setLoadedAlerts(loadedAlerts, duplicateAlerts);
        }

        /**
         * Only addedAlerts are filtered, and loaded alerts of the same type stay. The loop walks
         * backwards so that removing by index does not skip the following element.
         */
        public final void removeAlertsOfType(AlertType type) {
            for (int i = this.addedAlerts.size() - 1; i >= 0; i--) {
                if (this.addedAlerts.get(i).getAlertType().equals(type)) {
                    this.addedAlerts.remove(i);
                }
            }
        }

        /**
         * The given list is stored as is, not copied, so later changes by the caller show through.
         */
        public final void setLoadedAlerts(List<BaseAlert> alerts, List<BaseAlert> duplicateAlerts) {
            this.loadedAlerts = alerts;
            this.loaded = true;
        }

        public final void appendAlert(BaseAlert alert) {
            this.addedAlerts.add(alert);
        }

        /**
         * Cached alerts are kept, so getAlerts still returns them while a reload is pending.
         */
        public final void markUnloaded() {
            this.loaded = false;
        }

        public boolean isLoaded() {
            return this.loaded;
        }
    }

    /**
     * Returns the only instance of {@link AlertManager}.
     */
    public static AlertManager getInstance() {
        return instance;
    }

    /**
     * Returns the patient whose index is stored in the given intent's extras, or {@code null} if
     * the intent has none.
     */
    public static IWPPatient getPatientFromIntent(Intent intent) {
        // The default of 0 is never returned, because the extra is checked first.
        if (intent.hasExtra("patient_intent_index_key")) {
            return SessionManager.getPatientAccess(intent.getIntExtra("patient_intent_index_key", 0));
        }
        return null;
    }

    /**
     * Invalidates the current alerts for the given patient, queues them to be loaded again and
     * broadcasts the invalidation.
     */
    public final synchronized void invalidate(Context context, PatientAccess patient, boolean triggerNotify) {
        // A patient with no entry is neither queued nor broadcast. For such a patient, refresh
        // only notifies the home page.
        if (this.alertsByPatient.containsKey(patient)) {
            PatientAlerts alerts = this.alertsByPatient.get(patient);
            alerts.markUnloaded();
            enqueue(context, patient);
            broadcastInvalidated(context, patient);
        }

        // The home-page feed is told only when a home-page component is provided.
        if (triggerNotify) {
            IHomePageComponentAPI homePageComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
            if (homePageComponentAPI != null) {
                homePageComponentAPI.notifyFeedInvalidated(context);
            }
        }
    }

    /**
     * Triggers a refresh of all cached alerts. Active listeners will be notified when all have
     * finished loading.
     */
    public synchronized void refreshAll(Context context) {
        if (context == null) {
            return;
        }

        // Each patient is invalidated with triggerNotify false, so the home page is notified once
        // after the loop.
        for (PatientAccess patient : this.alertsByPatient.keySet()) {
            invalidate(context, patient, false);
        }

        IHomePageComponentAPI homePageComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
        if (homePageComponentAPI != null) {
            homePageComponentAPI.notifyFeedInvalidated(context);
        }
    }

    /**
     * Refreshes all patients targeted by this listener and issues feeds to that listener when they
     * are all done.
     */
    public synchronized void refreshForListener(Context context, AlertListener listener) {
        // Patients already loaded are answered at once from the cache. The others are queued, and
        // the listener hears about them later through notifyListeners.
        for (PatientAccess patient : getPatientsForListener(listener)) {
            if (this.alertsByPatient.containsKey(patient) && this.alertsByPatient.get(patient).isLoaded()) {
                listener.onAlertsUpdated(patient, getAlerts(patient));
            } else {
                enqueue(context, patient);
            }
        }
    }

    /**
     * Triggers a refresh of alerts for the given patient. Active listeners will be notified when all
     * have finished loading.
     */
    public synchronized void refresh(Context context, PatientAccess patient) {
        invalidate(context, patient, true);
    }

    /**
     * Removes the added alerts of the given type for the given patient and notifies the listeners.
     */
    public synchronized void dismissAlert(Context context, PatientAccess patient, AlertType type) {
        if (this.alertsByPatient.containsKey(patient)) {
            PatientAlerts alerts = this.alertsByPatient.get(patient);

            alerts.removeAlertsOfType(type);

            // success is true, so listeners get the remaining alerts and an invalidation is
            // broadcast.
            notifyListeners(context, patient, true);
        }
    }

    /**
     * Immediately adds the given alert to the cache and notifies the appropriate listeners. This
     * is intended to be used for alerts that must be displayed immediately to the user. This alert
     * will be included in any future refreshes.
     */
    public synchronized void addAlert(Context context, BaseAlert alert) {
        // An alert whose index maps to no patient is dropped without notice.
        PatientAccess patient = SessionManager.getPatientAccess(alert.getPatientIndex());
        if (patient != null) {
            // The new entry is not marked loaded, so a later refreshForListener still queues a
            // load. The added alert survives that load.
            if (!this.alertsByPatient.containsKey(patient)) {
                this.alertsByPatient.put(patient, new PatientAlerts());
            }

            PatientAlerts alerts = this.alertsByPatient.get(patient);
            alerts.appendAlert(alert);

            notifyListeners(context, patient, true);
        }
    }

    /**
     * Registers the given listener for updates related to the given patient or all patients if
     * {@code null} is passed in. Updates will be sent with {@link
     * AlertListener#onAlertsUpdated(PatientAccess, List)} when alerts are refreshed.
     */
    public synchronized void registerListener(AlertListener listener, PatientAccess patient) {
        List<Integer> patients;
        // A null patient covers only the patients in the session list at this moment. Patients
        // added later are not covered.
        if (patient == null) {
            patients = new ArrayList<>();
            for (PatientAccess p : SessionManager.getPatientAccessList()) {
                patients.add(p.getPatientIndex());
            }
        } else {
            patients = Collections.singletonList(patient.getPatientIndex());
        }

        for (Integer index : patients) {
            if (patientListeners.get(index) == null) {
                patientListeners.put(index, new ArrayList<WeakReference<AlertListener>>());
            }
            // Only a weak reference is kept, so the caller must hold the listener strongly or it
            // stops receiving updates. Registering the same listener twice stores two references,
            // and it is then called twice per update.
            patientListeners.get(index).add(new WeakReference<>(listener));
        }
    }

    /**
     * Registers the given listener for updates related to the given patients. Updates will be sent
     * with {@link AlertListener#onAlertsUpdated(PatientAccess, List)} when alerts are refreshed.
     */
    public synchronized void registerListenerForPatients(AlertListener listener, List<IWPPatient> patients) {
        for (IWPPatient patient : patients) {
            // Patients not found in the session list are skipped.
            int index = SessionManager.getPatientAccessList().indexOf(patient);
            if (index >= 0) {
                PatientAccess access = SessionManager.getPatientAccessList().get(index);
                registerListener(listener, access);
            }
        }
    }

    /**
     * Registers the given listener for all updates. This will result in the
     * {@link AlertListener#onAlertsUpdated(PatientAccess, List)} method being called with every
     * refresh.
     */
    public synchronized void registerForAllPatients(AlertListener listener) {
        registerListener(listener, null);
    }

    /**
     * Unregisters the given listener removing it from all lists.
     */
    public synchronized void unregisterListener(AlertListener listener) {
        // This drops every reference to the listener under every patient. Empty lists stay in the
        // table.
        for (int i = 0; i < patientListeners.size(); i++) {
            int index = patientListeners.keyAt(i);
            if (patientListeners.get(index) != null) {
                for (int ii = patientListeners.get(index).size() - 1; ii >= 0; ii--) {
                    AlertListener storedListener = patientListeners.get(index).get(ii).get();
                    if (storedListener != null && storedListener.equals(listener)) {
                        patientListeners.get(index).remove(ii);
                    }
                }
            }
        }
    }

    /**
     * Returns a {@link java.util.List} of {@link BaseAlert}s which are currently loaded for the
     * given patient.
     */
    public synchronized List<BaseAlert> getAlerts(PatientAccess patient) {
        if (this.alertsByPatient.containsKey(patient)) {
            // The copy gives the caller a snapshot that later loads do not change.
            return new ArrayList<>(this.alertsByPatient.get(patient).getAlerts());
        } else {
            // The empty list is immutable, so callers must not add to it.
            return Collections.emptyList();
        }
    }

    /**
     * Gets a list of currently loaded {@link BaseAlert}s for all patients.
     */
    public synchronized List<BaseAlert> getAllAlerts() {
        List<BaseAlert> alerts = new ArrayList<>();
        // Alerts are grouped by patient in session-list order.
        for (PatientAccess patient : this.alertsByPatient.keySet()) {
            alerts.addAll(this.alertsByPatient.get(patient).getAlerts());
        }

        return alerts;
    }

    /**
     * Returns {@code true} if there are updates still loading.
     */
    public synchronized boolean hasPending() {
        return this.pendingPatients.size() > 0;
    }

    /**
     * Returns {@code true} if there are updates still loading for the given listener.
     */
    public synchronized boolean hasPendingFor(AlertListener listener) {
        for (PatientAccess patient : getPatientsForListener(listener)) {
            if (this.pendingPatients.contains(patient)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets all patients that have the given listener registered.
     */
    public final synchronized List<PatientAccess> getPatientsForListener(AlertListener listener) {
        List<Integer> patients = new ArrayList<>();
        for (int i = 0; i < patientListeners.size(); i++) {
            int index = patientListeners.keyAt(i);
            if (patientListeners.get(index) != null) {
                for (WeakReference<AlertListener> patientListener : patientListeners.get(index)) {
                    AlertListener deref = patientListener.get();
                    if (deref != null && deref.equals(listener)) {
                        // The break means each patient is listed at most once, even if the
                        // listener was registered twice.
                        patients.add(index);
                        break;
                    }
                }
            }
        }

        List<PatientAccess> accessList = new ArrayList<>();
        if (patients.isEmpty()) {
            // When the listener is registered nowhere, an immutable empty list is returned.
            accessList = Collections.emptyList();
        } else {
            for (Integer index : patients) {
                accessList.add(SessionManager.getPatientAccess(index));
            }
        }

        return accessList;
    }

    /**
     * Returns {@code true} if alerts are loaded for the given patient.
     */
    public final synchronized boolean isLoaded(PatientAccess patient) {
        return this.alertsByPatient.containsKey(patient) && this.alertsByPatient.get(patient).isLoaded();
    }

    /**
     * Adds a patient to the queue to have alerts loaded.
     */
    public final synchronized void enqueue(Context context, PatientAccess patient) {
        // The queue state is read before adding. A load chain is started only from an empty queue;
        // otherwise a load is already running, and onAlertsLoaded carries on through the queue.
        boolean wasEmpty = this.pendingPatients.isEmpty();
        if (!this.pendingPatients.contains(patient)) {
            this.pendingPatients.add(patient);
        }

        if (wasEmpty) {
            loadNextPatient(context);
        }
    }

    /**
     * Loads alerts for the first of the pending patients, or removes that patient from the queue
     * if its alerts are already loaded or not available.
     */
    public final synchronized void loadNextPatient(final Context context) {
        // The queue must not be empty, because get(0) on an empty LinkedList throws. Every caller
        // checks this first.
        final PatientAccess patient = this.pendingPatients.get(0);
        final int loadClearCount = this.clearCount;
        if (!isLoaded(patient) && AlertHelper.isAlertsEnabledFor(patient)) {
            // The load is asynchronous, and the patient stays at the head of the queue until a
            // callback runs. A failure reaches onAlertsLoaded with null alerts, which keeps the
            // cached alerts and reports a failure.
            AlertHelper.loadAlerts(context, patient, new AlertHelper.AlertLoadCallback() {
                @Override
                public void onAlertsLoaded(List<BaseAlert> alerts) {
                    AlertManager.this.onLoadFinished(context, alerts, patient, loadClearCount);
                }

                @Override
                public void onLoadFailed(IWPPatient failedPatient, NetworkCallResult networkResult) {
                    AlertManager.this.onLoadFinished(context, null, patient, loadClearCount);
                }
            });
        } else {
            // This path reports onAlertsFailed to listeners, also for a patient whose alerts are
            // already loaded.
            this.pendingPatients.remove(0);
            notifyListeners(context, patient, false);

            if (this.pendingPatients.size() > 0) {
                // Each skipped patient adds one recursive call, and the recursion ends at the
                // first patient that starts a load.
                loadNextPatient(context);
            }
        }
    }

    /**
     * Removes dead listeners and notifies the given patient's listeners if alerts were loaded for
     * that patient or failed to load.
     *
     * @param patient   The patient whose listeners are notified.
     * @param success   {@code true} if alerts loaded successfully or {@code false} if alerts failed
     *                  to load.
     */
    public final synchronized void notifyListeners(Context context, PatientAccess patient, boolean success) {
        if (patient != null) {
            int patientIndex = patient.getPatientIndex();

            if (patientListeners.get(patientIndex) != null) {
                // Cleared references are skipped here and pruned by removeDeadListeners at the
                // end.
                for (int i = 0; i < patientListeners.get(patientIndex).size(); i++) {
                    AlertListener listener = patientListeners.get(patientIndex).get(i).get();
                    if (listener != null) {
                        if (success) {
                            listener.onAlertsUpdated(patient, getAlerts(patient));
                        } else {
                            listener.onAlertsFailed(patient);
                        }
                    }
                }
            }
            // The broadcast is sent on both success and failure.
            broadcastInvalidated(context, patient);
        }

        // Pruning runs even when patient is null.
        removeDeadListeners();
    }

    /**
     * Sends a local broadcast that {@code patient}'s alerts have been invalidated.
     */
    public final synchronized void broadcastInvalidated(Context context, PatientAccess patient) {
        Intent intent = new Intent("WPAPIAlerts.Patient_Alert_Invalidated");
        // Receivers read the index with the same key that getPatientFromIntent uses.
        intent.putExtra("patient_intent_index_key", patient.getPatientIndex());
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Adds newly loaded alerts to the alerts table, notifies the listeners and continues with the
     * next pending patient.
     */
    public final synchronized void onAlertsLoaded(
            final Context context,
            List<BaseAlert> alerts,
            final PatientAccess patient
    ) {
        if (alerts != null) {
            // The copy is taken before filtering, so it holds the full list as loaded.
            List<BaseAlert> duplicateAlerts = new ArrayList<>(alerts);

            // The steps below filter the list in place, so the stored list is the filtered one.
            AlertFactory.removeDuplicateAppointmentAlerts(alerts);

            if (!AlertHelper.isAlertsFeatureEnabled()) {
                AlertFactory.removeAndCollectIds(alerts);
            }

            // For an existing entry, only the loaded alerts are replaced and added alerts are
            // kept.
            if (this.alertsByPatient.containsKey(patient)) {
                this.alertsByPatient.get(patient).setLoadedAlerts(alerts, duplicateAlerts);
            } else {
                this.alertsByPatient.put(patient, new PatientAlerts(alerts, duplicateAlerts));
            }
        }

        // The patient is removed by value rather than by position. After a failure the entry is
        // left unchanged and stays not loaded.
        this.pendingPatients.remove(patient);
        notifyListeners(context, patient, alerts != null);

        // This continues the load chain that enqueue started.
        if (this.pendingPatients.size() > 0) {
            loadNextPatient(context);
        }
    }

    private synchronized void onLoadFinished(Context context, List<BaseAlert> alerts, PatientAccess patient, int loadClearCount) {
        if (loadClearCount == this.clearCount) {
            onAlertsLoaded(context, alerts, patient);
        }
    }

    /**
     * Removes any dead listeners from the listener table.
     */
    public final synchronized void removeDeadListeners() {
        for (int i = 0; i < this.patientListeners.size(); i++) {
            int index = this.patientListeners.keyAt(i);
            if (this.patientListeners.get(index) != null) {
                for (int ii = this.patientListeners.get(index).size() - 1; ii >= 0; ii--) {
                    if (this.patientListeners.get(index).get(ii).get() == null) {
                        this.patientListeners.get(index).remove(ii);
                    }
                }
            }
        }
    }

    /**
     * Clears all pending tasks, alerts, and listeners.
     */
    public synchronized void clear() {
        // Listeners must register again after this. The result of a load already in flight is
        // discarded when it completes.
        this.clearCount++;
        this.alertsByPatient.clear();
        this.pendingPatients.clear();
        this.patientListeners.clear();
    }

    /**
     * Defines a class which receives callback events from {@link AlertManager}.
     */
    public interface AlertListener {
        /**
         * Called when one or more alerts have been updated or removed.
         *
         * @param patient   The patient whose alerts have been updated.
         * @param alerts    The new list of alerts for that patient.
         */
        void onAlertsUpdated(PatientAccess patient, List<BaseAlert> alerts);

        /**
         * Called if alerts failed to load.
         * @param patient   The patient whose alerts failed to load.
         */
        void onAlertsFailed(PatientAccess patient);
    }
}

/*
 * Manages a single periodic JobScheduler job that syncs Google Fit readings to the portal. An
 * instance built with a Context schedules, cancels and inspects the job, reading the linked user's
 * settings back from the pending job's extras. The instance the system creates runs the job in
 * onStartJob. A run decodes per-row decimals and units from the extras and starts a
 * GoogleFitSyncTask. Readings it returns are uploaded through GoogleFitRequests.syncReadings, and
 * page tokens are saved only after a successful upload, before jobFinished is called. Both roles
 * depend on the same JOB_ID and extras keys.
 */
package epic.mychart.android.library.googlefit;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.trackmyhealth.FlowsheetReading;
import epic.mychart.android.library.utilities.DeviceStore;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.SessionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The background Google Fit sync: a periodic job that reads new readings from Google Fit and uploads
 * them to the portal, with the settings of the user who linked it kept in the job's extras.
 * Created with a context it schedules, cancels and describes the job; the system runs it as the
 * job's service.
 */
public class GoogleFitJobScheduler extends JobService {

    /**
     * With one fixed ID there is at most one such job: scheduling again replaces it, and every
     * lookup uses getPendingJob with this ID.
     */
    private static final int JOB_ID = 0x6F17;
    private static final long SYNC_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(6);

    /**
     * Prefixing with the class name keeps these keys apart from other keys; KEY_SKIP_INITIAL_SYNC
     * names a PreferenceStore entry, and the rest name entries in the job extras.
     */
    private static final String PREFIX = "epic.mychart.android.library.googlefit.GoogleFitJobScheduler#";
    private static final String KEY_SERVER_URL = PREFIX + "serverurl";
    private static final String KEY_LINKED_ID = PREFIX + "linkedid";
    private static final String KEY_MULTI_ROW = PREFIX + "multirow";
    private static final String KEY_REFRESH_TOKEN = PREFIX + "refreshtoken";
    private static final String KEY_CLIENT_ID = PREFIX + "clientid";
    private static final String KEY_CLIENT_SECRET = PREFIX + "clientsecret";
    private static final String KEY_MAX_SYNC_DAYS = PREFIX + "maxsyncdays";
    private static final String KEY_ENABLED_ROWS = PREFIX + "enabledrows";
    private static final String KEY_DISABLED_ROWS = PREFIX + "disabledrows";
    private static final String KEY_WIFI_ONLY = PREFIX + "wifionly";
    /**
     * KEY_DECIMALS holds an int array of flat pairs and KEY_UNIT a colon-separated string of
     * alternating row and unit; onStartJob decodes both.
     */
    private static final String KEY_DECIMALS = PREFIX + "decimals";
    private static final String KEY_UNIT = PREFIX + "unit";
    private static final String KEY_ORG_ID = PREFIX + "orgid";
    private static final String KEY_WPR_ID = PREFIX + "wprid";
    private static final String KEY_SKIP_INITIAL_SYNC = PREFIX + "skipinitialsync";

    /**
     * Set only by the Context constructor, to the application context; it is null in the instance
     * the system creates, where the service itself serves as the context.
     */
    private Context context;

    /**
     * Used by the system to run the job.
     */
    public GoogleFitJobScheduler() {
    }

    public GoogleFitJobScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    private Context getJobContext() {
        return context != null ? context : this;
    }

    private JobScheduler getScheduler() {
        return (JobScheduler) getJobContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    private PersistableBundle getJobExtras() {
        JobScheduler scheduler = getScheduler();
        // Null when the scheduler service is unavailable or no job with JOB_ID is pending, and
        // every getter treats that as no job.
        JobInfo job = scheduler == null ? null : scheduler.getPendingJob(JOB_ID);
        return job == null ? null : job.getExtras();
    }

    //region Scheduling

    /**
     * Schedules the periodic sync with the given settings, replacing any earlier one.
     */
    public void scheduleJob(boolean wifiOnly, PersistableBundle extras) {
        // The component names this class, so the system creates it with the no-argument
        // constructor to run onStartJob. Wi-Fi only maps to an unmetered network, and the job is
        // persisted across reboots.
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(getJobContext(), GoogleFitJobScheduler.class))
                .setRequiredNetworkType(wifiOnly ? JobInfo.NETWORK_TYPE_UNMETERED : JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(SYNC_INTERVAL_MILLIS)
                .setPersisted(true)
                .setExtras(extras)
                .build();
        // Scheduling under the same JOB_ID replaces any pending job together with its extras.
        getScheduler().schedule(job);
    }

    public void cancelSync() {
        JobScheduler scheduler = getScheduler();
        if (scheduler != null) {
            scheduler.cancel(JOB_ID);
        }
    }

    public boolean isScheduled() {
        // Any pending job counts, whichever user scheduled it; isCurrentUserJob narrows this to
        // the signed-in user.
        return getJobExtras() != null;
    }

    /**
     * True when a sync is scheduled for the user signed in now (same organization and account).
     */
    public boolean isCurrentUserJob() {
        PersistableBundle extras = getJobExtras();
        if (extras == null) {
            return false;
        }
        // The organization ID and account ID are concatenated on both sides, so org "A" with
        // account "12" gives "A12"; a key missing from the extras contributes an empty string.
        String jobUser = extras.getString(KEY_ORG_ID, "") + extras.getString(KEY_WPR_ID, "");
        return jobUser.equals(CustomStrings.getOrgId() + SessionManager.getCurrentAccountId());
    }

    public String getLinkedId() {
        PersistableBundle extras = getJobExtras();
        return extras == null ? null : extras.getString(KEY_LINKED_ID);
    }

    public String getRefreshToken() {
        PersistableBundle extras = getJobExtras();
        return extras == null ? null : extras.getString(KEY_REFRESH_TOKEN);
    }

    public int[] getEnabledRows() {
        PersistableBundle extras = getJobExtras();
        int[] rows = extras == null ? null : extras.getIntArray(KEY_ENABLED_ROWS);
        // An empty array stands in for a missing job or key, so callers can iterate without a null
        // check.
        return rows == null ? new int[0] : rows;
    }

    public int[] getDisabledRows() {
        PersistableBundle extras = getJobExtras();
        int[] rows = extras == null ? null : extras.getIntArray(KEY_DISABLED_ROWS);
        return rows == null ? new int[0] : rows;
    }

    public boolean isWifiOnly() {
        PersistableBundle extras = getJobExtras();
        // Stored as the int 1 when Wi-Fi only is set; any other value, a missing key or no job
        // reads as false.
        return extras != null && extras.getInt(KEY_WIFI_ONLY, 0) == 1;
    }

    //endregion

    //region Job

    @Override
    public boolean onStartJob(final JobParameters params) {
        // The first run right after linking is skipped: the link screen has just synced.
        if (PreferenceStore.getBoolean(KEY_SKIP_INITIAL_SYNC, false)) {
            // The flag is cleared before returning, so only this one run is skipped, and returning
            // false tells the system the run is already done.
            PreferenceStore.saveBoolean(KEY_SKIP_INITIAL_SYNC, false);
            return false;
        }
        // These are the same extras that were given to scheduleJob.
        final PersistableBundle extras = params.getExtras();
        final String linkedId = extras.getString(KEY_LINKED_ID);
        final Map<Integer, Integer> decimals = new HashMap<>();
        // Decimals are stored as flat pairs [row, places, row, places, ...]: [5, 1, 7, 2] maps row
        // 5 to 1 and row 7 to 2, and an odd entry at the end is ignored.
        int[] pairs = extras.getIntArray(KEY_DECIMALS);
        if (pairs != null) {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                decimals.put(pairs[i], pairs[i + 1]);
            }
        }
        final Map<Integer, String> units = new HashMap<>();
        // Units are stored as "row:unit:row:unit": "5:kg:7:cm" gives 5 to kg and 7 to cm. A pair
        // whose row is not an integer is dropped, and an empty or missing string gives no units.
        String[] unitParts = extras.getString(KEY_UNIT, "").split(":");
        for (int i = 0; i + 1 < unitParts.length; i += 2) {
            try {
                units.put(Integer.parseInt(unitParts[i]), unitParts[i + 1]);
            } catch (NumberFormatException ignored) {
            }
        }

        // The maximum sync span falls back to 90 days when the extras lack it. The job stays
        // active after onStartJob returns true, until a listener path calls jobFinished.
        new GoogleFitSyncTask(this, linkedId, extras.getString(KEY_REFRESH_TOKEN), extras.getString(KEY_CLIENT_ID),
                extras.getString(KEY_CLIENT_SECRET), extras.getInt(KEY_MAX_SYNC_DAYS, 90), extras.getIntArray(KEY_ENABLED_ROWS),
                units, null, new GoogleFitSyncTask.ResultListener() {
            @Override
            public void onReadingsAvailable(List<FlowsheetReading> readings, final Map<Integer, String> nextPageTokens) {
                // The upload takes the server URL, multi-row flag and Wi-Fi setting from the
                // extras and this device's ID from DeviceStore.
                GoogleFitRequests.syncReadings(extras.getString(KEY_SERVER_URL), DeviceStore.getDeviceId(), linkedId,
                        extras.getInt(KEY_MULTI_ROW, 0) == 1, decimals, readings, extras.getInt(KEY_WIFI_ONLY, 0) == 1, "", false,
                        new GoogleFitRequests.SyncResultCallback() {
                            @Override
                            public void onResult(GoogleFitSyncResult result) {
                                // Tokens are saved only after a successful upload, so a failed
                                // upload does not move the saved tokens forward.
                                if (result == GoogleFitSyncResult.SUCCESS) {
                                    for (Map.Entry<Integer, String> token : nextPageTokens.entrySet()) {
                                        GoogleFitPageTokens.savePageToken(linkedId, token.getKey(), token.getValue());
                                    }
                                }
                                // Any result other than SUCCESS asks the system to reschedule the
                                // run with its backoff.
                                jobFinished(params, result != GoogleFitSyncResult.SUCCESS);
                            }
                        });
            }

            @Override
            public void onNoReadings() {
                // A run with nothing to upload finishes without asking for a retry.
                jobFinished(params, false);
            }
        }).execute();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the system to run the job again when it stops this run before
        // jobFinished; nothing here stops the sync task that is already running.
        return true;
    }

    //endregion
}

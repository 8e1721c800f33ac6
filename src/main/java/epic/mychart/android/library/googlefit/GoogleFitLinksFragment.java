/*
 * Lets the patient link a Google account to Google Fit syncing, choose which reading types are
 * synced, sync on demand and unlink other devices. Google sign-in goes through signInClient; its
 * result arrives in onActivityResult and goes through handleSignInResult and onAccountSignedIn,
 * which may exchange the server auth code for tokens, and then updateConnectionState, which links
 * the account on the server and saves settings. Settings are written with saveSyncSettings, which
 * rebuilds a PersistableBundle from the current fields each time and hands it to
 * GoogleFitJobScheduler. onCreate must read the arguments and load row selections before
 * onViewCreated builds the row cells and starts any automatic sign-in. Every outcome the host
 * activity must know about is added as an extra to the single resultIntent.
 */
package epic.mychart.android.library.googlefit;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.material.snackbar.Snackbar;

import app.dialogs.DialogHelper;
import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.trackmyhealth.FlowsheetDataType;
import epic.mychart.android.library.trackmyhealth.FlowsheetReading;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.DeviceStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.core.view.ViewCompat;

public class GoogleFitLinksFragment extends MyChartFragment {

    // Request codes
    private static final int RC_SIGN_IN = 1979;

    // Preference Keys
    private static final String KEY_FIRST_TIME_PROMPT = "epic.mychart.android.library.googlefit.GoogleFitLinksFragment#ARG_FIRST_TIME_PROMPT";
    /**
     * Appended to PreferenceStore.buildSessionKey() by getDisabledRowsKey, so the stored list of
     * disabled rows is kept per session key, not shared globally.
     */
    private static final String DISABLED_ROWS = "disabledrows";

    // Fragment Arg Keys
    private static final String KEY_GOOGLE_FIT_INFO = "epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_GOOGLE_FIT_INFO";
    /**
     * The row-name, decimals and weight-unit arguments hold HashMaps keyed by row id; newInstance
     * stores them as Serializable and onCreate casts them back, so a null map passed in comes back
     * as null.
     */
    private static final String KEY_GOOGLE_FIT_ROW_NAME = "epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_GOOGLE_FIT_ROW_NAME";
    private static final String KEY_GOOGLE_FIT_DECIMALS = "epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_GOOGLE_FIT_DECIMALS";
    private static final String KEY_GOOGLE_FIT_WEIGHT_UNIT = "epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_GOOGLE_FIT_WEIGHT_UNIT";
    //Argument to flag if we should attempt sign-in after rendering
    private static final String KEY_GOOGLE_FIT_TRY_SIGN_IN = "epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_GOOGLE_FIT_TRY_SIGN_IN";

    //Intent keys for linked connections and rows
    public static final String KEY_OTHER_CONNECTIONS = "epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_OTHER_CONNECTIONS";
    /**
     * Result extra set to 1 after linkExternalAccount succeeds and to -1 after
     * unlinkExternalAccount succeeds in updateConnectionState.
     */
    public static final String KEY_CONNECTION_STATUS = "epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_CONNECTION_STATUS";
    /**
     * Result extra set to true only after a sync upload returns SUCCESS, so the host can refresh
     * its readings.
     */
    public static final String KEY_RELOAD_READINGS = "epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_RELOAD_READINGS";

    // UI elements
    private View syncingView;
    private TextView syncingMessage;
    private View linksRoot;
    private View linkContainer;
    private View switchContainer;
    /**
     * Its checked state means connected: the switch container click uses it to pick disconnect or
     * connect, and onCreateOptionsMenu adds the sync-now item only while it is checked.
     */
    private Switch connectSwitch;
    private TextView helpText;
    private ImageView profileImage;
    private ImageView connectingImage;
    private TextView mailText;
    private TextView fullNameText;
    private View dataSwitchRoot;
    private View dataSwitchContainer;
    /**
     * Mirrors wifiOnly; it is only flipped by the data switch container click, which also
     * reschedules the job.
     */
    private Switch dataSwitch;

    //Linked readings information
    private LinearLayout linkedRowsRoot;
    private TextView linkedRowsHeader;
    private TextView lastSyncText;

    //Linked devices information
    private LinearLayout linkedDevicesRoot;
    private TextView linkedDevicesHeader;

    // API Client and API options
    private GoogleSignInOptions signInOptions;
    /**
     * Built once in buildSignInOptions from onCreate; used to get the sign-in intent and to sign
     * out in disconnectGoogleFit.
     */
    private com.google.android.gms.auth.api.signin.GoogleSignInClient signInClient;

    // User information
    private String clientId = "";
    /**
     * Both client values are loaded in onCreate from GoogleFitRequests and are used for the token
     * exchange, the server auth code request and the job bundle.
     */
    private String clientSecret = "";
    private String accountEmail = "";
    /**
     * Filled by the token exchange, or copied from the scheduler when an existing job is reused;
     * startSync also reloads it from the scheduler when it is blank.
     */
    private String refreshToken = "";
    /**
     * Only saved through GoogleFitRequests.saveTokens after linking succeeds; clearAccountState
     * resets it together with the refresh token and expiry.
     */
    private String accessToken = "";
    /**
     * Whatever getExpiresIn returns from the token exchange, stored unchanged; 0 means no tokens
     * have been fetched in this fragment.
     */
    private long tokenExpiry = 0;
    /**
     * Null until it is copied from the scheduler or returned by linkExternalAccount; set back to
     * null only when unlinking this device succeeds. Sync times, the job bundle and the sync task
     * are all keyed by it.
     */
    private String linkedUserId;
    /**
     * Null when newInstance got no info; the row and device builders return early then, but
     * buildSyncBundle and updateConnectionState read it without a check.
     */
    private GoogleFitInfo fitInfo;
    private GoogleFitJobScheduler googleFitManager;
    /**
     * Starts from the scheduler's saved value and is passed to scheduleJob, to the bundle as 1 or
     * 0, and to syncReadings.
     */
    private boolean wifiOnly;
    /**
     * Read from the arguments, then set to false in onViewCreated so the automatic sign-in is
     * tried once.
     */
    private boolean tryToSignIn;

    //Map of readings for sync row titles and decimals
    private HashMap<Integer, String> rowNames;
    /**
     * Row id to unit string; serialized for the job by getWeightUnitsString and passed as-is to
     * the sync task.
     */
    private HashMap<Integer, String> weightUnits;
    /**
     * Row id to decimal places; flattened for the job by getDecimalsArray and passed as-is to
     * syncReadings.
     */
    private HashMap<Integer, Integer> decimals;

    /**
     * Maps a row id to the subtitle TextView of its cell. Rows skipped in buildRowViews
     * (diastolic, or a type with no image) have no entry, so a lookup can return null.
     */
    private final Map<Integer, TextView> rowViews = new HashMap<>();
    /**
     * enabledRows and disabledRows are filled by loadRowSelections and then kept disjoint by the
     * row click handler, which moves an id from one set to the other.
     */
    private final Set<Integer> enabledRows = new HashSet<>();
    private final Set<Integer> disabledRows = new HashSet<>();

    //Service call status
    private boolean syncInProgress;
    /**
     * Set by forceReconnect. While true, the next successful sign-in disconnects instead of
     * connecting, and the disconnect completion clears it and signs in again.
     */
    private boolean reconnectPending;
    /**
     * Stops startSync from running again while a sync is running, and picks the accessibility text
     * of the link container.
     */
    private boolean initialSyncRunning;

    /**
     * One intent shared by every setResult call, so extras added earlier (reload, status, other
     * connections) are still present when the result is set again later.
     */
    private final Intent resultIntent = new Intent();

    /**
     * Loads the set of disabled integers that was saved to preferences.
     * @return The set of disabled Integers.
     */
    @NonNull
    public static Set<Integer> loadDisabledRows() {
        // Parses the comma-separated preference written by saveDisabledRows. For example "3,x,7"
        // gives {3, 7}: a token that parseInt rejects, including one with a space such as " 7", is
        // skipped.
        Set<Integer> disabledRows = new HashSet<>();
        String prefs = PreferenceStore.getString(getDisabledRowsKey(), "");

        // A missing, empty or blank preference gives an empty set, so callers never get null.
        if (StringUtils.isNullOrWhiteSpace(prefs)) {
            return disabledRows;
        }

        for (String i : prefs.split(",")) {
            try {
                disabledRows.add(Integer.parseInt(i));
            } catch (NumberFormatException ignored) {}
        }
        return disabledRows;
    }

    /**
     * Returns a new instance of the GoogleFitLinksFragment.
     * @param info A nullable GoogleFitInfo. If null, no arguments will be set.
     * @param rowNames A nullable HashMap<Integer, String> of row names.
     * @param decimals A nullable HashMap<Integer, Integer> of decimal values.
     * @param weightUnits A nullable HashMap<Integer, String> of weight units.
     * @param tryToSignIn Boolean if the fragment should try to sign-in after rendering UI.
     * @return A new instance of the GoogleFitLinksFragment.
     */
    @NonNull
    public static GoogleFitLinksFragment newInstance(@Nullable GoogleFitInfo info,
                                                     @Nullable HashMap<Integer, String> rowNames,
                                                     @Nullable HashMap<Integer, Integer> decimals,
                                                     @Nullable HashMap<Integer, String> weightUnits,
                                                     boolean tryToSignIn) {
        // With null info no Bundle is attached, so every field that onCreate reads from the
        // arguments keeps its default and fitInfo stays null.
        GoogleFitLinksFragment fragment = new GoogleFitLinksFragment();

        if (info != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(KEY_GOOGLE_FIT_INFO, info);
            bundle.putSerializable(KEY_GOOGLE_FIT_ROW_NAME, rowNames);
            bundle.putSerializable(KEY_GOOGLE_FIT_DECIMALS, decimals);
            bundle.putSerializable(KEY_GOOGLE_FIT_WEIGHT_UNIT, weightUnits);
            bundle.putBoolean(KEY_GOOGLE_FIT_TRY_SIGN_IN, tryToSignIn);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    /**
     * Saves the list of disabled rows to the preferences.
     *
     * @param disabledRows A set of integers which are disabled.
     */
    public static void saveDisabledRows(Set<Integer> disabledRows) {
        // A null or empty set returns without writing anything, so any value stored earlier is
        // kept rather than cleared.
        if (disabledRows == null || disabledRows.isEmpty()) {
            return;
        }
        // The flag puts a comma before every element except the first. For example {2, 5} is saved
        // as "2,5", in the set's iteration order.
        boolean useNoComma = true;
        StringBuilder builder = new StringBuilder();
        for (int index : disabledRows) {
            if (useNoComma) {
                useNoComma = false;
            } else {
                builder.append(",");
            }
            builder.append(index);
        }
        PreferenceStore.saveString(getDisabledRowsKey(), builder.toString());
    }

    /**
     * Shows the disconnect dialog and acts accordingly.
     */
    private void showDisconnectDialog() {
        String title = getString(R.string.wp_google_fit_disconnect_title);
        // The message is formatted with the server's organization name and the current patient's
        // nickname.
        String message = getString(R.string.wp_google_fit_disconnect_message, SessionManager.getServer().getOrganizationName(), SessionManager.getCurrentPatientNickname());
        String positiveButton = getString(R.string.wp_google_fit_disconnect_positive_button);
        String negativeButton = getString(R.string.wp_google_fit_disconnect_negative_button);

        // Only the positive button acts: it calls disconnectGoogleFit. Negative and dismiss close
        // the dialog and leave the connection as it is.
        DialogHelper.showConfirmDialogText(getContext(), title, message, positiveButton, negativeButton, new DialogHelper.DialogCallbacks() {
            @Override
            public void onPositiveClick(DialogInterface dialogInterface, int i) {
                disconnectGoogleFit();
            }

            @Override
            public void onNegativeClick(DialogInterface dialogInterface, int i) {
            }

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }

    /**
     * Creates a comma-delimited string of enabled row names.
     */
    private String getEnabledRowNames() {
        // Joins the names of the enabled data types with ", " for syncReadings. For example, if
        // enabledRows holds the systolic and diastolic ids, the result is "SYSTOLIC, DIASTOLIC" in
        // set order; with no enabled rows it is "".
        if (enabledRows.isEmpty()) {
            return "";
        }
        boolean useNoComma = true;
        StringBuilder builder = new StringBuilder();
        for (int index : enabledRows) {
            if (useNoComma) {
                useNoComma = false;
            } else {
                builder.append(", ");
            }
            // Uses the enum constant's name() of the type mapped from the row id, not the display
            // name shown in the row cells.
            builder.append(FlowsheetDataType.toDataType(index).name());
        }
        return builder.toString();
    }

    /**
     * Build the sync bundle from the fragment's instance variables so it can be used to create the job.
     */
    private PersistableBundle buildSyncBundle() {
        // Takes a snapshot of the current field values each time it is called, so saveSyncSettings
        // must be called again after any of them changes. Every key is prefixed with the
        // GoogleFitJobScheduler class name.
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#serverurl", MyChartManager.getUrlForWebServices());
        bundle.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#linkedid", linkedUserId);
        // getWifiOnlyFlag returns 1 when GoogleFitRequests.isMultiRowEnabled() is true and 0
        // otherwise, and that value is stored under the multirow key.
        bundle.putInt("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#multirow", getWifiOnlyFlag());
        bundle.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#refreshtoken", refreshToken);
        bundle.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#clientid", clientId);
        bundle.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#clientsecret", clientSecret);
        // Dereferences fitInfo, so this bundle can only be built when the fragment was created
        // with a GoogleFitInfo.
        bundle.putInt("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#maxsyncdays", fitInfo.getMaxSyncDays());
        int[] enabledRowIds = getEnabledRowIds();
        // toIntArray returns null for an empty set, so when no row is enabled or disabled the
        // matching key is left out of the bundle instead of being stored as an empty array.
        if (enabledRowIds != null && enabledRowIds.length > 0) {
            bundle.putIntArray("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#enabledrows", enabledRowIds);
        }
        int[] disabledRowIds = getDisabledRowIds();
        if (disabledRowIds != null && disabledRowIds.length > 0) {
            bundle.putIntArray("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#disabledrows", disabledRowIds);
        }
        // Stored as an int: 1 when wifiOnly is true, 0 otherwise.
        bundle.putInt("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#wifionly", wifiOnly ? 1 : 0);
        // Always present, possibly as an empty array; see getDecimalsArray for the flat pair
        // layout.
        bundle.putIntArray("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#decimals", getDecimalsArray());
        bundle.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#unit", getWeightUnitsString());
        bundle.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#orgid", CustomStrings.getOrgId());
        // Together with the org id this identifies the account the job was scheduled for.
        bundle.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#wprid", SessionManager.getCurrentAccountId());

        return bundle;
    }

    /**
     * @return Text for the off-state help text.
     */
    private String getHelpTextOff() {
        // The application name from MyChartManager is the format argument of the help text.
        String orgName = MyChartManager.getApplicationName(getContext());
        return getString(R.string.wp_connect_to_google_fit_help_text_off, orgName);
    }

    /**
     * @return Text for the on-state help text.
     */
    private String getHelpTextOn() {
        String orgName = MyChartManager.getApplicationName(getContext());
        return getString(R.string.wp_connect_to_google_fit_help_text_on, orgName);
    }

    /**
     * Returns an array for decimals based on types and associated decimals.
     * @return An integer array of types and associated decimals.
     */
    private int[] getDecimalsArray() {
        // A null or empty map gives a zero-length array rather than null, so the bundle always
        // receives an array.
        if (decimals == null || decimals.isEmpty()) {
            return new int[0];
        }
        // Flattens the map into type and decimal pairs. For example {5→1, 6→0} gives [5, 1, 6, 0],
        // in keySet order; the array is twice the map's size.
        int[] result = new int[decimals.size() * 2];
        int index = 0;
        for (Integer type : decimals.keySet()) {
            result[index++] = type;
            result[index++] = decimals.get(type);
        }
        return result;
    }

    /**
     * Returns a String for weight units based on types and associated units.
     * @return A string of types and associated units.
     */
    private String getWeightUnitsString() {
        // Every separator is ':'. For example {2→"kg"} gives "2:kg" and {2→"kg", 3→"lb"} gives
        // "2:kg:3:lb", in keySet order.
        StringBuilder builder = new StringBuilder();
        boolean useNoComma = true;
        // A null map gives "", the same as an empty map.
        if (weightUnits == null) {
            return "";
        }
        for (Integer i : weightUnits.keySet()) {
            if (useNoComma) {
                useNoComma = false;
            } else {
                builder.append(":");
            }
            builder.append(i)
                    .append(":")
                    .append(weightUnits.get(i));
        }
        return builder.toString();
    }

    private void showExistingAccountDialog() {
        // When a job is scheduled for a different user, the dialog asks to take over; confirming
        // calls forceReconnect, which cancels that job. In every other case sign-in starts at
        // once.
        if (!googleFitManager.isCurrentUserJob() && googleFitManager.isScheduled()) {
            String title = getString(R.string.wp_google_fit_existing_title);
            // The message is formatted with the current patient's name and the brand name.
            String message = getString(R.string.wp_google_fit_existing_message, SessionManager.getCurrentPatientName(), SessionManager.getBrandName());
            String positiveButton = getString(R.string.wp_google_fit_existing_positive_button);
            String negativeButton = getString(R.string.wp_google_fit_existing_negative_button);

            DialogHelper.showConfirmDialogText(getContext(), title, message, positiveButton, negativeButton, new DialogHelper.DialogCallbacks() {
                @Override
                public void onPositiveClick(DialogInterface dialogInterface, int i) {
                    forceReconnect();
                }

                @Override
                public void onNegativeClick(DialogInterface dialogInterface, int i) {
                }

                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                }
            });
        } else {
            ensureSignedIn();
        }
    }

    /**
     * Refreshes the per-row subtitles and the overall last sync line from the times stored for
     * linkedUserId.
     */
    private void updateSyncTimes() {
        updateRowSyncTimes();
        updateLastSyncText();
    }

    private void updateLastSyncText() {
        // A time of 0 or less means no sync is recorded for this linked id, and the line is
        // hidden.
        long time = GoogleFitSyncTask.getLastSyncTime(linkedUserId);
        if (time > 0) {
            String date = DateUtil.formatDateOfType(getContext(), new Date(time), DateUtil.DateFormatType.DATETIME);
            String message = getString(R.string.wp_google_fit_last_sync_date_time, date);
            lastSyncText.setText(message);
            lastSyncText.setVisibility(View.VISIBLE);
        }
        else {
            lastSyncText.setVisibility(View.GONE);
        }
    }

    /**
     * Updates row text for rows that currently have readings.
     */
    private void updateRowSyncTimes() {
        // Goes over every row index in fitInfo, but only rows that got a cell in buildRowViews
        // have a subtitle to update. A row with no reading time keeps whatever subtitle text it
        // already has.
        for (int type : fitInfo.getRowIndexes()) {
            TextView title = rowViews.get(type);
            long time = GoogleFitSyncTask.getLastReadingTime(linkedUserId, type);
            if (time > 0 && title != null) {
                String date = DateUtil.formatDateOfType(getContext(), new Date(time), DateUtil.DateFormatType.DATETIME);
                String message = getString(R.string.wp_google_fit_linked_rows_has_readings, date);
                title.setText(message);
            }
        }
    }

    /**
     * Executes the GoogleFitSyncTask to sync with Google Fit.
     * Displays a loading view while processing.
     */
    public void startSync(boolean firstSync) {
        // A second request, such as a repeated Sync Now tap, is dropped while a sync is running;
        // the flag is cleared in both sync task callbacks.
        if (initialSyncRunning) {
            return;
        }
        initialSyncRunning = true;

        // Clears the skip flag that a successful link sets, because a sync has now been asked for
        // explicitly.
        PreferenceStore.saveBoolean("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#skipinitialsync", false);

        // Shows the loading view and hides the links. On a first sync they stay that way, because
        // the activity is finished when the callback runs.
        syncingView.setVisibility(View.VISIBLE);
        linksRoot.setVisibility(View.INVISIBLE);

        // Falls back to the scheduler's stored refresh token, for example when the existing
        // account was reused without a token exchange.
        if (StringUtils.isNullOrWhiteSpace(refreshToken)) {
            refreshToken = googleFitManager.getRefreshToken();
        }

        runSync(firstSync);
    }

    private void showFirstTimePrompt() {
        // The key combines the session key with the prompt constant. Its default of true shows the
        // message on the first call, and saving false keeps it from being shown again.
        String key = PreferenceStore.buildSessionKey() + KEY_FIRST_TIME_PROMPT;
        if (PreferenceStore.getBoolean(key, true)) {
            String msg = getString(R.string.wp_google_fit_sync_enabled, getString(R.string.wp_google_fit_data_switch_text));
            DialogHelper.showMessage(getContext(), msg);
            PreferenceStore.saveBoolean(key, false);
        }
    }

    /**
     * Executes the sync task.
     * @param firstSync True upon first sync request after Google Fit links.
     */
    private void runSync(final boolean firstSync) {
        // The view is captured before the async work starts; if it is null, the callbacks fall
        // back to a Toast because a Snackbar needs a view.
        final View anchorView =  getView();

        //noinspection unchecked
        new GoogleFitSyncTask(getContext(), linkedUserId, refreshToken, clientId, clientSecret, fitInfo.getMaxSyncDays(), getEnabledRowIds(), weightUnits, null, new GoogleFitSyncTask.ResultListener() {
            @Override
            public void onReadingsAvailable(final List<FlowsheetReading> readings, final Map<Integer, String> pageTokens) {
                //Call the sync readings web service
                GoogleFitRequests.syncReadings(MyChartManager.getUrlForWebServices(), DeviceStorage.getDeviceId(), linkedUserId, GoogleFitRequests.isMultiRowEnabled(), decimals, readings, wifiOnly, getEnabledRowNames(), true, new GoogleFitRequests.SyncResultCallback() {
                    @Override
                    public void onResult(GoogleFitSyncResult result) {
                        // Cleared first so that a later Sync Now can start even when this result
                        // is an error.
                        initialSyncRunning = false;
                        updateSyncTimes();
                        // On a first sync the loading view stays up because the activity is
                        // finished at the end of this callback.
                        if (!firstSync) {
                            syncingView.setVisibility(View.GONE);
                            linksRoot.setVisibility(View.VISIBLE);
                        }

                        String finalMessage;
                        if (result == GoogleFitSyncResult.SUCCESS) {
                            // Ask the calling activity to reload readings.
                            resultIntent.putExtra(KEY_RELOAD_READINGS, true);
                            getActivity().setResult(Activity.RESULT_OK, resultIntent);

                            // Page tokens are saved per data type only after a successful upload,
                            // so a failed upload leaves the stored tokens as they were.
                            for (int dataType : pageTokens.keySet()) {
                                GoogleFitPageTokens.savePageToken(linkedUserId, dataType, pageTokens.get(dataType));
                            }

                            finalMessage = getString(R.string.wp_google_fit_sync_now_message, MyChartManager.getApplicationName(getContext()));
                            // A Toast is used for a first sync because the activity is about to
                            // finish; otherwise a Snackbar is anchored to the fragment's view.
                            if (firstSync || anchorView == null) {
                                Toast.makeText(getContext(), finalMessage, Toast.LENGTH_LONG).show();
                            } else {
                                Snackbar.make(anchorView, finalMessage, Snackbar.LENGTH_LONG).show();
                            }
                        }
                        else {
                            // Determine which error message to display.
                            int errorMessageId = R.string.wp_google_fit_sync_fail_server_error;
                            // Any result other than TIMEOUT or DISCONNECTED keeps the generic
                            // server-error message.
                            switch (result) {
                                case TIMEOUT:
                                    errorMessageId = R.string.wp_google_fit_sync_fail_timeout;
                                    break;
                                case DISCONNECTED:
                                    errorMessageId = R.string.wp_google_fit_disconnected_another_device;
                                    // A DISCONNECTED result also signs out and unlinks locally,
                                    // through the same path as the disconnect dialog.
                                    disconnectGoogleFit();
                                    break;
                            }

                            // A first sync shows a Toast because the activity is about to finish;
                            // otherwise a dialog is shown.
                            if (firstSync) {
                                Toast.makeText(getContext(), errorMessageId, Toast.LENGTH_LONG).show();
                            } else {
                                // Show error message to the user.
                                DialogHelper.showMessageDialog(getContext(), errorMessageId);
                            }
                        }

                        // Mark sync is no longer running.
                        syncInProgress = false;

                        // A first sync ends the screen whether the upload succeeded or failed.
                        if (firstSync) {
                            getActivity().finish();
                        }
                    }
                });
            }

            @Override
            public void onNoReadings() {
                // No page tokens are saved on this path, and only the overall last sync line is
                // refreshed, not the per-row subtitles.
                initialSyncRunning = false;
                syncInProgress = false;
                if (!firstSync) {
                    syncingView.setVisibility(View.GONE);
                    linksRoot.setVisibility(View.VISIBLE);
                    updateLastSyncText();
                }

                // As with uploads, a first sync or a missing view uses a Toast, since the activity
                // finishes next or there is no anchor.
                if (firstSync || anchorView == null) {
                    Toast.makeText(getContext(), R.string.wp_google_fit_sync_now_no_new_data_message, Toast.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(anchorView, R.string.wp_google_fit_sync_now_no_new_data_message, Snackbar.LENGTH_SHORT).show();
                }

                if (firstSync) {
                    getActivity().finish();
                }
            }
        }).execute();
    }

    /**
     * Toggle on the Google Fit switch when signing in user
     */
    private void onAccountSignedIn(final GoogleSignInAccount account, boolean shouldSyncReadings) {
        // A signed-in account with no underlying Account is treated as a refusal of the Fit
        // permissions.
        if (account.getAccount() == null) {
            // User denied permissions to read Google Fit data; set switch to off.
            connectSwitch.setChecked(false);
            linksRoot.setVisibility(View.VISIBLE);
            return;
        }
        else if (reconnectPending) {
            // Complete reconnect flow by disconnecting the current account first.
            disconnectGoogleFit();
            return;
        }

        // Save the email address to display in the UI
        accountEmail = account.getEmail();

        // Exchange the server auth code for the tokens used by auto-sync
        String serverAuthCode = account.getServerAuthCode();
        // Tokens are fetched only after an interactive sign-in (shouldSyncReadings is true) that
        // returned an auth code. The silent reuse in ensureSignedIn passes false and connects
        // without saving settings first.
        if (shouldSyncReadings && !StringUtils.isNullOrWhiteSpace(serverAuthCode)) {
            GoogleFitRequests.fetchGoogleFitTokens(clientId, clientSecret, serverAuthCode, new GoogleFitRequests.TokensCallback() {
                @Override
                public void onTokensReceived(GoogleFitTokens tokens) {
                    refreshToken = tokens.getRefreshToken();
                    accessToken = tokens.getAccessToken();
                    tokenExpiry = tokens.getExpiresIn();

                    // Passes true so that updateConnectionState reschedules the job with the new
                    // refresh token once the account is found to be linked.
                    updateConnectionState(true, true);
                }

                @Override
                public void onFailed() {
                    // On a token exchange failure a server-error dialog is shown, and dismissing
                    // it closes the activity.
                    DialogHelper.showAlertDialog(getContext(), 0, R.string.wp_generic_servererror, 0, new DialogHelper.SingleButtonCallbacks() {
                        @Override
                        public void onPositiveClick(DialogInterface dialogInterface, int i) {
                            // Do nothing on positive clicks.
                        }

                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            getActivity().finish();
                        }
                    });
                }
            });
        }
        else {
            updateConnectionState(true, false);
        }
    }

    private void buildSignInOptions() {
        // The Scope array is sized scopes.size() - 1 because the first scope is passed on its own,
        // so at least one enabled scope is needed. For example, three enabled scopes give
        // firstScope plus an array of two.
        List<GoogleFitScope> scopes = GoogleFitScope.getEnabledScopes();

        Scope firstScope = null;
        Scope[] moreScopes = new Scope[scopes.size() - 1];
        int scopeIndex = 0;

        for (GoogleFitScope scope : scopes) {
            if (firstScope == null) {
                firstScope = new Scope(scope.getScope());
            }
            else {
                moreScopes[scopeIndex++] = new Scope(scope.getScope());
            }
        }

        // Configure sign-in to request all enabled Google Fit Scopes and the server auth code.
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(firstScope, moreScopes)
                .requestEmail()
                .requestServerAuthCode(clientId, true)
                .build();

        // Must run after clientId is loaded, which is why onCreate calls this method after setting
        // it.
        signInClient = GoogleSignIn.getClient(getContext(), signInOptions);
    }

    private void handleSignInResult(com.google.android.gms.tasks.Task<GoogleSignInAccount> completedTask) {
        GoogleSignInAccount account = null;
        try {
            // Any exception of this type is treated as a declined sign-in: account stays null and
            // the disconnected state is shown.
            account = completedTask.getResult(com.google.android.gms.common.api.ApiException.class);
        } catch (com.google.android.gms.common.api.ApiException e) {
            // User declined permission; set switch to off.
            connectSwitch.setChecked(false);
            linksRoot.setVisibility(View.VISIBLE);
        }
        // Null only when the exception path above already reset the switch and showed the links.
        if (account != null) {
            onAccountSignedIn(account, true);
        }
    }

    /**
     * Clears the cached account details and tokens.
     */
    private void clearAccountState() {
        // Resets only the account and token fields; linkedUserId is left alone and is cleared
        // separately when unlinking succeeds.
        accountEmail = "";
        refreshToken = "";
        accessToken = "";
        tokenExpiry = 0;
    }

    /**
     * Unlinks another device from Google Fit syncing and animates its cell out of the list.
     */
    private void unlinkDevice(final LinkedDevice device, final LinearLayout layout) {
        // The removal on success is made on the list returned by fitInfo.getLinkedDevices(), and a
        // copy of the remainder is put into the result.
        final List<LinkedDevice> devices = fitInfo.getLinkedDevices();
        // The request and the slide-out animation run at the same time. On success the cell is
        // already gone or will be removed when the animation ends, so only the result and the
        // header need updating.
        GoogleFitRequests.unlinkExternalAccount(device.getDeviceId(), new GoogleFitRequests.LinkCallback() {
            @Override
            public void onSucceeded(String linkedId) {
                // Notify the calling activity of the remaining connections.
                devices.remove(device);
                resultIntent.putParcelableArrayListExtra(KEY_OTHER_CONNECTIONS, new ArrayList<>(devices));
                getActivity().setResult(Activity.RESULT_OK, resultIntent);

                if (devices.isEmpty()) {
                    linkedDevicesHeader.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(NetworkCallResult error) {
                // The listener is cleared before cancel so that the cancel does not reach
                // onAnimationEnd and remove the cell. The cell's position is then reset, and it is
                // added back if the animation had already removed it.
                layout.animate().setListener(null).cancel();
                layout.setTranslationX(0);
                if (layout.getParent() == null) {
                    linkedDevicesRoot.addView(layout);
                }
                onWebServiceTaskFailed(error, true);
            }
        });

        // Slides the cell left by its own width over 500 ms, then removes it from the devices list
        // in onAnimationEnd.
        layout.animate()
                .translationXBy(-layout.getWidth())
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        linkedDevicesRoot.removeView(layout);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * This ensures a row, by index, is contained within a set of rows.
     * @param row The row to look for.
     * @param rows The set of rows to search in.
     * @return True if row is found in rows.
     */
    private boolean containsRow(int row, int[] rows) {
        // A null or empty array contains nothing; otherwise the array is scanned in order.
        if (rows == null || rows.length == 0) {
            return false;
        }

        for (int value : rows) {
            if (value == row) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null, not an empty array, for an empty set; buildSyncBundle checks for null before
     * storing the array.
     */
    private int[] toIntArray(Set<Integer> values) {
        if (values.isEmpty()) {
            return null;
        }
        int[] result = new int[values.size()];
        int index = 0;
        for (int value : values) {
            result[index++] = value;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // The returned task carries the account or the ApiException that handleSignInResult
            // inspects.
            com.google.android.gms.tasks.Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onCreateOptionsMenu to be called, which adds the sync-now item while
        // connected.
        setHasOptionsMenu(true);

        clientId = GoogleFitRequests.getClientId(getContext());
        clientSecret = GoogleFitRequests.getClientSecret(getContext());

        googleFitManager = new GoogleFitJobScheduler(getContext());
        // wifiOnly must be set before onCreateView, which sets the data switch from it.
        wifiOnly = googleFitManager.isWifiOnly();

        Bundle args = getArguments();
        // Without arguments, fitInfo, the three maps and tryToSignIn keep their defaults.
        if (args != null) {
            fitInfo = args.getParcelable(KEY_GOOGLE_FIT_INFO);
            rowNames = (HashMap<Integer, String>)args.getSerializable(KEY_GOOGLE_FIT_ROW_NAME);
            decimals = (HashMap<Integer, Integer>)args.getSerializable(KEY_GOOGLE_FIT_DECIMALS);
            weightUnits = (HashMap<Integer, String>)args.getSerializable(KEY_GOOGLE_FIT_WEIGHT_UNIT);
            tryToSignIn = args.getBoolean(KEY_GOOGLE_FIT_TRY_SIGN_IN, false);
        }

        // loadRowSelections reads fitInfo and googleFitManager, so it must run after both are set above.
        loadRowSelections();
        // Runs after clientId is set, because the sign-in options request a server auth code for
        // it.
        buildSignInOptions();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the sync-now item only while connected, and only if it is not already in the menu,
        // so calling invalidateOptionsMenu again does not add it twice.
        if (connectSwitch != null && connectSwitch.isChecked() && menu.findItem(R.id.wp_gft_sync_now) == null) {
            inflater.inflate(R.menu.wp_gft_sync, menu);
        }

        // The theme is applied to the menu items each time the menu is built.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        UiUtil.applyThemeToMenuItems(getContext(), menu, theme);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_gft_google_fit_links, container, false);

        // Loading view shown while syncing
        syncingView = view.findViewById(R.id.wp_google_fit_syncing);
        syncingMessage = syncingView.findViewById(R.id.wp_loading_message);
        // The loading view is reused for syncing, so its message text is replaced here.
        syncingMessage.setText(R.string.wp_google_fit_syncing);

        // Linking header view
        linksRoot = view.findViewById(R.id.wp_google_fit_links_root);

        // Linking switch
        switchContainer = view.findViewById(R.id.wp_google_fit_switch_container);
        connectSwitch = view.findViewById(R.id.wp_google_fit_switch);

        // Google account help textView
        helpText = view.findViewById(R.id.wp_google_fit_help_text_view);
        // The help text starts in its disconnected form; updateConnectionState switches it.
        helpText.setText(getHelpTextOff());

        // The click does not flip the switch itself: a checked switch asks to disconnect, an
        // unchecked one goes through the existing-account check, and the switch changes only when
        // those flows finish.
        switchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (connectSwitch.isChecked()) {
                    showDisconnectDialog();
                }
                else {
                    showExistingAccountDialog();
                }
            }
        });

        profileImage = view.findViewById(R.id.wp_google_profile_image);
        connectingImage = view.findViewById(R.id.wp_google_mychart_connecting);
        if (LocaleUtil.isRightToLeft(getContext())) {
            // Connecting arrow should point the opposite direction for right-to-left languages.
            connectingImage.setScaleX(-1);
            connectingImage.setScaleY(-1);
        }

        mailText = view.findViewById(R.id.wp_google_mail);
        fullNameText = view.findViewById(R.id.wp_patient_full_name);
        // The nickname is shown next to the Google account, the same name used in the disconnect
        // message.
        fullNameText.setText(SessionManager.getCurrentPatientNickname());

        // Data switch that controls Wi-Fi only syncing
        dataSwitchRoot = view.findViewById(R.id.wp_data_switch_root);
        dataSwitchContainer = view.findViewById(R.id.wp_data_switch_container);
        dataSwitch = view.findViewById(R.id.wp_data_switch);
        // The switch starts from the scheduler's saved Wi-Fi only setting.
        dataSwitch.setChecked(wifiOnly);

        dataSwitchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new value is the inverse of the current switch state, and saveSyncSettings
                // reschedules the job with it right away.
                wifiOnly = !dataSwitch.isChecked();
                dataSwitch.setChecked(wifiOnly);
                saveSyncSettings();
            }
        });

        //Linked rows information
        linkedRowsRoot = view.findViewById(R.id.wp_google_fit_linked_rows_root);
        linkedRowsHeader = view.findViewById(R.id.wp_google_fit_linked_rows_header);
        lastSyncText = view.findViewById(R.id.wp_google_fit_last_sync);

        //Linked devices information
        linkedDevicesRoot = view.findViewById(R.id.wp_google_fit_linked_devices_root);
        linkedDevicesHeader = view.findViewById(R.id.wp_google_fit_linked_devices_header);

        linkContainer = view.findViewById(R.id.wp_google_fit_link_container);
        // The description is worked out each time the node info is built, so it reads as syncing
        // while initialSyncRunning is true.
        linkContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setAccessibilityDelegate(linkContainer, new androidx.core.view.AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, androidx.core.view.accessibility.AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (initialSyncRunning) {
                    info.setContentDescription(getString(R.string.wp_trackmyhealth_acc_healthapp_is_syncing, MyChartManager.getApplicationName(getContext())));
                } else {
                    info.setContentDescription(getString(R.string.wp_trackmyhealth_acc_healthapp_sync, MyChartManager.getApplicationName(getContext())));
                }
            }
        });

        // Apply themed colors.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // With no theme for the organization, the layout's own colors are kept.
        if (theme != null) {
            view.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));

            linkedRowsHeader.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
            linkedDevicesHeader.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.wp_gft_sync_now) {
            // Sync Now is never a first sync, so the screen stays open and results appear as
            // Snackbars or dialogs.
            startSync(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Row cells are built before any sign-in, so rowViews is filled when updateConnectionState
        // later refreshes sync times.
        buildRowViews();

        // Set the connect switch depending on whether or not the user is already logged in to Google Fit.
        if (!googleFitManager.isCurrentUserJob() && !tryToSignIn) {
            linksRoot.setVisibility(View.VISIBLE);
        } else {
            if (connectSwitch != null) {
                connectSwitch.setChecked(true);
            }
            // Only when this user already has a job and sign-in was requested: the stored token
            // and linked id are reused and the job is rescheduled with the current settings.
            if (googleFitManager.isCurrentUserJob() && tryToSignIn) {
                // Reuse the current user job's token and linked id.
                refreshToken = googleFitManager.getRefreshToken();
                linkedUserId = googleFitManager.getLinkedId();
                saveSyncSettings();
            }
            // Only attempt the automatic sign-in once.
            tryToSignIn = false;
            ensureSignedIn();
        }

        // Device cells do not depend on sign-in, so they are built on every path.
        buildLinkedDevices();
    }

    /**
     * Cancels the other user's job first. The flag then makes the sign-in that follows disconnect,
     * and that disconnect's completion signs in again for this user.
     */
    private void forceReconnect() {
        googleFitManager.cancelSync();
        reconnectPending = true;
        ensureSignedIn();
    }

    private void disconnectGoogleFit() {
        // The scheduled sync is cancelled before sign-out and is not restored if the sign-out then
        // fails.
        googleFitManager.cancelSync();

        signInClient.signOut()
                .addOnCompleteListener(getActivity(), new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                        if (task.isSuccessful()) {
                            // The UI is switched to disconnected and the server unlink is started
                            // before the cached account fields are cleared.
                            updateConnectionState(false, false);
                            clearAccountState();

                            if (reconnectPending) {
                                reconnectPending = false;
                                ensureSignedIn();
                            }
                        } else {
                            // If this failed, then show the previous state for linksRoot.
                            linksRoot.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Builds all row views for supported rows.
     */
    private void buildRowViews() {
        // The row-view map is cleared and rebuilt, and with no fitInfo no cells are added.
        rowViews.clear();
        if (fitInfo == null) {
            return;
        }
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        for (final int rowId : fitInfo.getRowIndexes()) {
            FlowsheetDataType flowsheetDataType = FlowsheetDataType.toDataType(rowId);
            // Diastolic gets no cell; it is toggled together with systolic in the click handler
            // below. Types with no image resource are also left out.
            if (flowsheetDataType == FlowsheetDataType.DIASTOLIC || flowsheetDataType.getImageResourceId() == 0) {
                // Diastolic has no cell of its own; rows without an image are skipped.
                continue;
            }

            final LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.wp_gft_linked_row_cell, linkedRowsRoot, false);

            ImageView image = layout.findViewById(R.id.wp_google_fit_connected_row_image);
            image.setImageResource(flowsheetDataType.getImageResourceId());

            TextView title = layout.findViewById(R.id.wp_google_fit_linked_row_title);
            // The title comes from the rowNames argument keyed by row id.
            title.setText(rowNames.get(rowId));

            TextView subtitle = layout.findViewById(R.id.wp_google_fit_linked_row_subtitle);
            rowViews.put(rowId, subtitle);

            final Switch rowSwitch = layout.findViewById(R.id.wp_google_fit_row_switch);
            // The switch reflects the selection loaded in onCreate.
            rowSwitch.setChecked(enabledRows.contains(rowId));

            // Display the last time this row was updated, if there are any readings currently.
            long time = GoogleFitSyncTask.getLastReadingTime(linkedUserId, rowId);
            if (time > 0) {
                String date = DateUtil.formatDateOfType(getContext(), new Date(time), DateUtil.DateFormatType.DATETIME);
                String message = getString(R.string.wp_google_fit_linked_rows_has_readings, date);
                subtitle.setText(message);
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The whole cell acts as the toggle; the new state is the inverse of the
                    // switch.
                    boolean enabled = !rowSwitch.isChecked();
                    rowSwitch.setChecked(enabled);

                    if (enabled) {
                        enabledRows.add(rowId);
                        disabledRows.remove(rowId);

                        // Cannot enable systolic without also enabling diastolic.
                        if (FlowsheetDataType.toDataType(rowId) == FlowsheetDataType.SYSTOLIC) {
                            int otherId = FlowsheetDataType.DIASTOLIC.getValue();
                            enabledRows.add(otherId);
                            disabledRows.remove(otherId);
                        }
                        // Can also only enable diastolic if systolic is enabled.
                        else if (FlowsheetDataType.toDataType(rowId) == FlowsheetDataType.DIASTOLIC) {
                            int otherId = FlowsheetDataType.SYSTOLIC.getValue();
                            enabledRows.add(otherId);
                            disabledRows.remove(otherId);
                        }
                    }
                    else {
                        // Disabling moves the id to disabledRows, and for either blood pressure
                        // row its partner moves as well.
                        enabledRows.remove(rowId);
                        disabledRows.add(rowId);

                        // If one of systolic or diastolic is disabled, they both must be.
                        if (FlowsheetDataType.toDataType(rowId) == FlowsheetDataType.SYSTOLIC) {
                            int otherId = FlowsheetDataType.DIASTOLIC.getValue();
                            enabledRows.remove(otherId);
                            disabledRows.add(otherId);
                        }
                        else if (FlowsheetDataType.toDataType(rowId) == FlowsheetDataType.DIASTOLIC) {
                            int otherId = FlowsheetDataType.SYSTOLIC.getValue();
                            enabledRows.remove(otherId);
                            disabledRows.add(otherId);
                        }
                    }

                    // Each toggle reschedules the job, so the bundle's enabled and disabled arrays
                    // follow the switches.
                    saveSyncSettings();
                }
            });

            linkedRowsRoot.addView(layout);
        }
    }

    /**
     * Loads which rows should be enabled and which ones should be disabled.
     */
    private void loadRowSelections() {
        // The row indexes from fitInfo are the only ids placed in the two sets.
        int[] rowIndexes = fitInfo == null ? null : fitInfo.getRowIndexes();
        // With no info or no row indexes the method returns early: both sets keep their contents and the
        // stored preference is not cleared.
        if (rowIndexes == null || rowIndexes.length == 0) {
            return;
        }

        enabledRows.clear();
        disabledRows.clear();

        // Rows disabled in preferences or by the current user job start disabled.
        Set<Integer> updatedDisabledRows = loadDisabledRows();
        if (googleFitManager.isCurrentUserJob()) {
            int[] jobDisabledRows = googleFitManager.getDisabledRows();
            for (int row : rowIndexes) {
                if (updatedDisabledRows.contains(row) || containsRow(row, jobDisabledRows)) {
                    disabledRows.add(row);
                } else {
                    enabledRows.add(row);
                }
            }
        }
        // If there was no current user job, just enable all rows.
        else {
            // Without a job for the current user the stored preference is ignored and every row
            // starts enabled.
            for (int row : rowIndexes) {
                enabledRows.add(row);
            }
        }

        // Clear any disabled rows in preferences.
        clearDisabledRows();
    }

    /**
     * Builds and displays all linked device cells.
     */
    private void buildLinkedDevices() {
        // Without fitInfo or with an empty device list the devices section stays as the layout
        // defines it.
        if (fitInfo == null) {
            return;
        }

        List<LinkedDevice> devices = fitInfo.getLinkedDevices();
        if (devices.isEmpty()) {
            return;
        }

        linkedDevicesRoot.setVisibility(View.VISIBLE);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        // Add the cells in reverse order.
        for (int i = devices.size() - 1; i >= 0; i--) {
            final LinkedDevice device = devices.get(i);
            final LinearLayout cell = (LinearLayout) layoutInflater.inflate(R.layout.wp_gft_linked_device_cell, linkedDevicesRoot, false);

            ImageView image = cell.findViewById(R.id.wp_google_fit_linked_device_image);
            // Android devices keep the layout's default image; other devices get the iOS image.
            if (!device.isAndroid()) {
                image.setImageResource(R.drawable.wp_gft_linked_device_ios);
            }

            TextView title = cell.findViewById(R.id.wp_google_fit_linked_device_title);
            title.setText(device.getName());

            String description = device.getDescription();
            // The description subtitle is shown only for non-Android devices that have a non-blank
            // description.
            if (!device.isAndroid() && !StringUtils.isNullOrWhiteSpace(description)) {
                TextView subtitle = cell.findViewById(R.id.wp_google_fit_linked_device_subtitle);
                subtitle.setText(description);
                subtitle.setVisibility(View.VISIBLE);
            }

            ImageButton unlinkButton = cell.findViewById(R.id.wp_google_fit_unlink);
            unlinkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title = getString(R.string.wp_google_fit_disconnect_other_connection_title);
                    String message = getString(R.string.wp_google_fit_disconnect_other_connection_message, device.getName());
                    String positiveButton = getString(R.string.wp_google_fit_disconnect_other_connection_positive);
                    String negativeButton = getString(R.string.wp_google_fit_disconnect_other_connection_negative);

                    DialogHelper.showConfirmDialogText(getContext(), title, message, positiveButton, negativeButton, new DialogHelper.DialogCallbacks() {
                        @Override
                        public void onPositiveClick(DialogInterface dialogInterface, int i) {
                            // Only the positive button unlinks; the negative button and dismiss
                            // leave the device as it is.
                            unlinkDevice(device, cell);
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialogInterface, int i) {
                            // Do nothing on negative clicks. Dialog is closed without executing any action.
                        }

                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {

                        }
                    });
                }
            });

            linkedDevicesRoot.addView(cell);
        }
    }

    private void ensureSignedIn() {
        // The silent path needs all three: a last signed-in Google account, a job for the current
        // user, and a non-blank stored refresh token.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getContext());

        // The user selected linking and a session already exists; reconnect seamlessly.
        boolean job = googleFitManager.isCurrentUserJob();
        boolean token = !StringUtils.isNullOrWhiteSpace(googleFitManager.getRefreshToken());
        if (account != null && job && token) {
            // Passes false, so no token exchange happens and the stored token is used.
            onAccountSignedIn(account, false);
        }
        // Otherwise start the Google sign-in flow.
        else {
            // Starts the interactive sign-in; the result comes back through onActivityResult with
            // RC_SIGN_IN.
            startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
        }
    }

    /**
     * Update switch state, UI elements, link information and result data.
     * @param isConnected True if the user is connecting to Google Fit.
     * @param saveSettingsFirst True if the job scheduler should save updated sync settings.
     */
    private void updateConnectionState(boolean isConnected, boolean saveSettingsFirst) {
        //noinspection ConstantConditions
        if (connectSwitch != null) {
            // Moves the switch to match the connection result, since the switch container click
            // never flips it itself.
            connectSwitch.setChecked(isConnected);
        }
        linksRoot.setVisibility(View.VISIBLE);

        if (isConnected) {
            helpText.setText(getHelpTextOn());
            connectingImage.setImageResource(R.drawable.wp_gft_arrow);
            mailText.setText(accountEmail);
            dataSwitchRoot.setVisibility(View.VISIBLE);

            // If the account is already linked and enabled, the scheduler's linked id is reused.
            // When that id is blank, the linking step below runs instead.
            if (fitInfo.getLinkInformation().isLinked() && fitInfo.getLinkInformation().isEnabled()) {
                linkedUserId = googleFitManager.getLinkedId();
                if (!StringUtils.isNullOrWhiteSpace(linkedUserId)) {
                    updateSyncTimes();

                    // The stored linked user is the org id followed by the current account id.
                    PreferenceStore.saveString("epic.mychart.android.library.trackmyhealth#KEY_GOOGLE_FIT_LINKED_USER", CustomStrings.getOrgId() + SessionManager.getCurrentAccountId());
                    // Only the interactive sign-in passes true, because it has just fetched a new
                    // refresh token.
                    if (saveSettingsFirst) {
                        saveSyncSettings();
                    }

                    linkedRowsRoot.setVisibility(View.VISIBLE);
                    showFirstTimePrompt();
                }
            }

            // Link the account when there is no linked id yet.
            if (StringUtils.isNullOrWhiteSpace(linkedUserId)) {
                linkedRowsRoot.setVisibility(View.INVISIBLE);
                GoogleFitRequests.linkExternalAccount(new GoogleFitRequests.LinkCallback() {
                    @Override
                    public void onError(NetworkCallResult error) {
                        linkedRowsRoot.setVisibility(View.VISIBLE);
                        onWebServiceTaskFailed(error, true);
                    }

                    @Override
                    public void onSucceeded(String linkedId) {
                        linkedUserId = linkedId;
                        updateSyncTimes();

                        // Skip the job scheduler's initial sync.
                        PreferenceStore.saveBoolean("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#skipinitialsync", true);
                        PreferenceStore.saveString("epic.mychart.android.library.trackmyhealth#KEY_GOOGLE_FIT_LINKED_USER", CustomStrings.getOrgId() + SessionManager.getCurrentAccountId());
                        fitInfo.getLinkInformation().setLinked(true);
                        fitInfo.getLinkInformation().setEnabled(true);

                        // Notify the calling activity of the connection change.
                        resultIntent.putExtra(KEY_CONNECTION_STATUS, 1);
                        getActivity().setResult(Activity.RESULT_OK, resultIntent);

                        // Mark the initial sync as in progress.
                        syncInProgress = true;

                        // Save the Google Fit tokens.
                        GoogleFitRequests.saveTokens(getContext(), linkedUserId, accessToken, tokenExpiry);
                        saveSyncSettings();

                        linkedRowsRoot.setVisibility(View.VISIBLE);
                        showFirstTimePrompt();
                    }
                });
            }
        } else {
            // Disconnecting cancels the scheduled sync and puts back the off-state help text,
            // arrow, label and device image.
            googleFitManager.cancelSync();
            helpText.setText(getHelpTextOff());
            connectingImage.setImageResource(R.drawable.wp_gft_arrow_dotted);
            mailText.setText(R.string.wp_google_fit_name);
            dataSwitchRoot.setVisibility(View.GONE);
            profileImage.setImageResource(R.drawable.wp_gft_device);

            // The user has just unlinked; update the fitInfo object.
            if (!StringUtils.isNullOrWhiteSpace(linkedUserId)) {
                GoogleFitRequests.unlinkExternalAccount(DeviceStorage.getDeviceId(), new GoogleFitRequests.LinkCallback() {
                    @Override
                    public void onSucceeded(String linkedId) {
                        linkedUserId = null;
                        PreferenceStore.removePreference("epic.mychart.android.library.trackmyhealth#KEY_GOOGLE_FIT_LINKED_USER");
                        fitInfo.getLinkInformation().setLinked(false);
                        fitInfo.getLinkInformation().setEnabled(false);

                        // Notify the calling activity of the connection change.
                        resultIntent.putExtra(KEY_CONNECTION_STATUS, -1);
                        getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    }

                    @Override
                    public void onError(NetworkCallResult error) {
                        // On error, linkedUserId and the link flags in fitInfo keep their linked
                        // values.
                        onWebServiceTaskFailed(error, true);
                    }
                });
            }

            linkedRowsRoot.setVisibility(View.GONE);
        }

        // Make sure the options menu is updated.
        getActivity().invalidateOptionsMenu();
        // Sets the shared result intent again so the host receives any extras added so far.
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
    }

    private void saveSyncSettings() {
        // The job is rescheduled with the Wi-Fi only flag and a new bundle built from the current
        // fields.
        googleFitManager.scheduleJob(wifiOnly, buildSyncBundle());
    }

    private int[] getEnabledRowIds() {
        return toIntArray(enabledRows);
    }

    private int[] getDisabledRowIds() {
        return toIntArray(disabledRows);
    }

    private int getWifiOnlyFlag() {
        // Returns 1 when GoogleFitRequests.isMultiRowEnabled() is true and 0 otherwise; it is used
        // only for the multirow bundle key.
        return GoogleFitRequests.isMultiRowEnabled() ? 1 : 0;
    }

    @NonNull
    private static String getDisabledRowsKey() {
        // The session key prefix keeps the stored list separate for each session key.
        return PreferenceStore.buildSessionKey() + DISABLED_ROWS;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Removes all disabled rows from preferences.
     */
    private static void clearDisabledRows() {
        // Removes the stored list; loadRowSelections calls it after reading the list.
        PreferenceStore.removePreference(getDisabledRowsKey());
    }

    public boolean isSyncing() {
        // True from a successful link until a sync result or a no-readings callback clears it.
        return syncInProgress;
    }
}

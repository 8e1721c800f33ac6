package epic.mychart.android.library.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsApi;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.api.shared.IWPPerson;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.AuditLogItem;
import epic.mychart.android.library.general.AuditLogQueue;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.MyChartBrandingConfiguration;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.general.ServerColors;
import epic.mychart.android.library.general.TermsConditionsEnum;
import epic.mychart.android.library.medications.Medication;
import epic.mychart.android.library.prelogin.AuthenticationService;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.springboard.SpringboardCache;
import epic.mychart.android.library.trackmyhealth.FlowsheetReading;
import epic.mychart.android.library.trackmyhealth.FlowsheetRowWithReadings;
import epic.mychart.android.library.webapp.WebSessionLauncher;


import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;


/**
 * Session manages the lifetime of information about a specific user and their patient relationships
 *
 */
public class Session {
    /**
     * Contains cached user information, such as accounts, proxy accounts and related settings
     */
    public static final Map<String, ValueHolder> store = new HashMap<>();

    /**
     * Stores current organization's branding configuration, which is applied to the server when it is stored.
     */
    public static MyChartBrandingConfiguration brandingConfiguration = null;

    /**
     * Both server keys are read and written with a "keep_" prefix, so the server and its colors
     * survive clearNonKeepEntries on a patient switch; clearCache still removes them.
     */
    private static final String KEY_SERVER = ".utilities.Session#KEY_SERVER";
    private static final String KEY_SERVERCOLORS = ".utilities.Session#KEY_SERVERCOLORS";

    //region GETTERS/SETTERS
    public static WebServer getServer() {
        return (WebServer) get("keep_" + KEY_SERVER);
    }

    public static ServerColors getServerColors() {
        return (ServerColors) get("keep_" + KEY_SERVERCOLORS);
    }

    /**
     * @return the theme resource of the server colors, or the light theme if there are none
     */
    public static int getThemeResource() {
        ServerColors colors = getServerColors();
        return colors == null ? R.style.MyChartTheme_Light : colors.getTheme().getThemeResource();
    }

    /**
     * Returns the internal response stored by storeLoginSession under "keep_user"; null before
     * login or after clearUser.
     */
    public static epic.mychart.android.library.general.AuthenticateResponse getAuthenticateResponse() {
        return (epic.mychart.android.library.general.AuthenticateResponse) get("keep_user");
    }

    /**
     * Only the user entry is removed; the ticket, feature flags and patient list stay until
     * clearCache. hasActiveLogin returns false afterwards.
     */
    public static void clearUser() {
        remove("keep_user");
    }

    /**
     * Gets the ticket used for login
     *
     * @return the ticket
     */
    public static String getTicket() {
        // This is the ticket after decryptTicket ran in storeLoginSession.
        return (String) get("keep_sTicket");
    }

    /**
     * @return the account ID of the logged-in user, or an empty string if there is none
     */
    public static String getAccountId() {
        return getAuthenticateResponse() != null ? getAuthenticateResponse().getAccountId() : "";
    }

    /**
     * @return the ticket encryption method value
     */
    public static String getSelectedMethod() {
        // Holds the enum's numeric value as text; storeLoginSession falls back to NO_ENCRYPTION's
        // value, so this is non-null after login.
        return (String) get("keep_selectedMethod");
    }

    /**
     * @param index Position in the patient access list to retrieve the account ID for
     * @return Patient account ID for the specified index in the patient access list
     */
    public static String getAccountIdAt(int index) {
        // Negative and out-of-range indexes, including -1 for no selection, give "".
        PatientAccess patient = getPatientAccess(index);
        return patient == null ? "" : patient.getAccountId();
    }

    /**
     * Gets the photo of the patient at the given index.
     *
     * @param index Position in the patient access list to retrieve the photo for
     * @return Photo bitmap, or null if there is no patient at the index
     */
    public static Bitmap getPatientPhoto(Context context, int index) {
        PatientAccess patient = getPatientAccess(index);
        return (patient != null ? patient.getPhoto(context, false) : null);
    }

    /**
     * Checks if there's a valid cache entry by ID
     *
     * @param entryId Key of the entry to check
     * @return Whether there is a cache entry with the provided key
     */
    public static boolean containsKey(String entryId) {
        // Keys are folded to upper case with Locale.US, so "keep_user" and "KEEP_USER" are one
        // entry. A fixed locale keeps the fold the same on devices whose locale uppercases 'i'
        // differently, such as Turkish. A null id throws NullPointerException.
        return store.containsKey(entryId.toUpperCase(Locale.US));
    }

    /**
     * Returns true only when an entry existed under the case-folded id.
     */
    public static boolean remove(String id) {
        return store.remove(id.toUpperCase(Locale.US)) != null;
    }

    /**
     * Removes everything, keep_ entries included; clearNonKeepEntries is the variant that spares
     * them.
     */
    public static void clearCache() {
        // Clear the map
        store.clear();
    }

    /**
     * Retrieves the value associated with an entry in the session cache
     *
     * @param entryId Key of the entry to check
     * @return The object stored in the cache. null if there is no value at the provided id
     */
    public static Object get(String entryId) {
        // A stored null value and a missing key both give null, so callers cannot tell them apart.
        if (!containsKey(entryId)) {
            return null;
        }
        ValueHolder holder = store.get(entryId.toUpperCase(Locale.US));
        return holder != null ? holder.getValue() : null;
    }

    /**
     * Every value is wrapped, null included. Returns true when an existing entry under the same
     * case-folded key was replaced.
     */
    public static boolean put(String id, Object value) {
        // Create a value wrapper
        ValueHolder holder = new ValueHolder(value);
        return store.put(id.toUpperCase(Locale.US), holder) != null;
    }

    //endregion GETTERS/SETTERS

    //region APPLICATION STATE
    //region Flowsheet

    // ID for cache entry containing active Flowsheet rows; value should be a Map<String, List<FlowsheetReading>>
    private static final String KEY_FLOWSHEET_READINGS = ".utilities.Session#KEY_FLOWSHEET_READINGS";
    // ID for cache entry containing active Flowsheet rows with all possible readings; value should be a Map<String, Map<String, FlowsheetRowWithReadings>>
    private static final String KEY_FLOWSHEET_READINGS_FULL_MAP = ".utilities.Session#KEY_FLOWSHEET_READINGS_FULL_MAP";
    /**
     * Like the other flowsheet keys this has no keep_ prefix, so all four flowsheet entries are
     * dropped on a patient switch.
     */
    private static final String KEY_FLOWSHEET_LAST_READINGS = ".utilities.Session#KEY_FLOWSHEET_LAST_READINGS";
    private static final String KEY_FLOWSHEET_ADJUSTED_ROWS = ".utilities.Session#KEY_FLOWSHEET_ADJUSTED_ROWS";

    /**
     * Puts contents of flowsheetList into the Section's map of flowsheets
     * and selected readings to call additional rows
     */
    public static void putFlowsheetReadings(String id, List<FlowsheetReading> flowsheetList) {

        // The outer map is created on first use and reused afterwards.
        if (get(KEY_FLOWSHEET_READINGS) == null) {
            put(KEY_FLOWSHEET_READINGS, new HashMap<String, List<FlowsheetReading>>());
        }

        Map<String, List<FlowsheetReading>> flowsheetReadings =
                (Map<String, List<FlowsheetReading>>) get(KEY_FLOWSHEET_READINGS);

        // Remove and then re-add
        flowsheetReadings.remove(id);
        // Replaces any earlier list for this row id. The list is stored by reference, so later
        // changes by the caller show up in the cache.
        flowsheetReadings.put(id, flowsheetList);
    }

    /**
     * Returns the full map containing all Flowsheet rows and their readings
     */
    public static Map<String, FlowsheetRowWithReadings> getFullFlowsheetReadingsMap(String id) {

        // Both the outer map and the per-id map are created on demand, so this never returns null.
        // The returned map is the live cache entry: rows added to it persist until
        // clearFlowsheetCache or a patient switch.
        if (get(KEY_FLOWSHEET_READINGS_FULL_MAP) == null) {
            put(KEY_FLOWSHEET_READINGS_FULL_MAP, new HashMap<String, Map<String, FlowsheetRowWithReadings>>());
            ((Map) get(KEY_FLOWSHEET_READINGS_FULL_MAP)).put(id, new HashMap<String, FlowsheetRowWithReadings>());
        }

        Map<String, Map<String, FlowsheetRowWithReadings>> flowsheetReadings =
                (Map<String, Map<String, FlowsheetRowWithReadings>>) get(KEY_FLOWSHEET_READINGS_FULL_MAP);

        Map<String, FlowsheetRowWithReadings> fullListOfRowsWithAllReadings = flowsheetReadings.get(id);

        if (fullListOfRowsWithAllReadings == null) {
            flowsheetReadings.put(id, new HashMap<String, FlowsheetRowWithReadings>());
            fullListOfRowsWithAllReadings = flowsheetReadings.get(id);
        }

        return fullListOfRowsWithAllReadings;
    }

    /**
     * Returns the map containing the date for the last reading of all selected rows
     */
    public static Map<String, Date> getFlowsheetLastReadings(String id) {
        // Same lazy pattern as the full map: never null, and writes to the returned map go
        // straight into the cache.
        if (get(KEY_FLOWSHEET_LAST_READINGS) == null) {
            put(KEY_FLOWSHEET_LAST_READINGS, new HashMap<String, Map<String, Date>>());
            ((Map) get(KEY_FLOWSHEET_LAST_READINGS)).put(id, new HashMap<String, Date>());
        }

        Map<String, Map<String, Date>> flowsheetReadings = (Map<String, Map<String, Date>>) get(KEY_FLOWSHEET_LAST_READINGS);

        Map<String, Date> flowsheetReadingsMap = flowsheetReadings.get(id);

        if (flowsheetReadingsMap == null) {
            flowsheetReadings.put(id, new HashMap<String, Date>());
            flowsheetReadingsMap = flowsheetReadings.get(id);
        }

        return flowsheetReadingsMap;
    }

    /**
     * Returns the list of readings for a Flowsheet row.
     *
     * @param id The row id of the Flowsheet to retrieve Readings for
     * @return A List of FlowsheetReadings for the row, or null if no readings are cached
     */
    public static List<FlowsheetReading> getFlowsheetReadings(String id) {
        // Unlike the other flowsheet getters this creates nothing; it returns null when nothing is
        // cached at all or for this row.
        if (get(KEY_FLOWSHEET_READINGS) == null) {
            return null;
        }

        Map<String, List<FlowsheetReading>> flowsheetReadings =
                (Map<String, List<FlowsheetReading>>) get(KEY_FLOWSHEET_READINGS);

        return flowsheetReadings.get(id);
    }

    /**
     * Removes only the four flowsheet entries; other session data stays.
     */
    public static void clearFlowsheetCache() {
        remove(KEY_FLOWSHEET_READINGS);
        remove(KEY_FLOWSHEET_READINGS_FULL_MAP);
        remove(KEY_FLOWSHEET_LAST_READINGS);
        remove(KEY_FLOWSHEET_ADJUSTED_ROWS);
    }

    /**
     * Returns the live list for the id, creating an empty one on first use.
     */
    public static List<FlowsheetRowWithReadings> getAdjustedFlowsheetRows(String id) {
        if (get(KEY_FLOWSHEET_ADJUSTED_ROWS) == null) {
            put(KEY_FLOWSHEET_ADJUSTED_ROWS, new HashMap<String, List<FlowsheetRowWithReadings>>());
        }

        Map<String, List<FlowsheetRowWithReadings>> flowsheetAdjustedRows =
                (Map<String, List<FlowsheetRowWithReadings>>) get(KEY_FLOWSHEET_ADJUSTED_ROWS);

        List<FlowsheetRowWithReadings> adjustedRows = flowsheetAdjustedRows.get(id);

        if (adjustedRows == null) {
            flowsheetAdjustedRows.put(id, new ArrayList<FlowsheetRowWithReadings>());
            adjustedRows = flowsheetAdjustedRows.get(id);
        }

        return adjustedRows;
    }

    /**
     * Appends without checking for an equal row, so adding the same row twice keeps both.
     */
    public static void addAdjustedFlowsheetRow(String id, FlowsheetRowWithReadings adjustedRow) {
        if (get(KEY_FLOWSHEET_ADJUSTED_ROWS) == null) {
            put(KEY_FLOWSHEET_ADJUSTED_ROWS, new HashMap<String, List<FlowsheetRowWithReadings>>());
        }

        Map<String, List<FlowsheetRowWithReadings>> flowsheetAdjustedRows =
                (Map<String, List<FlowsheetRowWithReadings>>) get(KEY_FLOWSHEET_ADJUSTED_ROWS);

        List<FlowsheetRowWithReadings> adjustedRows = flowsheetAdjustedRows.get(id);

        if (adjustedRows == null) {
            flowsheetAdjustedRows.put(id, new ArrayList<FlowsheetRowWithReadings>());
            adjustedRows = flowsheetAdjustedRows.get(id);
        }

        adjustedRows.add(adjustedRow);
    }

    //endregion Flowsheet

    //region Medication List
    //ID for cache entry containing Medication lists; value will be a List<Medication>
    private static final String KEY_MEDICATIONLIST = ".utilities.Session#KEY_MEDICATIONLIST";

    /**
     * Gets the Medication List associated with this session
     *
     * @return the medication list, or null if it has not loaded yet
     */
    public static ArrayList<Medication> getMedicationList() {
        // The cast needs an ArrayList: storing another List type through setMedicationList makes
        // this throw ClassCastException. The key has no keep_ prefix, so a patient switch clears
        // it.
        return (ArrayList<Medication>) Session.get(KEY_MEDICATIONLIST);
    }

    /**
     * Stores the Medication List for this session
     */
    public static void setMedicationList(List<Medication> medicationList) {
        put(KEY_MEDICATIONLIST, medicationList);
    }

    public static void clearMedicationList() {
        remove(KEY_MEDICATIONLIST);
    }
    //endregion Medication List

    public static boolean shouldRefreshHomeAlerts() {
        // A missing entry counts as false.
        Object o = get("keep_Refresh_All_Home_Alerts");
        return o != null && (Boolean) o;
    }
    //endregion APPLICATION STATE

    // region PATIENT SWITCHING

    /**
     * Store patient account information for a specific server + username.
     *
     * @param patientList The list of patients
     */
    public static void setPatientAccesses(List<com.brivitra.patientengagement.authentication.login.models.PatientAccess> patientList) {
        // Each entry is built with its position in the response, so the PatientAccess at list
        // index n was created with n.
        List<PatientAccess> patientAccessList = new ArrayList<>();
        int i = 0;
        for (com.brivitra.patientengagement.authentication.login.models.PatientAccess patientAccess : patientList) {
            // Map response to new instance of internal representation of PatientAccess/"WebPatientRelation"
            PatientAccess pAccess = new PatientAccess(patientAccess, i);
            patientAccessList.add(pAccess);
            i++;
        }

        // Without an active (non-patient) login, the local user index starts at 0

        // Put local user index
        int localUserIndex = !Session.hasActiveLogin() ? 0 : -1;
        // With no active non-patient login (the user is a patient, or no response is stored) index
        // 0 is selected; otherwise -1 means no patient is selected yet. This is a plain put, so
        // unlike switchUserContext no audit entries are written and no cached data is cleared.
        put(KEY_LOCALUSERINDEX, localUserIndex);

        // Put index list
        put(KEY_PATIENTACCESS, patientAccessList);

        // The context provider is updated after both entries are stored and reads the server and
        // user back from the cache, so they must already be stored for it to get non-null values.
        ContextProvider.get().updateOrganization(Session.getServer());
        List<IPEUser> userList = new ArrayList<>();
        userList.add(Session.getAuthenticateResponse());
        ContextProvider.get().updateUser(Session.getServer(), userList);
        List iwpPatientList = new ArrayList<>();
        iwpPatientList.addAll(patientAccessList);
        ContextProvider.get().updatePatients(Session.getServer(), Session.getAuthenticateResponse(), iwpPatientList);
    }

    /**
     * Gets the useridentifier associated with the wprid selected in the context
     */
    public static String getCurrentAccountId() {
        // -1 or an index past the end of the list yields "".
        int localUserIndex = getLocalUserIndex();
        return Session.getAccountIdAt(localUserIndex);
    }

    /**
     * @return whether a user is logged in, patient or not
     */
    public static boolean isLoggedIn() {
        return getAuthenticateResponse() != null;
    }

    /**
     * @return whether the selected patient is someone other than the logged-in user
     */
    public static boolean isCurrentProxy() {
        PatientAccess patient = getCurrentPatientAccess();
        return patient != null && !patient.getAccountId().equals(getAccountId());
    }

    /**
     * Returns whether there is an active, logged-in user (i.e. one that isn't a patient)
     */
    public static boolean hasActiveLogin() {
        epic.mychart.android.library.general.AuthenticateResponse authenticateResponse = getAuthenticateResponse();
        return (authenticateResponse != null && !authenticateResponse.isPatient());
    }

    /**
     * Stores the currently-selected patient index, firing the appropriate event if necessary
     */
    public static void switchUserContext(Context context, int newIndex) {

        // A missing index reads as -1, the default getLocalUserIndex uses. Order below matters:
        // the exit entry is logged while the old index is still stored; clearNonKeepEntries then
        // also drops the old index entry, since it has no keep_ prefix; the new index is put
        // before the SwitchContext entry, so getCurrentAccountId reports the new patient.
        int localUserIndex = get(KEY_LOCALUSERINDEX) == null ? -1 : (Integer) get(KEY_LOCALUSERINDEX);
        // If the patient has changed
        if (localUserIndex != newIndex) {

            // Only log the exit from the proxy context if the currently selected index is valid
            if (localUserIndex > -1 && isIndexAccessible(localUserIndex)) {
                // Log the exit from the previous proxy context
                ViewUtils.logAudit(new AuditLogItem(AuditLogItem.LogType.ProxyExit,
                        AuditLogItem.CommandActionType.Get,
                        "Leaving proxy context"));
            }

            // Remove patient-specific data from the cache
            // Clear the entire map except for values marked to keep
            clearNonKeepEntries();

            // Put new index into the cache
            put(KEY_LOCALUSERINDEX, newIndex);


            // Log the switch
            if (newIndex > -1) {
                // Log to server
                ViewUtils.logAudit(new AuditLogItem(AuditLogItem.LogType.SwitchContext,
                        AuditLogItem.CommandActionType.Get,
                        String.format("Child WPR ID: %s", Session.getCurrentAccountId()),
                        true));

                // isIndexAccessible is false only for index 0 without an active non-patient login,
                // so that case writes SwitchContext but no ProxyEnter.
                if (isIndexAccessible(newIndex)) {
                    // Log entrance into this proxy context
                    ViewUtils.logAudit(new AuditLogItem(AuditLogItem.LogType.ProxyEnter,
                            AuditLogItem.CommandActionType.Get,
                            "Entering proxy context"));
                }

            }

            // Notified only when the component is registered; a missing component is skipped.
            final IMyChartNowComponentAPI myChartNowComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
            if (myChartNowComponentAPI != null) {
                myChartNowComponentAPI.onPatientContextChanged();
            }
        }

        // Runs even when the index did not change, so calling this with the current index still
        // calls launchForUser.
        SessionLaunchHelper.launchForUser(context, getLocalUserIndex());
    }

    /**
     * False only for index 0 when there is no active non-patient login; -1 and every other index,
     * in range or not, count as accessible.
     */
    public static boolean isIndexAccessible(int index) {
        return index != 0 || hasActiveLogin();
    }

    public static boolean isCurrentIndexAccessible() {
        return isIndexAccessible(getLocalUserIndex());
    }

    /**
     * Removing through the iterator avoids ConcurrentModificationException. Mixed-case keys such
     * as "Keep_allowRxRefill" survive because the test folds case. The local user index, flowsheet
     * and medication entries, "login_status" and anything else without the prefix are dropped.
     */
    public static void clearNonKeepEntries() {
        Iterator<Map.Entry<String, ValueHolder>> it = store.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, ValueHolder> entry = it.next();

            // If it does not start with "keep_", remove it from the map
            if (!entry.getKey().toUpperCase(Locale.US).startsWith("KEEP_")) {
                it.remove();
            }

        }

    }

    //endregion PATIENT SWITCHING

    //region PATIENT ACCESS
    //ID for current local user
    private static final String KEY_LOCALUSERINDEX = "iLocalUserIndex";

    //ID for the list of patient accesses
    private static final String KEY_PATIENTACCESS = "keep_sPatientAccess";

    /**
     * @return the currently-selected patient index
     */
    public static int getLocalUserIndex() {
        // If there are no entries, or there is no KEY_LOCALUSERINDEX, use -1
        Integer index = (Integer) get(KEY_LOCALUSERINDEX);
        return index != null ? index : -1;
    }

    /**
     * -1 (no selection) counts as valid; the upper bound is the list size, which is 0 when no list
     * is stored.
     */
    public static boolean isValidIndex(int index) {
        List<PatientAccess> patientAccesses = getPatientAccessList();

        return index >= -1 && index < patientAccesses.size();
    }

    /**
     * @return the current person
     */
    public static IWPPerson getCurrentPerson() {
        // Falls back to the logged-in user when no patient is selected or the index is out of
        // range; null when neither exists.
        return getCurrentPatientAccess() == null ? getAuthenticateResponse() : getCurrentPatientAccess();
    }

    /**
     * @return the patient context of the current user and patient
     */
    public static PatientContext getCurrentPatientContext() {
        return ContextProvider.get().getContext(getServer(), getAuthenticateResponse(), getCurrentPatientAccess());
    }

    /**
     * @return the user context of the current user
     */
    public static UserContext getCurrentUserContext() {
        return ContextProvider.get().getContext(getServer(), getAuthenticateResponse());
    }

    /**
     * @return the full name of the person at the currently-selected patient index
     */
    public static String getCurrentPatientName() {
        return getPatientName(getLocalUserIndex());
    }

    /**
     * Gets the nickname of the person at the currently-selected patient index
     */
    public static String getCurrentPatientNickname() {
        return getPatientNickname(getLocalUserIndex());
    }

    /**
     * Gets the patient-entered username for the patient.
     */
    public static String getPatientUsername() {
        return (String) Session.get("keep_sPatientUsername");
    }

    /**
     * -1 yields "" before the list is read; the size check covers indexes past the end.
     */
    public static String getPatientName(int index) {
        if (index == -1) {
            return "";
        }

        List<PatientAccess> accessList = (List<PatientAccess>) get(KEY_PATIENTACCESS);

        if (accessList != null && accessList.size() > index && accessList.get(index) != null) {
            return accessList.get(index).getName();
        }

        return "";
    }

    /**
     * Any negative index, -1 included, gives "".
     */
    public static String getPatientNickname(int index) {
        List<PatientAccess> accessList = (List<PatientAccess>) Session.get(KEY_PATIENTACCESS);

        if (accessList != null && index >= 0 && accessList.size() > index && accessList.get(index) != null) {
            return accessList.get(index).getNickname();
        }

        return "";
    }

    /**
     * @return the number of patient accesses (defaults to 0)
     */
    public static int getPatientAccessCount() {
        Object obj = get(KEY_PATIENTACCESS);

        // Anything other than a List under the key counts as zero.
        if (obj instanceof List) {
            return ((List<PatientAccess>) obj).size();
        }

        return 0;
    }

    /**
     * Returns the patient access specified by the given index.
     *
     * @param index the index to check for a patient access at
     * @return the specified PatientAccess, or null if an invalid index or no patient access exists at the given index
     */
    public static PatientAccess getPatientAccess(int index) {
        List<PatientAccess> list = getPatientAccessList();
        // Bounds are checked first; the catch then turns any other failure from get into null.
        if (list == null || list.size() <= index || index < 0) {
            return null;
        }

        PatientAccess patientAccess = null;
        try {
            patientAccess = list.get(index);
        } catch (Exception e) {
            // Treat any failure as no patient at this index
        }

        return patientAccess;
    }

    public static void setPatientPhotoUri(int index, Uri uri) {
        PatientAccess pa = getPatientAccess(index);
        if (pa != null) {
            pa.setPhotoUri(uri);
        }
    }

    public static void clearPatientPhotoUri(int index) {
        setPatientPhotoUri(index, null);
    }

    /**
     * @return the list of PatientAccesses, or an empty list if none exist
     */
    public static ArrayList<PatientAccess> getPatientAccessList() {
        // Returns the cached list itself, so changes to it affect the session. When nothing is
        // stored the empty list is new and not cached, so adding to it changes nothing.
        Object obj = get(KEY_PATIENTACCESS);

        if (obj != null) {
            return (ArrayList<PatientAccess>) obj;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * @return the account IDs of the patient accesses, in their order
     */
    public static List<String> getAccountIds() {
        List<String> accountIds = new ArrayList<>();
        for (PatientAccess patientAccess : getPatientAccessList()) {
            accountIds.add(patientAccess.getAccountId());
        }
        return accountIds;
    }

    /**
     * @return the current patient access, i.e. the patient access associated with the currently-selected patient index
     */
    public static PatientAccess getCurrentPatientAccess() {
        return getPatientAccess(getLocalUserIndex());
    }

    /**
     * @return the logged-in user wrapped as a patient
     */
    public static IWPPatient getUserAsPatient() {
        // A new wrapper is built on each call, so two calls give different objects.
        return new PatientAccess(getAuthenticateResponse());
    }

    public static boolean currentPatientMatches(Set<String> keys) {
        return Session.matchesAnyKey(keys, getCurrentPatientAccess());
    }

    /**
     * A null set matches every patient, null included; an empty set matches none.
     */
    public static boolean matchesAnyKey(Set<String> keys, IWPPatient patient) {
        if (keys == null) {
            return true; // A null set matches any patient
        } else {
            for (String key : keys) {
                if (Session.hasAccessKey(key, patient)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * @return true if the patient at the currently-selected index contains the specified key
     */
    public static boolean currentPatientHasKey(String key) {
        PatientAccess patient = getCurrentPatientAccess();
        return hasAccessKey(key, patient);
    }

    /**
     * @return true if the patient at the provided index contains the specified key
     */
    public static boolean patientHasKey(String key, int index) {
        PatientAccess patient = getPatientAccess(index);
        return hasAccessKey(key, patient);
    }

    /**
     * Only PatientAccess instances can hold keys, so null or any other IWPPatient gives false. The
     * comparison ignores case.
     */
    public static boolean hasAccessKey(String key, IWPPatient patient) {
        if (!(patient instanceof PatientAccess)) {
            return false;
        }

        PatientAccess patientAccess = (PatientAccess) patient;

        if (patientAccess.getEnabledFeatures() == null) {
            return false;
        }

        for (String enabledFeature : patientAccess.getEnabledFeatures()) {
            if (enabledFeature.equalsIgnoreCase(key)) {
                return true;
            }
        }

        return false;
    }

    public static boolean patientAtIndexMatches(Set<String> keys, int index) {
        return Session.matchesAnyKey(keys, getPatientAccess(index));
    }

    /**
     * Uses equals on the cached list; -1 when absent or when no list is stored.
     */
    public static int indexOfPatient(IWPPatient patient) {
        return getPatientAccessList().indexOf(patient);
    }

    /**
     * True only when every bit of the feature value is set in the stored flags. Example: flags
     * 0b0110 with a feature of 0b0010 gives true; a feature of 0b1010 gives false because bit 3 is
     * clear. A missing entry gives false. The same rule holds for each year below.
     */
    public static boolean hasFeature2014(epic.mychart.android.library.general.AuthenticateResponse.Available2014Features feature) {
        Long flags = (Long) Session.get("keep_features2014");
        return flags != null && (flags & feature.getValue()) == feature.getValue();
    }

    public static boolean hasFeature2015(epic.mychart.android.library.general.AuthenticateResponse.Available2015Features feature) {
        Long flags = (Long) Session.get("keep_features2015");
        return flags != null && (flags & feature.getValue()) == feature.getValue();
    }

    public static boolean hasFeature2016(epic.mychart.android.library.general.AuthenticateResponse.Available2016Features feature) {
        Long flags = (Long) Session.get("keep_features2016");
        return flags != null && (flags & feature.getValue()) == feature.getValue();
    }

    public static boolean hasFeature2017(epic.mychart.android.library.general.AuthenticateResponse.Available2017Features feature) {
        Long flags = (Long) Session.get("keep_features2017");
        return flags != null && (flags & feature.getValue()) == feature.getValue();
    }

    public static boolean hasFeature2018(epic.mychart.android.library.general.AuthenticateResponse.Available2018Features feature) {
        Long flags = (Long) Session.get("keep_features2018");
        return flags != null && (flags & feature.getValue()) == feature.getValue();
    }

    public static boolean hasFeature2019(epic.mychart.android.library.general.AuthenticateResponse.Available2019Features feature) {
        Long flags = (Long) Session.get("keep_features2019");
        return flags != null && (flags & feature.getValue()) == feature.getValue();
    }

    public static boolean hasFeature2020(epic.mychart.android.library.general.AuthenticateResponse.Available2020Features feature) {
        Long flags = (Long) Session.get("keep_features2020");
        return flags != null && (flags & feature.getValue()) == feature.getValue();
    }

    public static boolean hasFeature2021(epic.mychart.android.library.general.AuthenticateResponse.Available2021Features feature) {
        Long flags = (Long) Session.get("keep_features2021");
        return flags != null && (flags & feature.getValue()) == feature.getValue();
    }

    /**
     * @return whether the user's records span several organizations (Happy Together)
     */
    public static boolean isMultiOrganizationEnabled() {
        return hasFeature2017(epic.mychart.android.library.general.AuthenticateResponse.Available2017Features.H2G_ENABLED);
    }

    public static boolean hasProviderPhotos() {
        return hasFeature2016(epic.mychart.android.library.general.AuthenticateResponse.Available2016Features.PROVIDER_PHOTOS);
    }

    public static boolean hasH2GActions() { return hasFeature2019(epic.mychart.android.library.general.AuthenticateResponse.Available2019Features.H2GActions); }

    public static boolean hasMoMedications() {
        return hasFeature2019(epic.mychart.android.library.general.AuthenticateResponse.Available2019Features.MO_MEDICATIONS);
    }

    /**
     * Unlike hasAccessKey this match is case-sensitive. It reads enabledFeatures3 for a patient
     * access but enabledFeatures2 for the logged-in user.
     */
    public static boolean personHasKey(String key, IWPPerson person) {
        if (person == null) {
            return false;
        } else if (person instanceof PatientAccess) {
            PatientAccess patientAccess = (PatientAccess)person;
            return patientAccess.getEnabledFeatures().contains(key);
        } else if (person instanceof epic.mychart.android.library.general.AuthenticateResponse) {
            epic.mychart.android.library.general.AuthenticateResponse response = (epic.mychart.android.library.general.AuthenticateResponse)person;
            return response.getEnabledFeatures2().contains(key);
        } else {
            return false;
        }
    }

    /**
     * Stores the organization branding configuration for the session.
     *
     * @param value The desired configuration
     */
    public static void setBrandingConfiguration(final MyChartBrandingConfiguration value) {
        // Takes effect only at the next storeServer call; a server already stored keeps its
        // current branding.
        brandingConfiguration = value;
    }

    //endregion PATIENT ACCESS

    //region AUDIT LOG
    //Audit Log Queue cache key
    private static final String KEY_AUDITLOG = "keep_auditLog";

    /**
     * Stores the provided AuthenticateResponse in the cache, logging in the user, as well
     * as saving information about the server to which they logged in and storing other data that
     * should not be bound by the application's patient context
     *
     * @param authenticateResponse AuthenticateResponse storing user and patient account information
     * @param domain             domain to which the user logged in
     * @param authType authentication type used for this login
     */
    public static void storeLoginSession(final Context context, final AuthenticateResponse authenticateResponse, final IAuthenticationComponentAPI.IPhonebookEntry domain, final IAuthenticationComponentAPI.LoginRequest.AuthType authType) {
        // Server-derived settings are applied first, then the cache is wiped, then the user,
        // ticket and feature entries are stored. Steps after the feature flags read them back from
        // the cache.
        final epic.mychart.android.library.general.AuthenticateResponse internalAuthenticateResponse = new epic.mychart.android.library.general.AuthenticateResponse(authenticateResponse);

        // domain must be non-null; its URL, labels and org ID are applied whether or not it is a
        // WebServer.
        MyChartManager.setServerUrl(domain.getUrl());

        // Only a WebServer domain sets the organization, loads the server locale and receives
        // allowed hosts. Otherwise server stays null and is still passed to saveServerSettings and
        // updateContextOrganizationAndUser.
        WebServer server = null;
        if (domain instanceof WebServer) {
            server = (WebServer) domain;
        }

        if (server != null) {
            MyChartManager.setOrganization(server);
        }
        MyChartManager.setLoginIdLabel(domain.getUsernameText());
        MyChartManager.setLoginPasswordLabel(domain.getPasswordText());
        CustomStrings.setOrgId(domain.getOrgId());

        if (server != null) {
            LocaleUtil.loadLocaleFromServer(server, context.getResources());
        }

        // Store website name
        put("keep_websitename", domain.getWebsiteName());

        String redirectUrl = internalAuthenticateResponse.getHomeUrl();
        MyChartManager.setRedirectToHomeUrl(redirectUrl);

        // Decrypt the ticket before using this AuthenticateResponse
        internalAuthenticateResponse.decryptTicket();

        // Always clear the cache before storing login information
        Session.clearCache();

        // Store AuthenticateResponse
        put("keep_user", internalAuthenticateResponse);

        // clearCache above removed the previous session's entries, keep_ ones included, so each
        // login starts with a fresh AuditLogQueue and no leftover two-factor or masked contact
        // values.
        AuditLogQueue auditLogQueue = new AuditLogQueue();
        // Put a new audit log
        put(KEY_AUDITLOG, auditLogQueue);
        // Store patient username if there is one
        if (!StringUtils.isNullOrWhiteSpace(internalAuthenticateResponse.getAuthUsername())) {
            // Stored only when non-blank, so getPatientUsername gives null otherwise.
            put("keep_sPatientUsername", internalAuthenticateResponse.getAuthUsername());
        }
        // Store whether or not the user has signed community terms
        put("keep_communityconsentstatus", internalAuthenticateResponse.getCommunityConsentStatus());

        // Store whether or not the user is signing in with third party saml credentials
        put("keep_userloggedinwithsaml", authType == IAuthenticationComponentAPI.LoginRequest.AuthType.TOKEN);

        //Store the login status
        put("login_status", internalAuthenticateResponse.getLoginResult());

        // Consider it fresh from the server by default
        Session.getAuthenticateResponse().setCachedLocally(false);

        // This is the ticket after decryptTicket ran above. The next step needs getShowTerms to
        // name a TermsConditionsEnum constant, case ignored, or valueOf throws and nothing after
        // it is stored.
        put("keep_sTicket", internalAuthenticateResponse.getTicket());

        // Stores whether the current org has terms and conditions associated
        put("keep_login_termsconditions", TermsConditionsEnum.valueOf(internalAuthenticateResponse.getShowTerms().toUpperCase(Locale.US)));

        // Stores whether the current org allows Rx Refill
        put("Keep_allowRxRefill", internalAuthenticateResponse.isAllowRxRefill());

        //Stores 2011 features
        put("keep_features2011", internalAuthenticateResponse.getAvailable2011Features());
        //Stores 2012 features
        put("keep_features2012", internalAuthenticateResponse.getAvailable2012Features());
        //Stores 2013 features
        put("keep_features2013", internalAuthenticateResponse.getAvailable2013Features());
        //Stores 2014 features
        put("keep_features2014", internalAuthenticateResponse.getAvailable2014Features());
        //Stores 2015 features
        put("keep_features2015", internalAuthenticateResponse.getAvailable2015Features());
        //Stores 2016 features
        put("keep_features2016", internalAuthenticateResponse.getAvailable2016Features());
        //Stores 2017 features
        put("keep_features2017", internalAuthenticateResponse.getAvailable2017Features());
        //Stores 2018 features
        put("keep_features2018", internalAuthenticateResponse.getAvailable2018Features());
        //Stores 2019 features
        put("keep_features2019", internalAuthenticateResponse.getAvailable2019Features());
        //Stores 2020 features
        put("keep_features2020", internalAuthenticateResponse.getAvailable2020Features());
        //Stores 2021 features
        put("keep_features2021", internalAuthenticateResponse.getAvailable2021Features());

        //Store show non-production environment warning
        put("keep_showNonProductionWarning", internalAuthenticateResponse.isShowNonProductionWarning());

        // Save the finland Environment property
        put("keep_finlandEnv", (internalAuthenticateResponse.isFinlandEnv()));

        // Store isUsingBluetoothBeacons variable
        put("keep_isUsingBluetoothBeacons", internalAuthenticateResponse.isUsingBluetoothBeacons());
        
        //Store two-factor and validation data
        if (internalAuthenticateResponse.getTwoFactorStatus() != null) {
            // Two-factor entries are written only when a status came back. Without a status,
            // getTwoFactorStatus, getAllowed and isTrusted give null, null and false.
            put("keep_status", internalAuthenticateResponse.getTwoFactorStatus());
            put("keep_allowed", internalAuthenticateResponse.getTwoFactorAllowedDestinations());
            put("keep_trusted", internalAuthenticateResponse.isAllowTrustedDevices());

            // Blank masked values are skipped, leaving their getters at null.
            if (!StringUtils.isNullOrWhiteSpace(internalAuthenticateResponse.getMaskedEmail()))
                put("keep_maskedemail", internalAuthenticateResponse.getMaskedEmail());
            if (!StringUtils.isNullOrWhiteSpace(internalAuthenticateResponse.getMaskedPhone()))
                put("keep_maskedphone", internalAuthenticateResponse.getMaskedPhone());
        }
        //store encryption method if exists
        if (internalAuthenticateResponse.getTicketEncryptionMethod() != null) {
            // Stored as the enum's numeric value in text form. A missing method falls back to
            // NO_ENCRYPTION, so getSelectedMethod is never null after login.
            put("keep_selectedMethod", String.valueOf(internalAuthenticateResponse.getTicketEncryptionMethod().getValue()));
        } else {
            put("keep_selectedMethod", String.valueOf(AuthenticateResponse.TicketEncryptionMethod.NO_ENCRYPTION.getValue()));
        }

        // Apply device timeout
        IdleTimer.setDeviceTimeout(internalAuthenticateResponse.getDeviceTimeout());

        // Apply ticket timeout
        CacheHelper.setTicketTimeout(internalAuthenticateResponse.getTicketTimeout());


        // Clear the springboard cache
        SpringboardCache.clearAll();

        // Clear cached alerts
        AlertManager.getInstance().clear();

        // Save the new server settings.
        final epic.mychart.android.library.general.AuthenticateResponse cachedResponse = getAuthenticateResponse();
        // server is non-null only when domain is a WebServer, so this cast reads the same object.
        if (cachedResponse != null && server != null) {
            WebServer currentServer = (WebServer) domain;
            currentServer.setOrganizationAllowedHosts(cachedResponse.getAllowedHosts());
        }
        AuthenticationService.saveServerSettings(context, server);
        AuthenticationService.updateContextOrganizationAndUser(server, cachedResponse);

        //Update InterconnectWebURL
        AuthenticationService.updateInterconnectUrl();

        //If the org is a H2G Affiliate, set the affiliate-specific branding
        if (Session.hasFeature2019(epic.mychart.android.library.general.AuthenticateResponse.Available2019Features.H2GAffiliateBranding)) {
            // Reads keep_features2019 stored earlier in this method, so it must stay after the
            // feature flags are put.
            AuthenticationService.setAffiliateBranding();
        }
    }

    /**
     * Stores the server in the cache
     *
     * @param domain the server to be stored
     */
    public static void storeServer(Context context, WebServer domain) {
        // Before we store the server we should store the cached branding configuration.
        MyChartBrandingConfiguration configuration = brandingConfiguration;
        // Branding is set on the domain before ServerColors is built from it, so the colors are
        // made from the branded domain.
        if (configuration != null) {
            domain.setBranding(configuration);
        }
        put("keep_" + KEY_SERVER, domain);
        // Store ServerColors for this domain
        put("keep_" + KEY_SERVERCOLORS, new ServerColors(context, domain));
    }

    /**
     * Gets the AuditLogQueue associated with the current session
     *
     * @return the AuditLogQueue for the session, or null if one does not exist
     */
    public static AuditLogQueue getAuditLog() {
        return (AuditLogQueue) Session.get(KEY_AUDITLOG);
    }

    public static CommunityUtil.CommunityConsentStatus getCommunityConsentStatus() {
        Object o = get("keep_communityconsentstatus");
        // A missing entry reads as NoStatus.
        return o != null ? (CommunityUtil.CommunityConsentStatus) o : CommunityUtil.CommunityConsentStatus.NoStatus;
    }

    public static void setCommunityConsentStatus(CommunityUtil.CommunityConsentStatus status) {
        put("keep_communityconsentstatus", status);
    }

    public static boolean isLoggedInWithSaml() {
        return (get("keep_userloggedinwithsaml") != null && (Boolean) get("keep_userloggedinwithsaml"));
    }

    /**
     * Checks whether the secondary login is required for the current session
     * @return True if secondary login is required, else False.
     */
    public static boolean isSecondaryLoginRequired() {
        // True for a SAML (TOKEN) login unless passwordless secondary login is enabled, or
        // whenever keep_secondarylogindisabled holds true. A missing flag counts as false.
        return (isLoggedInWithSaml() && !AccountSettingsApi.isSecondaryLoginWithoutPasswordEnabled()) ||
                (get("keep_secondarylogindisabled") != null && (Boolean) get("keep_secondarylogindisabled"));
    }

    public static AuthenticationService.LoginResult getLoginResult() {
        // login_status has no keep_ prefix, so this is null after a patient switch until the next
        // login.
        return (AuthenticationService.LoginResult) get("login_status");
    }

    public static TermsConditionsEnum getTermsConditions() {
        return (TermsConditionsEnum) Session.get("keep_login_termsconditions");
    }

    public static String getWebsiteName() {
        String name = (String) Session.get("keep_websitename");
        return name == null ? "" : name;
    }

    public static epic.mychart.android.library.general.AuthenticateResponse.TwoFactorAuthenticationStatus getTwoFactorStatus() {
        return (epic.mychart.android.library.general.AuthenticateResponse.TwoFactorAuthenticationStatus) get("keep_status");
    }

    public static String getMaskedEmail() {
        return (String) get("keep_maskedemail");
    }

    public static String getMaskedPhone() {
        return (String) get("keep_maskedphone");
    }

    public static String getAllowed() {
        return (String) get("keep_allowed");
    }

    public static boolean isTrusted() {
        return (get("keep_trusted") != null && (Boolean) get("keep_trusted"));
    }
    public static boolean isUsingBluetoothBeacons(){
        return ((get("keep_isUsingBluetoothBeacons") != null) && ((Boolean) get("keep_isUsingBluetoothBeacons")));
    }
    public static boolean isFinlandEnv() {
        return (get("keep_finlandEnv") != null && (Boolean) get("keep_finlandEnv"));
    }

    public static boolean shouldShowNonProductionWarning() {
        return (get("keep_showNonProductionWarning") != null && (Boolean) get("keep_showNonProductionWarning"));
    }

    /**
     * Keyword we'll use to store/retrieve a set of links to the patient's upcoming appointments
     */
    private final static String KEY_UPCOMINGAPPTLINKS = "keep_upcomingApptLinks";

    /**
     * Gets the links stored in the session
     *
     * @return A map of links to the patient's upcoming appts, or null if not yet set
     */
    public static HashMap<String, CustomFeature> getUpcomingApptLinks() {
        return (HashMap<String, CustomFeature>) Session.get(KEY_UPCOMINGAPPTLINKS);
    }

    /**
     * Stores a set of links in the session for use by any fragment that may need them
     *
     * @param links List of links to store in the session
     */
    public static void storeUpcomingApptLinks(List<CustomFeature> links) {
        HashMap<String, CustomFeature> map = new HashMap<>();

        // Keyed by FDI id: features with null or empty ids are dropped, and with duplicate ids the
        // later one wins.
        for (CustomFeature feature : links) {
            if (feature.getFdiId() != null && !feature.getFdiId().isEmpty()) {
                map.put(feature.getFdiId(), feature);
            }
        }

        // Replaces any previous map; as a keep_ entry it survives patient switches.
        Session.put(KEY_UPCOMINGAPPTLINKS, map);
    }

    public static int getDefaultColor() {
        if (get("keep_defaultcolor") == null) {
            return 0;
        } else {
            // The stored value must be an Integer; absent reads as 0.
            return (int) get("keep_defaultcolor");
        }
    }

    public static String getBrandName() {
        return (String) Session.get("keep_mychartbrandname");
    }

    public static boolean isRxRefillAllowed() {
        // The key's case differs from the other keep_ keys but matches the put in
        // storeLoginSession, and lookups fold case anyway.
        Boolean allowRxRefill = (Boolean) Session.get("Keep_allowRxRefill");
        return (allowRxRefill != null && allowRxRefill);
    }

    public static void setRefreshAllHomeAlerts(boolean value) {
        put("keep_Refresh_All_Home_Alerts", value);
    }

    public static boolean isWebViewEnabled() {
        return WebSessionLauncher.isMobileOptimizedJump(Session.hasActiveLogin());
    }

    /**
     * canShowMedications and shouldShowMedicationsOnly never both return true; without
     * MO_MEDICATIONS both are false.
     */
    public static boolean canShowMedications() {
        return isWebViewEnabled() && Session.hasMoMedications();
    }

    public static boolean shouldShowMedicationsOnly() {
        return !isWebViewEnabled() && Session.hasMoMedications();
    }
}

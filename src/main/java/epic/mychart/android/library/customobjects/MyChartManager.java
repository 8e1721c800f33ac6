/*
 * Sets up and holds process-wide state for an Android library. initialize(Application) creates the
 * single MyChartManager, and its init registers feature component APIs, derives the app id and
 * key, prepares preferences, the idle timer and locale, then subscribes local broadcast receivers
 * and activity lifecycle callbacks. Static fields carry the server and home URLs, branding flags
 * and the app id, which the URL, version and branding helpers read, so most static getters assume
 * init has run. The lifecycle callbacks apply the screenshot setting, drive the idle-timeout
 * logout and attach the appointment-arrival receiver to whichever activity is resumed. Native
 * methods and Handler-based callbacks connect a native video client to a UI Handler.
 */
package epic.mychart.android.library.customobjects;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Keep;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.authentication.AuthenticationComponentAPI;
import com.brivitra.patientengagement.careteam.CareTeamComponentAPI;
import com.brivitra.patientengagement.continuingcare.ContinuingCareComponentAPI;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.CommunityDataSourceRefreshView;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.education.EducationComponentAPI;
import com.brivitra.patientengagement.happeningsoon.HappeningSoonComponentAPI;
import com.brivitra.patientengagement.homepage.HomePageComponentAPI;
import com.brivitra.patientengagement.infectioncontrol.InfectionControlComponentAPI;
import com.brivitra.patientengagement.medications.MedicationsComponentAPI;
import com.brivitra.patientengagement.messaging.MessagingComponentAPI;
import com.brivitra.patientengagement.mychartnow.MyChartNowComponentAPI;
import com.brivitra.patientengagement.mydocuments.MyDocumentsComponentAPI;
import com.brivitra.patientengagement.preventivecare.PreventiveCareComponentAPI;
import com.brivitra.patientengagement.problemlist.ProblemListComponentAPI;
import com.brivitra.patientengagement.questionnaires.QuestionnairesComponentAPI;
import com.brivitra.patientengagement.requests.RequestsComponentAPI;
import com.brivitra.patientengagement.shareeverywhere.ShareEverywhereComponentAPI;
import com.brivitra.patientengagement.testresults.TestResultsComponentAPI;
import com.brivitra.patientengagement.todo.component.ToDoComponentAPI;
import com.brivitra.patientengagement.upcomingorders.UpcomingOrdersComponentAPI;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.general.WPAPIMyChartLibrary;
import epic.mychart.android.library.api.general.WPAppointmentSelfArrivalMechanism;
import epic.mychart.android.library.api.geolocation.WPAPIAppointmentLocationManager;
import epic.mychart.android.library.api.timer.WPAPIIdleTimer;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.location.models.MonitoredForArrivalAppointment;
import epic.mychart.android.library.prelogin.LoginActivity;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.springboard.DeepLinkMainActivity;
import epic.mychart.android.library.springboard.MainActivity;
import epic.mychart.android.library.springboard.SpringboardBroadcastReceiver;
import epic.mychart.android.library.telemedicine.vidyo.VidyoHandlerMessageType;
import epic.mychart.android.library.telemedicine.vidyo.VidyoVisitActivity;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.MyChartRefComponentAPI;
import epic.mychart.android.library.utilities.TestLibraryUtil;
import epic.mychart.android.library.utilities.NotificationUtil;
import epic.mychart.android.library.utilities.AppVersion;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;

import community.CommunityUpdateManager;
import community.CommunityUpdateResponse;
import community.CommunityUpdateStatus;
import epic.mychart.android.library.utilities.CacheHelper;
import epic.mychart.android.library.utilities.IdleTimer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyChartManager {

    /**
     * Compared against appId by isVanillaApp, and returned by getAppId whenever a test expiration
     * is set.
     */
    public static final String EPIC_MYCHART_APPID = "APP_ID_PLACEHOLDER";
    public static final String EPIC_PRIVACY_POLICY_URL = "https://www.vendor.example/about/privacypolicies#mobile-policy-patient";
    /**
     * Shared by every instance. The message helpers drop messages while it is null, and
     * uninitialize clears it only when handed this same Handler.
     */
    public static Handler handler;
    public static boolean selfSubmittedApp;
    /**
     * Both start empty. setApplicationVariables fills appId from the package name and
     * applicationKey from a branding string.
     */
    public static String appId = "", applicationKey = "";
    public static String serverUrl = "";
    /**
     * Final, so callers of getHomeUrls always hold the same list object; the setters clear and
     * refill it instead of replacing it.
     */
    public final static List<String> homeUrls = new ArrayList<>();
    public static String redirectToHomeUrl = "";
    public static String loginIdLabel = "";
    public static String loginPasswordLabel = "";
    public static WebServer organization;
    /**
     * Set once by initialize(Application). getMyChartManager throws while it is null, which the
     * static helpers catch to supply defaults.
     */
    public static MyChartManager sMyChartManager;
    /**
     * Becomes true only if both native video libraries load in the static initializer below.
     */
    public static boolean videoSupported = false;
    /**
     * Set at the start of init. shouldEnableLogoutButton, shouldHideToolBar and
     * getPrivacyPolicyURL read it, so they need init to have run.
     */
    public static Context applicationContext;
    /**
     * Both preference keys are read from string resources during init.
     */
    public static String sPrefKeyPhoneBook;
    public static String sPrefKeyCustomServer;
    /**
     * Handle returned by the native construct call; 0 means construction failed or has not
     * happened yet.
     */
    public long nativePointer = 0;
    /**
     * NaN doubles as "not computed yet", so getAppVersionAsDouble recomputes on each call until a
     * parse succeeds, then keeps that value for good.
     */
    public static Double appVersionAsDouble = Double.NaN;
    /**
     * Keeps init from adding the lifecycle callbacks twice on the same instance.
     */
    public boolean callbacksRegistered = false;

    /**
     * Override locales returned by the get...OverrideInternal methods; both stay null until the
     * matching setter runs.
     */
    public Locale formatterLocale;
    public Locale languageLocale;

    /**
     * screenshotEnabled mirrors the stored preference. screenshotConfigured makes the first
     * created activity load that preference, and no later one.
     */
    public boolean screenshotEnabled;
    public boolean screenshotConfigured;

    /**
     * Registered in init for the campaign refresh, community connection and care team reload
     * actions.
     */
    public final BroadcastReceiver springboardReceiver = new SpringboardBroadcastReceiver();

    public final BroadcastReceiver communityUpdateReceiver = new BroadcastReceiver() {
        // Handles a community-data-updating broadcast. When the status flag is false, every stored
        // updating marker is cleared and the update manager is reset. Otherwise each status in the
        // response is sorted by its success code (1, -1 or 0) and the stored markers are updated.
        // A banner state and possibly a notification are then sent, and another refresh is
        // scheduled while any marker remains.
        @Override
        public void onReceive(final Context context, Intent intent) {
            Bundle intentBundle = intent.getBundleExtra("epic.mychart.android.library.utilities.COMMUNITY_UPDATING_RESPONSE");
            boolean isCommunityUpdating = intentBundle.getBoolean("epic.mychart.android.library.utilities.COMMUNITY_UPDATING_STATUS");
            if (!isCommunityUpdating) {
                // Clears every marker, not just those named in a response, because none is read in
                // this branch.
                List<String> updatingDxoIds = CommunityUtil.getUpdatingPrefKeys(context);
                for (String updatingDxoId : updatingDxoIds) {
                    CommunityUtil.storeOrClearUpdatingPref(context, false, updatingDxoId, "");
                }

                //Reset the community update state
                CommunityUpdateManager.getInstance().setState(context, -1);
                CommunityUpdateManager.getInstance().setFeature("-1");
                return;
            }

            // May be null. The loop below is then skipped, both counts stay 0, the banner goes to
            // NORMAL and the notification gets empty organization lists.
            CommunityUpdateResponse response = (CommunityUpdateResponse) intentBundle.getSerializable("epic.mychart.android.library.utilities.ARG_KEY_COMMUNITY_ASYNC_UPDATING_RESPONSE");

            String prefsName = CommunityUtil.getUpdatingPrefsName();
            // The same preferences file holds the markers, and its values are what
            // firstUpdatingOrg reads.
            SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

            StringBuilder orgBuilder = new StringBuilder();
            StringBuilder orgErrorBuilder = new StringBuilder();
            String homeOrgDxoId = "";
            String firstUpdatingOrg = "";
            boolean isHomeOrgUpdating = false;
            int errors = 0, updating = 0;
            // Snapshot of the markers stored before this broadcast. Clearing or adding markers
            // during the loop does not change what contains() sees.
            List<String> keys = CommunityUtil.getUpdatingPrefKeys(context);
            if(response != null) {
                for (CommunityUpdateStatus updateResponse : response.getStatuses()) {
                    // With several completed organizations, firstUpdatingOrg and homeOrgDxoId keep
                    // the values of the last one in the list.
                    if (updateResponse.getSuccess() == 1) {
                        // Reads the stored value for this id before the marker is cleared two
                        // lines below; swapping that order would always yield the empty default.
                        firstUpdatingOrg = sharedPreferences.getString(updateResponse.getDxoId(), "");
                        homeOrgDxoId = updateResponse.getFocusWpr();
                        CommunityUtil.storeOrClearUpdatingPref(context, false, updateResponse.getDxoId(), "");
                        orgBuilder.append(updateResponse.getOrganizationName()).append(",");
                    } else if (updateResponse.getSuccess() == -1) {
                        errors++;
                        // An error for an id not in the snapshot sets the flag that later skips
                        // both notifications for the whole broadcast.
                        if (!keys.contains(updateResponse.getDxoId())) {
                            //An error for an organization that wasn't stored as updating suppresses the notification
                            isHomeOrgUpdating = true;
                        }
                        CommunityUtil.storeOrClearUpdatingPref(context, false, updateResponse.getDxoId(), "");
                        orgErrorBuilder.append(updateResponse.getOrganizationName()).append(",");
                    } else if (updateResponse.getSuccess() == 0) {
                        updating++;
                        // Only ids missing from the snapshot are written, so repeated polls leave
                        // existing markers as they are.
                        if (!keys.contains(updateResponse.getDxoId())) {
                            //Only store newly updating orgs
                            CommunityUtil.storeOrClearUpdatingPref(context, true, updateResponse.getDxoId(), "");
                        }
                    }
                }
            }

            // Errors outrank in-progress updates. For example, statuses 1, -1 and 0 together give
            // errors 1 and updating 1, so the banner shows ERROR.
            if (errors > 0) {
                CommunityUtil.sendRefreshBannerUpdate(context, CommunityDataSourceRefreshView.CommunityDataRefreshStatus.ERROR);
            } else if (updating > 0) {
                CommunityUtil.sendRefreshBannerUpdate(context, CommunityDataSourceRefreshView.CommunityDataRefreshStatus.LOADING);
            } else {
                CommunityUtil.sendRefreshBannerUpdate(context, CommunityDataSourceRefreshView.CommunityDataRefreshStatus.NORMAL);
            }

            // Drops the trailing comma, e.g. "North,South," becomes "North,South".
            if (orgBuilder.length() > 0) {
                orgBuilder.deleteCharAt(orgBuilder.length() - 1);
            }

            if (orgErrorBuilder.length() > 0) {
                orgErrorBuilder.deleteCharAt(orgErrorBuilder.length() - 1);
            }

            // In the foreground an in-app completion message is shown. Otherwise a system
            // notification is built from the brand name, the current patient's nickname, the home
            // organization id and the stored value of the first updating organization.
            if (!isHomeOrgUpdating) {
                if (MyChartManager.isAppInForeground()) {
                    CommunityUtil.showUpdateCompleteNotification(context, orgBuilder.toString(), orgErrorBuilder.toString());
                } else {
                    NotificationUtil.showCommunityUpdateNotification(context, Session.getBrandName(), orgBuilder.toString(), orgErrorBuilder.toString(), Session.getCurrentPatientAccess().getNickname(), homeOrgDxoId, firstUpdatingOrg);
                }
            }
            // Re-read after the loop, so it sees markers added for status 0 and removed for 1 and
            // -1. The delayed task runs 5000 ms later on the looper of the thread that received
            // the broadcast. Each pass may schedule another, so polling continues until no markers
            // remain.
            if (CommunityUtil.getUpdatingPrefKeys(context).size() > 0) {
                //Refresh again shortly while organizations are still updating
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // State 0 is set before refresh is requested.
                        CommunityUpdateManager.getInstance().setState(context, 0);
                        CommunityUpdateManager.refresh(context);
                    }
                }, 5000L);
            } else {
                // Same reset as the not-updating branch above, ending the polling cycle.
                CommunityUpdateManager.getInstance().setState(context, -1);
                CommunityUpdateManager.getInstance().setFeature("-1");
            }
        }
    };

    static {
        // If either library fails to load, the error is swallowed and videoSupported stays false,
        // which isVideoSupported and getVideoErrorMessage then report.
        try {
            System.loadLibrary("VidyoClientApp");
            System.loadLibrary("ndkVidyoClient");
            videoSupported = true;
        } catch (UnsatisfiedLinkError error) {
        } catch (Exception e) {
        }
    }

    /**
     * In comparing <param>firstVersion</param> to <param>secondVersion</param>, performs a comparison in which each major version is
     * compared in order before moving to the next level. A minor version is treated as a 2nd level component,
     * etc. The values are compared as integers instead of as double or as a string.  For example 7.10 > 7.2 since
     * for the 2nd levels they are compared purely as integers (10 > 2)
     *
     * @param firstVersion  The first version number to compare
     * @param secondVersion The second version number to compare
     * @return -1 if firstVersion < secondVersion; 1 if firstVersion > secondVersion; 0 if firstVersion == secondVersion;
     */
    public static int compareByPieces(String firstVersion, String secondVersion) {
        // Worked cases: "7.10" vs "7.2" gives 1 at the second piece. "7.1.3" vs "7.1" gives 1 once
        // the loop runs past the end of the second array. "7.1" vs "7.1.3" ends the loop with cp
        // 0, and the length check below turns that into -1. Null inputs are treated as empty
        // strings.
        int cp = 0;

        if (secondVersion == null) {
            secondVersion = "";
        }

        if (firstVersion == null) {
            firstVersion = "";
        }

        String[] parts1 = firstVersion.split("\\.");
        String[] parts2 = secondVersion.split("\\.");

        // Go through each item in the first version
        for (int i = 0; i < parts1.length; ++i) {
            // Don't go past the end of the second string
            if (parts2.length < (i + 1)) {
                cp = 1;
                break;
            }

            // Normalize each piece before parsing it
            parts1[i] = TextFormatter.normalizeDecimal(parts1[i]);
            // Only pieces up to the first version's length are normalized; extra pieces of the
            // second version are never parsed.
            parts2[i] = TextFormatter.normalizeDecimal(parts2[i]);

            // Integer.parseInt throws NumberFormatException to the caller if a normalized piece is
            // not integer text.
            int part1 = Integer.parseInt(parts1[i]);
            int part2 = Integer.parseInt(parts2[i]);

            if (part1 < part2) {
                cp = -1;
                break;
            } else if (part1 > part2) {
                cp = 1;
                break;
            }
        }

        // Reached with cp 0 or -1 only, so a first version that matches on all its pieces but is
        // shorter counts as lower.
        if ((parts1.length < parts2.length) && cp != 1) {
            cp = -1;
        }

        return cp;
    }

    /**
     * Prefixes zeros up to length n, e.g. padLeft("3", 4) gives "0003". A string already n
     * characters or longer comes back unchanged. s must not be null.
     */
    public static String padLeft(String s, int n) {
        String result = s;
        if (s.length() < n) {
            String zeros = "";
            for (int i = 0; i < n - s.length(); i++) {
                zeros += "0";
            }
            result = zeros + result;
        }
        return result;
    }

    /**
     * When a test expiration is set, the fixed default id is returned whatever
     * setApplicationVariables stored.
     */
    public static String getAppId() {
        if (TestLibraryUtil.isExpirationSet()) {
            return EPIC_MYCHART_APPID;
        } else {
            return appId;
        }
    }

    /**
     * Attempts to convert the app version name into a double, while trimming out unimportant parts.
     * @return A double representing the app version, or NaN if the version contains invalid characters and can't be converted properly.
     */
    public static double getAppVersionAsDouble(){
        // Example: version "1.2.3" builds "1.2" + padLeft("3", 10) = "1.20000000003", which parses
        // to 1.20000000003. Pieces past the third are ignored. A version of "0", one that splits
        // into no pieces, or one that fails parsing stores NaN, so the next call tries again.
        if(Double.isNaN(appVersionAsDouble)){
            //(Re)load the app version as a double

            if(AppVersion.getVersionName().equals("0")){
                appVersionAsDouble = Double.NaN;
                return appVersionAsDouble;
            }
            String versionName = AppVersion.getVersionName();
            String[] versionNameSplit = versionName.split("\\.");

            if(versionNameSplit.length == 0){
                //Error case - apparently we have no version
                appVersionAsDouble = Double.NaN;
                return appVersionAsDouble;
            }

            String doubleVersion = versionNameSplit[0];

            if(versionNameSplit.length > 1){
                //Past the major version number. We might have another part of the version to add...
                doubleVersion += "." + versionNameSplit[1];
            }
            if(versionNameSplit.length > 2){
                //Past the minor version number. We might have *another* part of the version to add...
                doubleVersion += padLeft(versionNameSplit[2], 10);
            }

            try{
                appVersionAsDouble = Double.parseDouble(doubleVersion);
            } catch(NumberFormatException e){
                appVersionAsDouble = Double.NaN;
            }
        }
        return appVersionAsDouble;
    }

    public static String getApplicationName(Context context) {
        // Resolves the manifest label through its resource id, so the result is the label string
        // for the current configuration.
        int labelRes = context.getApplicationInfo().labelRes;
        return context.getString(labelRes);
    }

    public static String getApplicationKey() {
        return applicationKey;
    }

    public static Intent getLaunchIntent(Context context) {
        // PackageManager returns null when the package has no launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * Returns the app files directory with a trailing separator appended, or null when the
     * platform gives no directory; construct receives this string.
     */
    public final String getFilesDirPath(Context _ctx) {
        File fTemp = _ctx.getFilesDir();
        String filesDirPath = null;
        if (null != fTemp) {
            filesDirPath = fTemp.toString();
            filesDirPath += File.separator;
        }
        return filesDirPath;
    }

    /**
     * Delegates to the instance method so a subclass override applies. If the library is not
     * initialized (getMyChartManager throws) or the override throws, it falls back to the
     * authentication component's login class, then to LoginActivity.
     */
    public static Class<? extends Activity> getIdleTimeoutActivityClassInternal() {
        Class<? extends Activity> toReturn = null;
        try {
            toReturn = getMyChartManager().getIdleTimeoutActivityClass();
        } catch (Exception e) {
            e.printStackTrace();

            IAuthenticationComponentAPI authenticationComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);

            if (authenticationComponentAPI != null) {
                toReturn = authenticationComponentAPI.getClassForLogin();
            } else {
                toReturn = LoginActivity.class;
            }
        }
        return toReturn;
    }

    /**
     * Default idle-timeout target: the registered authentication component's login activity, or
     * LoginActivity when none is registered.
     */
    public Class<? extends Activity> getIdleTimeoutActivityClass() {
        IAuthenticationComponentAPI authenticationComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);

        if (authenticationComponentAPI != null) {
            return authenticationComponentAPI.getClassForLogin();
        }
        return LoginActivity.class;
    }

    public static String getLoginIdLabel() {
        return loginIdLabel;
    }

    public static String getLoginPasswordLabel() {
        return loginPasswordLabel;
    }

    public static WebServer getOrganization() {
        return organization;
    }

    /**
     * Gets a list of home urls associated with the current running environment.
     *
     * @return Returns a list of 0 or more home urls based on our current environment state.
     */
    @Keep
    public static List<String> getHomeUrls() {
        // Returns the shared list itself, not a copy, so changes made through it are seen by
        // getUrlForWebServices(int).
        return homeUrls;
    }

    /**
     * Gets the single url associated with this environment, or an empty string if no url is specified.
     *
     * @return Returns the redirectToHomeUrl.
     */
    @Keep
    public static String getRedirectToHomeUrl() {
        return redirectToHomeUrl;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    /**
     * Ignores homeUrls. A non-empty redirectToHomeUrl wins; otherwise serverUrl is returned, which
     * may be empty.
     */
    public static String getUrlForWebServices() {
        return !TextFormatter.isNullOrEmpty(redirectToHomeUrl) ? redirectToHomeUrl : serverUrl;
    }

    /**
     * Fallback order is the homeUrls entry at position, then redirectToHomeUrl, then serverUrl.
     * Example: homeUrls ["A", ""] with position 1 finds an empty entry and moves on to
     * redirectToHomeUrl; position 5 skips the list because size 2 is not greater than 5.
     */
    public static String getUrlForWebServices(int position) {
        //Try URL in list first
        List<String> listHomeURLs = getHomeUrls();
        if (listHomeURLs.size() > position) {
            String toReturnURL = listHomeURLs.get(position);
            if (!TextFormatter.isNullOrEmpty(toReturnURL)) {
                return toReturnURL;
            }
        }

        //Then try redirectToHomeUrl
        if (!TextFormatter.isNullOrEmpty(redirectToHomeUrl)) {
            return redirectToHomeUrl;
        }

        //Last resort is the serverUrl
        return serverUrl;
    }

    /**
     * Here "branded" means only that appId differs from the default id.
     */
    static public boolean isBrandedApp() {
        return !MyChartManager.isVanillaApp();
    }

    @Keep
    static public boolean isEpicSubmittedApp() {
        // True only when the app is neither self-submitted nor using the default app id.
        return !MyChartManager.isSelfSubmittedApp() && !MyChartManager.isVanillaApp();
    }

    public static boolean isSelfSubmittedApp() {
        return selfSubmittedApp;
    }

    static public boolean isVanillaApp() {
        return EPIC_MYCHART_APPID.equals(appId);
    }

    /**
     * Reads the process-wide lifecycle, so the result reflects whether any activity is at least
     * started, not one particular screen.
     */
    public static boolean isAppInForeground() {
        /* App is foreground if and only if UI is not hidden */
        Lifecycle.State lifecycleState = ProcessLifecycleOwner.get().getLifecycle().getCurrentState();
        return lifecycleState == Lifecycle.State.STARTED || lifecycleState == Lifecycle.State.RESUMED;

    }


    /**
     * Returns true when the app version is at least the given one. A plain number such as "7.1" is
     * compared with getAppVersionAsDouble, and that comparison is false whenever the value is NaN.
     * Text that is not a number, such as "7.1.3", or a negative number falls back to
     * compareByPieces on the raw version name.
     */
    public static boolean isValidVersion(String version) {
        double checkVersion;

        try {
            checkVersion = Double.parseDouble(version);
        } catch (NumberFormatException ex) {
            checkVersion = -1;
        }

        if (checkVersion < 0) {
            return compareByPieces(AppVersion.getVersionName(), version) >= 0;
        }

        return getAppVersionAsDouble() >= checkVersion;
    }
    public static boolean isVideoSupported() {
        // Needs both the native libraries loaded and the video visit activity's device check to
        // pass.
        return videoSupported && VidyoVisitActivity.isDeviceSupported();
    }

    /**
     * Clears both the single redirect URL and the home URL list.
     */
    public static void resetRedirectToHomeUrl() {
        MyChartManager.redirectToHomeUrl = "";
        clearHomeUrls();
    }

    public static void setApplicationVariables(Context _ctx) {
        String packageName = _ctx.getPackageName();
        // Only the default package name maps to the default id. Any other package gets its name
        // plus "-Android", e.g. "com.example.app-Android".
        if (packageName.equals("epic.mychart.android")) {
            appId = EPIC_MYCHART_APPID;
        } else {
            appId = packageName + "-Android";
        }

        String rawAppKey = _ctx.getResources().getString(R.string.Branding_MenuApplicationKey);
        // A blank branding key leaves the previous applicationKey untouched; otherwise the key is
        // stored upper-cased.
        if (!StringUtils.isNullOrWhiteSpace(rawAppKey))
            applicationKey = rawAppKey.toUpperCase();
    }

    public static void setLoginIdLabel(String loginIdLabel) {
        // Null or empty labels are ignored, so the previous label stays.
        if (!TextFormatter.isNullOrEmpty(loginIdLabel)) {
            MyChartManager.loginIdLabel = loginIdLabel;
        }
    }

    public static void setLoginPasswordLabel(String loginPasswordLabel) {
        // Same rule as the id label: empty input keeps the current label.
        if (!TextFormatter.isNullOrEmpty(loginPasswordLabel)) {
            MyChartManager.loginPasswordLabel = loginPasswordLabel;
        }
    }

    public static void setOrganization(WebServer org) {
        organization = org;
    }

    /**
     * This sets a single home URL for use across the app, or clears it if a null url is set.
     * The list of home urls is cleared as well.
     *
     * @param theUrl the home url to use
     */
    public static void setRedirectToHomeUrl(String theUrl) {
        // Null is stored as an empty string, so the getter never returns null. Because the list is
        // cleared here, setHomeUrls must come after this call if both are used.
        if (theUrl == null) {
            MyChartManager.redirectToHomeUrl = "";
        } else {
            MyChartManager.redirectToHomeUrl = theUrl;
        }
        //Clear the homeUrls list
        MyChartManager.clearHomeUrls();
    }

    /**
     * This sets the list of Home Urls configured for this client. This overwrites
     * all home Urls currently configured with whatever was passed in. If you want
     * to set just one home url, use the setRedirectToHomeUrl function.
     *
     * @param homeUrls the home urls to use
     */
    public static void setHomeUrls(List<String> homeUrls) {
        // Copies the given elements into the shared list; null leaves it empty.
        MyChartManager.homeUrls.clear();
        if (homeUrls != null) {
            MyChartManager.homeUrls.addAll(homeUrls);
        }
    }

    public static void setServerUrl(String theUrl) {
        // Also wipes redirectToHomeUrl and homeUrls, so the server URL has to be set before either
        // of them.
        if (theUrl == null) {
            MyChartManager.serverUrl = "";
        } else {
            MyChartManager.serverUrl = theUrl;
        }
        resetRedirectToHomeUrl();
    }

    public static boolean shouldEnableLogoutButton() {
        // Apps that are not self-submitted always show the button. Self-submitted ones follow a
        // branding boolean, which needs applicationContext from init.
        if (!MyChartManager.isSelfSubmittedApp()) {
            return true;
        }
        return MyChartManager.applicationContext.getResources().getBoolean(R.bool.Branding_Enable_Logout_Button);
    }

    public static boolean shouldHideToolBar() {
        // Only self-submitted apps can hide the toolbar, and only when the branding turns the logo
        // off.
        if (!MyChartManager.isSelfSubmittedApp()) {
            return false;
        }
        return !MyChartManager.applicationContext.getResources().getBoolean(R.bool.Branding_ShowEpicLogo);
    }

    public static void clearHomeUrls() {
        MyChartManager.homeUrls.clear();
    }

    public static String getPrivacyPolicyURL() {
        // Three cases: a self-submitted app gets null, which callers must handle; an app that is
        // neither self-submitted nor on the default id gets a branding string; the default app
        // gets the built-in constant.
        if (isSelfSubmittedApp()) {
            // return null (self submitters must provide their own privacy policy URL)
            return null;
        } else if(isEpicSubmittedApp()) {
            return applicationContext.getResources().getString(R.string.Branding_Privacy_Policy_URL);
        } else {
            return EPIC_PRIVACY_POLICY_URL;
        }
    }

    public static Intent getMainActivityIntentInternal(Context ctx) {
        // Defaults: check the home page, use the default overlay logic, and pass no selected
        // patient.
        return getMainActivityIntentInternal(ctx, true, IHomePageComponentAPI.HomepageOverlayType.USE_DEFAULT_LOGIC, null);
    }

    public static Intent getMainActivityIntentInternal(Context ctx, IHomePageComponentAPI.HomepageOverlayType overlayType, IPEPerson selectedPatient) {
        return getMainActivityIntentInternal(ctx, true, overlayType, selectedPatient);
    }

    public static Intent getMainActivityIntentInternal(Context ctx, boolean checkHomePage, IHomePageComponentAPI.HomepageOverlayType overlayType, IPEPerson selectedPatient) {
        // If the library is not initialized, or building the intent throws, a plain MainActivity
        // intent is returned instead.
        try {
            return getMyChartManager().getMainActivityIntent(ctx, checkHomePage, overlayType, selectedPatient);
        } catch (Exception e) {
            e.printStackTrace();
            return new Intent(ctx, MainActivity.class);
        }
    }

    /**
     * Keeps the default overlay logic and passes through the patient and home-page flag.
     */
    public Intent getMainActivityIntent(Context _ctx, boolean checkHomePage, IPEPerson patient) {
        return getMainActivityIntent(_ctx, checkHomePage, IHomePageComponentAPI.HomepageOverlayType.USE_DEFAULT_LOGIC, patient);
    }

    public Intent getMainActivityIntent(Context ctx, boolean checkHomePage, IHomePageComponentAPI.HomepageOverlayType overlayType, IPEPerson selectedPatient) {
        // A pending deep link takes priority over every other check, including checkHomePage.
        if (DeepLinkManager.hasPendingDeepLink()) {
            // If we have a pending deep link, we want to handle that rather than load the springboard / home page.
            return new Intent(ctx, DeepLinkMainActivity.class);
        }

        Intent i;
        IHomePageComponentAPI homePageComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
        final UserContext userContext = Session.getCurrentPatientContext();
        // The home page fragment is used only when checkHomePage is set, the component is
        // registered, a patient context exists and access is ACCESS_ALLOWED. Any other case opens
        // MainActivity.
        if (checkHomePage && homePageComponentAPI != null && userContext != null && homePageComponentAPI.hasAccessForHomePage(userContext) == ComponentAccessResult.ACCESS_ALLOWED) {
            i = ComponentActivity.createDefaultFragmentIntent(ctx, homePageComponentAPI.getHomePageFragment(userContext, overlayType, selectedPatient));
        } else {
            i = new Intent(ctx, MainActivity.class);
        }
        return i;
    }

    public static MyChartManager getMyChartManager() throws Exception {
        // Static helpers call this inside try blocks and supply fallbacks when it throws.
        if (sMyChartManager == null) {
            throw new Exception("You must initialize the MyChart Library.");
        }
        return sMyChartManager;
    }

    public static int getVideoErrorMessage() {
        // 0 means there is no message to show; otherwise the result is a string resource id about
        // the missing video library.
        if (videoSupported) return 0;
        return R.string.wp_futureappointment_novideolibrarymsg;
    }

    /**
     * Should be called on app start to initialize state for the MyChart Library. Must
     * be called before using any other MyChart Library functionality.
     *
     * @param application - The application using MyChart Library
     * @throws Exception if the library is already initialized
     */
    public static void initialize(Application application) throws Exception {
        // The field is assigned before init runs, so once init has started, later calls here throw
        // even if init stopped part way.
        if (sMyChartManager != null) {
            throw new Exception("The MyChart Library is already initialized");
        }

        sMyChartManager = new MyChartManager();
        sMyChartManager.init(application);
    }

    public boolean initialize(String filePrefix, Activity activity) {
        // Success is judged only by a non-zero handle from construct.
        nativePointer = construct(filePrefix, getFilesDirPath(activity), activity);
        return nativePointer != 0;
    }

    /**
     * The native methods in this class run in the libraries loaded by the static initializer.
     * construct's return value becomes nativePointer.
     */
    native public void dispose();

    native public long construct(String filePrefix, String filesDirPath, final Activity activityRef);

    native public void resize(int x, int y);

    //Initializes the library - call after constructing
    public void init(Application application) {
        // Stored first; the branding helpers read it.
        MyChartManager.applicationContext = application.getApplicationContext();
        try {
            // One bridging object serves many keys. All registrations share one try block, so an
            // exception stops the keys after it from being registered, but init still continues
            // below.
            final MyChartRefComponentAPI refComponentAPI = new MyChartRefComponentAPI();
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.MyChartRef, refComponentAPI);
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.ShareEverywhere, new ShareEverywhereComponentAPI());
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.TestResults, new TestResultsComponentAPI());
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.ToDo, new ToDoComponentAPI());
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.MyChartNow, new MyChartNowComponentAPI());
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.HomePage, new HomePageComponentAPI());
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.CareTeam, new CareTeamComponentAPI());
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.ContinuingCare, new ContinuingCareComponentAPI());
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.Medications, new MedicationsComponentAPI());
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.MedicationsBridging, refComponentAPI);
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.QuestionnairesBridging, refComponentAPI);
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.Appointment, refComponentAPI);
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.TrackMyHealth, refComponentAPI);
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.TestResultDetail, refComponentAPI);
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.ProblemList, new ProblemListComponentAPI());
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.Education, new EducationComponentAPI());
            // shouldUseNewLogin is evaluated once here. A later setShouldUseNewLogin does not
            // change the value this component was built with.
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.Authentication, new AuthenticationComponentAPI(shouldUseNewLogin(application)));
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.HappeningSoon, new HappeningSoonComponentAPI());
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.HappyTogether, refComponentAPI);
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.HealthSummaryBridging, refComponentAPI);
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.PreventiveCare, new PreventiveCareComponentAPI());
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.MyDocuments, new MyDocumentsComponentAPI());
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.Questionnaires, new QuestionnairesComponentAPI());
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.Requests, new RequestsComponentAPI());
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.Application, refComponentAPI);
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.DeepLinkManager, refComponentAPI);
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.HappyTogetherOrgPopup, refComponentAPI);
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.InfectionControl, new InfectionControlComponentAPI());
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.UpcomingOrders, new UpcomingOrdersComponentAPI());
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.Messages, new MessagingComponentAPI());
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.NativeMessages, refComponentAPI);
            ComponentAPIProvider.getComponentAPIProvider().register(ComponentAPIKey.Billing, refComponentAPI);
        }  catch (Exception e) {
            e.printStackTrace();
        }

        //Turn off keep-alive connections
        System.setProperty("http.keepAlive", "false");

        // True only when this instance is a WPAPIMyChartLibrary; it decides the self-submitted
        // branches of the branding helpers.
        selfSubmittedApp = WPAPIMyChartLibrary.class.isInstance(MyChartManager.this);

        // Must run before the user agent step below, which reads appId through getAppId.
        setApplicationVariables(application);

        // Needed before the lifecycle callbacks read and save the screenshot preference.
        PreferenceStore.initialize(application);

        //Initialize idle timer
        IdleTimer.initialize(application);

        //Apply locale settings
        Resources res = application.getResources();
        LocaleUtil.applyLocaleToResources(res);
        LocaleUtil.initLocaleWithFallback(application, true);

        // Read after the locale is applied, so the keys come from the configured resources.
        sPrefKeyCustomServer = application.getString(R.string.wp_key_preferences_custom_server);
        sPrefKeyPhoneBook = application.getString(R.string.wp_key_preferences_custom_phone_book);

        // Passes null unless getAppointmentArrivalCallback is overridden to return a callback by
        // the time init runs.
        AppointmentLocationManager.setArrivalListener(createArrivalCallback());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WPCampaigns.PatientCampaignsRefresh");
        intentFilter.addAction("epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE");
        intentFilter.addAction("epic.mychart.android.library.utilities.CARE_TEAM_WIDGET_NEED_RELOADED");
        // LocalBroadcastManager delivers only broadcasts sent through it within this process, and
        // it does so on the main thread.
        LocalBroadcastManager.getInstance(application).registerReceiver(springboardReceiver, intentFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("epic.mychart.android.library.utilities.COMMUNITY_DATA_UPDATING");
        LocalBroadcastManager.getInstance(application).registerReceiver(communityUpdateReceiver, filter);

        //Use the app id as the user agent prefix
        UserAgentProvider.getInstance().setUserAgentPrefix(getAppId());

        // This is to make sure callbacks are registered only once and subscribe it to the activity life cycle.
        if (!callbacksRegistered) {
            Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                /**
                 * Configures screenshots once, when the first activity is created.
                 * @param activity the created activity
                 * @param savedInstanceState the saved state
                 */
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Loads the stored screenshot choice, defaulting to false, for the first
                    // created activity only. setScreenshotEnabledInternal also writes the value
                    // back and applies it to that activity.
                    if (!screenshotConfigured) {
                        boolean defaultV = false;
                        setScreenshotEnabledInternal(activity, PreferenceStore.getBoolean(getScreenshotPrefKey(activity), defaultV));
                        screenshotConfigured = true;
                    }
                }

                /**
                 * Called when an activity is made visible to the user. Activities can cycle between
                 * resumed and paused throughout their life cycle.
                 * @param activity the resumed activity
                 */
                @Override
                public void onActivityResumed(final Activity activity) {
                    // Reapplied on every resume so each screen, not just the first, gets the
                    // current setting.
                    ViewUtils.applyScreenshotSetting(activity, isScreenshotEnabledInternal());

                    /* Log out when the app is idle for too long */
                    WPAPIIdleTimer.IWPOnIdleTimeoutListener iwpOnIdleTimeoutListener = new WPAPIIdleTimer.IWPOnIdleTimeoutListener() {
                        // On timeout, the activity captured from this resume logs out. Once logout
                        // completes, the same activity opens the idle-timeout activity.
                        @Override
                        public void onIdleTimeout() {
                            ViewUtils.logout(activity, true, false);
                        }

                        @Override
                        public void onIdleTimeoutComplete() {
                            // The logged-out user is taken to the idle timeout screen (the host's, or the login).
                            activity.startActivity(new Intent(activity, getIdleTimeoutActivityClassInternal()));
                        }
                    };

                    // Each resume replaces the listener, so the timeout always acts on the most
                    // recently resumed activity.
                    IdleTimer.setListener(iwpOnIdleTimeoutListener);

                    // The timer is started only once; later resumes just swap the listener.
                    if (!IdleTimer.isStarted()) {
                        CacheHelper.startIdleTimer(iwpOnIdleTimeoutListener);
                    }

                    // From API 33 the receiver is registered as not exported, so only broadcasts
                    // from this app reach it. Older versions register without that flag.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        activity.registerReceiver(arrivedReceiver, arrivedIntentFilter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        activity.registerReceiver(arrivedReceiver, arrivedIntentFilter);
                    }
                }

                /**
                 * Called when an activity is paused.
                 * @param activity the paused activity
                 */
                @Override
                public void onActivityPaused(Activity activity) {
                    // Pausing the timer and unregistering here keep the arrival receiver tied to
                    // the activity in front.
                    IdleTimer.pause();

                    // unregisterReceiver throws IllegalArgumentException when this activity holds
                    // no registration, and that case is ignored.
                    try {
                        activity.unregisterReceiver(arrivedReceiver);
                    } catch (IllegalArgumentException ignored) {
                        // ignored
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };

            // Registered on the application, so the callbacks fire for every activity in the
            // process.
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            callbacksRegistered = true;
        }
    }

    // region popup intents and arrival stuff

    public static final IntentFilter arrivedIntentFilter = new IntentFilter("epic.mychart.android.library.location.ARRIVED");
    /**
     * Static and shared. It is registered on each resumed activity and unregistered on pause, and
     * it returns quietly when the popup is not allowed, the action is empty or the "appt" extra is
     * empty.
     */
    public static final BroadcastReceiver arrivedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ViewUtils.canShowArrivalPopup()) {
                return;
            }

            String action = intent.getAction();
            if (TextFormatter.isNullOrEmpty(action)) {
                return;
            }

            String appt = intent.getStringExtra("appt");
            if (TextFormatter.isNullOrEmpty(appt)) {
                return;
            }

            // Rebuilds the appointment from the string extra. The beacon and user-initiated flags
            // both come from its self-arrival mechanism, so at most one of them is true.
            MonitoredForArrivalAppointment monitoredAppt = new MonitoredForArrivalAppointment(appt);
            WPAppointmentSelfArrivalMechanism mechanism = monitoredAppt.getSelfArrivalMechanism();

            Intent intentCF = AppointmentLocationManager.buildCheckInIntent(context, monitoredAppt.getCsn(), monitoredAppt.getDisplayTime(), monitoredAppt.getPatient(), mechanism == WPAppointmentSelfArrivalMechanism.BLUETOOTH_BEACONS, mechanism == WPAppointmentSelfArrivalMechanism.USER_INITIATED, true, monitoredAppt);
            // buildCheckInIntent may return null, and then nothing is started.
            if (intentCF != null) {
                context.startActivity(intentCF);
            }
        }
    };

    /**
     * An override must already return its callback when init calls createArrivalCallback, or no
     * listener is installed.
     */
    public WPAPIAppointmentLocationManager.IWPAppointmentArrivalCallback getAppointmentArrivalCallback() {
        // Return null by default; can be implemented in subclass.
        return null;
    }

    /**
     * Returns null when no callback is supplied, and that null is what init hands to
     * setArrivalListener. The listener asks getAppointmentArrivalCallback again on each arrival
     * and skips null appointments.
     */
    public final AppointmentLocationManager.ArrivalListener createArrivalCallback() {
        if (getAppointmentArrivalCallback() != null) {
            return new AppointmentLocationManager.ArrivalListener() {
                @Override
                public void onAppointmentArrived(Context context, MonitoredForArrivalAppointment appt) {
                    if (appt != null) {
                        getAppointmentArrivalCallback().didArriveForMonitoredAppointment(context, appt);
                    }
                }
            };
        }
        return null;
    }

    // endregion popup intents and arrival stuff

    // region callbacks

    public Locale getMyChartLanguageLocaleInternal() {
        // The library's own locales come from LocaleUtil, while the override getters return only
        // what a setter stored.
        return LocaleUtil.getAppLocale();
    }

    public Locale getMyChartFormatterLocaleInternal() {
        return LocaleUtil.getCurrentLocale();
    }

    public Locale getLanguageLocaleOverrideInternal() {
        return languageLocale;
    }

    public Locale getFormatterLocaleOverrideInternal() {
        return formatterLocale;
    }

    public void setLanguageLocaleOverrideInternal(Context context, Locale locale) {
        // The override is stored before LocaleUtil.applyLocale runs with the given context.
        languageLocale = locale;
        LocaleUtil.applyLocale(context);
    }

    public void setFormatterLocaleOverrideInternal(Context context, Locale locale) {
        // Same order as the language setter: store, then apply.
        formatterLocale = locale;
        LocaleUtil.applyLocale(context);
    }

    public boolean isScreenshotEnabledInternal() {
        return screenshotEnabled;
    }

    public void setScreenshotEnabledInternal(Activity activity, boolean enable) {
        // Updates the field, persists the value under the package-specific key, then applies it to
        // the given activity.
        screenshotEnabled = enable;
        PreferenceStore.saveBoolean(getScreenshotPrefKey(activity), enable);
        ViewUtils.applyScreenshotSetting(activity, enable);
    }

    /**
     * This preference key uses the package name of the app as part of the key. A "#" separates
     * the package name from the setting name.
     *
     * @param context The context for which we're saving the screenshot setting
     * @return The key to use to save this setting
     */
    public final String getScreenshotPrefKey(Context context) {
        // Example: package "com.example.app" gives "com.example.app#screenshot".
        return context.getPackageName() + "#screenshot";
    }

    /**
     * This preference key uses the package name of the app as part of the key. A "#" separates
     * the package name from the setting name.
     * @param context The context for which we're saving the new login setting
     * @return The key to use to save this setting
     */
    public final String getNewLoginPrefKey(Context context) {
        return context.getPackageName() + "#newloginpage";
    }

    /**
     * Use this method to determine if the app should use the new Login Page.
     *
     * @param context the application context.
     * @return <code>true</code> if new login page should be used. Else <code>false</code>.
     */
    public boolean shouldUseNewLogin(Context context) {
        // A true branding flag returns true without reading preferences.
        if (context.getResources().getBoolean(R.bool.Branding_Use_New_Login_Page)) {
            // The branding setting forces the new login page (this trumps whatever was set in shared prefs if anything)
            return true;
        }

        // Falls back to the stored choice in the "UseNewLoginPrefs" file, which is false when it
        // was never set.
        SharedPreferences sharedPreferences = context.getSharedPreferences("UseNewLoginPrefs", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(getNewLoginPrefKey(context), false);
    }

    /**
     * Stores whether the app should use the new login page.
     *
     * @param context the application context.
     * @param shouldUseNewLogin set <code>true</code> if the new login page should be used.
     */
    public void setShouldUseNewLogin(Context context, boolean shouldUseNewLogin) {
        // commit() writes synchronously, so the value is stored when this returns. init reads it
        // only when it registers the authentication component.
        SharedPreferences.Editor editor = context.getSharedPreferences("UseNewLoginPrefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean(getNewLoginPrefKey(context), shouldUseNewLogin);
        editor.commit();
    }

    public void uninitialize(final Handler handler) {
        // Releases the native side first. The static handler is cleared only if it is still the
        // one passed in, so a handler set by a later caller survives.
        dispose();
        if (MyChartManager.handler == handler) {
            MyChartManager.handler = null;
        }
    }

    public native void render();

    public native void renderRelease();

    public native void login(String username, String password, String host);

    public native void signoff();

    public native void setPreviewModeOn(boolean on);

    public native void muteMicrophone(boolean on);

    public native void muteSpeakers(boolean on);

    public native void muteCamera(boolean on);

    public native void setCameraDevice(int deviceIndex);

    public native void toggleCamera();

    public native void touchEvent(int action, int x, int y, int touchStart);

    public native void setOrientation(int orientation);

    public void setHandler(final Handler myHandler) {
        // Static field, so the last handler set receives messages from every instance.
        handler = myHandler;
    }

    public final void postVidyoMessage(final VidyoHandlerMessageType msg, Object obj) {
        // Messages are dropped while no handler is set. The pooled Message carries the enum value
        // as what and the object as payload.
        if (null == handler) {
            return;
        }
        Message m = Message.obtain();
        m.setTarget(handler);
        m.what = msg.getValue();
        m.obj = obj;
        m.sendToTarget();
    }

    public final void postVidyoEvent(VidyoHandlerMessageType msg) {
        postVidyoMessage(msg, null);
    }

    @Keep
    public void loginSuccessfulCallback() {
        postVidyoEvent(VidyoHandlerMessageType.LOGIN_SUCCESSFUL);
    }

    @Keep
    public void linkEndpointSuccessfulCallback() {
        postVidyoEvent(VidyoHandlerMessageType.LINKENDPOINT_SUCCESSFUL);
    }

    @Keep
    public void errorCallback() {
        postVidyoEvent(VidyoHandlerMessageType.VIDYO_ERROR);
    }

    @Keep
    public void kickedOutCallback() {
        postVidyoEvent(VidyoHandlerMessageType.VIDYO_KICKED_OUT);
    }

    @Keep
    public void lostInternetCallback() {
        postVidyoEvent(VidyoHandlerMessageType.VIDYO_LOST_CONNECTION);
    }

    @Keep
    public void participantsJoinedCallback() {
        postVidyoEvent(VidyoHandlerMessageType.SHOW_VIDEO);
    }

    @Keep
    public void singleParticipantCallback() {
        postVidyoEvent(VidyoHandlerMessageType.SHOW_WAITINGROOM);
    }

    @Keep
    public void callStartedCallback() {
        postVidyoEvent(VidyoHandlerMessageType.CALL_STARTED);
    }

    @Keep
    public void callEndedCallback() {
        postVidyoEvent(VidyoHandlerMessageType.CALL_ENDED);
    }

    @Keep
    public void logoutCallback() {
        postVidyoEvent(VidyoHandlerMessageType.LOGOUT);
    }

    @Keep
    public void muteVideoCallback() {
        postVidyoEvent(VidyoHandlerMessageType.MUTE_VIDEO);
    }

    @Keep
    public void unmuteVideoCallback() {
        postVidyoEvent(VidyoHandlerMessageType.UNMUTE_VIDEO);
    }

    @Keep
    public void muteAudioCallback() {
        postVidyoEvent(VidyoHandlerMessageType.MUTE_AUDIO);
    }

    @Keep
    public void unmuteAudioCallback() {
        postVidyoEvent(VidyoHandlerMessageType.UNMUTE_AUDIO);
    }

    /**
     * Carries the camera name as the message object.
     */
    @Keep
    public void cameraSwitchCallback(String cameraName) {
        postVidyoMessage(VidyoHandlerMessageType.SWITCH_CAMERA, cameraName);
    }

    /**
     * Unlike the other callbacks, the text goes into a Bundle under "text" rather than into obj.
     */
    @Keep
    public void messageBox(String message) {
        if (null == handler) {
            return;
        }
        Bundle data = new Bundle();
        data.putString("text", message);
        Message m = Message.obtain();
        m.what = VidyoHandlerMessageType.MSG_BOX.getValue();
        m.setData(data);
        m.setTarget(handler);
        m.sendToTarget();
    }

    /**
     * The server mute notices pass their text as obj.
     */
    @Keep
    public void serverMutedAudioCallback(String message) {
        postVidyoMessage(VidyoHandlerMessageType.SERVER_MUTED_AUDIO, message);
    }

    @Keep
    public void serverMutedVideoCallback(String message) {
        postVidyoMessage(VidyoHandlerMessageType.SERVER_MUTED_VIDEO, message);
    }

    public native void sendToggleCameraEvent();

    public native void disableAllVideoStreams();

    public native void enableAllVideoStreams();

    // endregion callbacks
}

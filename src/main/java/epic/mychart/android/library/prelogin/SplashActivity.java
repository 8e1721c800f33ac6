/*
 * Splash screen that runs two tasks at once, a timer of wp_splash_delay_millis and a download of
 * the server list, and opens the login screen only after both finish. Each task ends in
 * launchLogin, where the shared loginLaunched flag lets the first call pass and the second one
 * build the login intent. Before that, loadOrgId settles the organization id from branding, the
 * launch URI or preferences, and onWebServersLoaded orders the servers and picks the index that
 * matches it. A successful deep link or any earlier startActivity call sets flags that make
 * launchLogin only mark the activity to finish on pause.
 */
package epic.mychart.android.library.prelogin;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.preference.PreferenceManager;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import app.dialogs.DialogHelper;
import app.pushnotification.PushNotificationStore;
import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.PreLoginMyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.utilities.AppVersion;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An activity used to quickly download the orgs, then launch the login activity once the download completes and
 * a short delay elapses
 */
@SuppressWarnings("ConstantConditions")
public class SplashActivity extends PreLoginMyChartActivity {


    /**
     * The first launchLogin call flips this flag; the second call then sees true from getAndSet
     * and starts login.
     */
    public AtomicBoolean loginLaunched = new AtomicBoolean(false);
    public String orgId;
    /**
     * onWebServersLoaded fills this list in the order of the saved org ids, and it is handed to
     * the login screen together with selectedServerIndex.
     */
    public final ArrayList<WebServer> webServers = new ArrayList<>(1);
    /**
     * This stays 0 when no org id is known or when none of the servers matches it.
     */
    public int selectedServerIndex = 0;
    public boolean deepLinkLaunched = false;
    /**
     * The startActivity override sets this after any launch, so a later launchLogin call only
     * cleans up.
     */
    public boolean activityStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wp_splash);
        // When the activity was brought to the front rather than freshly created, this finishes
        // it, and the timer and download below are skipped.
        finishIfRelaunched();

        if(!isFinishing()) {
            final SplashActivity activity = this;

            // The end of this delay is one of the two calls that launchLogin needs; the other
            // comes from the server download.
            new Handler().postDelayed(activity::onSplashDelayElapsed, getResources().getInteger(R.integer.wp_splash_delay_millis));

            // This runs synchronously before the download starts, so orgId is already set when the
            // callback in loadWebServers reads it.
            loadOrgId();
            loadWebServers();
        }
        // readAgain is false, so the defaults from wp_preferences are applied only if they have
        // not been applied before.
        PreferenceManager.setDefaultValues(this, R.xml.wp_preferences, false);

        // This runs even when the activity is finishing, and it can set deepLinkLaunched so the
        // login screen is never opened.
        handleDeepLink();
    }

    /**
     * Find the orgId in the branding file, deep links, or prefs.
     */
    public final void loadOrgId() {
        orgId = getString(R.string.Branding_OrganizationID);
        // A non-blank branding id wins, and the URI and preferences are not consulted.
        if (StringUtils.isNullOrWhiteSpace(orgId)) { //First look in the branding file.
            orgId = "";

            //Read in deep link data if available
            Intent intent = getIntent();
            if (intent != null) {
                Uri uri = intent.getData();

                if (uri != null) {
                    String path = uri.getPath();
                    if (!StringUtils.isNullOrWhiteSpace(path)) {
                        // Path segments of the form key=value are scanned. For /a/orgid=123/b, the
                        // segment orgid=123 splits into orgid and 123, so orgId becomes 123. The
                        // key match ignores case, and a later matching segment overwrites an
                        // earlier one.
                        String pathParts[] = path.split("/");

                        for (String part : pathParts) {
                            String subParts[] = part.split("=");

                            if (subParts.length > 1) {
                                if (subParts[0].equalsIgnoreCase("orgid")) {
                                    orgId = subParts[1];
                                    WebServerPreferences.addOrgId(orgId);
                                }
                            }
                        }
                    }
                }
            }

            if (StringUtils.isNullOrWhiteSpace(orgId)) {
                // The last fallback is the org id saved under PrefOrgId, or an empty string if
                // none is saved.
                orgId = PreferenceStore.getString("PrefOrgId", "");
            }
        }
    }
    public final void finishIfRelaunched()
    {
        // Finish immediately if Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT is set in this activity's Intent's launch flags.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0)
        {
            // Only the launch-flag check decides this, and finishing here makes isFinishing true
            // for the check in onCreate.
            finish();
        }
    }

    /**
     * This method is called when the web servers list has been established.
     *
     * @param serverList The servers downloaded for linking.
     * @param orgIds     OrgIds in the order in which the servers are listed.
     */
    public final void onWebServersLoaded(List<WebServer> serverList, List<String> orgIds) {

        // There is one slot per org id, so the servers come out in id order rather than download
        // order.
        WebServer[] servers = new WebServer[orgIds.size()];

        for (WebServer server : serverList) {
            // A server whose org id is not in orgIds is dropped, and if two servers share an id,
            // only the later one is kept.
            int pos = orgIds.indexOf(server.getOrgId());
            if (pos >= 0) {
                servers[pos] = server;
            }
        }

        // Skipping null slots compacts the list. With orgIds [B, A, C] and downloaded servers A
        // and B, the array is [B, A, null] and webServers becomes [B, A].
        for (WebServer server : servers) {
            if (server != null) {
                webServers.add(server);
            }
        }

        //Start at the server matching the org id
        int i = 0; //Needs to be outside the loop so it retains its position if the server is found.
        // The index is counted in webServers after null slots are removed, so it matches the list
        // handed to the login screen.
        if (hasOrgId()) {
            for (WebServer server : webServers) {
                if (orgId.equals(server.getOrgId())) {
                    selectedServerIndex = i;
                    break;
                }
                i++;
            }
        }
        // This is the download's call to launchLogin; the splash delay supplies the other one.
        launchLogin();
    }

    public final void launchLogin() {
        // The checks run in order: a started activity wins first, and then a launched deep link
        // short-circuits the condition so getAndSet is never evaluated and loginLaunched is left
        // unchanged.
        if (activityStarted) {
            //Another activity has already been started, so only clean up.
            setFinishOnPause();
        } else if (!deepLinkLaunched && loginLaunched.getAndSet(true)) {
            //Launch on the second call only, once both the splash delay and the server download are done.
            setFinishOnPause();
            Intent loginIntent;

            // When an authentication component is registered, it decides which login activity
            // class to open.
            IAuthenticationComponentAPI authAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
            if (authAPI != null) {
                Class<?> loginActivityClass = authAPI.getClassForLogin();
                loginIntent = new Intent(this, loginActivityClass);

                //Only the built-in LoginActivity receives the server selection extras.
                if (loginActivityClass == LoginActivity.class) {
                    LoginActivity.putSelectionExtras(loginIntent, selectedServerIndex, webServers);
                }
            } else {
                // With no authentication component, the selection intent for LoginActivity is
                // built directly.
                loginIntent = LoginActivity.createSelectionIntent(this, selectedServerIndex, webServers);
            }

            // This goes through the override below, which sets activityStarted.
            startActivity(loginIntent);
        }
    }

    public final void handleDeepLink() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // Only view intents are treated as deep links; every other launch returns here.
        if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
            return;
        }

        Uri uriData = intent.getData();
        if (uriData != null) {
            // The raw URI is stored with PushNotificationStore before the pending-link check, even
            // when no link ends up launched.
            PushNotificationStore.getInstance().setUrl(uriData.toString());
        }
        if (DeepLinkManager.hasPendingDeepLink()) {
            // Only a LaunchSuccess result suppresses the login screen; any other result leaves the
            // normal launch path in place.
            if (DeepLinkManager.launchPendingDeepLink(this, false) == DeepLinkManager.DeepLinkLaunchResult.LaunchSuccess) {
                deepLinkLaunched = true;
                setFinishOnPause();
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // This is set after the launch, so any later launchLogin call only calls setFinishOnPause.
        activityStarted = true;
    }

    /**
     * These overrides are empty or fixed, so no state is saved, retained or restored for this
     * screen.
     */
    @Override
    public void setupScreen() {}

    @Override
    public void saveState(Bundle outState) {

    }

    @Override
    public boolean restoreCustomState(Object customizedObject) {
        return false;
    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
    }

    public final void loadWebServers() {
        final SplashActivity splash = this;
        // The callback runs after the download, and by then loadOrgId has already set orgId.
        LoginOrganizationHelper.fetchServers(this, new LoginOrganizationHelper.ServerListCallback() {
            @Override
            public void onServersLoaded(ObjectList<WebServer> serverList) {
                // Get the extra elements
                HashMap<String, String> extraServerObjects = serverList.getExtraElements();

                // Get the minimum supported version number
                if(extraServerObjects.containsKey("MinAndroidVersion")) {
                    String minVersion = extraServerObjects.get("MinAndroidVersion");

                    // When the server list names a minimum version this app does not meet, the
                    // phonebook preferences are cleared and a dialog offers the app store.
                    if (!MyChartManager.isValidVersion(minVersion)) {
                        PreferenceStore.clearPhonebookPreferences();
                        DialogHelper.showAlertDialogText(splash, splash.getString(R.string.wp_login_phonebookminversiontitle),
                                splash.getString(R.string.wp_login_phonebook_min_version_error, AppVersion.getVersionName(), minVersion),
                                splash.getString(R.string.wp_generic_ok), new DialogHelper.SingleButtonCallbacks() {

                                    @Override
                                    public void onPositiveClick(DialogInterface dialog, int which) {
                                        ViewUtils.openAppStore(splash);
                                    }

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Nothing for now
                                    }
                                });
                        // This returns without calling onWebServersLoaded, so only the splash
                        // delay calls launchLogin, and that single call just sets loginLaunched
                        // without opening a login screen.
                        return;
                    }
                }

                List<String> orgIds = WebServerPreferences.getWebServerIds(SplashActivity.this);
                // The current org id is added when the saved ids lack it, so its server keeps a
                // slot in onWebServersLoaded instead of being dropped.
                if (!TextFormatter.isNullOrEmpty(orgId) && orgIds.indexOf(orgId) == -1){
                    orgIds.add(orgId);
                }
                splash.onWebServersLoaded(serverList.getObjectList(), orgIds);
            }

            @Override
            public void onFailure(NetworkCallResult result) {
                // On failure, onWebServersLoaded is not called either, so launchLogin gets only
                // the call from the delay.
                splash.showServerError(result);
            }
        });
    }

    /**
     * onCreate posts this, and its call to launchLogin is one of the two needed.
     */
    private void onSplashDelayElapsed() {
        launchLogin();
    }

    /**
     * Data is reported as loaded and shown, and fetchData and showData do nothing, because the
     * loading starts in onCreate instead.
     */
    @Override
    public boolean isDataLoaded() {
        return true;
    }

    @Override
    public void showData() {

    }

    @Override
    public boolean isDataShown() {
        return true;
    }

    @Override
    public void fetchData() {

    }

    public boolean hasOrgId() {
        // This is true only for a non-null id with at least one non-whitespace character.
        return !StringUtils.isNullOrWhiteSpace(orgId);
    }
}

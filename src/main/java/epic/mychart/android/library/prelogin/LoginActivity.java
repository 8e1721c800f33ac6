/*
 * Drives the pre-login screen. It makes sure saved organization IDs and license acceptance exist,
 * loads the organizations into a swipeable pager with dot indicators and arrows, and starts
 * password, token or secondary logins against the selected server. Lifecycle callbacks pass
 * through canShowLogin, which gates loadOrgs and showData. showData picks the page from a pending
 * token deep link, a push notification organization or the stored index, and selectPage then draws
 * the dots, applies colors and saves the organization ID. Each login request that goes ahead
 * claims the shared loginInProgress flag, locks orientation and hands off to AuthenticationService
 * with request code 56446; onActivityResult routes that result to onAuthResult, which either opens
 * the main activity or shows an error alert.
 */
package epic.mychart.android.library.prelogin;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.brivitra.patientengagement.authentication.login.utilities.BiometricUtils;
import com.brivitra.patientengagement.authentication.login.utilities.SamlSessionManager;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.AnimationUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.PreLoginMyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.customviews.LockingViewPager;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.ServerColors;
import epic.mychart.android.library.utilities.DeviceStore;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.ViewUtils;

import app.dialogs.DialogHelper;
import app.pushnotification.PushNotificationSession;
import app.pushnotification.PushNotificationStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This is the activity presented to the user as the initial screen of the app. It prompts them to
 * choose an organization, and then enter username and password for that organization.
 */
public class LoginActivity extends PreLoginMyChartActivity implements
        ViewPager.OnPageChangeListener,
        TextWatcher,
        ViewTreeObserver.OnGlobalLayoutListener,
        AuthenticationService.LoginHost {

    /**
     * Index into servers of the selected organization. It is static, so it outlives this instance
     * and is shared with the static helpers used by asynchronous callbacks. getCurrentIndex clamps
     * it down to the last server but never raises a negative value.
     */
    public static int selectedOrgIndex;
    /**
     * When true, loadOrgs rebuilds the list from orgIdsDelimited instead of reusing servers, and
     * isDataLoaded reports not ready. onCreate clears it for each new instance because the static
     * value may still be set from an earlier one.
     */
    public static boolean reloadPending = false;
    /**
     * Bundle keys written by saveState and read by restoreState; each key must stay the same in
     * both methods.
     */
    private final static String _serverListKey = "LoginActivity#serverList";
    private final static String _usernameKey = "LoginActivity.State_Username";
    private final static String _skipKeypadStateKey = "LoginActivity#skipKeypad";
    //To check if user was auto launched to tell if we should not reauto launch from restore
    //intent (eg. don't relaunch activity again if we autolaunched this time)
    private final static String _autoLaunchKey = "agts";

    /**
     * Created in setupScreen but attached to loginPager only in selectPage. Many methods
     * dereference it without a null check, so they depend on setupScreen having run first.
     */
    public LoginPagerAdapter pagerAdapter;
    public View frameParent;
    public LockingViewPager loginPager;
    public View rightArrow, leftArrow;
    /**
     * Password field from the last accepted password login attempt; handleLoginResult gives focus
     * back to it when a result arrives.
     */
    public View passwordField;
    public View switchOrgsOnboardingView;

    /**
     * Ordered organizations shown as pager pages. Its positions are the index space shared by
     * selectedOrgIndex, the indicator dots and the adapter pages, so any insert or removal shifts
     * all of them together.
     */
    public final ArrayList<WebServer> servers = new ArrayList<>();
    /**
     * Username per organization ID, filled by typing (afterTextChanged), by the start intent in
     * loadOrgs, and by getUsername from saved settings. It is saved and restored across
     * recreation.
     */
    public final HashMap<String, String> usernamesByOrgId = new HashMap<>();

    /**
     * Set once the main activity is being opened. canShowLogin and fetchData then stop acting, and
     * the value is saved so that a recreated instance can decide in onCreate whether to relaunch
     * main.
     */
    public boolean isLaunchingMain;
    /**
     * Last keyboard state worked out in onGlobalLayout, so that page refreshes fire only when the
     * state changes.
     */
    public boolean keypadVisible;
    public boolean skipKeypad = false;
    /**
     * Set by restoreState; onCreate uses it to skip the automatic launch of main unless
     * isLaunchingMain was restored as true.
     */
    public boolean restoredState = false;
    public boolean eulaAccepted = false;
    /**
     * Cleared at the start of loadOrgs and set by showData once a nonempty list has been shown;
     * isDataShown returns it.
     */
    public boolean orgsLoaded = false;
    public boolean biometricAvailable = false;
    /**
     * Guards against overlapping logins. Login starters call getAndSet(true) and stop if it was
     * already set, and onAuthResult releases it for every result code except 10000.
     */
    public final AtomicBoolean loginInProgress = new AtomicBoolean(false);
    public boolean preferencesMenuVisible = true;
    /**
     * Records whether the phonebook custom server type was last in effect, so onResume can detect
     * a switch in either direction and rebuild the list.
     */
    public boolean phonebookMode = false;

    /**
     * Action bar and frame background drawables. applyServerColors creates them on its first call
     * and afterwards animates them to the new organization's colors, reusing the animators.
     */
    public ColorDrawable startColor;
    public ColorDrawable endColor;
    public ObjectAnimator startColorAnimator;
    public ObjectAnimator endColorAnimator;

    /**
     * Handler and item of the secondary login that last claimed loginInProgress, kept so that a
     * failed result can rebuild or switch that login view.
     */
    public LoginViewHandler secondaryLoginHandler;
    public LoginViewHandler.LoginItemHolder secondaryLoginCallback;
    public Button switchOrgButton;
    public ViewGroup indicatorContainer;
    /**
     * Token login request taken from a deep link by handleDeepLink and consumed by onResume once
     * its organization is in servers.
     */
    public String pendingUsername;
    public String pendingAuthToken;
    public String pendingOrgId;
    /**
     * Saved organization IDs joined by '^'. ensureOrgIdLoaded fills it from preferences, and
     * loadOrgs parses it.
     */
    public String orgIdsDelimited;
    /**
     * Address opened in the browser if a retry is confirmed; every retry outcome clears it.
     */
    public String pendingUrl;

    /**
     * Secondary login methods passed to startSecondaryLogin()
     */
    public enum SecondaryLoginMethod {
        /**
         * Each constant carries a distinct integer, so toSecondaryLoginMethod can map an integer
         * back to a constant.
         */
        UNKNOWN(0),
        PASSCODE(1),
        BIOMETRIC(2);

        private int _value;

        SecondaryLoginMethod(int value) {
            _value = value;
        }

        /**
         * Helper method to get the INT of the secondary login method
         * @return the integer value of the secondary login method
         */
        public int getIntValue() {
            return _value;
        }

        /**
         * Helper method return the secondary login method from the value
         * @param value the integer value of the secondary login method
         * @return the SecondaryLoginMethod, or UNKNOWN if no method has the value
         */
        public static SecondaryLoginMethod toSecondaryLoginMethod(int value) {
            // Linear scan over all constants, for example 2 returns BIOMETRIC, while 7 matches
            // none and falls through to UNKNOWN.
            for( SecondaryLoginMethod method : SecondaryLoginMethod.values() ) {
                if(method.getIntValue() == value) {
                    return method;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Returns whether the given web view shows the page reached after a SAML login.
     */
    public static boolean isSamlLoggedIn(WebView view) {
        // getUrl may be null before a page loads, hence the check. The match is a case-insensitive
        // substring test that lowercases with the root locale, so the device language cannot
        // change the result.
        if (view != null && view.getUrl() != null) {
            return view.getUrl().toLowerCase(Locale.ROOT).contains("samlloggedin");
        }
        return false;
    }

    //region Lifecycle Methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wp_login);
        UiStyleUtil.setStatusBarColor(this, getResources().getColor(R.color.wp_Black));

        // Starts each new instance without a pending reload, even though the static flag may have
        // been left set.
        reloadPending = false;
        // Seeds the tracked mode from the current server type; onResume compares against it later.
        phonebookMode = (WebServer.getCustomServerType() == WebServer.CustomServerType.CUSTOM_SERVER_PHONEBOOK);

        // The first-run flag is cleared before the picker opens, so the picker is offered
        // automatically only once.
        if (PreferenceStore.getBoolean(ViewUtils.getFirstRunKey(), false)) {
            PreferenceStore.saveBoolean(ViewUtils.getFirstRunKey(), false);
            openProviderPicker();
        }

        if (isFinishing()) {
            //Don't run the rest of this if the activity is already finishing.
            return;
        }

        // Acceptance is read from preferences. onActivityResult also sets the field after the
        // license screen returns RESULT_OK, and apps for which isSelfSubmittedApp is true skip the
        // license screen.
        eulaAccepted = PreferenceStore.getBoolean("Preference_EULAAccepted_01", false);
        //If the EULA hasn't been accepted and this isn't the self-submitted app, launch the EULA
        if (!eulaAccepted && !MyChartManager.isSelfSubmittedApp()) {
            openEula();
            return;
        }

        // With no saved organization IDs there is nothing to log into, so the organization picker
        // opens instead.
        if (!ensureOrgIdLoaded(false)) {
            openProviderPicker();
            return;
        }

        // Launches main automatically when login is ready and no logout is under way, unless this
        // is a restored instance that was not already launching. Otherwise the flag is cleared so
        // that canShowLogin and fetchData go on working.
        if (ViewUtils.isReadyToLogin() && !isLoggingOut()
                && (!this.restoredState || this.isLaunchingMain)) {
            this.isLaunchingMain = true;
            openMainActivity();
        } else {
            this.isLaunchingMain = false;
        }
    }

    @Override
    public void setupScreen() {
        // Clearing the page change listeners before adding this activity keeps repeated setup from
        // registering it twice. An offscreen limit of 2 keeps up to two pages on each side alive.
        loginPager = (LockingViewPager) findViewById(R.id.Login_Pager);
        loginPager.clearOnPageChangeListeners();
        loginPager.addOnPageChangeListener(this);
        loginPager.setOffscreenPageLimit(2);
        indicatorContainer = (ViewGroup) findViewById(R.id.Login_IndicatorContainer);
        switchOrgsOnboardingView = findViewById(R.id.Switch_Organizations_Onboarding);
        rightArrow = findViewById(R.id.Login_RightArrow);
        leftArrow = findViewById(R.id.Login_LeftArrow);

        // The adapter is given the servers list itself, so later edits to servers reach it through
        // notifyDataSetChanged or setAdapter.
        pagerAdapter = new LoginPagerAdapter(this, servers);
        frameParent = findViewById(R.id.Login_FrameParent);
        // Layout callbacks drive the keyboard detection in onGlobalLayout.
        frameParent.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Only this app type wraps the base context in a localized one; the other types apply the
        // locale to resources in onStart and handleLoginResult instead.
        if (MyChartManager.isEpicSubmittedApp()) {
            super.attachBaseContext(LocaleUtil.createLocalizedContext(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Sets up the custom login action bar.
     */
    @Override
    public void setupActionBar(IPETheme theme) {
        super.setupActionBar(theme);

        // super may leave actionBar null, in which case the custom bar, the title view and the
        // switch button are not set up.
        if (actionBar == null) {
            return;
        }

        actionBar.setElevation(12.0f);
        actionBar.setCustomView(R.layout.wp_login_action_bar);

        // Removing the toolbar padding and content insets lets the custom view span the whole bar.
        Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
        if (parent != null) {
            parent.setPadding(0, 0, 0, 0);
            parent.setContentInsetsAbsolute(0, 0);
        }

        titleView = (TextView) actionBar.getCustomView().findViewById(R.id.wp_actionbar_title);
        actionBarIcon = (ImageView) actionBar.getCustomView().findViewById(R.id.wp_actionbar_icon);
        switchOrgButton = (Button) actionBar.getCustomView().findViewById(R.id.wp_switchorganization_button);
        // Must run after the button is found above, since it sets the button's click handler and
        // text color.
        setupSwitchOrgButton();

        //Show the switch organization button instead of the title when organizations can be switched
        if (!MyChartManager.isBrandedApp() || (MyChartManager.isEpicSubmittedApp() && WebServer.getCustomServerType() == WebServer.CustomServerType.CUSTOM_SERVER_PHONEBOOK)) {
            switchOrgButton.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        // Resets pre-login state only when the login screen may show. Passing true forces the
        // organization IDs to be reread from preferences first, so a change made elsewhere is
        // picked up.
        if (canShowLogin(true)) {
            if (!MyChartManager.isEpicSubmittedApp()) {
                LocaleUtil.applyLocaleToResources(getResources());
            }

            // Custom strings and branding are cleared so that nothing from an earlier session's
            // organization carries over to this screen.
            CustomStrings.reset();
            Session.setBrandingConfiguration(null);

            DeviceUtil.clearTempFiles(this);
        }

        super.onStart();
    }

    @Override
    public void onResume() {
        // Unlike onStart, this does not force a reread of the IDs; the session cache is cleared
        // only when login may show.
        if (canShowLogin(false)) {
            Session.clearCache();
        }

        // Detects a switch to the phonebook server type while the activity was away: the first
        // page is replaced with the current default server and the pages are redrawn. It uses
        // switchOrgButton and titleView as set up by setupActionBar.
        if (MyChartManager.isEpicSubmittedApp()
                && WebServer.getCustomServerType() == WebServer.CustomServerType.CUSTOM_SERVER_PHONEBOOK
                && !phonebookMode) {
            phonebookMode = true;
            switchOrgButton.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            if (servers.size() > 0) {
                servers.remove(0);
                servers.add(0, WebServer.getDefaultServer(this));
                showData();
            }
        }
        // The reverse switch collapses the list to the default server alone and saves it, which
        // drops every other organization.
        if (MyChartManager.isEpicSubmittedApp()
                && WebServer.getCustomServerType() != WebServer.CustomServerType.CUSTOM_SERVER_PHONEBOOK
                && phonebookMode) {
            phonebookMode = false;
            switchOrgButton.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            servers.clear();
            servers.add(WebServer.getDefaultServer(this));
            WebServerPreferences.saveWebServers(servers);
            showData();
        }

        // A push notification organization ID selects its page if it is already in the list;
        // otherwise fetchCurrentServer looks it up from the server list.
        if (!TextFormatter.isNullOrEmpty(PushNotificationSession.getInstance().getId())) {
            if (!selectPreferredOrg()) {
                fetchCurrentServer();
            }
        }

        super.onResume();
        // Setting the current item again without animation reapplies the pager position after the
        // base class resumes.
        if (loginPager != null && pagerAdapter != null && pagerAdapter.getCount() > 0) {
            loginPager.setCurrentItem(loginPager.getCurrentItem(), false);
        }

        // May set the pending token fields that the next check consumes.
        handleDeepLink();

        // A pending token login runs only when its organization is in servers, and the pending
        // fields are cleared at once so the same link cannot start a second login. With nothing
        // pending, the stored external logout URL is cleared.
        if (!StringUtils.isNullOrWhiteSpace(pendingAuthToken) && !StringUtils.isNullOrWhiteSpace(pendingOrgId)
                && findServerByOrgId(pendingOrgId) != null) {
            startTokenLogin(findServerByOrgId(pendingOrgId), pendingUsername, pendingAuthToken, true);
            pendingOrgId = null;
            pendingUsername = null;
            pendingAuthToken = null;
        } else {
            SamlSessionManager.clearExternalLogoutUrl();
        }
    }

    //endregion


    //region Lifecycle Helper Methods

    public final void openEula() {
        // Request code 3 makes onActivityResult either record acceptance and open the picker, or
        // finish.
        Intent eula = new Intent(this, EulaActivity.class);
        startActivityForResult(eula, 3);
    }

    public final void openMainActivity() {
        // NEW_TASK with CLEAR_TASK replaces the whole task, and finish ends this activity, so back
        // from main does not return here.
        Intent main = MyChartManager.getMainActivityIntentInternal(this);
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(main);
        finish();
    }

    /**
     * Returns a value indicating whether the login screen can be shown.
     */
    public final boolean canShowLogin(boolean reloadOrgIds) {
        // Checks run in order and stop at the first failure. ensureOrgIdLoaded can reread
        // orgIdsDelimited when reloadOrgIds is true or the cached string is blank, so this call
        // has side effects.
        if (isFinishing()) {
            return false;
        }
        if (!ensureOrgIdLoaded(reloadOrgIds)) {
            return false;
        }
        if (isLaunchingMain) {
            return false;
        }
        if (!eulaAccepted && !MyChartManager.isSelfSubmittedApp()) {
            return false;
        }
        return !loginInProgress.get();
    }

    //endregion

    //region Orgs

    public int getCurrentIndex() {
        // Clamps the static index to the last server and writes it back, for example 4 with three
        // servers becomes 2. With an empty list no clamp happens, and a negative value is returned
        // unchanged.
        if (servers.size() > 0 && selectedOrgIndex >= servers.size()) {
            selectedOrgIndex = servers.size() - 1;
        }
        return selectedOrgIndex;
    }

    /**
     * Loads the organizations to show, either the branded server, the organizations passed in the
     * start intent, or the saved organization IDs.
     */
    public final void loadOrgs() {
        // Four cases. A branded app outside phonebook mode always shows just the default server. A
        // pending reload fetches from orgIdsDelimited or finishes when there are none. An empty
        // list is filled from the start intent or else fetched from orgIdsDelimited. Otherwise the
        // current list is shown again.
        orgsLoaded = false;

        if (MyChartManager.isBrandedApp() && WebServer.getCustomServerType() != WebServer.CustomServerType.CUSTOM_SERVER_PHONEBOOK) {
            reloadPending = false;
            // Clears the pending reload and refreshes the options menu before the list is
            // replaced.
            supportInvalidateOptionsMenu();
            servers.clear();
            servers.add(WebServer.getDefaultServer(this));
            WebServerPreferences.saveWebServers(servers);
            showData();
        } else if (reloadPending) {
            reloadPending = false;

            if (!StringUtils.isNullOrWhiteSpace(orgIdsDelimited)) {
                // For example "a^b" yields [a, b]; the servers are fetched asynchronously and
                // showData runs from the callback.
                List<String> orgIds = StringUtils.parseDelimited(orgIdsDelimited, '^');
                loadOrgsFromList(orgIds);
            } else {
                // A reload with no saved IDs leaves nothing to show, so the activity finishes.
                finish();
            }
        } else if (servers.size() == 0) {
            Intent startIntent = getIntent();

            ArrayList<WebServer> list =
                    startIntent.getParcelableArrayListExtra(PREFERRED_ORGS_EXTRA_KEY);

            // In phonebook mode the default server is put in front of the passed list.
            if (list != null && MyChartManager.isEpicSubmittedApp()
                    && WebServer.getCustomServerType() == WebServer.CustomServerType.CUSTOM_SERVER_PHONEBOOK) {
                list.add(0, WebServer.getDefaultServer(this));
            }

            if (list != null && !list.isEmpty()) {
                // With exactly one organization, biometric availability is worked out now from
                // that server's settings.
                if (list.size() == 1) {
                    updateBiometricState(list.get(0));
                }
                servers.addAll(list);
                // A passed index of zero or more wins. Without one, a negative static index is
                // reset to 0, and an existing nonnegative index is kept.
                int newIndex = startIntent.getIntExtra(SELECTED_ORG_EXTRA_KEY, -1);

                if (newIndex >= 0) {
                    selectedOrgIndex = newIndex;
                } else if (selectedOrgIndex < 0){
                    selectedOrgIndex = 0;
                }

                // The clamped index picks the organization that owns the passed username, for
                // example with three organizations and index 5 the username is stored for
                // organization 2.
                int pageIndex = getCurrentIndex();
                String username = startIntent.getStringExtra(LoginActivity.USERNAME_EXTRA_KEY);

                if (!StringUtils.isNullOrWhiteSpace(username)) {
                    usernamesByOrgId.put(servers.get(pageIndex).getOrgId(), username);
                }
                showData();

            } else if (!StringUtils.isNullOrWhiteSpace(orgIdsDelimited)) {

                List<String> orgIds = StringUtils.parseDelimited(orgIdsDelimited, '^');
                if (!orgIds.isEmpty()) {
                    loadOrgsFromList(orgIds);
                }
            }
        } else {
            showData();
        }
    }

    /**
     * Replaces servers with the picker's result; when the extra is missing, servers ends up empty.
     */
    public final void loadOrgsFromIntent(Intent data) {
        if (data == null) {
            return;
        }

        ArrayList<WebServer> list =
                data.getParcelableArrayListExtra(PREFERRED_ORGS_EXTRA_KEY);
        servers.clear();

        if (list != null) {
            servers.addAll(list);
        }

        if (MyChartManager.isEpicSubmittedApp()
                && WebServer.getCustomServerType() == WebServer.CustomServerType.CUSTOM_SERVER_PHONEBOOK
                && servers.size() > 0) {
            servers.remove(0); //replace the first server with the current default server
            servers.add(0, WebServer.getDefaultServer(this));
        }

        // Defaults to 0 when the extra is missing and raises negative values to 0; values past the
        // end are left for getCurrentIndex to clamp.
        selectedOrgIndex = data.getIntExtra(SELECTED_ORG_EXTRA_KEY, 0);
        if (selectedOrgIndex < 0) {
           selectedOrgIndex = 0;
        }
        // isDataShown returns orgsLoaded, so pages are rebuilt only once orgs have already been
        // shown. While a focus WPR is stored, it returns false instead and marks biometrics
        // available.
        if (isDataShown()) {
            showData();
            pagerAdapter.notifyDataSetChanged();
        }
        // Cleared here so that isDataLoaded can report ready once servers has entries.
        reloadPending = false;
    }

    /**
     * Rereads the saved IDs when forced or when the cached string is blank, so a cached "a^b" is
     * kept unless force is true. Returns whether any IDs are saved.
     */
    public final boolean ensureOrgIdLoaded(boolean force) {
        if (force || StringUtils.isNullOrWhiteSpace(orgIdsDelimited)) {
            orgIdsDelimited = WebServerPreferences.getSavedWebServers(this);
        }

        return orgIdsDelimited.length() > 0;
    }

    /**
     * Handles only links whose host is tokenlogin, compared case-insensitively; any other stored
     * link is left in the store untouched.
     */
    public final void handleDeepLink() {
        String url = PushNotificationStore.getInstance().getUrl();

        if (StringUtils.isNullOrWhiteSpace(url)) {
            return;
        }

        Uri uri = Uri.parse(url);

        if (uri == null) {
            return;
        }

        final String host = uri.getHost();
        if (TextFormatter.isNullOrEmpty(host)) {
            return;
        }

        if (!TextFormatter.equalsIgnoreCaseSafe(host, "tokenlogin")) {
            return;
        }

        // Query names match case-insensitively. federatedlogout defaults to true, and parseBoolean
        // yields true only for "true" in any case, so any other value turns it off.
        String username = null, authToken = null, orgId = null;
        boolean fedLogout = true;
        for (String queryParameter : uri.getQueryParameterNames()) {
            if (TextFormatter.equalsIgnoreCaseSafe(queryParameter, "username")) {
                username = Uri.decode(uri.getQueryParameter(queryParameter));
            } else if (TextFormatter.equalsIgnoreCaseSafe(queryParameter, "authtoken")) {
                authToken = Uri.decode(uri.getQueryParameter(queryParameter));
            } else if (TextFormatter.equalsIgnoreCaseSafe(queryParameter, "orgid")) {
                orgId = Uri.decode(uri.getQueryParameter(queryParameter));
            } else if (TextFormatter.equalsIgnoreCaseSafe(queryParameter, "federatedlogout")) {
                fedLogout = Boolean.parseBoolean(uri.getQueryParameter(queryParameter));
            }
        }

        // When federated logout is off, the stored external logout URL is dropped.
        if (!fedLogout) {
            SamlSessionManager.clearExternalLogoutUrl();
        }

        // Pending fields are set only when both token and organization ID are present; the
        // username may stay null. onResume consumes them, and showData uses the organization to
        // pick the page.
        if (!StringUtils.isNullOrWhiteSpace(authToken) && !StringUtils.isNullOrWhiteSpace(orgId)) {
            pendingUsername = username;
            pendingAuthToken = authToken;
            pendingOrgId = orgId;
            //consume parameters so we don't reopen them on future deep links going into Login
            PushNotificationStore.getInstance().clearParams();
        }
    }

    /**
     * Matches an exact organization ID or one that extends it with a dash suffix, so "123" matches
     * "123" and "123-2" but not "1234". The first match in list order wins, and null is returned
     * when none matches.
     */
    public final WebServer findServerByOrgId(String orgId) {
        for (int i = 0; i < servers.size(); i++) {
            if (servers.get(i).getOrgId().equals(orgId) || servers.get(i).getOrgId().startsWith(orgId + "-")) {
                return servers.get(i);
            }
        }

        return null;
    }

    public final boolean selectPreferredOrg() {
        // Selects the preferred organization's page when it is in the list and reports whether it
        // was found.
        int orgIndex = indexOfOrg(getPreferredOrgId());
        if (orgIndex >= 0) {
            selectedOrgIndex = orgIndex;
            selectPage(orgIndex);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks the notification ID up as an organization; if no organization ID comes back, the
     * notification ID itself is used.
     */
    public final String getPreferredOrgId() {
        // Fall back to the notification's ID when no organization ID is found for it.
        String orgId = LoginOrganizationHelper.findOrganizationId(PushNotificationSession.getInstance().getId());
        return TextFormatter.isNullOrEmpty(orgId) ? PushNotificationSession.getInstance().getId() : orgId;
    }

    /**
     * Same matching rule as findServerByOrgId, but returns the position, or -1 when no
     * organization matches.
     */
    public final int indexOfOrg(String orgId) {
        for (int i = 0; i < servers.size(); i++) {
            if (servers.get(i).getOrgId().equals(orgId) || servers.get(i).getOrgId().startsWith(orgId + "-")) {
                return i;
            }
        }
        return -1;
    }

    public final void selectPage(int index) {
        // Selecting a page consumes the push notification organization ID, so later resumes do not
        // apply it again.
        PushNotificationSession.getInstance().clearId();
        indicatorContainer.removeAllViews();
        // Dots are drawn only for two or more servers, one per server, with the selected one
        // filled.
        if (servers.size() > 1) {
            indicatorContainer.setVisibility(View.VISIBLE);
            // Density is truncated before doubling, so a density of 2.75 gives 2 * 2 = 4 pixels of
            // padding.
            int padding = ((int) getResources().getDisplayMetrics().density) * 2;
            for (int i = 0; i < servers.size(); i++) {
                ImageView image = new ImageView(this);
                if (i == index) {
                    image.setImageResource(R.drawable.wp_dot_indicator_full);
                } else {
                    image.setImageResource(R.drawable.wp_dot_indicator_empty);
                }
                image.setPadding(padding, padding, padding, padding);
                indicatorContainer.addView(image);
            }
        } else {
            indicatorContainer.setVisibility(View.GONE);
        }

        // Setting the adapter again rebuilds the pages before the pager jumps to the index without
        // animation.
        loginPager.setAdapter(pagerAdapter);
        loginPager.setCurrentItem(index, false);

        // The same key is cleared to "" when the server list is empty in showData.
        PreferenceStore.saveString("PrefOrgId", servers.get(index).getOrgId());

        // Arrows are updated unlocked, and the colors follow the newly selected server.
        updateArrows(index, false);
        applyServerColors(index);
    }

    public final String getCurrentOrgId() {
        // Needs a nonempty servers list, since get on an empty list throws.
        WebServer server = servers.get(getCurrentIndex());
        return server.getOrgId();
    }

    public String getUsername(WebServer server) {
        // A cached entry wins, even when empty. Otherwise a remembered username is read and
        // cached; when remembering is off, the saved username is deleted and an empty string is
        // returned without caching.
        String username;
        if (usernamesByOrgId.containsKey(server.getOrgId())) {
            username = usernamesByOrgId.get(server.getOrgId());
        } else if (server.getRememberUsernameSetting()) {
            username = server.getSavedUsername();
            usernamesByOrgId.put(server.getOrgId(), username);
        } else {
            server.deleteSavedUsername();
            username = "";
        }
        return username;
    }

    /**
     * Update the left and right arrows based on the current scroll position, and whether or not
     * paging has been disabled.
     *
     * @param pageIndex     The current page index.
     * @param scrollLocked  A value indicating whether paging is locked.
     */
    public final void updateArrows(int pageIndex, boolean scrollLocked) {
        // The left arrow hides on the first page or while locked, and the right arrow on the last
        // page or while locked, so with one server both hide.
        boolean left = scrollLocked || pageIndex == 0;
        if (!left) {
            AnimationUtil.doFadeIn(this, leftArrow, -1L);
        } else {
            AnimationUtil.doFadeOut(this, leftArrow, -1L);
        }

        boolean right = scrollLocked || pageIndex >= (servers.size() - 1);
        if (!right) {
            AnimationUtil.doFadeIn(this, rightArrow, -1L);
        } else {
            AnimationUtil.doFadeOut(this, rightArrow, -1L);
        }
    }

    /**
     * Colors the launcher screen and action bar according to the specified server
     */
    public final void applyServerColors(int pageIndex) {
        // Nothing is applied when there are no servers.
        if (servers.isEmpty()) {
            return;
        }

        WebServer server = servers.get(pageIndex);
        ServerColors serverColors = new ServerColors(this, server);
        int primary = serverColors.getBarTintColor();
        int background = serverColors.getLoginBackgroundColor();
        int status = serverColors.getStatusBarTintColor();

        UiStyleUtil.setStatusBarColor(this, status);
        if (actionBar != null) {
            // The first call sets the drawables directly. Later calls animate from their current
            // colors with duration 300, passing the earlier animators back to AnimationUtil.
            if (startColor == null) {
                startColor = new ColorDrawable(primary);
                endColor = new ColorDrawable(background);
                actionBar.setBackgroundDrawable(startColor);
                frameParent.setBackground(endColor);
            } else {
                startColorAnimator = AnimationUtil.animateDrawable(startColor, startColorAnimator, primary, 300);
                endColorAnimator = AnimationUtil.animateDrawable(endColor, endColorAnimator, background, 300);
                startColorAnimator.start();
                endColorAnimator.start();
            }
        }

        // The brand name becomes the title; the overridden setTitle also resets the switch
        // button's text.
        setTitle(server.getMyChartBrandName());
    }

    public final void fetchCurrentServer() {
        // Does nothing without a push notification session ID.
        if (TextFormatter.isNullOrEmpty(PushNotificationSession.getInstance().getId())) {
            return;
        }
        final String orgId = getPreferredOrgId();
        // The callback runs later and reaches back through the static helpers, which act on this
        // activity's servers and on the shared selectedOrgIndex.
        LoginOrganizationHelper.fetchServers(this, new LoginOrganizationHelper.ServerListCallback() {
            @Override
            public void onServersLoaded(ObjectList<WebServer> servers) {
                for (final WebServer server : servers.getObjectList()) {
                    // A fetched organization whose ID equals the preferred one exactly is
                    // appended, saved to preferences, copied into orgIdsDelimited and selected as
                    // the last page; if the list already contains it, nothing changes.
                    if (server.getOrgId().equals(orgId)) {
                        if (getServers(LoginActivity.this).contains(server)) {
                            return;
                        }
                        getServers(LoginActivity.this).add(server);
                        WebServerPreferences.addOrgId(server.getOrgId());
                        setOrgIdsString(LoginActivity.this, WebServerPreferences.getSavedWebServers(LoginActivity.this));
                        setSelectedIndex(getServers(LoginActivity.this).size() - 1);
                        selectPageFor(LoginActivity.this, getSelectedIndex());
                        return;
                    }
                }
                // When no fetched organization matches, the first page is selected.
                if (getServers(LoginActivity.this).size() > 0) {
                    setSelectedIndex(0);
                    selectPageFor(LoginActivity.this, getSelectedIndex());
                }
            }

            @Override
            public void onFailure(NetworkCallResult error) {
                // On a network failure, the current page is shown instead, when there is one.
                if (getServers(LoginActivity.this).size() > 0) {
                    selectPageFor(LoginActivity.this, getCurrentIndex());
                }
            }
        });
    }
    //endregion

    //region Login Logic

    public void attemptLogin(final WebServer server, TextView usernameField, TextView passwordField) {
        // The username is trimmed and the password is not. The password field is cleared before
        // validation, so it is empty even when the attempt is rejected.
        String username = usernameField.getText().toString().trim();
        String password = passwordField.getText().toString();

        // The server URL is set before validation, so it changes even for a rejected attempt.
        applyServerUrl(server);

        usernameField.setText(username);
        passwordField.setText("");

        // Messages for empty fields name the server's own label for that field.
        if (TextFormatter.isNullOrEmpty(username)) {
            String loginTypeHeader = server.getUsernameLabel(this);
            showMessage(R.string.wp_login_emptyfield, 0, false, loginTypeHeader);
            return;
        } else if (TextFormatter.isNullOrEmpty(password)) {
            String passwordTypeHeader = server.getPasswordLabel(this);
            showMessage(R.string.wp_login_emptyfield, 0, false, passwordTypeHeader);
            return;
        } else if (loginInProgress.getAndSet(true)) {
            // Another login already holds the flag, so this attempt is dropped without a message.
            return;
        }

        // Kept so that handleLoginResult can return focus to it.
        this.passwordField = passwordField;
        // Orientation stays locked while the request runs; an alert button, or a result with no
        // message, unlocks it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        showInfoMessage(getString(R.string.wp_loadingdialog_login));
        // Request code 56446 routes the result to onAuthResult.
        AuthenticationService.loginWithSession(this, username, password, server, 56446);
    }

    public void startTokenLogin(final WebServer server, String username, String authToken, boolean isFromDeepLink) {
        // Unlike attemptLogin, the token and username are not checked here; only the in-progress
        // flag can stop the request.
        applyServerUrl(server);

        if (loginInProgress.getAndSet(true)) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        showInfoMessage(getString(R.string.wp_loadingdialog_login));
        AuthenticationService.loginWithoutMethod(this, username, authToken, server, 56446, isFromDeepLink);
    }

    public void openProviderPicker() {
        // A branded app outside phonebook mode has a fixed server and never opens the picker.
        if (MyChartManager.isBrandedApp() && WebServer.getCustomServerType() != WebServer.CustomServerType.CUSTOM_SERVER_PHONEBOOK) {
            return;
        }
        Intent switchOrgs = new Intent(this, PreferredProvidersActivity.class);

        restoredState = false;
        // Request code 2 makes onActivityResult reread the saved IDs and load the picker's
        // organizations.
        startActivityForResult(switchOrgs, 2);
    }

    /**
     * Shows the account management web view screen.
     */
    public final void openAccountManagement(AccountManagementWebViewActivity.AcctManagementType acctManagmentType) {
        // The intent helper may return null, in which case nothing opens.
        Intent acctManagmentWebView = AccountManagementWebViewActivity.createIntent(this, servers.get(getCurrentIndex()), acctManagmentType);
        if (acctManagmentWebView != null) {
            startActivity(acctManagmentWebView);
        }
    }

    /**
     * Rebuilds the login methods of the handler and item kept by startSecondaryLogin, for the
     * current server.
     */
    public final void retrySecondaryLogin() {
        // Prep the login method again
        WebServer server = servers.get(getCurrentIndex());
        secondaryLoginHandler.setupLoginMethods(secondaryLoginCallback, server);
    }

    public final void handleLoginResult(Intent data) {
        // Other app types reapply the locale to resources after returning from login.
        if (!MyChartManager.isEpicSubmittedApp()) {
            LocaleUtil.applyLocaleToResources(getResources());
        }

        if (passwordField != null) {
            passwordField.requestFocus();
        }

        // Each case runs its recovery step and then falls through to showLoginError, except
        // MaxAttemptsExceededCanResetPassword, which opens the reset page instead of an alert.
        AuthenticationService.LoginResult result = AuthenticationService.parseLoginResult(data);
        switch (result) {
            // An expired password clears the organization's stored passcode and device state, then
            // rebuilds the secondary login methods if a secondary login was started.
            case PasswordExpired:
                WebServer server = servers.get(getCurrentIndex());

                DeviceStore.clearPasscodeState(getContext(), server.getOrgId());
                DeviceStore.clearDeviceState(getContext(), server.getOrgId());

                if (secondaryLoginHandler != null && secondaryLoginCallback != null) {
                    secondaryLoginHandler.setupLoginMethods(secondaryLoginCallback, server);
                }
                break;
            case SecondaryLoginPasswordExpired:
                // Switches the secondary login view back to password entry.
                if (secondaryLoginHandler != null && secondaryLoginCallback != null) {
                    secondaryLoginHandler.switchLoginView(secondaryLoginCallback, LoginViewHandler.LoginViewType.PASSWORD);
                }
                break;
            case SecondaryLoginInvalidAuthToken:
            case SecondaryLoginPasswordChanged:
            case SecondaryLoginDeviceInActive:
            case SecondaryLoginDeviceNotFound:
            case SecondaryLoginUnknownError:
                retrySecondaryLogin();
                break;
            case MaxAttemptsExceededCanResetPassword:
                openAccountManagement(AccountManagementWebViewActivity.AcctManagementType.ResetPasswordOnMaxPasswordAttemptsExceeded);
                return;
            default:
                break;
        }
        showLoginError(result);
    }

    /**
     * Shows an alert for the given login result, with the options that apply to it.
     */
    public final void showLoginError(AuthenticationService.LoginResult result) {
        // The default is a single OK button. A failed login on a server with a reset URL gets try
        // again plus a reset password button, and a version that is too low gets an update button
        // plus cancel.
        WebServer server = servers.get(getCurrentIndex());
        String errorTitle = result.getErrorTitle(this);
        String errorMessage = result.getErrorMessage(this);
        String positiveText = getString(R.string.wp_generic_ok);
        String negativeText;
        if (result == AuthenticationService.LoginResult.Failed && !StringUtils.isNullOrWhiteSpace(server.getResetPasswordUrl())) {
            errorMessage = getString(R.string.wp_alert_message_wrong_password_canresetpassword, server.getUsernameLabel(this),
                    server.getPasswordLabel(this));
            positiveText = getString(R.string.wp_login_alert_tryagain);
            negativeText = getString(R.string.wp_alert_option_reset_password_on_invalid_credentials, server.getPasswordLabel(this));
        } else if (result == AuthenticationService.LoginResult.AppVersionTooLow) {
            positiveText = getString(R.string.wp_login_updateinappstore);
            negativeText = getString(R.string.wp_generic_button_title_cancel);
        } else {
            negativeText = "";
        }

        // With no message there is no alert, so orientation is unlocked here instead of by a
        // button.
        if (StringUtils.isNullOrWhiteSpace(errorMessage)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            return;
        }

        AlertUtil.AlertDialogFragment fragment = AlertUtil.makeAlertFragment(this, server, errorTitle, errorMessage,
                Boolean.FALSE);
        if (!StringUtils.isNullOrWhiteSpace(positiveText)) {
            // The handlers receive the result so they know which follow-up to run.
            fragment.addPositiveButton(positiveText, (dialog, which) -> onAlertPositiveClicked(result, dialog, which));
        }
        if (!StringUtils.isNullOrWhiteSpace(negativeText)) {
            fragment.addNegativeButton(negativeText, (dialog, which) -> onAlertNegativeClicked(result, dialog, which));
        }
        fragment.show(getSupportFragmentManager(), null);
    }

    private void onAlertPositiveClicked(AuthenticationService.LoginResult result, DialogInterface dialog, int which) {
        // Only the version result opens the app store; every positive press unlocks orientation.
        if (result == AuthenticationService.LoginResult.AppVersionTooLow) {
            ViewUtils.openAppStore(this);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    private void onAlertNegativeClicked(AuthenticationService.LoginResult result, DialogInterface dialog, int which) {
        // Only a failed login opens the reset password page; every negative press unlocks
        // orientation.
        if (result == AuthenticationService.LoginResult.Failed) {
            openAccountManagement(AccountManagementWebViewActivity.AcctManagementType.ResetPassword);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * Sets the URL of the given org as the active server URL.
     *
     * @param server The server to set as active.
     */
    public final void applyServerUrl(WebServer server) {
        // Sets the server URL held by the manager, which the following authentication call uses.
        MyChartManager.setServerUrl(server.getUrl());
    }

    /**
     * Starts MainActivity.
     */
    public final void finishLogin() {
        // Set first so that canShowLogin and fetchData stop reacting while the main
        // activity opens.
        isLaunchingMain = true;
        // Hides the keyboard from the focused view before leaving.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        openMainActivity();
    }

    public void startSecondaryLogin(WebServer server, String username, SecondaryLoginMethod loginMethod,
                             String authToken, final LoginViewHandler callingHander,
                             final LoginViewHandler.LoginItemHolder itemHolder) {
        // If the authToken is nothing - then we fail and be done with it
        if (TextFormatter.isNullOrEmpty(authToken)) {
            // An empty token clears the stored passcode and device state for the org without
            // claiming loginInProgress. Methods are reset through the calling handler, if any.
            DialogHelper.showMessage(this,
                    (loginMethod == SecondaryLoginMethod.PASSCODE ?
                            getString(R.string.wp_login_alert_passcode_error) :
                            getString(R.string.wp_login_alert_biometric_error)));
            DeviceStore.clearPasscodeState(getContext(), server.getOrgId());
            DeviceStore.clearDeviceState(getContext(), server.getOrgId());
            if (callingHander != null) {
                callingHander.setupLoginMethods(itemHolder, server);
            }
            return;
        }

        // The URL is applied before the flag check, as in the other login paths.
        applyServerUrl(server);

        if (loginInProgress.getAndSet(true)) {
            return;
        }

        // Stored only after this attempt owns loginInProgress, so a dropped duplicate cannot
        // replace the handler of the running login.
        secondaryLoginHandler = callingHander;
        secondaryLoginCallback = itemHolder;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        showInfoMessage(getString(R.string.wp_loadingdialog_login));
        // Uses the same request code as the other login paths, so the result reaches onAuthResult.
        AuthenticationService.loginWithMethod(this, username, authToken, server, loginMethod, 56446);
    }

    /**
     * Handles an authentication result.
     */
    public final void onAuthResult(int resultCode, Intent data) {
        // RESULT_OK opens main; any other code except 10000 dismisses the progress dialog,
        // releases the flag and shows the result.
        if (resultCode == RESULT_OK) {
            dismissProgressDialog();
            loginInProgress.set(false);
            finishLogin();
        } else if (resultCode == 10000) {
            // Result code 10000 keeps the flag set and leaves the progress dialog showing.
            loginInProgress.set(true);
        } else {
            dismissProgressDialog();
            loginInProgress.set(false);
            handleLoginResult(data);
        }
    }

    /**
     * Returns a value indicating whether any supporting data needed to populate the login activity
     * has been received.
     */
    @Override
    public boolean isDataShown() {
        // While the store holds a non-empty value, biometrics are marked available and the data
        // counts as not shown.
        if (!TextFormatter.isNullOrEmpty(PushNotificationStore.getInstance().getFocusWpr())) {
            setBiometricAvailable(true);
            return false;
        }
        return orgsLoaded;
    }

    public boolean hasPagerBackAction() {
        // onBackPressed calls super only when this returns false.
        return pagerAdapter.canShowPage(getCurrentIndex());
    }

    public void setPagerLocked(WebView hierarchyView, boolean locked) {
        // Locking applies only while the web view is at least partly on screen; the options menu
        // is invalidated in either case.
        if (hierarchyView.getGlobalVisibleRect(new Rect())) {
            loginPager.setLocked(locked);
            updateArrows(getCurrentIndex(), locked);

            if (!locked) {
                AnimationUtil.doFadeIn(this, indicatorContainer, -1L);
            } else {
                AnimationUtil.doFadeOut(this, indicatorContainer, -1L);
            }
        }
        supportInvalidateOptionsMenu();
    }

    public void setPagerAccessible(boolean accessible) {
        // NO_HIDE_DESCENDANTS hides the pager and all its children from accessibility services.
        pagerAdapter.setPageEnabled(getCurrentIndex(), accessible);
        if (accessible) {
            loginPager.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        } else {
            loginPager.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    public void setBiometricAvailable(boolean available) {
        biometricAvailable = available;
    }

    public final void updateBiometricState(WebServer server) {
        // Available only when all four hold: biometric login is not disabled on the server, the
        // device supports biometrics, biometric login is enabled for this organization, and it is
        // not suppressed.
        if (!server.isBiometricLoginDisabled() && BiometricUtils.isBiometricAvailable(this)
                && DeviceStore.isFingerprintEnabledFor(server.getOrgId())
                && !DeviceStore.isBiometricSuppressed(server.getOrgId())) {
            setBiometricAvailable(true);
        } else {
            setBiometricAvailable(false);
        }
    }

    public boolean isSkipKeypad() {
        return skipKeypad;
    }

    public void setSkipKeypad(boolean skipKeypad) {
        this.skipKeypad = skipKeypad;
    }

    public void setOnboardingVisible(boolean visible) {
        // Passes the value to the current page's active state.
        pagerAdapter.setPageActive(getCurrentIndex(), visible);
    }

    public boolean isBiometricAvailable() {
        return biometricAvailable;
    }

    //endregion

    //region Actionbar Menu

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Both items follow preferencesMenuVisible; either may be missing from the inflated menu,
        // hence the checks.
        if (menu.findItem(R.id.Menu_Preferences) != null) {
            menu.findItem(R.id.Menu_Preferences).setVisible(preferencesMenuVisible);
        }

        if (menu.findItem(R.id.wp_webview_home) != null) {
            menu.findItem(R.id.wp_webview_home).setVisible(preferencesMenuVisible);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The home item is inflated only once, only while the current page reports ready, and then
        // takes the place of the switch button. Otherwise the button is shown unless onboarding is
        // on screen.
        if (menu.findItem(R.id.wp_webview_home) == null && hasMenuHomeAdapter()) {
            inflater.inflate(R.menu.wp_web_view_home, menu);
            switchOrgButton.setVisibility(View.GONE);
        } else if (switchOrgsOnboardingView != null && switchOrgsOnboardingView.getVisibility() != View.VISIBLE) {
            showSwitchOrgButton();
        }
        return super.onCreateOptionsMenu(menu);
    }

    public final boolean hasMenuHomeAdapter() {
        // False before setupScreen creates the adapter.
        return pagerAdapter != null && pagerAdapter.isPageReady(getCurrentIndex());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.wp_webview_home) {
            // Home reloads the current page and brings the switch button back.
            pagerAdapter.reloadPage(getCurrentIndex());
            showSwitchOrgButton();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void setPreferencesMenuVisible(boolean visible) {
        preferencesMenuVisible = visible;
    }

    //endregion

    //region Listeners

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the branding background to the current page after the configuration change.
        pagerAdapter.applyBrandingBackground(getCurrentIndex());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 3:
                // Handle result from EULA activity
                if (resultCode == RESULT_OK) {
                    eulaAccepted = true;
                    openProviderPicker();
                } else if (resultCode == RESULT_CANCELED) {
                    // If they don't accept EULA, finish this activity
                    finish();
                }
                break;
            case 2:
                // Saved IDs are reread from preferences; with none saved, the activity finishes
                // whatever the result.
                if (!ensureOrgIdLoaded(true)) {
                    // if no org is set, close the app as there's nothing to do here.
                    finish();
                    return;
                }
                // OK and cancel both take the picker's data; null data on cancel leaves servers
                // unchanged, and other result codes do nothing.
                if (resultCode == RESULT_OK) {
                    loadOrgsFromIntent(data);
                } else if (resultCode == RESULT_CANCELED) {
                    loadOrgsFromIntent(data);
                }
                break;
            case 56446:
                onAuthResult(resultCode, data);
                break;
            case 4:
                // Request code 4 matches getPreferencesRequestCode.
                if (MyChartManager.isBrandedApp()) {
                    supportInvalidateOptionsMenu();
                }
                break;
            default:
                // Any other request code finishes the activity unless its result carries a
                // nonempty preferred organization list.
                if (!hasPreferredOrgs(data)) {
                    finish();
                }
                break;
        }
    }

    /**
     * Helper method to check if context contains preferred orgs list.
     *
     * @param intent context to get preferred orgs list from.
     * @return true if preferred orgs list is filled, false otherwise.
     */
    public final boolean hasPreferredOrgs(Intent intent) {
        if (intent == null) {
            return false;
        }
        List<WebServer> list = intent.getParcelableArrayListExtra(PREFERRED_ORGS_EXTRA_KEY);
        return list != null && list.size() > 0;
    }

    @Override
    public void saveState(Bundle outState) {
        // Saves the launch flag, usernames, server list and keypad choice under the keys above.
        outState.putBoolean(_autoLaunchKey, this.isLaunchingMain);
        outState.putSerializable(_usernameKey, this.usernamesByOrgId);
        outState.putParcelableArrayList(_serverListKey, this.servers);
        outState.putBoolean(_skipKeypadStateKey, this.skipKeypad);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Usernames are merged into the existing map, while servers is replaced only when the
        // bundle holds a list.
        this.isLaunchingMain = savedInstanceState.getBoolean(_autoLaunchKey);

        @SuppressWarnings("unchecked")
        Map<String, String> usernames = (Map<String, String>) savedInstanceState.getSerializable(_usernameKey);
        if (usernames != null) {
            this.usernamesByOrgId.putAll(usernames);
        }

        ArrayList<WebServer> serverList =
                savedInstanceState.getParcelableArrayList(_serverListKey);
        if (serverList != null) {
            this.servers.clear();
            this.servers.addAll(serverList);
        }

        this.skipKeypad = savedInstanceState.getBoolean(_skipKeypadStateKey);
        // onCreate reads this flag when deciding whether to launch main automatically.
        restoredState = true;
    }

    @Override
    public void onPageScrollStateChanged(int newState) {
        // Arrows are managed only with two or more servers: hidden while dragging or settling, and
        // recomputed when the pager is idle.
        if (servers.size() > 1) {
            switch (newState) {
                case ViewPager.SCROLL_STATE_IDLE:
                    updateArrows(getCurrentIndex(), false);
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    leftArrow.setVisibility(View.INVISIBLE);
                    rightArrow.setVisibility(View.INVISIBLE);
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    leftArrow.setVisibility(View.INVISIBLE);
                    rightArrow.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Ignored when the pager reports the index already selected, as when selectPage sets the
        // current item. Otherwise the old page is stopped and its dot emptied before the index
        // moves.
        if (position != selectedOrgIndex) {
            int previousIndex = getCurrentIndex();
            pagerAdapter.stopPage(previousIndex);
            // getChildAt returns null when no dots were drawn, as with one server, hence the
            // checks.
            ImageView previousIndicator = (ImageView) indicatorContainer.getChildAt(previousIndex);
            if (previousIndicator != null) {
                previousIndicator.setImageResource(R.drawable.wp_dot_indicator_empty);
            }

            selectedOrgIndex = position;
            int currentIndex = getCurrentIndex();
            ImageView currentIndicator = (ImageView) indicatorContainer.getChildAt(currentIndex);
            if (currentIndicator != null) {
                currentIndicator.setImageResource(R.drawable.wp_dot_indicator_full);
            }

            WebServer server = servers.get(currentIndex);
            // Saving the ID keeps the preferred organization in step with swipes.
            PreferenceStore.saveString("PrefOrgId", server.getOrgId());
            pagerAdapter.selectPage(currentIndex);
            pagerAdapter.updatePage(currentIndex, server);
            pagerAdapter.refreshPageAndNeighbors(true, currentIndex);
            applyServerColors(currentIndex);
            // If the server refreshes its data, the adapter is told the data changed.
            if (server.refreshIfNeeded(this)) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onArrowClicked(View arrow) {
        // The pager is scrolled left or right by its arrowScroll, according to which arrow was
        // clicked.
        int id = arrow.getId();
        if (id == R.id.Login_LeftArrow) {
            loginPager.arrowScroll(View.FOCUS_LEFT);
        } else if (id == R.id.Login_RightArrow) {
            loginPager.arrowScroll(View.FOCUS_RIGHT);
        }
    }

    @Override
    public void onGlobalLayout() {
        if (servers.size() > 0) {
            // A root view more than 100 pixels taller than the frame is taken as the keyboard
            // showing, for example root 2000 and frame 1200 gives 800, so keypadVisible turns
            // true. Pages refresh only when the state changes.
            int heightDiff = frameParent.getRootView().getHeight() - frameParent.getHeight();
            if (heightDiff > 100 && !keypadVisible) {
                keypadVisible = true;

                LoginPagerAdapter pageAdapter = pagerAdapter;
                pageAdapter.refreshPageAndNeighbors(true, getCurrentIndex());
            } else if (heightDiff <= 100 && keypadVisible) {
                keypadVisible = false;

                pagerAdapter.refreshPageAndNeighbors(false, getCurrentIndex());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The adapter gets the back press first; the activity's default handling runs only when
        // the page has no back action.
        if (!hasPagerBackAction()) {
            super.onBackPressed();
        }
    }

    //endregion

    //region EditTextWatcher Callbacks
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit is stored as the current organization's username, and the page is told
        // whether the text is non-blank; servers must not be empty here.
        String org = getCurrentOrgId();
        usernamesByOrgId.put(org, s.toString());
        pagerAdapter.setPageFocused(getCurrentIndex(), !StringUtils.isNullOrWhiteSpace(s.toString()));
    }
    //endregion

    //region Multi-org Selector

    final static String USERNAME_EXTRA_KEY = "mychart.prelogin.LoginActivity.Extras_UserName";
    /**
     * Intent extra keys shared by the selection intent builders and by loadOrgs,
     * loadOrgsFromIntent and hasPreferredOrgs.
     */
    final static String PREFERRED_ORGS_EXTRA_KEY = "mychart.prelogin.LoginActivity.Extras_Preferred_Orgs";
    final static String SELECTED_ORG_EXTRA_KEY = "mychart.prelogin.LoginActivity.Extras_Selected_Org";
    /**
     * Builds a launch intent for this activity carrying the list and selected index that loadOrgs
     * reads.
     */
    public static Intent createSelectionIntent(Activity context, int currentIndex,
                                         ArrayList<WebServer> servers) {
        Intent intent = createBaseIntent(context);
        putSelectionExtras(intent, currentIndex, servers);
        return intent;
    }

    public static void putSelectionExtras(Intent parent, int currentIndex,
                                          ArrayList<WebServer> servers) {
        parent.putExtra(SELECTED_ORG_EXTRA_KEY, currentIndex);
        parent.putExtra(PREFERRED_ORGS_EXTRA_KEY, servers);
    }

    public static Intent createBaseIntent(Activity context) {
        return new Intent(context, LoginActivity.class);
    }

    /**
     * Writes the shared static index and returns it, so a caller can use the value in the same
     * expression.
     */
    public static int setSelectedIndex(int index) {
        selectedOrgIndex = index;
        return index;
    }

    public static int getSelectedIndex() {
        return selectedOrgIndex;
    }

    /**
     * These static helpers let anonymous callbacks reach the instance state and methods of the
     * activity passed in.
     */
    public static String setOrgIdsString(LoginActivity activity, String orgIds) {
        activity.orgIdsDelimited = orgIds;
        return orgIds;
    }

    public static ArrayList<WebServer> getServers(LoginActivity activity) {
        return activity.servers;
    }

    public static void selectPageFor(LoginActivity activity, int index) {
        activity.selectPage(index);
    }

    public static void showOrgLoadError(LoginActivity activity, NetworkCallResult error) {
        activity.showServerError(error);
    }

    /**
     * Rebuilds servers in the order of orgIds, not the order in which the fetch returns them.
     */
    public final void loadOrgsFromList(final List<String> orgIds) {
        LoginOrganizationHelper.fetchServers(this, new LoginOrganizationHelper.ServerListCallback() {
            @Override
            public void onServersLoaded(ObjectList<WebServer> list) {
                servers.clear();

                final int count = orgIds.size();
                WebServer[] orderedServers = new WebServer[count];

                // Fill in orgs list and order.
                for (final WebServer server : list.getObjectList()) {
                    // Each organization goes to the position of its ID in orgIds, for example ids
                    // [b, a] with fetched [a, b] puts b at 0 and a at 1. Organizations not in the
                    // list are dropped, and a duplicate ID uses only its first position.
                    int index = orgIds.indexOf(server.getOrgId());
                    if (index >= 0) {
                        orderedServers[index] = server;
                    }
                }

                // This app type puts the default server first, while unbranded apps using the
                // custom web server type put a custom server entry first instead.
                if (MyChartManager.isEpicSubmittedApp()) {
                    servers.add(WebServer.getDefaultServer(LoginActivity.this));
                } else if (!MyChartManager.isBrandedApp() && WebServer.getCustomServerType() == WebServer.CustomServerType.CUSTOM_SERVER_WEBSERVER) {
                    servers.add(WebServer.createCustomServer(LoginActivity.this, "Custom Server", "Username", "Password"));
                }

                // IDs that came back without a server leave null slots, which are skipped.
                for (int i = 0; i < count; i++) {
                    if (orderedServers[i] != null) {
                        servers.add(orderedServers[i]);
                    }
                }

                showData();
            }

            @Override
            public void onFailure(NetworkCallResult error) {
                // A failed fetch leaves servers unchanged and shows the server error.
                showOrgLoadError(LoginActivity.this, error);
            }
        });
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    //endregion

    @Override
    public boolean usesCustomActionBar() {
        return true;
    }

    @Override
    public int getPreferencesRequestCode() {
        return 4;
    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public boolean restoreCustomState(Object customState) {
        return false;
    }

    @Override
    public boolean isDataLoaded() {
        // Ready only with at least one server and no pending reload.
        boolean isReady = (servers.size() > 0 && !reloadPending);
        return isReady;
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return this;
    }

    public void setPendingUrl(String url) {
        pendingUrl = url;
    }

    @Override
    public void onRetryConfirmed() {
        // Opens the pending address in the browser, then clears it.
        WebUtil.launchBrowser(this, pendingUrl);
        pendingUrl = "";
    }

    @Override
    public void onRetryCancelled() {
        pendingUrl = "";
    }

    @Override
    public void onRetryDismissed() {
        pendingUrl = "";
    }

    @Override
    public void setTitle(CharSequence title) {
        // The button's label is fixed whatever title is passed.
        super.setTitle(title);

        if (switchOrgButton != null) {
            switchOrgButton.setText(R.string.wp_switch_organizations_button);
            TooltipCompat.setTooltipText(switchOrgButton, getString(R.string.wp_switch_organizations_button));
        }
    }

    public final void showSwitchOrgButton() {
        // Same condition as in setupActionBar; the button is never hidden here.
        if (!MyChartManager.isBrandedApp() || (MyChartManager.isEpicSubmittedApp() && WebServer.getCustomServerType() == WebServer.CustomServerType.CUSTOM_SERVER_PHONEBOOK)) {
            switchOrgButton.setVisibility(View.VISIBLE);
        }
    }

    public final void setupSwitchOrgButton() {
        switchOrgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProviderPicker();
            }
        });
        switchOrgButton.setTextColor(getContext().getResources().getColor(R.color.wp_Black));

        // Uniform text autosizing is set only on API level O and above, where the method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            switchOrgButton.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
    }

    @Override
    public void showData() {
        // Does nothing unless the login screen may show; an empty list opens the picker and clears
        // the stored preferred organization.
        if (!canShowLogin(false)) {
            return;
        }

        if (servers.size() == 0) {
            openProviderPicker();
            PreferenceStore.saveString("PrefOrgId", "");
        } else {
            // Picks the page in priority order: the pending deep link organization, then the
            // session organization when no push notification ID is stored, else the stored
            // notification's organization, fetched when it is not in the list.
            handleDeepLink();
            // Prefer the organization from a token login deep link, if it is in the list.
            if (!StringUtils.isNullOrWhiteSpace(pendingOrgId) && indexOfOrg(pendingOrgId) >= 0) {
                selectedOrgIndex = indexOfOrg(pendingOrgId);
                selectPage(selectedOrgIndex);
            } else if (TextFormatter.isNullOrEmpty(PushNotificationStore.getInstance().getPushNotificationId())) {
                if (TextFormatter.isNullOrEmpty(PushNotificationSession.getInstance().getId()) || !selectPreferredOrg()) {
                    selectPage(getCurrentIndex());
                }
            } else {
                final int index = indexOfOrg(PushNotificationStore.getInstance().getPushNotificationId());

                if (index < 0) {
                    fetchCurrentServer();
                } else {
                    selectedOrgIndex = index;
                    selectPage(selectedOrgIndex);
                }
            }
            // Set even when the page is chosen later by the asynchronous fetchCurrentServer.
            orgsLoaded = true;
        }
    }

    public void showOnboarding() {
        // Deactivates the current page before showing the onboarding view over the switch button.
        setOnboardingVisible(false);
        SwitchOrganizationOnboardingView.show(getContext(), this, switchOrgButton, actionBar);
    }

    @Override
    public void fetchData() {
        // Reloads organizations only while the activity is neither finishing nor launching main.
        if (!isFinishing() && !isLaunchingMain) {
            loadOrgs();
        }
    }
}

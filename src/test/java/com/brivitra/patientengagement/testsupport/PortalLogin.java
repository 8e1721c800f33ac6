package com.brivitra.patientengagement.testsupport;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.component.ComponentAPIProvider;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import epic.mychart.android.library.api.general.WPAPIMyChartLibrary;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.prelogin.AuthenticationService;
import epic.mychart.android.library.prelogin.LoginActivity;
import epic.mychart.android.library.prelogin.LoginOrganizationHelper;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.prelogin.WebServerPreferences;
import epic.mychart.android.library.utilities.DeviceStore;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;
import stubs.portal.PortalServer;

/**
 * A real portal login for tests: starts the portal stub, runs the library's own start
 * (WPAPIMyChartLibrary.initializeMyChartLibrary), points the app at the stub's phonebook through the
 * custom server setting, loads the organizations through LoginOrganizationHelper and logs in through
 * AuthenticationService.loginWithSession (what the login screen's password login calls), with a plain
 * FragmentActivity as the LoginHost. Afterwards Session, ContextProvider and WPAPIUserManager show the
 * logged-in user.
 * <pre>
 *   PortalLogin login = PortalLogin.start();          // stub + library start + phonebook
 *   login.login("demo", "demo123");                   // asserts RESULT_OK
 *   ... Session.getCurrentPatientContext(), login.portal, login.activity ...
 *   login.stop();                                     // in @After
 * </pre>
 */
public final class PortalLogin {
    /** The request code the login screen uses. */
    public static final int REQUEST_CODE = 56446;

    public final PortalServer portal;
    public final Application application;
    /** The organizations of the stub's phonebook, as the library read them. */
    public final List<WebServer> servers = new ArrayList<>();
    /** The login host; after login() it is resumed. */
    public FragmentActivity activity;
    public ActivityController<FragmentActivity> controller;
    /** What the login workflow handed the host: result code and data (null until it answered). */
    public Integer resultCode;
    public Intent resultData;

    private PortalLogin(PortalServer portal, Application application) {
        this.portal = portal;
        this.application = application;
    }

    /**
     * Starts the stub and the library (each test gets a fresh library: the singletons of an earlier
     * test in the same sandbox are dropped first) and loads the stub's organizations.
     */
    public static PortalLogin start() throws Exception {
        resetLibrary();
        Application application = RuntimeEnvironment.getApplication();
        PortalLogin login = new PortalLogin(PortalServer.start(0, Paths.get("stubs/data-files/portal")), application);
        WPAPIMyChartLibrary.initializeMyChartLibrary(application);
        // The setting the app's debug screen writes: a custom server URL ending in .xml is a phonebook.
        WebServer.setCustomServerUrl(login.portal.getPhonebookUrl());
        login.loadServers();
        return login;
    }

    /** The organization of the phonebook with that id (STUBORG is the first). */
    public WebServer server(String orgId) {
        for (WebServer server : servers) {
            if (server.getOrgId().equals(orgId)) {
                return server;
            }
        }
        throw new AssertionError("no organization " + orgId);
    }

    /** Logs in at STUBORG and asserts the workflow ends with RESULT_OK. */
    public PortalLogin login(String username, String password) {
        loginAt(server("STUBORG"), username, password);
        if (resultCode == null || resultCode != Activity.RESULT_OK) {
            throw new AssertionError("login failed: " + AuthenticationService.parseLoginResult(resultData));
        }
        return this;
    }

    /** Runs the password login (AuthenticationService.loginWithSession) and waits for the host's result. */
    public void loginAt(WebServer server, String username, String password) {
        startLogin(server, username, password);
        PortalStubSession.await(() -> resultCode != null);
    }

    /**
     * Starts the password login without waiting: for workflows that open a screen first (two-factor, terms), which
     * the test then finds with shadowOf(activity).getNextStartedActivityForResult().
     */
    public void startLogin(WebServer server, String username, String password) {
        if (activity == null) {
            controller = Robolectric.buildActivity(FragmentActivity.class).setup();
            activity = controller.get();
        }
        resultCode = null;
        resultData = null;
        AuthenticationService.loginWithSession(host(), username, password, server, REQUEST_CODE);
    }

    /** A LoginHost over the activity; activities it starts (terms, two-factor) are left to the test. */
    public AuthenticationService.LoginHost host() {
        return new AuthenticationService.LoginHost() {
            @Nullable
            @Override
            public FragmentActivity getFragmentActivity() {
                return activity;
            }

            @Nullable
            @Override
            public Fragment getFragment() {
                return null;
            }

            @Override
            public void startActivityForResult(Intent intent, int reqCode) {
                activity.startActivityForResult(intent, reqCode);
            }

            @Override
            public void onActivityResult(int reqCode, int code, Intent data) {
                resultData = data;
                resultCode = code;
            }
        };
    }

    /**
     * The login screen (LoginActivity) with the stub's organizations, as the app opens it after its first run: the
     * EULA accepted (EulaActivity's setting) and the organizations saved as the organization picker saves them.
     */
    public LoginActivity openLoginScreen() {
        PreferenceStore.saveBoolean("Preference_EULAAccepted_01", true);
        WebServerPreferences.saveWebServers(servers);
        return Robolectric.buildActivity(LoginActivity.class, loginScreenIntent()).setup().get();
    }

    /** The intent the splash screen opens the login screen with: the stub's organizations, STUBORG selected. */
    public Intent loginScreenIntent() {
        if (activity == null) {
            controller = Robolectric.buildActivity(FragmentActivity.class).setup();
            activity = controller.get();
        }
        return LoginActivity.createSelectionIntent(activity, servers.indexOf(server("STUBORG")), new ArrayList<>(servers));
    }

    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        portal.stop();
    }

    private void loadServers() {
        final boolean[] done = {false};
        LoginOrganizationHelper.fetchServers(application, new LoginOrganizationHelper.ServerListCallback() {
            @Override
            public void onServersLoaded(ObjectList<WebServer> legacyServers) {
                servers.addAll(legacyServers.getObjectList());
                done[0] = true;
            }

            @Override
            public void onFailure(NetworkCallResult result) {
                done[0] = true;
            }
        });
        PortalStubSession.await(() -> done[0]);
        assertNotNull(servers.isEmpty() ? null : servers);
    }

    /** Drops what an earlier test of the same sandbox left in the library's process-wide state. */
    public static void resetLibrary() throws Exception {
        MyChartManager.sMyChartManager = null;
        Session.store.clear();
        Field components = ComponentAPIProvider.class.getDeclaredField("_components");
        components.setAccessible(true);
        ((Map<?, ?>) components.get(ComponentAPIProvider.getComponentAPIProvider())).clear();
        // LocalBroadcastManager keeps one instance per process, with the receivers of screens earlier tests left open.
        Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // The preference store keeps the first test's SharedPreferences; each test gets its application's own, where
        // this device keeps the id that the process-wide DeviceStore.device took at its first use. This may create the
        // application (which registers the library's components), so it comes after the clears.
        PreferenceStore.initialized = false;
        PreferenceStore.initialize(RuntimeEnvironment.getApplication());
        DeviceStore.storeValue(DeviceStore.getDevice().getId(), "epic.mychart.android.library.utilities.ThisDevice#id", false);
    }

    /** The first view under {@code view} that is a TextView showing {@code text}, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text as a user does and returns the screen that the tap starts (null if it starts none). */
    public static Intent tap(Activity activity, String text) {
        PortalStubSession.await(() -> find(activity.getWindow().getDecorView(), text) != null);
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}

package epic.mychart.android.library.prelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Xml;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import java.io.StringReader;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import com.brivitra.patientengagement.authentication.IAuthenticationComponentHostingApplication;
import com.brivitra.patientengagement.authentication.login.models.LoginConfigurationFile;
import com.brivitra.patientengagement.authentication.login.models.options.LoginFeature;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import org.xmlpull.v1.XmlPullParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;

/**
 * P02: the password login at the stub sets up the session of the user and the patients; a wrong password fails; the
 * organization screen (preferred organizations) sends a user without organizations to the picker of the phonebook, and
 * the picked organization becomes the preferred and selected one. The new login page opens the EULA (the page bundled
 * with the app), whose Accept keeps the answer; then the organization picked, its card logs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginJobTest {
    private PortalLogin login;

    @After
    public void tearDown() {
        if (login != null) {
            login.stop();
        }
    }

    @Test
    public void passwordLoginSetsUpTheSession() throws Exception {
        login = PortalLogin.start().login("demo", "demo123");

        assertEquals(WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED, WPAPIUserManager.getAuthenticationStatus());
        assertEquals("Dana Demo", Session.getAuthenticateResponse().getName());
        assertEquals(2, Session.getPatientAccessCount());
        assertNotNull(Session.getCurrentPatientContext());
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        login = PortalLogin.start();
        login.loginAt(login.server("STUBORG"), "demo", "wrong");

        assertEquals(Activity.RESULT_CANCELED, (int) login.resultCode);
        assertEquals(AuthenticationService.LoginResult.Failed, AuthenticationService.parseLoginResult(login.resultData));
        assertNull(Session.getAuthenticateResponse());
    }

    @Test
    public void newLoginPageOpensTheEulaThenThePickedOrganizationLogsIn() throws Exception {
        // The phonebook's UseNewLoginPage answer is kept for the next start of the library, which then gives the new
        // login page (the built-in one skips the EULA when a host app starts the library).
        PortalLogin.start().stop();
        MyChartManager.getMyChartManager().setShouldUseNewLogin(RuntimeEnvironment.getApplication(), true);
        login = PortalLogin.start();
        Class<?> page = ((IAuthenticationComponentAPI) ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class)).getClassForLogin();
        assertEquals(com.brivitra.patientengagement.authentication.login.activities.LoginActivity.class, page);
        Activity screen = Robolectric.buildActivity(page.asSubclass(Activity.class)).setup().get();
        ShadowActivity.IntentForResult toEula = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(EulaActivity.class.getName(), toEula.intent.getComponent().getClassName());

        // The agreement is the page bundled with the app; Accept keeps the answer for the next starts.
        EulaActivity eula = Robolectric.buildActivity(EulaActivity.class, toEula.intent).setup().get();
        String url = shadowOf((WebView) eula.findViewById(R.id.EULA_Text)).getLastLoadedUrl();
        assertEquals("file:///android_asset/branding_EULA.html", url);
        assertNotNull(eula.getAssets().open(url.substring("file:///android_asset/".length())));
        eula.findViewById(R.id.EULA_Accept).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(eula).getResultCode());
        assertTrue(EulaActivity.isEulaAccepted(login.application));
        assertTrue(eula.isFinishing());

        // Back on the page, which has no organization yet: it opens the organization screen, where the user picks
        // STUBORG (saved as the picker saves it); the page then shows its card, whose username and password log in.
        shadowOf(screen).receiveResult(toEula.intent, shadowOf(eula).getResultCode(), shadowOf(eula).getResultIntent());
        PortalStubSession.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toOrgs = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PreferredProvidersActivity.class.getName(), toOrgs.intent.getComponent().getClassName());
        WebServerPreferences.saveWebServers(java.util.Collections.singletonList(login.server("STUBORG")));
        shadowOf(screen).receiveResult(toOrgs.intent, Activity.RESULT_OK, new Intent());
        PortalStubSession.await(() -> screen.findViewById(R.id.wp_username) != null && screen.findViewById(R.id.wp_username).isShown());
        // The manage organizations button under the card (its icon and text) has room to tap, and opens the organization screen.
        View manage = screen.findViewById(R.id.wp_manage_organizations);
        assertTrue(manage.isShown() && manage.getHeight() > 0);
        manage.performClick();
        assertEquals(PreferredProvidersActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Under the login button the card offers Sign up, with room to read it.
        assertTrue(PortalLogin.find(screen.getWindow().getDecorView(), screen.getString(R.string.wp_login_sign_up)).getHeight() > 0);
        ((EditText) screen.findViewById(R.id.wp_username)).setText("demo");
        ((EditText) screen.findViewById(R.id.wp_password)).setText("demo123");
        screen.findViewById(R.id.wp_login_button).performClick();
        // The logged-in user goes on to the main screen, in place of the login screens (a new task).
        AtomicReference<Intent> main = new AtomicReference<>();
        PortalStubSession.await(() -> {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                main.set(next);
            }
            return main.get() != null;
        });
        assertEquals(MyChartManager.getMainActivityIntentInternal(screen).getComponent(), main.get().getComponent());
        assertEquals(WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED, WPAPIUserManager.getAuthenticationStatus());
        assertTrue(screen.isFinishing());
    }

    /** An organization's login configuration file: an element the app does not know is skipped whole, and the entries'
     * image URLs are read whatever the device language (here Turkish). */
    @Test
    public void loginConfigurationSkipsUnknownElementsAndKeepsImageUrls() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader("<LoginConfiguration><Notes><Note>Hello</Note></Notes><Features><Feature>"
                    + "<Text>Pay a bill</Text><Link>https://example.org/pay</Link><ImageUrl>https://example.org/pay.png</ImageUrl>"
                    + "</Feature></Features></LoginConfiguration>"));
            parser.nextTag();
            LoginConfigurationFile file = new LoginConfigurationFile();
            file.parseXML(parser);
            LoginFeature feature = file.getFeatures().getFeatures().get(0);
            assertEquals("https://example.org/pay", feature.getLink());
            assertEquals("https://example.org/pay.png", feature.getImageUrl());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void orgPickerAddsPreferredOrganization() throws Exception {
        login = PortalLogin.start();
        // The login screen's "change organization" asks the hosting library for its organization screen.
        Intent orgs = ((IAuthenticationComponentHostingApplication) ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class)).getOrgSelectionIntent(login.application);
        ActivityController<PreferredProvidersActivity> preferred = Robolectric.buildActivity(PreferredProvidersActivity.class, orgs).setup();
        ShadowActivity.IntentForResult toPicker = shadowOf(preferred.get()).getNextStartedActivityForResult();
        assertEquals(WebServerListActivity.class.getName(), toPicker.intent.getComponent().getClassName());

        ActivityController<WebServerListActivity> picker = Robolectric.buildActivity(WebServerListActivity.class, toPicker.intent).setup();
        // In the US the picker lists the organizations by state: the first one of the first state is picked.
        ExpandableListView list = picker.get().findViewById(R.id.wp_WebServers_SectionedList);
        PortalStubSession.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        list.expandGroup(0);
        String orgId = ((WebServer) list.getExpandableListAdapter().getChild(0, 0)).getOrgId();
        list.performItemClick(null, 1, 0);
        ShadowActivity pickerShadow = shadowOf(picker.get());
        assertEquals(Activity.RESULT_OK, pickerShadow.getResultCode());

        preferred.get().onActivityResult(toPicker.requestCode, Activity.RESULT_OK, pickerShadow.getResultIntent());
        assertEquals(orgId, PreferenceStore.getString("PrefOrgId", ""));
        assertEquals(orgId, WebServerPreferences.getWebServerIds(login.application).get(0));
        // The organization screen closes; the login screen reloads its list and opens at the picked organization.
        assertTrue(preferred.get().isFinishing());
        assertTrue(LoginActivity.reloadPending);
        picker.destroy();
        preferred.destroy();
    }
}

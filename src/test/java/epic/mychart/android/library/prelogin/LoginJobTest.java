package epic.mychart.android.library.prelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.brivitra.patientengagement.authentication.IAuthenticationComponentHostingApplication;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;

/**
 * P02: the password login at the stub sets up the session of the user and the patients; a wrong password fails; the
 * organization screen (preferred organizations) sends a user without organizations to the picker of the phonebook, and
 * the picked organization becomes the preferred and selected one.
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

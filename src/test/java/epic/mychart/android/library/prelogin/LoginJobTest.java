package epic.mychart.android.library.prelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.brivitra.patientengagement.testsupport.PortalLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.utilities.Session;

/** P02: the password login at the stub sets up the session of the user and the patients; a wrong password fails. */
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
}

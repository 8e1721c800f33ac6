package epic.mychart.android.library.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import epic.mychart.android.library.api.authentication.WPAPIAuthentication;
import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.utilities.Session;

/** P31: logging out ends the session here and at the server; an idle session logs itself out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogoutJobTest {
    private PortalLogin login;

    @After
    public void tearDown() {
        if (login != null) {
            login.stop();
        }
    }

    @Test
    public void logoutEndsTheTicketAtTheServer() throws Exception {
        login = PortalLogin.start().login("hostdemo", "demo123");
        String ticket = Session.getTicket();
        assertEquals(200, status(ticket));

        WPAPIAuthentication.logout(login.activity);

        assertNull(Session.getAuthenticateResponse());
        assertEquals(WPAPIUserManager.AuthenticationStatus.NOT_AUTHENTICATED, WPAPIUserManager.getAuthenticationStatus());
        PortalStubSession.await(() -> status(ticket) == 401);
    }

    @Test
    public void idleTimeoutLogsOut() throws Exception {
        login = PortalLogin.start().login("hostdemo", "demo123");

        // The stub's DeviceTimeout is 15 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertEquals(WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED, WPAPIUserManager.getAuthenticationStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));

        assertNull(Session.getAuthenticateResponse());
        assertEquals(WPAPIUserManager.AuthenticationStatus.NOT_AUTHENTICATED, WPAPIUserManager.getAuthenticationStatus());
    }

    /** The stub's answer to a call with the ticket. */
    private int status(String ticket) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(login.portal.getWebServicesUrl() + "/customStrings").openConnection();
            connection.setRequestProperty("Authorization", "MyChart " + ticket);
            return connection.getResponseCode();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

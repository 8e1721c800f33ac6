package epic.mychart.android.library.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.prinelio.client.ehr.EHRLoginActivity;
import com.prinelio.client.ehr.EHRManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.general.WPAPIMyChartLibrary;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.api.patient.WPAPIPatientManager;
import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.springboard.MainActivity;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.Session;

/**
 * P31: the springboard's Log out ends the session and closes the springboard; an idle session logs itself out, here and
 * at the server, and opens the host's idle timeout screen; audited actions reach the server's audit log.
 */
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
    public void springboardsLogOutEndsTheSessionAndClosesTheSpringboard() throws Exception {
        login = PortalLogin.start().login("demo", "demo123");
        // After its login the host opens its home: the springboard, for this account.
        ActivityController<MainActivity> springboard = Robolectric.buildActivity(MainActivity.class, new EHRManager().getHomeIntent(login.activity)).setup();

        shadowOf(springboard.get()).clickMenuItem(R.id.myc_postloginmenu_logout);

        assertNull(Session.getAuthenticateResponse());
        assertEquals(WPAPIUserManager.AuthenticationStatus.NOT_AUTHENTICATED, WPAPIUserManager.getAuthenticationStatus());
        // The logout screen covers the springboard until the logout has ended; the springboard, shown again, closes.
        Intent logoutScreen = shadowOf(springboard.get()).getNextStartedActivity();
        springboard.pause().stop();
        LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class, logoutScreen).setup().get();
        PortalStubSession.await(logout::isFinishing);
        springboard.restart();
        assertTrue(springboard.get().isFinishing());
    }

    @Test
    public void idleTimeoutLogsOut() throws Exception {
        login = PortalLogin.start().login("hostdemo", "demo123");
        String ticket = Session.getTicket();
        // The host app names its screen for an idle timeout as it starts the library (EHRManager.initLibrary).
        WPAPIMyChartLibrary.getMyChartLibrary().setIdleTimeoutActivityClass(EHRLoginActivity.class);

        // The stub's DeviceTimeout is 15 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertEquals(WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED, WPAPIUserManager.getAuthenticationStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));

        assertNull(Session.getAuthenticateResponse());
        assertEquals(WPAPIUserManager.AuthenticationStatus.NOT_AUTHENTICATED, WPAPIUserManager.getAuthenticationStatus());
        PortalStubSession.await(() -> status(ticket) == 401);
        // The logged-out user is taken to the host's screen, after the logout screen (the latest start comes first).
        assertEquals(EHRLoginActivity.class.getName(), shadowOf(login.activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The host app switches to the proxy patient: the session's audit log sends the switch and the proxy entry to the portal. */
    @Test
    public void switchingToAProxyPatientIsAudited() throws Exception {
        login = PortalLogin.start().login("demo", "demo123");
        IWPPatient proxy = null;
        for (IWPPatient patient : WPAPIPatientManager.getPatients()) {
            if ("WPR2002".equals(patient.getWPRID())) {
                proxy = patient;
            }
        }
        WPAPIPatientManager.setCurrentPatient(login.activity, proxy);

        PortalStubSession.await(() -> login.portal.getAuditLog().stream().anyMatch(e -> e.startsWith("demo|") && e.endsWith("Entering proxy context")));
        assertTrue(login.portal.getAuditLog().stream().anyMatch(e -> e.startsWith("demo|") && e.endsWith("Child WPR ID: WPR2002")));
        // The audit posts share the app's request thread with the next test's calls: let them finish before the stub stops.
        PortalStubSession.await(() -> CustomAsyncTask.sharedExecutor.getActiveCount() == 0 && CustomAsyncTask.sharedExecutor.getQueue().isEmpty());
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

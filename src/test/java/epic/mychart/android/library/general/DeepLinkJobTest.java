package epic.mychart.android.library.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brivitra.patientengagement.testsupport.PortalLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Portal deep links (job P07): after a login an epichttp link opens its feature's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeepLinkJobTest {
    private PortalLogin login;

    @Before
    public void setUp() throws Exception {
        login = PortalLogin.start().login("demo", "demo123");
    }

    @After
    public void tearDown() {
        login.stop();
    }

    @Test
    public void appointmentsLinkOpensAppointments() {
        assertEquals(DeepLinkManager.DeepLinkLaunchResult.LaunchSuccess,
                DeepLinkManager.launchDeepLink(login.activity, "epichttp://appointments", null));
        Intent started = shadowOf(login.activity).getNextStartedActivity();
        assertNotNull(started);
        // Appointments are a component: their screen opens in the component host.
        assertEquals(epic.mychart.android.library.components.ComponentActivity.class.getName(), started.getComponent().getClassName());
    }
}

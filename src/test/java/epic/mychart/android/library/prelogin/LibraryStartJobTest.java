/*
 * Robolectric test checking that starting the library registers the authentication component. It
 * also checks that the splash screen, opened by a view intent that names an organization, starts
 * the login screen with that organization selected. The main looper is advanced until the splash
 * starts its next activity, and that intent's extras give the preferred organization list and the
 * selected index.
 */
package epic.mychart.android.library.prelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * P01: the library start registers the components; the splash screen loads the organizations from the
 * phonebook and opens the login screen at the organization a deep link names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LibraryStartJobTest {
    private PortalLogin login;

    @After
    public void tearDown() {
        // login stays null if start throws, so the check keeps tearDown from adding a second
        // failure.
        if (login != null) {
            login.stop();
        }
    }

    @Test
    public void splashOpensLoginAtTheDeepLinkedOrganization() throws Exception {
        login = PortalLogin.start();
        IAuthenticationComponentAPI auth = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
        assertNotNull(auth);

        // The orgid value in the link, STUBORG2, is the organization that the splash must
        // preselect.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://open.example/app/orgid=STUBORG2"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // Login opens once both the splash delay has passed and the phonebook has loaded.
        PortalStubSession.await(() -> {
            // Each poll moves the main looper clock forward 100 ms, so the splash delay passes
            // over repeated polls while the phonebook loads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadow.peekNextStartedActivity() != null;
        });

        Intent next = shadow.getNextStartedActivity();
        assertEquals(auth.getClassForLogin().getName(), next.getComponent().getClassName());
        List<WebServer> servers = next.getParcelableArrayListExtra(LoginActivity.PREFERRED_ORGS_EXTRA_KEY);
        List<String> ids = new ArrayList<>();
        for (WebServer server : servers) {
            ids.add(server.getOrgId());
        }
        // The selected extra is an index into the preferred list; if the extra were missing, the
        // -1 default would make get throw.
        assertEquals("STUBORG2", ids.get(next.getIntExtra(LoginActivity.SELECTED_ORG_EXTRA_KEY, -1)));
    }
}

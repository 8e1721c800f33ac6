package epic.mychart.android.library.letters;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Portal web pages (job P08): the letters screen gets its page address from the portal and loads the portal's page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebPageJobTest {
    private PortalLogin login;
    private ActivityController<WebLettersActivity> letters;

    @Before
    public void setUp() throws Exception {
        login = PortalLogin.start().login("demo", "demo123");
    }

    @After
    public void tearDown() {
        if (letters != null) {
            letters.pause().stop().destroy();
        }
        login.stop();
    }

    @Test
    public void lettersLoadPortalPage() {
        letters = Robolectric.buildActivity(WebLettersActivity.class).setup();
        PortalStubSession.await(() -> loaded(letters.get().getWindow().getDecorView()) != null);
        String url = loaded(letters.get().getWindow().getDecorView());
        assertTrue(url, url.startsWith(login.portal.getWebServicesUrl().replaceAll("/ws.*$", "")) && url.contains("/portal/web/"));
    }

    /** The address the screen's web view last loaded, or null. */
    private static String loaded(View view) {
        if (view instanceof WebView) {
            return shadowOf((WebView) view).getLastLoadedUrl();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String url = loaded(((ViewGroup) view).getChildAt(i));
                if (url != null) {
                    return url;
                }
            }
        }
        return null;
    }
}

package epic.mychart.android.library.letters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import epic.mychart.android.library.appointments.AppointmentListFragment;
import epic.mychart.android.library.appointments.WebCheckInOnlineActivity;
import epic.mychart.android.library.R;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.evisit.EVisitWebViewActivity;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.symptomchecker.SymptomCheckerWebViewActivity;

/**
 * Portal web pages (job P08): the letters screen gets its page address from the portal and loads the portal's page;
 * e-check-in loads its mode's page, and a check-in that ends as an e-visit opens the appointment; the symptom checker
 * (a deep link) sends its link to the visits to the app's appointment list; an e-visit the page submits closes with
 * the submitted note.
 */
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

    @Test
    public void eCheckInPageThatEndsInAnEVisitOpensTheAppointment() {
        Intent intent = WebCheckInOnlineActivity.createCheckInIntent(login.activity, "CSN1", new OrganizationInfo(false), false, false, false);
        ActivityController<WebCheckInOnlineActivity> checkIn = Robolectric.buildActivity(WebCheckInOnlineActivity.class, intent).setup();
        View root = checkIn.get().getWindow().getDecorView();
        PortalStubSession.await(() -> loaded(root) != null);
        assertTrue(loaded(root), loaded(root).contains("/portal/web/Echeckin?"));
        // The page ends the check-in as an e-visit: the app opens the appointment and closes the page.
        WebView web = find(root);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, loaded(root) + "&isEVisit=1&csn=CSN1");
        Intent started = shadowOf(checkIn.get()).getNextStartedActivity();
        assertEquals(ComponentActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(checkIn.get().isFinishing());
    }

    @Test
    public void symptomCheckerLinkToTheVisitsOpensTheAppointmentList() {
        login.login("webdemo", "demo123"); // the symptom checker's features and security
        assertEquals(DeepLinkManager.DeepLinkLaunchResult.LaunchSuccess,
                DeepLinkManager.launchDeepLink(login.activity, "epichttp://symptomchecker?treeid=T1", null));
        Intent intent = shadowOf(login.activity).getNextStartedActivity();
        ActivityController<SymptomCheckerWebViewActivity> checker = Robolectric.buildActivity(SymptomCheckerWebViewActivity.class, intent).setup();
        View root = checker.get().getWindow().getDecorView();
        PortalStubSession.await(() -> loaded(root) != null);
        assertTrue(loaded(root), loaded(root).contains("/portal/web/symptomchecker?"));
        // The checker's advice links to the patient's visits: the app's own appointment list opens instead of a page.
        WebView web = find(root);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, loaded(root) + "&mode=visitslist"));
        Intent started = shadowOf(checker.get()).getNextStartedActivity();
        assertEquals(AppointmentListFragment.createIntent(checker.get()).getComponent(), started.getComponent());
    }

    @Test
    public void eVisitSubmittedByThePageClosesWithTheSubmittedNote() {
        ActivityController<EVisitWebViewActivity> eVisit = Robolectric.buildActivity(EVisitWebViewActivity.class).setup();
        View root = eVisit.get().getWindow().getDecorView();
        PortalStubSession.await(() -> loaded(root) != null);
        assertTrue(loaded(root), loaded(root).contains("/portal/web/evisit?"));
        WebView web = find(root);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, loaded(root) + "&status=finished");
        assertEquals(eVisit.get().getString(R.string.wp_evisit_submitted), ShadowToast.getTextOfLatestToast());
        assertTrue(eVisit.get().isFinishing());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

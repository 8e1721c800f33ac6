package epic.mychart.android.library.general;

import static com.brivitra.patientengagement.testsupport.PortalLogin.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import app.pushnotification.PushNotificationStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledWebViewActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.medications.MedicationsActivity;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.springboard.DeepLinkMainActivity;
import epic.mychart.android.library.springboard.MainActivity;
import epic.mychart.android.library.utilities.Session;

/**
 * Portal deep links (job P07): after a login an epichttp link opens its feature's screen; the organization's custom
 * link on the springboard routes through its feature type to the feature's screen; an organization (FDI) link is
 * resolved at the portal and opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeepLinkJobTest {
    private PortalLogin login;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        login = PortalLogin.start();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        login.stop();
    }

    @Test
    public void appointmentsLinkOpensAppointments() {
        login.login("demo", "demo123");
        assertEquals(DeepLinkManager.DeepLinkLaunchResult.LaunchSuccess,
                DeepLinkManager.launchDeepLink(login.activity, "epichttp://appointments", null));
        Intent started = shadowOf(login.activity).getNextStartedActivity();
        assertNotNull(started);
        // Appointments are a component: their screen opens in the component host.
        assertEquals(epic.mychart.android.library.components.ComponentActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void linkForAnotherPatientIsNotLaunchedWhereTheCurrentPatientIsRequired() {
        login.login("demo", "demo123");
        // Dana Demo (WPR1001) is current; the link is for her proxy patient WPR2002.
        PushNotificationStore.getInstance().setUrl("epicmychart://appointments?orgid=STUBORG&wprid=WPR2002");
        assertEquals(DeepLinkManager.DeepLinkLaunchResult.LaunchFailedPatientNotCurrent,
                DeepLinkManager.launchPendingDeepLink(login.activity, true));
        assertNull(shadowOf(login.activity).getNextStartedActivity());
    }

    @Test
    public void customLinkOnTheSpringboardOpensItsFeature() {
        login.login("linkdemo", "demo123");
        main = Robolectric.buildActivity(MainActivity.class,
                MyChartManager.getMainActivityIntentInternal(login.activity, false, null, null)).setup();
        View root = main.get().getWindow().getDecorView();
        PortalStubSession.await(() -> find(root, "My Medicines") != null);
        View tile = find(root, "My Medicines");
        while (tile.getTag(R.id.wp_key_tag_button) == null) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MedicationsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void organizationLinkResolvesToAPageInTheAppWebView() {
        login.login("demo", "demo123");
        assertEquals(DeepLinkManager.DeepLinkLaunchResult.LaunchSuccess,
                DeepLinkManager.launchDeepLink(login.activity, "epichttp://fdiredirect?androidid=EDU1", null));
        Intent launcher = shadowOf(login.activity).getNextStartedActivity();
        assertEquals(FDILauncherActivity.class.getName(), launcher.getComponent().getClassName());
        FDILauncherActivity activity = Robolectric.buildActivity(FDILauncherActivity.class, launcher).setup().get();
        // The portal resolves the link (Extensibility/GetExtensibleLink): an internal page opens without a prompt.
        Intent[] page = new Intent[1];
        PortalStubSession.await(() -> page[0] != null || (page[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(TitledWebViewActivity.class.getName(), page[0].getComponent().getClassName());
        assertEquals("https://education.example.org/diabetes", page[0].getStringExtra("titled web url"));
    }

    @Test
    public void organizationLinkToAnOutsidePageAsksBeforeOpening() {
        login.login("demo", "demo123");
        // As a springboard FDI tile launches it: with TalkBack on, a page outside the app opens only after the user's yes.
        AccessibilityManager accessibility = login.activity.getSystemService(AccessibilityManager.class);
        shadowOf(accessibility).setEnabled(true);
        shadowOf(accessibility).setTouchExplorationEnabled(true);
        CustomFeature.createFeature("NEWS1", true).resolveAndLaunch(login.activity, null, null);
        PortalStubSession.await(() -> ShadowDialog.getLatestDialog() != null || shadowOf(login.activity).peekNextStartedActivity() != null);
        assertNull(shadowOf(login.activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mainOpenedAfterALinkSwitchedToAnotherPatientShowsTheRestoredUser() {
        login.login("homedemo", "demo123"); // the home page, and Robin Demo's record besides the user's own
        String own = Session.getCurrentPatientAccess().getIdentifier();
        ActivityController<DeepLinkMainActivity> router = Robolectric.buildActivity(DeepLinkMainActivity.class).create();
        // While the router waits, a link for Robin Demo switches the session to her record.
        DeepLinkManager.selectPatientByWprid(router.get(), "WPR2002");
        router.start().resume();

        // Back on the router, the session returns to the user's own record and the home page opens for it.
        Intent home = shadowOf(router.get()).getNextStartedActivity();
        Bundle args = home.getBundleExtra("fragmentArguments");
        assertEquals(own, args.getString("HomePageFragment.KEY_SELECTED_PERSON"));
    }
}

package epic.mychart.android.library.springboard;

import static com.brivitra.patientengagement.testsupport.PortalLogin.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;

import epic.mychart.android.library.R;
import epic.mychart.android.library.campaigns.CampaignCard;
import epic.mychart.android.library.campaigns.CampaignDetailActivity;
import epic.mychart.android.library.campaigns.CampaignDetailFragment;
import epic.mychart.android.library.customobjects.MyChartManager;

/**
 * Home springboard (job P05): after a login the main screen shows the current patient in the patient bar; the alerts
 * bell opens the patient's alerts counted by the portal; the patient's goals, care team tiles (a tile opens the
 * provider's detail) and campaign cards (the info link opens the campaign's detail) come from the portal. Native
 * graphics decode the toolbar logo and the alert icons as a device does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpringboardJobTest {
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
    public void mainScreenShowsCurrentPatient() {
        login.login("demo", "demo123");
        Intent intent = MyChartManager.getMainActivityIntentInternal(login.activity, false, null, null);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        TextView name = main.get().findViewById(R.id.wp_main_current_patient_name);
        PortalStubSession.await(() -> name.getText().toString().contains("Dana"));
        assertTrue(name.getText().toString().contains("Dana"));
    }

    @Test
    public void bellOpensTheAlerts() {
        login.login("belldemo", "demo123");
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        main = Robolectric.buildActivity(MainActivity.class,
                MyChartManager.getMainActivityIntentInternal(login.activity, false, null, null)).setup();
        MainActivity activity = main.get();
        // First the app offers a passcode / biometric set-up, saying what it is: "not now" lets the alerts through.
        assertEquals(activity.getString(R.string.wp_secondarylogin_wantsetup_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.wp_secondaryloginalert_message)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        View bell = activity.findViewById(R.id.wp_actionbar_icon);
        String on = activity.getString(R.string.wp_main_notificationson);
        PortalStubSession.await(() -> on.contentEquals(bell.getContentDescription()));
        // The alerts open once by themselves after the login; closed, they open again from the bell.
        assertTrue(activity.alertDialogFragment.isAdded());
        activity.alertDialogFragment.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        bell.performClick();
        PortalStubSession.await(() -> activity.alertDialogFragment.getView() != null);
        LinearLayout rows = activity.alertDialogFragment.getView().findViewById(R.id.wp_fragment_main_alert_root);
        TextView first = rows.getChildAt(0).findViewById(R.id.wp_fragment_main_alert_item_title);
        assertTrue(first.getText().length() > 0);
        // With the proxy's access too, the patient's avatar leads the row and the alert's own icon follows it.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.wp_fragment_main_alert_item_secondaryicon).getVisibility());
    }

    @Test
    public void switchingThePatientSlidesTheOutgoingPatientOut() {
        login.login("belldemo", "demo123");
        main = Robolectric.buildActivity(MainActivity.class,
                MyChartManager.getMainActivityIntentInternal(login.activity, false, null, null)).setup();
        MainActivity activity = main.get();
        String outgoing = activity.patientNameView.getText().toString();
        // A tap on the proxy patient's tab lays the outgoing patient's name bar over the color bar and slides it out.
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.wp_fragment_main_bar_item_root).getParent();
        tabs.getChildAt(1).performClick();
        ViewGroup colorBar = activity.findViewById(R.id.wp_main_colorbar);
        assertEquals(outgoing, ((TextView) colorBar.findViewById(R.id.wp_patient_name)).getText().toString());
    }

    @Test
    public void goalsAndCareTeamShowAndAProviderTileOpensItsDetail() {
        View root = openSpringboard("sprdemo");
        PortalStubSession.await(() -> find(root, "Walk 30 minutes a day") != null && find(root, "Alex Carter, MD") != null);
        View tile = find(root, "Jordan Lee, NP");
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView detailTitle = ShadowDialog.getLatestDialog().findViewById(R.id.wp_fragment_pt_providers_title);
        assertEquals("Jordan Lee, NP", detailTitle.getText().toString());
    }

    @Test
    public void campaignCardOpensItsDetail() {
        View root = openSpringboard("sprdemo");
        PortalStubSession.await(() -> find(root, "Why get one?") != null);
        assertTrue(find(root, "Flu shots are here") != null);
        find(root, "Why get one?").performClick();
        Intent detailIntent = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        PortalStubSession.await(() -> login.portal.getAuditLog().contains("sprdemo|campaign CMP1 5"));
        CampaignDetailActivity detail = Robolectric.buildActivity(CampaignDetailActivity.class, detailIntent).setup().get();
        WebView text = detail.findViewById(R.id.wp_campaign_info_text);
        PortalStubSession.await(() -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
        assertEquals("The flu shot lowers your risk of a severe illness.", shadowOf(text).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void campaignDetailShowsAgainAfterAFailedLoad() {
        View root = openSpringboard("sprdemo");
        PortalStubSession.await(() -> find(root, "Why get one?") != null);
        find(root, "Why get one?").performClick();
        CampaignDetailActivity detail = Robolectric.buildActivity(CampaignDetailActivity.class,
                shadowOf(main.get()).getNextStartedActivityForResult().intent).setup().get();
        WebView text = detail.findViewById(R.id.wp_campaign_info_text);
        PortalStubSession.await(() -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
        // A campaign the portal no longer has fails to load and hides the text; the next campaign shows it again.
        CampaignDetailFragment fragment = (CampaignDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.wp_campaign_detail_fragment);
        CampaignCard gone = new CampaignCard();
        gone.setCampaignId("CMP9");
        fragment.setCampaign(gone);
        PortalStubSession.await(() -> text.getVisibility() == View.GONE);
        fragment.setCampaign(detail.campaign);
        PortalStubSession.await(() -> text.getVisibility() == View.VISIBLE);
    }

    /** The springboard as the app opens it after the user's login, with its toolbar logo; its root view. */
    private View openSpringboard(String user) {
        login.login(user, "demo123");
        main = Robolectric.buildActivity(MainActivity.class,
                MyChartManager.getMainActivityIntentInternal(login.activity, false, null, null)).setup();
        // The organization has no brand logo URL: the toolbar shows its own logo beside the app's.
        assertTrue(((ImageView) main.get().findViewById(R.id.wp_actionbar_logo)).getDrawable() != null);
        return main.get().getWindow().getDecorView();
    }
}

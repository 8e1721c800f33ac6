/*
 * Robolectric tests drive the personalize screen and the app preferences screen against a stub
 * portal reached through PortalLogin. Every test starts logged in as prefdemo from setUp and stops
 * that login in tearDown, so portal and session state begin fresh each time. The personalize tests
 * wait for the first patient row, change its nickname or photo, call savePersonalization and wait
 * for the activity to finish before checking the session and the portal. The preferences test
 * enters the stub's web services URL as a custom server and reads back the server list that the
 * login code then fetches.
 */
package epic.mychart.android.library.personalize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.preferences.PreferencesFragment;
import epic.mychart.android.library.preferences.PreferencesFragmentActivity;
import epic.mychart.android.library.prelogin.LoginOrganizationHelper;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.Session;

/**
 * Personalize (job P28): a nickname typed on the personalize screen is saved at the portal (cut to 20 characters)
 * and the screen closes; the next login shows the patient under that name. A photo chosen from the gallery (and
 * cropped) is uploaded to the portal and kept on the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PersonalizeJobTest {
    private PortalLogin login;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test begins with a session filled in by this login.
        login = PortalLogin.start().login("prefdemo", "demo123");
    }

    @After
    public void tearDown() {
        login.stop();
    }

    @Test
    public void nicknameIsSavedAndShownAtTheNextLogin() {
        LegacyPersonalizeActivity activity = Robolectric.buildActivity(LegacyPersonalizeActivity.class,
                LegacyPersonalizeActivity.newIntent(login.activity)).setup().get();
        PersonalizeFragment2 screen = activity.personalizeFragment;
        // The patient rows are added asynchronously, so the test waits until the container exists
        // and holds at least one row before it reads row 0.
        PortalStubSession.await(() -> screen.patientContainer != null && screen.patientContainer.getChildCount() > 0);
        // The typed nickname has 27 characters. Its first 20 are "Grandma on the farm " and end in
        // a space, so the expected value of 19 characters also shows that the trailing space is
        // dropped.
        PersonalizeFragment2.ItemViewHolder.getNicknameView(PersonalizeFragment2.ItemViewHolder.holderOf(screen.patientContainer.getChildAt(0)))
                .setText("Grandma on the farm upstate");
        screen.savePersonalization();
        // The assertions must wait until the screen closes, which happens once saving is done.
        PortalStubSession.await(activity::isFinishing);
        assertEquals("Grandma on the farm", Session.getPatientAccess(0).getNickname());

        // Logging in again replaces the session's authenticate response, so the nickname checked
        // next comes from this new login.
        login.login("prefdemo", "demo123");
        assertEquals("Grandma on the farm", Session.getAuthenticateResponse().getNickname());
    }

    @Test
    public void photoFromTheGalleryIsUploadedAndKept() throws Exception {
        LegacyPersonalizeActivity activity = Robolectric.buildActivity(LegacyPersonalizeActivity.class,
                LegacyPersonalizeActivity.newIntent(login.activity)).setup().get();
        PersonalizeFragment2 screen = activity.personalizeFragment;
        PortalStubSession.await(() -> screen.patientContainer != null && screen.patientContainer.getChildCount() > 0);
        // Tapping the first row's add button opens a dialog of photo options, which may show only
        // after the click is handled.
        PersonalizeFragment2.ItemViewHolder.getAddButton(PersonalizeFragment2.ItemViewHolder.holderOf(screen.patientContainer.getChildAt(0))).performClick();
        PortalStubSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // The position is taken from the screen's own option array, so a change in option order
        // does not break the click; the same number serves as both position and row id.
        int choose = Arrays.asList(screen.getPhotoOptions()).indexOf(screen.choosePhotoLabel);
        options.getListView().performItemClick(null, choose, choose);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 64 by 64 JPEG is written so that the screen can decode the picked file.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The crop request starts only after the gallery result is handled, so the test waits for
        // it before taking it.
        PortalStubSession.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        screen.savePersonalization();
        PortalStubSession.await(activity::isFinishing);
        // The first check reads the upload stored by the stub portal under WPR1001; the second
        // reads the copy kept on the device for patient 0.
        assertNotNull(login.portal.getPatientPhoto("WPR1001"));
        assertNotNull(Session.getPatientPhoto(activity, 0));
    }

    /**
     * App preferences (the screen the login and the menus open): a custom server typed there is what the app then
     * logs in to (the organization list becomes that one server).
     */
    @Test
    public void appPreferencesPointTheAppAtACustomServer() {
        Intent intent = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class)
                .getAppPreferencesIntent(login.activity);
        PreferencesFragmentActivity screen = Robolectric.buildActivity(PreferencesFragmentActivity.class, intent).setup().get();
        // The preferences fragment sits in the activity's content view, so it is looked up by
        // android.R.id.content.
        PreferencesFragment preferences = (PreferencesFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
        preferences.findPreference(screen.getString(R.string.wp_key_preferences_custom_server)).performClick();
        // Idling the main looper lets the dialog opened by the click show before it is read as the
        // latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(login.portal.getWebServicesUrl());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<WebServer> servers = new ArrayList<>();
        // onFailure adds nothing, so a failed fetch leaves the list empty and the wait below never
        // sees a server.
        LoginOrganizationHelper.fetchServers(screen, new LoginOrganizationHelper.ServerListCallback() {
            @Override
            public void onServersLoaded(ObjectList<WebServer> loaded) {
                servers.addAll(loaded.getObjectList());
            }

            @Override
            public void onFailure(NetworkCallResult result) {
            }
        });
        // The wait is for exactly one server because the custom server replaces the organization
        // list.
        PortalStubSession.await(() -> servers.size() == 1);
        assertEquals(login.portal.getWebServicesUrl(), servers.get(0).getUrl());
    }
}

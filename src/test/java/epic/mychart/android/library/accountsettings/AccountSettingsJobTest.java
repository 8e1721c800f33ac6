package epic.mychart.android.library.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;

import epic.mychart.android.library.R;

/** Account settings (job P27): the screen lists the user's other devices from the portal; removing one (after the confirmation) drops it there too. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountSettingsJobTest {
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
    public void otherDeviceIsListedAndRemoved() {
        AccountSettingsActivity activity = Robolectric.buildActivity(AccountSettingsActivity.class,
                AccountSettingsActivity.createIntent(login.activity)).setup().get();
        PortalStubSession.await(() -> activity._displayFragment != null && activity._displayFragment.getView() != null);
        assertEquals(1, activity.getDevices().size());
        assertEquals("Dana's tablet", activity.getDevices().get(0).getName());
        View row = activity._displayFragment.getView().findViewWithTag("TABLET-7F3A");
        assertNotNull(row);

        row.findViewById(R.id.wp_RemoveDeviceButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PortalStubSession.await(() -> activity.getDevices().isEmpty());
        assertNull(activity._displayFragment.getView().findViewWithTag("TABLET-7F3A"));

        // The portal no longer has it: a fresh load lists no other device.
        final boolean[] loaded = {false};
        AccountSettingsApi.loadDevices(new AccountSettingsApi.LoadDevicesCallback() {
            @Override
            public void onDeviceLoaded(epic.mychart.android.library.customobjects.ObjectList<Device> list) {
                assertEquals(0, list.getObjectList().size());
                loaded[0] = true;
            }

            @Override
            public void onDeviceNotLoaded(epic.mychart.android.library.customobjects.NetworkCallResult result) {
                throw new AssertionError("devices not loaded");
            }
        });
        PortalStubSession.await(() -> loaded[0]);
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndCountsFromTheNextLogin() {
        PasswordChangeActivity screen = Robolectric.buildActivity(PasswordChangeActivity.class, PasswordChangeActivity.createIntent(
                login.activity, PasswordChangeActivity.PasswordChangeType.PasswordReset)).setup().get();
        change(screen, "not-my-password", "newSecret99");
        assertFalse(screen.isFinishing());
        change(screen, "demo123", "newSecret99");
        PortalStubSession.await(screen::isFinishing);

        login.loginAt(login.server("STUBORG"), "demo", "demo123");
        assertEquals(Activity.RESULT_CANCELED, (int) login.resultCode);
        login.login("demo", "newSecret99");
    }

    private static void change(PasswordChangeActivity screen, String oldPassword, String newPassword) {
        screen.oldPasswordField.setText(oldPassword);
        screen.newPasswordField.setText(newPassword);
        screen.confirmPasswordField.setText(newPassword);
        screen.submitPasswordChange();
        PortalStubSession.await(() -> screen.loadingView.getVisibility() != View.VISIBLE);
    }
}

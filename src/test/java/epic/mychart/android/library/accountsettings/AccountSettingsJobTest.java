/*
 * Drives the account-settings screens under Robolectric against the portal session that
 * PortalLogin starts before each test and stops after it. Each test logs in, opens
 * AccountSettingsActivity through open(), clicks its rows, and then polls with
 * PortalStubSession.await until the asynchronous portal calls have changed the UI. portalDevices()
 * and thisDevice() reload the portal's own device list, separate from the screen, to confirm the
 * results. The password check, the passcode keypad and the contact review are started as
 * activities for result, so helpers build them from the captured intent and hand their result back
 * to the settings activity by hand. Tests that install TestAndroidKeyStore get working keys and
 * can log back in, and tearDown uninstalls it.
 */
package epic.mychart.android.library.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;
import com.brivitra.patientengagement.testsupport.TestAndroidKeyStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.authentication.WPAPIAuthentication;
import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.passcode.PasscodeSettingActivity;
import epic.mychart.android.library.prelogin.LoginActivity;
import epic.mychart.android.library.pushnotifications.CustomFcmListenerService;
import epic.mychart.android.library.pushnotifications.RegistrationIntentService;
import epic.mychart.android.library.utilities.DeviceStore;
import epic.mychart.android.library.utilities.Session;

/**
 * Account settings (job P27): the screen lists the user's other devices from the portal; removing one (after the
 * confirmation) drops it there too. The password change, the contact review, the push switch of this device, and the
 * passcode and biometric setup run against the portal stub: without a keystore (Robolectric has none) they stop at
 * the keys; with the test keystore (TestAndroidKeyStore) they complete and the login screen signs in with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountSettingsJobTest {
    /**
     * Set in setUp before every test and stopped in tearDown; its activity is the context each
     * screen's intent is built from.
     */
    private PortalLogin login;

    @Before
    public void setUp() throws Exception {
        login = PortalLogin.start();
    }

    @After
    public void tearDown() {
        // Uninstalls the test keystore even in tests that never installed it, so tests expecting
        // no keystore do not inherit one installed by an earlier test.
        TestAndroidKeyStore.uninstall();
        login.stop();
    }

    @Test
    public void otherDeviceIsListedAndRemoved() {
        login.login("demo", "demo123");
        AccountSettingsActivity activity = open();
        // The logged-in account has one other device on the portal, so the screen's list starts
        // with that single entry.
        assertEquals(1, activity.getDevices().size());
        assertEquals("Dana's tablet", activity.getDevices().get(0).getName());
        // Rows are tagged with their device identifier, so the test finds the row to remove by tag
        // rather than by its position in the list.
        View row = activity._displayFragment.getView().findViewWithTag("TABLET-7F3A");
        assertNotNull(row);

        // The remove button opens a confirmation dialog, and the test confirms it with the
        // dialog's positive button.
        row.findViewById(R.id.wp_RemoveDeviceButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal is asynchronous: await polls until the screen's list drops the device, and after
        // that no row with that tag may remain.
        PortalStubSession.await(() -> activity.getDevices().isEmpty());
        assertNull(activity._displayFragment.getView().findViewWithTag("TABLET-7F3A"));

        // The portal no longer has it: a fresh load lists no other device.
        assertEquals(0, portalDevices().size());
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndCountsFromTheNextLogin() {
        login.login("demo", "demo123");
        PasswordChangeActivity screen = Robolectric.buildActivity(PasswordChangeActivity.class, PasswordChangeActivity.createIntent(
                login.activity, PasswordChangeActivity.PasswordChangeType.PasswordReset)).setup().get();
        // With a wrong old password the portal rejects the change and the screen stays open;
        // change() waits for the loading view to hide, so the check sees the settled state.
        change(screen, "not-my-password", "newSecret99");
        assertFalse(screen.isFinishing());
        // With the correct old password the screen finishes once the portal accepts the change.
        change(screen, "demo123", "newSecret99");
        PortalStubSession.await(screen::isFinishing);

        // Signing in again to the same organization with the old password is refused
        // (RESULT_CANCELED), while the new password succeeds, so the change applies to later
        // logins.
        login.loginAt(login.server("STUBORG"), "demo", "demo123");
        assertEquals(Activity.RESULT_CANCELED, (int) login.resultCode);
        login.login("demo", "newSecret99");
    }

    @Test
    public void enterOnAHardwareKeyboardSubmitsThePasswordChange() {
        login.login("demo", "demo123");
        PasswordChangeActivity screen = Robolectric.buildActivity(PasswordChangeActivity.class, PasswordChangeActivity.createIntent(
                login.activity, PasswordChangeActivity.PasswordChangeType.PasswordReset)).setup().get();
        screen.oldPasswordField.setText("demo123");
        screen.newPasswordField.setText("newSecret99");
        screen.confirmPasswordField.setText("newSecret99");
        // Focus plus a full Enter down/up pair on the confirm field mimics a hardware keyboard; no
        // submit button is pressed, so the submission must come from the key event.
        screen.confirmPasswordField.requestFocus();
        screen.confirmPasswordField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        screen.confirmPasswordField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        PortalStubSession.await(screen::isFinishing);
    }

    @Test
    public void contactReviewSavesTheNewEmailAtThePortal() {
        login.login("setdemo", "demo123");
        AccountSettingsActivity activity = open();
        // Tapping the contact row starts the review screen for result; the test takes that intent
        // and builds the screen itself.
        activity._displayFragment.getView().findViewById(R.id.wp_update_container).performClick();
        Intent review = shadowOf(activity).getNextStartedActivityForResult().intent;
        NotificationPreferencesActivity screen = Robolectric.buildActivity(NotificationPreferencesActivity.class, review).setup().get();
        EditText email = screen.findViewById(R.id.wp_email_edittext);
        // The review screen is prefilled with the contact details the portal holds for this
        // account.
        assertEquals("dana.demo@example.org", email.getText().toString());
        assertEquals("608-555-0142", ((EditText) screen.findViewById(R.id.wp_phone_edittext)).getText().toString());

        email.setText("dana@example.net");
        screen.findViewById(R.id.wp_notification_savebutton).performClick();
        PortalStubSession.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Back on the settings screen the preferences are loaded again from the portal and the row shows the new address.
        shadowOf(activity).receiveResult(review, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // The condition checks the fragment view and the preferences for null first, because the
        // reload after the result may replace them; it passes once the preview text contains the
        // new address.
        PortalStubSession.await(() -> activity._displayFragment.getView() != null && activity.getPatientPreferences() != null
                && ((TextView) activity._displayFragment.getView().findViewById(R.id.wp_update_email_and_phone_preview)).getText().toString().contains("dana@example.net"));
        assertEquals("dana@example.net", activity.getPatientPreferences().getEmailAddress());
    }

    @Test
    public void pushSwitchTurnsThisDeviceOffAtThePortal() {
        login.login("setdemo", "demo123");
        // Firebase hands the app a token: the work CustomFcmListenerService.onNewToken enqueues saves this device with push on.
        Robolectric.buildService(RegistrationIntentService.class).create().get()
                .onHandleWork(new Intent().putExtra(CustomFcmListenerService.RECEIVED_FIREBASE_TOKEN, "fcm-token-1"));
        // Token registration runs asynchronously; thisDevice() returns null until the portal lists
        // a device equal to this one.
        PortalStubSession.await(() -> thisDevice() != null);
        assertEquals(Device.PnStatus.ON, thisDevice().getPnStatus());

        AccountSettingsActivity activity = open();
        // The switch starts checked because the portal lists this device with push ON.
        assertTrue(activity._displayFragment.mPushSwitch.isChecked());
        activity._displayFragment.getView().findViewById(R.id.wp_push_checkcontainer).performClick();
        // _actionInProgress stays set while the switch's portal update runs, so waiting for it to
        // clear waits for the update to finish.
        PortalStubSession.await(() -> !activity._actionInProgress.get());
        assertFalse(activity._displayFragment.mPushSwitch.isChecked());
        assertEquals(Device.PnStatus.OFF, thisDevice().getPnStatus());
        // Turning push off changes only the status; the token saved at registration is still on
        // the portal.
        assertEquals("fcm-token-1", thisDevice().getPnToken());
    }

    @Test
    public void failedPushRegistrationLeavesTheScreenFreeForTheNextAction() {
        login.login("setdemo", "demo123");
        AccountSettingsActivity activity = open();
        // The push switch has started a registration (this device has no push token yet) and waits for its result.
        activity._actionInProgress.set(true);
        activity._playServicesPending.set(true);
        // The registration service reports that the token could not be saved.
        Robolectric.buildService(RegistrationIntentService.class).create().get().broadcastRegistrationResult(false);
        // Idling the main looper lets the activity handle the failure broadcast before the flags
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity._playServicesPending.get());
        assertFalse(activity._actionInProgress.get());
    }

    @Test
    public void biometricSetupChecksThePasswordAndAddsTheDeviceButHasNoKeystore() {
        login.login("demo", "demo123");
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        AccountSettingsActivity activity = open();
        // With biometrics reported as available, the biometric row opens a dialog that the test
        // confirms with its positive button.
        activity._displayFragment.getView().findViewById(R.id.wp_biometric_row).performClick();
        PortalStubSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The password is checked again before the device is added.
        verifyPassword(activity);

        // The portal adds this device; making the token key needs AndroidKeyStore, so the app reports the security
        // error and biometric login stays off.
        PortalStubSession.await(() -> thisDevice() != null && activity._devicesFrame.getVisibility() == View.VISIBLE);
        // The latest dialog is now the error dialog, and its message view holds the security error
        // text.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.wp_generic_badbiometricsecurityerror_report), message.getText().toString());
        // Without the keystore, setup stops before biometric login is enabled on this device.
        assertFalse(DeviceStore.isFingerprintEnabled());
    }

    @Test
    public void newPasscodeNeedsTwoMatchingEntriesAndAddsTheDeviceButHasNoKeystore() {
        login.login("demo", "demo123");
        AccountSettingsActivity activity = open();
        // The passcode row asks for the password first; the keypad is started after that check, so
        // its intent is taken from the next started activity.
        activity._displayFragment.getView().findViewById(R.id.wp_passcode_container).performClick();
        verifyPassword(activity);
        PasscodeSettingActivity keypad = Robolectric.buildActivity(PasscodeSettingActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        // The second entry (1243) differs from the first (1234), so the keypad shows the mismatch
        // prompt; the next two entries start over and match.
        type(keypad, "1234");
        type(keypad, "1243");
        assertEquals(keypad.getString(R.string.wp_passcode_unmatch), keypad.promptView.getText().toString());
        type(keypad, "2580");
        type(keypad, "2580");

        // The portal adds this device; the token key needs AndroidKeyStore, so the keypad reports a device error, closes
        // after it, and no passcode is kept.
        PortalStubSession.await(() -> thisDevice() != null && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the error dialog is dismissed the keypad finishes, and no passcode is stored.
        PortalStubSession.await(keypad::isFinishing);
        assertFalse(DeviceStore.hasPasscode());
    }

    @Test
    public void passcodeSetUpHereLogsInOnTheLoginScreen() {
        // Installed before login so the app has an AndroidKeyStore for the device token key;
        // tearDown removes it.
        TestAndroidKeyStore.install();
        login.login("demo", "demo123");
        AccountSettingsActivity activity = open();
        activity._displayFragment.getView().findViewById(R.id.wp_passcode_container).performClick();
        verifyPassword(activity);
        PasscodeSettingActivity keypad = Robolectric.buildActivity(PasscodeSettingActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        type(keypad, "2580");
        type(keypad, "2580");
        PortalStubSession.await(keypad::isFinishing);
        assertTrue(DeviceStore.hasPasscode());

        // Logged out, the organization's login page shows the keypad; the passcode signs in with this device's token.
        LoginActivity screen = logOutToTheLoginScreen();
        PortalStubSession.await(() -> screen.findViewById(R.id.wp_LoginItem_PasscodeRoot).isShown());
        // Tapping 2, 5, 8 and 0 on the login keypad enters the passcode set above.
        for (int key : new int[]{R.id.Passcode_Button2, R.id.Passcode_Button5, R.id.Passcode_Button8, R.id.Passcode_Button0}) {
            screen.findViewById(key).performClick();
        }
        // Login completes asynchronously; FULLY_AUTHENTICATED shows the device's token was
        // accepted.
        PortalStubSession.await(() -> WPAPIUserManager.getAuthenticationStatus() == WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED);
        assertEquals("Dana Demo", Session.getAuthenticateResponse().getName());
    }

    @Test
    public void biometricSetUpHereLogsInOnTheLoginScreen() {
        TestAndroidKeyStore.install();
        login.login("demo", "demo123");
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        AccountSettingsActivity activity = open();
        activity._displayFragment.getView().findViewById(R.id.wp_biometric_row).performClick();
        PortalStubSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        verifyPassword(activity);
        PortalStubSession.await(DeviceStore::isFingerprintEnabled);

        // Logged out, the login page offers the fingerprint; the system prompt accepts it and the device's token signs in.
        LoginActivity screen = logOutToTheLoginScreen();
        PortalStubSession.await(() -> screen.findViewById(R.id.wp_LoginItem_btnFingerprint).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.wp_LoginItem_btnFingerprint).performClick();
        // The system prompt appears after a delay, so each poll moves the main looper on by 100 ms
        // before checking for a current prompt.
        PortalStubSession.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowBiometricPrompt.getCurrentPrompt() != null;
        });
        // Simulates a successful biometric match on the current prompt.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        PortalStubSession.await(() -> WPAPIUserManager.getAuthenticationStatus() == WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED);
        assertEquals("Dana Demo", Session.getAuthenticateResponse().getName());
    }

    /**
     * Logs out through the public API, checks that no one is authenticated, then opens the login
     * screen so it offers the passcode or fingerprint entry.
     */
    private LoginActivity logOutToTheLoginScreen() {
        WPAPIAuthentication.logout(login.activity);
        assertEquals(WPAPIUserManager.AuthenticationStatus.NOT_AUTHENTICATED, WPAPIUserManager.getAuthenticationStatus());
        return login.openLoginScreen();
    }

    /** Answers the password check the screen starts with the right password and hands its result back. */
    private static void verifyPassword(AccountSettingsActivity activity) {
        // The password activity is started asynchronously, so wait until one is queued;
        // getNextStartedActivityForResult then takes it off the queue, so later lookups see the
        // next activity.
        PortalStubSession.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent verify = shadowOf(activity).getNextStartedActivityForResult().intent;
        VerifyPasswordActivity password = Robolectric.buildActivity(VerifyPasswordActivity.class, verify).setup().get();
        password.passwordField.setText("demo123");
        // onEditorAction submits the field as if the keyboard's action key had been pressed.
        password.passwordField.onEditorAction(0);
        PortalStubSession.await(password::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());
        // The OK result and its intent are handed back by hand so the settings activity goes on
        // with its flow.
        shadowOf(activity).receiveResult(verify, Activity.RESULT_OK, shadowOf(password).getResultIntent());
    }

    /** Taps the digits on the keypad and lets its delayed clearing run. */
    private static void type(PasscodeSettingActivity keypad, String digits) {
        // keys is indexed by digit value: for '5', '5' - '0' is 5, which gives Passcode_Button5; a
        // non-digit character would index outside the array.
        int[] keys = {R.id.Passcode_Button0, R.id.Passcode_Button1, R.id.Passcode_Button2, R.id.Passcode_Button3, R.id.Passcode_Button4,
                R.id.Passcode_Button5, R.id.Passcode_Button6, R.id.Passcode_Button7, R.id.Passcode_Button8, R.id.Passcode_Button9};
        for (char digit : digits.toCharArray()) {
            keypad.findViewById(keys[digit - '0']).performClick();
        }
        // 300 ms of main-looper time lets the keypad's delayed clearing run, so the next call
        // types into an empty entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private AccountSettingsActivity open() {
        AccountSettingsActivity activity = Robolectric.buildActivity(AccountSettingsActivity.class,
                AccountSettingsActivity.createIntent(login.activity)).setup().get();
        // The display fragment and its view appear asynchronously; callers use
        // _displayFragment.getView() at once, so wait for both.
        PortalStubSession.await(() -> activity._displayFragment != null && activity._displayFragment.getView() != null);
        return activity;
    }

    /** The user's devices as the portal lists them now. */
    private static List<Device> portalDevices() {
        List<Device> devices = new ArrayList<>();
        // A one-element array lets the anonymous callback set the flag that the await lambda
        // reads, since both need an effectively final reference.
        boolean[] loaded = {false};
        AccountSettingsApi.loadDevices(new AccountSettingsApi.LoadDevicesCallback() {
            @Override
            public void onDeviceLoaded(ObjectList<Device> list) {
                devices.addAll(list.getObjectList());
                loaded[0] = true;
            }

            @Override
            public void onDeviceNotLoaded(NetworkCallResult result) {
                // A load error fails the test instead of leaving the await waiting.
                throw new AssertionError("devices not loaded");
            }
        });
        PortalStubSession.await(() -> loaded[0]);
        return devices;
    }

    /** This device as the portal lists it, or null. */
    private static Device thisDevice() {
        // Matches by Device.equals against the locally stored device; null when the portal lists
        // none equal, for example before registration.
        return portalDevices().stream().filter(d -> d.equals(DeviceStore.getDevice())).findFirst().orElse(null);
    }

    private static void change(PasswordChangeActivity screen, String oldPassword, String newPassword) {
        screen.oldPasswordField.setText(oldPassword);
        screen.newPasswordField.setText(newPassword);
        screen.confirmPasswordField.setText(newPassword);
        // Submits directly, then waits for the loading view to hide, which covers both acceptance
        // and rejection.
        screen.submitPasswordChange();
        PortalStubSession.await(() -> screen.loadingView.getVisibility() != View.VISIBLE);
    }
}

package com.brivitra.patientengagement.authentication.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsActivity;
import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.components.ComponentActivity;

/**
 * P03: a login that needs two-factor opens the code screen; the code the server sent by email finishes the login,
 * a wrong one is refused and the login waits. In the account settings a user turns two-factor on (opt-in) with the
 * password and a code the server sends, and a user who has it turns it off (opt-out) the same way. A login that requires
 * enrollment opens the enrollment screens; the code sent confirms it and the login finishes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TwoFactorLoginJobTest {
    private PortalLogin login;

    @After
    public void tearDown() {
        if (login != null) {
            login.stop();
        }
    }

    @Test
    public void codeFromTheServerCompletesTheLogin() throws Exception {
        TwoFactorAuthenticationActivity screen = openCodeScreen();
        enter(screen, login.portal.getTwoFactorCode("twofa"));

        PortalStubSession.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return login.resultCode != null;
        });
        assertEquals(Activity.RESULT_OK, (int) login.resultCode);
        assertEquals(WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED, WPAPIUserManager.getAuthenticationStatus());
    }

    @Test
    public void wrongCodeIsRefusedAndTheLoginWaits() throws Exception {
        TwoFactorAuthenticationActivity screen = openCodeScreen();
        String code = login.portal.getTwoFactorCode("twofa");
        enter(screen, code.equals("000000") ? "111111" : "000000");

        PortalStubSession.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.wp_two_factor_error_wrong_code), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(login.resultCode);
        assertEquals(code, login.portal.getTwoFactorCode("twofa"));
    }

    @Test
    public void settingsTurnTwoFactorOnWithACode() throws Exception {
        settingsWorkflow("optin");
        assertTrue(login.portal.isTwoFactorOptedIn("optin"));
    }

    @Test
    public void settingsTurnTwoFactorOffWithThePasswordAndACode() throws Exception {
        ComponentActivity screen = settingsWorkflow("optout");
        assertFalse(login.portal.isTwoFactorOptedIn("optout"));
        String off = screen.getString(R.string.wp_two_factor_opt_in_confirm_subtitle_opt_out);
        PortalStubSession.await(() -> withText(screen.getWindow().getDecorView(), off) != null);
    }

    @Test
    public void loginThatRequiresEnrollmentTurnsTwoFactorOnAndFinishes() throws Exception {
        Intent intent = enrollmentIntent();
        assertEquals(TwoFactorEnrollmentActivity.class.getName(), intent.getComponent().getClassName());
        TwoFactorEnrollmentActivity screen = Robolectric.buildActivity(TwoFactorEnrollmentActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.wp_begin_enrollment_button).performClick();

        // The organization verifies contact details: they are shown, then confirmed, then the code goes by email.
        String next = screen.getString(R.string.wp_two_factor_contact_continue);
        PortalStubSession.await(() -> withText(root, next) != null);
        withText(root, next).performClick();
        PortalStubSession.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return screen.findViewById(R.id.wp_continue_button) != null && screen.findViewById(R.id.wp_continue_button).isEnabled();
        });
        screen.findViewById(R.id.wp_continue_button).performClick();
        PortalStubSession.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return screen.findViewById(R.id.wp_continue_button) == null && withText(root, next) != null;
        });
        withText(root, next).performClick();
        PortalStubSession.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return login.portal.getTwoFactorCode("enroll") != null;
        });
        enter(screen, login.portal.getTwoFactorCode("enroll"));

        PortalStubSession.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return login.resultCode != null;
        });
        assertEquals(Activity.RESULT_OK, (int) login.resultCode);
        assertEquals(WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED, WPAPIUserManager.getAuthenticationStatus());
        assertTrue(login.portal.isTwoFactorOptedIn("enroll"));
        assertTrue(screen.isFinishing());
    }

    /** Back after the screen turned (recreated) on a later enrollment step returns to the first step; the login waits. */
    @Test
    public void backAfterRotationReturnsToTheFirstEnrollmentStep() throws Exception {
        Intent intent = enrollmentIntent();
        ActivityController<TwoFactorEnrollmentActivity> controller = Robolectric.buildActivity(TwoFactorEnrollmentActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.wp_begin_enrollment_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().findViewById(R.id.wp_begin_enrollment_button));

        TwoFactorEnrollmentActivity screen = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.wp_begin_enrollment_button).isShown());
        assertNull(login.resultCode);
    }

    /**
     * The two-factor row of the account settings: the password, where the code goes, the code sent; returns the
     * screen at its confirmation step.
     */
    /** Logs in "enroll", whose organization requires two-factor enrollment: the intent that login starts. */
    private Intent enrollmentIntent() throws Exception {
        login = PortalLogin.start();
        login.startLogin(login.server("STUBORG"), "enroll", "demo123");
        PortalStubSession.await(() -> shadowOf(login.activity).peekNextStartedActivityForResult() != null);
        return shadowOf(login.activity).getNextStartedActivityForResult().intent;
    }

    private ComponentActivity settingsWorkflow(String username) throws Exception {
        login = PortalLogin.start().login(username, "demo123");
        AccountSettingsActivity settings = Robolectric.buildActivity(AccountSettingsActivity.class,
                AccountSettingsActivity.createIntent(login.activity)).setup().get();
        PortalStubSession.await(() -> settings.findViewById(R.id.wp_two_factor_opt_in_setting_container) != null);
        // The row the user taps is the one labelled with the setting's name.
        ((View) withText(settings.getWindow().getDecorView(), settings.getString(R.string.wp_two_factor_opt_in_setting_title)).getParent()).performClick();
        Intent optIn = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(ComponentActivity.class.getName(), optIn.getComponent().getClassName());

        ComponentActivity screen = Robolectric.buildActivity(ComponentActivity.class, optIn).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.wp_password_edit_text)).setText("demo123");
        screen.findViewById(R.id.wp_continue_button).performClick();
        // The password is checked; the next step shows where the code goes and its Continue sends it.
        String next = screen.getString(R.string.wp_two_factor_contact_continue);
        PortalStubSession.await(() -> withText(screen.getWindow().getDecorView(), next) != null);
        withText(screen.getWindow().getDecorView(), next).performClick();
        PortalStubSession.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return login.portal.getTwoFactorCode(username) != null;
        });
        enter(screen, login.portal.getTwoFactorCode(username));

        PortalStubSession.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return screen.findViewById(R.id.wp_finish_button) != null;
        });
        return screen;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Logs in with the two-factor account and opens the code screen the login starts; the server has sent a code. */
    private TwoFactorAuthenticationActivity openCodeScreen() throws Exception {
        login = PortalLogin.start();
        login.startLogin(login.server("STUBORG"), "twofa", "demo123");
        PortalStubSession.await(() -> shadowOf(login.activity).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(login.activity).getNextStartedActivityForResult().intent;
        assertEquals(TwoFactorAuthenticationActivity.class.getName(), intent.getComponent().getClassName());

        TwoFactorAuthenticationActivity screen = Robolectric.buildActivity(TwoFactorAuthenticationActivity.class, intent).setup().get();
        // The first step shows where the code goes; its Continue button opens the code entry, which sends the code.
        shadowOf(Looper.getMainLooper()).idle();
        firstButton(screen.findViewById(R.id.wp_fragment_frame)).performClick();
        PortalStubSession.await(() -> login.portal.getTwoFactorCode("twofa") != null);
        return screen;
    }

    private static View firstButton(View view) {
        if (view instanceof Button) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View button = firstButton(((ViewGroup) view).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /** Types the code and taps Verify, both shown on the screen with room to see them. */
    private static void enter(Activity screen, String code) {
        EditText field = screen.findViewById(R.id.wp_code_edit_text);
        View verify = screen.findViewById(R.id.wp_authenticate_code_button);
        assertTrue(field.isShown() && field.getHeight() > 0 && verify.isShown() && verify.getHeight() > 0);
        field.setText(code);
        verify.performClick();
    }
}

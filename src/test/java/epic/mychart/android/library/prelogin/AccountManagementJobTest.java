package epic.mychart.android.library.prelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.brivitra.patientengagement.testsupport.PortalLogin;
import com.brivitra.patientengagement.testsupport.PortalStubSession;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import epic.mychart.android.library.R;

/**
 * P04: sign-up opens the organization's sign-up page of the portal in the web view; when the page's form has made
 * the account, the page's redirect ends the workflow with the "sign-up complete" alert, and the new account logs in.
 * The login screen's "forgot" button opens the password recovery page; the new password set there logs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountManagementJobTest {
    private PortalLogin login;

    @After
    public void tearDown() {
        if (login != null) {
            login.stop();
        }
    }

    @Test
    public void signUpPageMakesAnAccountThatLogsIn() throws Exception {
        login = PortalLogin.start();
        Intent intent = AccountManagementWebViewActivity.createIntent(login.application, login.server("STUBORG"),
                AccountManagementWebViewActivity.AcctManagementType.SignUp);
        AccountManagementWebViewActivity activity = Robolectric.buildActivity(AccountManagementWebViewActivity.class, intent).setup().get();
        ShadowWebView webView = shadowOf(activity.webView);
        String page = webView.getLastLoadedUrl();
        String base = "http://127.0.0.1:" + login.portal.getPort();
        assertTrue(page, page.startsWith(base + "/portal/account/signup?lang="));

        String next = base + submit(page, "Name=Sam+New&Username=samnew&Password=pw1");

        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(activity.webView, next));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());

        login.login("samnew", "pw1");
    }

    @Test
    public void forgotPasswordOnTheLoginScreenSetsANewOne() throws Exception {
        login = PortalLogin.start();
        LoginActivity screen = login.openLoginScreen();
        PortalStubSession.await(() -> screen.findViewById(R.id.wp_LoginItem_btnForgotUsernamePassword) != null);
        screen.findViewById(R.id.wp_LoginItem_btnForgotUsernamePassword).performClick();
        // The organization has both recovery pages: the dialog asks which, the first is the password.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        AccountManagementWebViewActivity activity = Robolectric.buildActivity(AccountManagementWebViewActivity.class, intent).setup().get();
        String page = shadowOf(activity.webView).getLastLoadedUrl();
        String base = "http://127.0.0.1:" + login.portal.getPort();
        assertTrue(page, page.startsWith(base + "/portal/account/password?"));

        String next = base + submit(page, "Username=demo&AccountID=WPR1001&Password=fresh789");
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, next));
        assertEquals(activity.getString(R.string.wp_prelogin_password_recover_complete_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        login.login("demo", "fresh789");
    }

    /** Posts what the page's form sends when the patient fills it in; returns where the portal sends the page next. */
    private static String submit(String page, String form) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(page).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(303, post.getResponseCode());
        return post.getHeaderField("Location");
    }
}

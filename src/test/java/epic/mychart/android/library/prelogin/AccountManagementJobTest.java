package epic.mychart.android.library.prelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.brivitra.patientengagement.testsupport.PortalLogin;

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

/**
 * P04: sign-up opens the organization's sign-up page of the portal in the web view; when the page's form has made
 * the account, the page's redirect ends the workflow with the "sign-up complete" alert, and the new account logs in.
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

        // What the page's form sends when the patient fills it in.
        HttpURLConnection post = (HttpURLConnection) new URL(page).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write("Name=Sam+New&Username=samnew&Password=pw1".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(303, post.getResponseCode());
        String next = base + post.getHeaderField("Location");

        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(activity.webView, next));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());

        login.login("samnew", "pw1");
    }
}

/*
 * Runs the web flow that first links a patient's outside accounts, loading the "communityinitial"
 * context when the intent extras are read. URL overrides mark the page as loaded, pass each URL to
 * handleWorkflowUrl and note whether it was a logout URL, so the next override finishes the
 * activity. When the page reports completion, onWorkflowCompleteAndClose opens the onboarding
 * screen or shows a toast, broadcasts a connection update, logs out and sets
 * initialConnectionDone. That flag gates isLogoutUrl, so a logout URL counts only after the
 * workflow has completed.
 */
package epic.mychart.android.library.community;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.SessionManager;

/**
 * A class for displaying the web content for initially connecting accounts through Community Connections.
 */
public class WebCommunityInitialConnectionActivity extends JavaScriptWebViewActivity {
    /**
     * Stays false until onWorkflowCompleteAndClose runs, and while false isLogoutUrl returns
     * false, so loggedOut cannot become true during the flow.
     */
    public boolean initialConnectionDone = false;

    @Override
    public boolean isProxyAccess() {
        return true;
    }

    @Override
    public void readIntentExtras(Intent intent) {
        buttonType = BUTTON_NONE;
        // A single space rather than an empty title; setupScreen passes this value to setTitle.
        title = " ";
        loadingView = findViewById(R.id.Loading_Container);
        // Null means no extra parameters are sent, and the context id comes from getContextId
        // below.
        launchWebViewForContext("communityinitial", null, true, getContextId());
    }

    @Override
    public void onWebSslError(WebView view, final SslErrorHandler handler, SslError error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.wp_community_untrusted_ssl_certificate_title)
                .setMessage(R.string.wp_community_untrusted_ssl_certificate_body_text)
                .setPositiveButton(R.string.wp_generic_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog's only button cancels the handler, so the page with the
                        // certificate error is never loaded.
                        handler.cancel();
                    }
                }).create().show();
    }

    @Override
    public void onWorkflowCompleteAndClose(Uri uri) {
        super.onWorkflowCompleteAndClose(uri);

        //Show the onboarding screen if the page asks for a next step
        String nextstep = uri.getQueryParameter("nextstep");
        // The empty check guards the equals call against a null parameter. Only the exact string
        // "true" opens onboarding, so "TRUE" or "1" falls through to the toast.
        if (!TextFormatter.isNullOrEmpty(nextstep) && nextstep.equals("true")) {
            Intent nextActivity = CommunityOnboardingActivity.createOnboardingIntent(
                    this,
                    R.string.wp_community_onboarding_title_connection_update,
                    R.string.wp_community_onboarding_go_to_link_my_accounts);
            CommunityUtil.setCommunityActive(this);
            startActivity(nextActivity);
        } else {
            Toast.makeText(this, getString(R.string.wp_community_onboarding_go_to_link_my_accounts), Toast.LENGTH_LONG).show();
        }
        // Runs on both branches, so listeners hear about the update whether or not onboarding was
        // opened.
        CommunityUtil.broadcastConnectionUpdate(this);
        logout2();
        initialConnectionDone = true;
    }

    @Override
    public boolean handleUrlOverride(WebView view, String url) {
        didLoadOnce = true;
        // loggedOut was set by the previous URL, so the navigation that follows a logout URL
        // closes the screen.
        if (loggedOut) {
            finish();
        } else {
            loggedOut = isLogoutUrl(url);
            handleWorkflowUrl(url);
        }
        // False lets the WebView go on and load the URL.
        return false;
    }

    @Override
    public boolean shouldOpenInBrowser(String url) {
        return false;
    }

    @Override
    public boolean isValidPage(String url) {
        return CommunityUtil.isNotErrorPageUrl(url);
    }

    @Override
    public int getContextId() {
        // Returns -1 while a login is active, otherwise the local user's index.
        return SessionManager.hasActiveLogin() ? -1 : SessionManager.getLocalUserIndex();
    }

    @Override
    public void setupScreen() {
        setTitle(title);
    }

    @Override
    public boolean isLogoutUrl(String url) {
        return  initialConnectionDone && super.isLogoutUrl(url);
    }
}

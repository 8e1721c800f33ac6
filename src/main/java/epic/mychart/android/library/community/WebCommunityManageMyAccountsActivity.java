/*
 * Shows the web page for managing linked community accounts, building its request parameters from
 * the intent extras in readIntentExtras. Each URL override handles login redirects first, then
 * records a pending data update when a linked organization id appears, and passes the URL to
 * handleWorkflowUrl, which finishes with connectionDone as the result. The URL may then be handed
 * to the phone browser. onWorkflowCompleteAndClose sets connectionDone, which also gates
 * isLogoutUrl. A local broadcast receiver is registered in onCreate and removed in onDestroy; when
 * the refresh banner status is anything but loading, it redirects or reloads the page.
 */
package epic.mychart.android.library.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.ui.CommunityDataSourceRefreshView;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import community.CommunityUpdateManager;
import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.SessionManager;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * A class for displaying the web content for managing accounts through Community Connections.
 */
public class WebCommunityManageMyAccountsActivity extends JavaScriptWebViewActivity {
    public boolean connectionDone = false;
    /**
     * Set only from the "showToastWhenClose" extra; createCloseToastIntent is the only shown
     * method that writes that extra.
     */
    public boolean showToastOnClose = false;
    /**
     * Holds the update context value used to build the deep link in handleUrlOverride.
     * readIntentExtras falls back to the MANAGEMYACCOUNT value when the extra is absent.
     */
    public String communityUpdateContextUrl = "";
    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or action becomes "" because switching on a null String throws a
            // NullPointerException.
            String action = (intent != null && intent.getAction() != null) ? intent.getAction() : "";
            switch (action) {
                case "epic.mychart.android.library.utilities.COMMUNITY_REFRESH_BANNER_NEED_UPDATE":
                    // If the extra is missing, message is null and LOADING.equals(null) is false,
                    // so the code goes on to the page checks.
                    CommunityDataSourceRefreshView.CommunityDataRefreshStatus message =
                            (CommunityDataSourceRefreshView.CommunityDataRefreshStatus) intent
                                    .getSerializableExtra("epic.mychart.android.library.utilities.COMMUNITY_NOTIFICATION_REFRESH_BANNER_UPDATE_KEY");
                    // If the status is loading, do nothing
                    if (CommunityDataSourceRefreshView.CommunityDataRefreshStatus.LOADING.equals(message)) {
                        return;
                    }
                    // Go to linking page if user navigated to 'Community/Manage' page
                    Uri currentUri = Uri.parse(webView.getUrl());
                    // Only a URL with no query string is changed, so the same page is not
                    // redirected again on later broadcasts. For example, ".../Community/Manage"
                    // loads
                    // ".../Community/Manage?showDXROrgInMO=1&tab=linked&canLaunchLinkInBrowser=1",
                    // which matches the parameters sent when linkOrg is true.
                    if (webView.getUrl().contains("/Community/Manage") && currentUri.getQuery() == null) {
                        webView.loadUrl(webView.getUrl() + "?showDXROrgInMO=1&tab=linked&canLaunchLinkInBrowser=1");
                    } else if (webView.getUrl().contains("/Community/UpdateData") && currentUri.getQuery() == null) {
                        webView.reload();
                    }
                    break;
            }
        }
    };

    public static Intent createIntent(Context c) {
        return new Intent(c, WebCommunityManageMyAccountsActivity.class);
    }

    public static Intent createCloseToastIntent(Context c, boolean showToastWhenClose) {
        Intent intent = createIntent(c);
        intent.putExtra("showToastWhenClose", showToastWhenClose);
        return intent;
    }

    /**
     * Creates an intent that will direct to the Manage My Accounts screen from within a new community organization.
     * @param communityUpdateContext Where the update is being called from
     * @return An intent for launching into the Manage My Account screen for the Link Web Request
     */
    public static Intent createLinkOrgIntent(Context c, IH2GManageMyAccountComponentAPI.CommunityUpdateContext communityUpdateContext) {
        Intent intent = new Intent(c, WebCommunityManageMyAccountsActivity.class);
        // readIntentExtras reads this flag and adds tab=linked, so the page opens on the linked
        // tab.
        intent.putExtra("linkOrg", true);
        intent.putExtra("communityUpdateContextURL", communityUpdateContext.getValue());
        return intent;
    }

    @Override
    public void readIntentExtras(Intent intent) {
        //Without the new connection alert feature, use a different toolbar button type
        if (!SessionManager.hasFeature2019(AuthenticateResponse.Available2019Features.NewCommunityConnectionAlert))
            buttonType = BUTTON_HELP;
        // Defaults to false, so intents from createIntent and createLinkOrgIntent show no toast on
        // close.
        showToastOnClose = intent.getBooleanExtra("showToastWhenClose", false);
        title = getString(R.string.wp_community_link_my_accounts_title);
        loadingView = findViewById(R.id.Loading_Container);

        // Populate load post parameters
        boolean openMMALinkingWebView = intent.getBooleanExtra("linkOrg", false);
        communityUpdateContextUrl = intent.getStringExtra("communityUpdateContextURL");
        if (communityUpdateContextUrl == null) {
            communityUpdateContextUrl = IH2GManageMyAccountComponentAPI.CommunityUpdateContext.MANAGEMYACCOUNT.getValue();
        }
        // Both of these parameters are always sent, and the tab parameter is added only for link
        // requests.
        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("showDXROrgInMO", "1"));
        parameters.add(new Parameter("canLaunchLinkInBrowser", "1"));
        if (openMMALinkingWebView) {
            parameters.add(new Parameter("tab", "linked"));
        }
        launchWebViewForContext("communitymanage", parameters, true, getContextId());
    }

    @Override
    public boolean isProxyAccess() {
        // Returns true when there is no organization context or the organization lacks the
        // HOME_PAGE feature. getContextId uses the same test to choose its id.
        return ContextProvider.get().getContext() == null || !ContextProvider.get().getContext().getOrganization().isFeatureAvailable(SupportedFeature.HOME_PAGE);
    }

    @Override
    public void onWebSslError(WebView view, final SslErrorHandler handler, SslError error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.wp_community_untrusted_ssl_certificate_title)
                .setMessage(R.string.wp_community_untrusted_ssl_certificate_body_text)
                .setPositiveButton(R.string.wp_generic_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling the handler stops the load of the page with the certificate
                        // error, and the dialog offers no way to go on.
                        handler.cancel();
                    }
                }).create().show();
    }

    @Override
    public void onWorkflowCompleteAndClose(Uri uri) {
        // The update is broadcast and logout2 is called before connectionDone is set. The flag
        // then lets isLogoutUrl report logout URLs and makes finishWithResult report success.
        CommunityUtil.broadcastConnectionUpdate(this);
        CommunityUtil.setCommunityActive(this);
        logout2();
        connectionDone = true;
        if (showToastOnClose) {
            Toast.makeText(this, getString(R.string.wp_community_onboarding_go_to_link_my_accounts), Toast.LENGTH_LONG).show();;
        }
    }

    @Override
    public void handleWorkflowUrl(String redirectUrl) {
        // This runs after every workflow URL that reaches it. The result stays false until
        // onWorkflowCompleteAndClose has set connectionDone.
        super.handleWorkflowUrl(redirectUrl);
        // The result is success only once a workflow has completed (onWorkflowCompleteAndClose).
        finishWithResult(connectionDone);
    }

    @Override
    public void showHelp() {
        // A subtitle id of 0 means the onboarding screen shows no subtitle.
        startActivity(CommunityOnboardingActivity.createOnboardingIntent(this, R.string.wp_community_onboarding_title_generic, 0));
    }

    @Override
    public boolean handleUrlOverride(WebView view, String url) {
        // Return true if it was handled or false if it wasn't.
        if (handleLoginRedirect(url)) {
            // True tells the WebView the URL was handled, so none of the steps below run for login
            // redirects.
            return true;
        }

        Uri parsedUrl = Uri.parse(url);
        // Only with the async loading feature: a non-blank linkedFhirOrgId stores an updating
        // preference with a deep link built from the update context, account id and server org id,
        // then starts a community refresh.
        if (SessionManager.hasFeature2019(AuthenticateResponse.Available2019Features.H2GPP_ASYN_LOADING)) {
            String linked_org_id = parsedUrl.getQueryParameter("linkedFhirOrgId");
            if (!StringUtils.isNullOrWhiteSpace(linked_org_id)) {
                String deepLinkUrl = CommunityUtil.buildDeepLinkUrl(communityUpdateContextUrl, SessionManager.getCurrentAccountId(), SessionManager.getServer().getOrgId());
                CommunityUtil.storeOrClearUpdatingPref(this, true, linked_org_id, deepLinkUrl);
                CommunityUpdateManager.refresh(this);
                CommunityUpdateManager.getInstance().setFeature("-1");
            }
        }

        //Handle the URL normally.
        didLoadOnce = true;
        // The navigation after a logout URL closes the screen, and isLogoutUrl can only be true
        // once connectionDone is set.
        if (loggedOut) {
            finish();
        } else {
            loggedOut = isLogoutUrl(url);
            handleWorkflowUrl(url);
        }

        // if launchInBrowser is 1, leave MyChart to launch in the phone browser.
        String launchInBrowser = parsedUrl.getQueryParameter("launchInBrowser");
        // This check runs after the workflow handling above, so a URL can be both processed as a
        // workflow step and opened in the browser. Returning true keeps the WebView from loading
        // it.
        if (!StringUtils.isNullOrWhiteSpace(launchInBrowser) && "1".equals(launchInBrowser)) {
            WebUtil.launchBrowser(this, url);
            return true;
        }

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
        OrganizationContext context = ContextProvider.get().getContext();
        if (context != null && context.getOrganization() != null && context.getOrganization().isFeatureAvailable(SupportedFeature.HOME_PAGE)) {
            return super.getContextId();
        } else {
            // Without a HOME_PAGE organization, this returns -1 during an active login and 0
            // otherwise, unlike the initial-connection screen, which uses the local user index.
            return SessionManager.hasActiveLogin() ? -1 : 0;
        }
    }

    @Override
    public boolean isLogoutUrl(String url) {
        return connectionDone && super.isLogoutUrl(url);
    }

    @Override
    public void setupScreen() {
        setTitle(title);
    }

    @Override
    public void onCreate(Bundle onCreateSavedInstance) {
        super.onCreate(onCreateSavedInstance);
        IntentFilter filter = new IntentFilter();
        filter.addAction("epic.mychart.android.library.utilities.COMMUNITY_REFRESH_BANNER_NEED_UPDATE");
        // This is registered after super.onCreate, and onDestroy unregisters it before
        // super.onDestroy, so the receiver can only run while the activity is alive.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroy() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }
}

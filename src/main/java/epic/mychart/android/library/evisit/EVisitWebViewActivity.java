/*
 * Hosts the eVisit workflow in a web view and reacts to the URLs it navigates to. readIntentExtras
 * sets toolbar state, launches the "evisit" workflow and refreshes alerts. handleWorkflowUrl reads
 * the status, moworkflow and csn query values and keywords in the URL to close with a result or
 * open check-in, the appointment list or appointment details. goBackWorkflow pairs a bridge
 * listener with an injected probe script that reports whether a visible previous-step button
 * exists, then clicks it or cancels the workflow. createWebViewClient routes navigation, errors
 * and page events to base-class handlers, and logout2 runs the page's before-unload hook before
 * the base logout.
 */
package epic.mychart.android.library.evisit;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.appointments.AppointmentListFragment;
import epic.mychart.android.library.appointments.FutureAppointmentFragment;
import epic.mychart.android.library.appointments.WebCheckInOnlineActivity;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;
import jsbridge.JavaScriptBridge;

/**
 * The activity for the WebView version of eVisit.
 */
public class EVisitWebViewActivity extends JavaScriptWebViewActivity {

    @Override
    public void readIntentExtras(Intent intent)
    {
        // Set up toolbar
        buttonType = BUTTON_CLOSE;
        title = BaseFeatureType.EVISIT.getName(this);
        loadingView = findViewById(R.id.Loading_Container);

        // Now that the loading UI components have been retrieved, load the web view
        launchWebViewDefault("evisit", null, true);

        // Refresh the alerts
        AlertManager.getInstance().refresh(this, Session.getCurrentPatientAccess());
    }

    @Override
    public void handleWorkflowUrl(String url)
    {
        Uri eVisitUri = Uri.parse(url);
        String queryStatusValue = eVisitUri.getQueryParameter("status");
        // equals is case-sensitive, so status=Finished does not count.
        boolean workflowFinished = queryStatusValue != null && queryStatusValue.equals("finished");

        String queryMoworkflowValue = eVisitUri.getQueryParameter("moworkflow");
        boolean moWorkflowCompleteAndClose = queryMoworkflowValue != null && queryMoworkflowValue.equals("completeandclose");

        if (workflowFinished) {
            Toast.makeText(this, R.string.wp_evisit_submitted, Toast.LENGTH_SHORT).show();
        }

        // Finish and close if we are completed
        if (workflowFinished || moWorkflowCompleteAndClose) {
            // No return follows, so a closing URL that also contains a workflow keyword still goes
            // through the routing below.
            finishWithResult(true);
            onCloseClicked();
        }

        // Check whether the URL points to another workflow
        boolean masterLandingPage = eVisitUri.toString().toLowerCase().contains("echeckin");
        boolean visitDetails = eVisitUri.toString().toLowerCase().contains("visitdetails");
        boolean visitsList = eVisitUri.toString().toLowerCase().contains("visitslist");
        String csnValue = eVisitUri.getQueryParameter("csn");

        if (masterLandingPage || visitDetails || visitsList) {
            // Precedence is echeckin, then visitslist, then visitdetails, so a URL containing both
            // echeckin and visitdetails opens check-in.
            if (masterLandingPage) {
                // MasterLanding Page
                startActivity(WebCheckInOnlineActivity.createCheckInIntent(this, csnValue, new OrganizationInfo(false),
                        null, true, true));
            } else if (visitsList) {
                startActivity(AppointmentListFragment.createIntent(this));
            } else if (visitDetails) {
                // Appointment details page
                if (!StringUtils.isNullOrWhiteSpace(csnValue)) {
                    // With a CSN we can open the appointment details directly
                    startActivity(FutureAppointmentFragment.createAppointmentIntent(this, csnValue, true, null, null, null));
                } else {
                    // Otherwise show a toast and refresh the home page feed
                    Toast.makeText(this, getString(R.string.wp_cross_deployment_evisit_toast, CustomStrings.getString(this, CustomStrings.StringType.EVISIT_TITLE)), Toast.LENGTH_LONG).show();
                    IHomePageComponentAPI homePageApi = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
                    // Skipped when the provider gives no home page API.
                    if (homePageApi != null) {
                        homePageApi.notifyFeedInvalidated(this);
                    }
                }
            }
            // Every routed case closes this activity after starting its target.
            finishWithResult(true);
            onCloseClicked();
        }
    }

    @Override
    public void goBackWorkflow() {
        // The listener is installed before the probe script below runs, so it is in place when the
        // probe reports through Android.findElement.
        jsBridge.setBridgePageListener(new JavaScriptBridge.BridgePageListener() {
            @Override
            public void onElementFound() {
                // Clicks only the first visible previous-step button, since returning false from
                // the jQuery each stops the loop; any script exception closes the window instead.
                runJavascript("javascript:(function(){" +
                        "try{" +
                            "$('.button.previousstep').filter(':visible').each(function(){" +
                                // Ignore invisible elements
                                "if($(this).css('display')==='none'){" +
                                    "return;" +
                                "}" +
                                // Execute on first visible
                                "$(this).click();" +
                                "return false;" +
                            "});" +
                            "}catch(err){" +
                                // Close the window if the script failed
                                "Android.closeWindow();" +
                         "}" +
                    "})()");
            }

            @Override
            public void onElementNotFound() {
                // With no visible button the workflow is cancelled only when the session has the
                // 2018 LOGOUT feature; otherwise nothing happens.
                if (Session.hasFeature2018(AuthenticateResponse.Available2018Features.LOGOUT)) {
                    cancelWorkflow();
                }
            }
        });
        // The probe reports 1 when a visible previous-step button exists and 0 otherwise,
        // including when the script throws.
        runJavascript("javascript:(function(){" +
                "Android.findElement(" +
                "(function(){" +
                    "try{" +
                        "var n=0;" +
                        "$('.button.previousstep').filter(':visible').each(function(){" +
                            "if($(this).css('display')!=='none'){" +
                                "" +
                                // We found an element so set n to true
                             "n=1;" +
                                "" +
                                "return;" +
                            "}" +
                        "});" +
                        // Report whether a visible button was found
                        "return n;" +
                    "}catch(err){" +
                        // Report that no button was found
                        "return 0;" +
                    "}" +
                "})());" +
        "})()");
    }

    /**
     * Goes back in the web view if it can; otherwise dismisses.
     */
    @Override
    public void goBackOrExit() {
        if (webView.canGoBack()) {
            webView.goBack();
            // The web view went back, so reset the flag
            backHandled.set(false);
        } else {
            // With no web history left, popups are dismissed instead of navigating.
            dismissPopups();
        }
    }

    @Override
    public WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // True means the activity took over the URL, so loading is stopped and true tells
                // the WebView not to load it.
                boolean eVistWorkflowUrl = handleUrlOverride(view, url);
                if (eVistWorkflowUrl) {
                    view.stopLoading();
                    return true;
                }
                return false;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This API 23+ callback reports only failures of the main page, compared
                // case-insensitively with baseUrl; failed subresources such as images are ignored.
                if (baseUrl != null && request.getUrl() != null && request.getUrl().toString().equalsIgnoreCase(baseUrl)) {
                    onWebError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                onWebSslError(view, handler, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // HTTP errors are filtered the same way, so only the main page's error responses
                // reach onWebHttpError.
                if (baseUrl != null && request.getUrl() != null && request.getUrl().toString().equalsIgnoreCase(baseUrl) ) {
                    onWebHttpError(view, request, errorResponse);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The older callback forwards every error without the baseUrl filter.
                onWebError(view, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
            {
                // shouldInterceptRequest is called off the UI thread, so the host check and dialog
                // are posted to it; the request itself is not blocked, since super's response is
                // returned at once.
                runOnUiThread(() -> handleAllowedHostRequest(request, view));

                return super.shouldInterceptRequest(view, request);
            }

            private void handleAllowedHostRequest(WebResourceRequest request, WebView view)
            {
                String requestedHost = request.getUrl().toString();
                // For a URL the helper says the app should handle given allowedHosts, the URL is
                // kept in outUrl, the wp_web_gotobrowser dialog is shown with the app name, and
                // loading stops.
                if(WebUtil.applicationShouldHandleUrlWithAllowedHosts(requestedHost, allowedHosts))
                {
                    outUrl = requestedHost;

                    showRetryDialog(R.string.wp_web_gotobrowser, 0, R.string.wp_web_yes, R.string.wp_web_no, requestedHost, getString(R.string.app_name));
                    view.stopLoading();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The base hook runs after the WebViewClient default.
                onWebPageStart(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onWebPageFinished(view, url);
            }
        };
    }

    @Override
    public void logout2() {
        // Notify the web app before logging out.
        // Do not logout until after we've executed this web API.
        webView.evaluateJavascript("$$WP.EVisit.EVisitWorkflowController.triggerBeforeUnload()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The qualified super reaches the activity's superclass from inside the anonymous
                // callback.
                EVisitWebViewActivity.super.logout2();
            }
        });
    }

    @Override
    public void setupScreen()
    {
        setTitle(title);
    }
}

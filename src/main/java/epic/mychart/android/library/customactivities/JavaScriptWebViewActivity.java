package epic.mychart.android.library.customactivities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.mychartweb.DirectUrlArgs;
import com.brivitra.patientengagement.core.mychartweb.FileDownloadArgs;
import com.brivitra.patientengagement.core.mychartweb.GetMyChartUrlResponse;
import com.brivitra.patientengagement.core.mychartweb.IGooglePayListener;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;
import com.brivitra.patientengagement.core.mychartweb.WebSessionWebServiceAPIHelper;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.DeviceUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.google.android.material.appbar.AppBarLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.messages.ComposeActivity;
import epic.mychart.android.library.messages.Message;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.UrlUtil;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.webapp.GetLoginTokenResponse;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import epic.mychart.android.library.webapp.WebSessionLauncher;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import jsbridge.JavaScriptBridge;
import epic.mychart.android.library.utilities.SessionLaunchHelper;

/**
 * An extension of TitledWebViewActivity which includes JavaScript scanning behaviour and injection capabilities.
 */
public class JavaScriptWebViewActivity extends TitledWebViewActivity implements JavaScriptBridge.BridgeListener {
    ///
    /// Member Variables
    ///
    private static final String WORKFLOW_COMPLETE = "complete";
    /**
     * Values of the moworkflow query parameter, compared case-insensitively by handleWorkflowUrl:
     * completeandclose logs out, complete only clears navigated, and start changes no state.
     */
    private static final String WORKFLOW_COMPLETEANDCLOSE = "completeandclose";
    private static final String WORKFLOW_START = "start";

    /**
     * Created in onWebSessionReady and exposed to page scripts as "Android"; it is null until
     * then. logout2 checks for null, but goBackWorkflow, cancelWorkflow, continueLater,
     * verifyPageElement and dismissPopups call it directly, so they need the session to be ready
     * first.
     */
    public JavaScriptBridge jsBridge;
    /**
     * Overlay looked up in setupScreen; it is shown only after a load has run for one second and
     * hidden again when progress reaches 100.
     */
    public View loadingView;
    /**
     * Scheme plus "://" plus host of the first valid page that finished loading, with no port or
     * path; it is set only while empty and is what releaseSession clears cookies for.
     */
    public String baseUrl2;
    /**
     * Becomes true on the first finished page load. While it is false, back, close and
     * finish-later simply finish the activity instead of acting through the page;
     * onWorkflowComplete resets it.
     */
    public boolean navigated = false;
    /**
     * Set when an unhandled override URL looks like a logout page. Once it is true, page starts no
     * longer arm the timeout, and the next finished load or unhandled override finishes the
     * activity.
     */
    public boolean loggedOut = false;
    /**
     * Drives isMenuEnabled; for the finish-later button type it follows whether the current page
     * has a continue-later button.
     */
    public boolean webBackEnabled = true;
    /**
     * True from the moment the download prompt opens until it is dismissed, so onWebError only
     * logs errors raised meanwhile.
     */
    public boolean downloading = false;

    /**
     * Guards against repeated back and finish-later presses: getAndSet(true) lets only the first
     * press through. runJavascript, or a history goBack, clears it again once that press has been
     * acted on.
     */
    public final AtomicBoolean backHandled = new AtomicBoolean(false);
    /**
     * Armed at each page start; after 20 seconds it shows the superclass error view unless
     * onWebPageFinished cancels it first.
     */
    public Timer pageTimeoutTimer = null;
    /**
     * Non-null while the one-second dim delay for the current load is pending or has fired, which
     * stops each later progress update from scheduling another delay; it is cleared at progress
     * 100.
     */
    public Timer loadingTimer = null;
    /**
     * Each holds the latest listener handed to WebSessionManager.prepareForWebViewLaunch, by
     * prepareWebSession and by launchWebView respectively; every call replaces the previous one.
     */
    public WebSessionManager.IWebSessionEventListener sessionListener;
    public WebSessionManager.IWebSessionEventListener launchListener;
    /**
     * True when the last launch went through an existing launch session rather than a login token.
     * In that case logout2 just finishes, and onDestroy ends the launch session instead of
     * clearing cookies.
     */
    public boolean jumpTokenLaunched = false;
    /**
     * Set after a redirect-URL launch, so the first session-end URL starts one login-token retry
     * instead of failing; retryLoginToken clears it.
     */
    public boolean retryLogin;
    /**
     * Arguments of the launch in progress. retryLoginToken consumes them and sets this to null,
     * and a null value there shows an error toast and finishes.
     */
    public LaunchArgs launchArgs;

    // Organization info
    public LinearLayout orgInfoView;
    public ImageView orgIconView;
    public TextView orgNameView;
    /**
     * Replaced only by a non-null organization from a login-token response; when it is external,
     * onWebSessionReady shows its icon and name above the page.
     */
    public OrganizationInfo orgInfo = new OrganizationInfo();


    /**
     * Arguments of a pending web view launch.
     */
    public class LaunchArgs {
        public String url;
        public List<Parameter> parameters;
        public boolean autoLogin;
        public int patientId;
        public boolean skipSession;
        public String contextHost;

        /**
         * Keeps the caller's parameter list reference rather than a copy, so later changes by the
         * caller show through getParameters.
         */
        public LaunchArgs(String url, List<Parameter> parameters, boolean autoLogin, int patientId, boolean skipSession, String contextHost) {
            this.url = url;
            this.parameters = parameters;
            this.autoLogin = autoLogin;
            this.patientId = patientId;
            this.skipSession = skipSession;
            this.contextHost = contextHost;
        }

        public boolean isAutoLogin() {
            return autoLogin;
        }

        public String getUrl() {
            return url;
        }

        public String getContextHost() {
            return contextHost;
        }

        public List<Parameter> getParameters() {
            return parameters;
        }

        public int getPatientId() {
            return patientId;
        }

        public boolean isSkipSession() {
            return skipSession;
        }
    }

    /**
     * Cancel the current workflow
     */
    @Override
    public void onCloseClicked() {
        // Before the first page finishes loading, the activity just finishes; afterwards logout2
        // either ends the session through the page or finishes a resumed launch.
        if (!navigated) {
            finish();
        } else {
            logout2();
        }
    }

    /**
     * Launches a new web view.
     *
     * @param url
     *            The URL to launch.
     * @param parameters
     *            The web parameters to pass in, if any.
     * @param autoLogin
     *            Whether to pass the auto-login flag.
     * @param patientId
     *            The patient ID to log in to.
     * @param skipSession
     *            True if the request should be made without a web session, false otherwise.
     * @param contextHost
     *            The host of the context of the launched web view. Send an empty string if no context switch.
     */
    public void launchWebView(final String url, final List<Parameter> parameters, final boolean autoLogin, final int patientId, final boolean skipSession, final String contextHost) {
        // Cleared first, so a retryLoginToken that runs before the session manager answers shows
        // an error instead of reusing the previous launch's arguments.
        launchArgs = null;
        // All further work happens in the session manager's callback; its success flag is never
        // read, so both outcomes take the same path.
        WebSessionManager.prepareForWebViewLaunch(launchListener = new WebSessionManager.IWebSessionEventListener() {

            @Override
            public void onComplete(boolean success) {
                launchArgs = new LaunchArgs(url, parameters, autoLogin, patientId, skipSession, contextHost);
                // A launch counts as resumed only when it keeps the session and a launch session
                // exists. canResumeSession adds that the session manager is set up and that the
                // launch session belongs to this context id.
                jumpTokenLaunched = !skipSession && SessionLaunchHelper.hasLaunchSession();
                if (canResumeSession(skipSession) && jumpTokenLaunched) {
                    // The parameters are copied into a new list of name and value pairs for the
                    // request arguments; a null list stays null.
                    ArrayList<com.brivitra.patientengagement.core.mychartweb.Parameter> arrParameters = null;
                    if (parameters != null) {
                        arrParameters = new ArrayList<>();
                        for (com.brivitra.patientengagement.core.mychartweb.Parameter parameter : parameters) {
                            arrParameters.add(new com.brivitra.patientengagement.core.mychartweb.Parameter(parameter.getName(), parameter.getValue()));
                        }
                    }

                    // User and patient contexts come from the stored server and authentication
                    // response; the patient context uses the access entry for the requested
                    // patientId.
                    UserContext currentUserContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse());
                    PatientContext currentPatientContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getPatientAccess(patientId));
                    IWebService<GetMyChartUrlResponse> service = WebSessionWebServiceAPIHelper.requestMyChartUrl(new MyChartWebArgs(currentUserContext, currentPatientContext, url, arrParameters));

                    // A null service, a failed call and a blank redirect URL all fall back to the
                    // login-token path with the launchArgs stored above.
                    if (service != null) {
                        service.setCompleteListener(new OnWebServiceCompleteListener<GetMyChartUrlResponse>() {
                            @Override
                            public void onWebServiceComplete(GetMyChartUrlResponse result) {
                                if (StringUtils.isNullOrWhiteSpace(result.getRedirectURL())) {
                                    retryLoginToken();
                                } else {
                                    // Allows one session-end URL to trigger a single login-token
                                    // retry in handleLoginRedirect instead of a failure.
                                    retryLogin = true;
                                    // A redirect launch passes no SSO data and no organization
                                    // info, so postData and orgInfo keep their current values.
                                    onLoginTokenReceived(result.getRedirectURL(), result.getAllowedHosts(), false, "", null);
                                }
                            }
                        }).setErrorListener(new OnWebServiceErrorListener() {
                            @Override
                            public void onWebServiceError(WebServiceFailedException exception) {
                                retryLoginToken();
                            }
                        }).run();
                    } else {
                        retryLoginToken();
                    }
                } else {
                    retryLoginToken();
                }

            }

        });
    }

    /**
     * Adds an allowed host.
     *
     * @param host
     *            The host. Does NOT include protocol or port.
     *
     * @return False if the host cannot be added.
     */
    public boolean addAllowedHost(String host) {
        // Null or blank hosts are rejected. Others are stored lowercased with Locale.US, so
        // "Host.Example" is stored as "host.example".
        if (StringUtils.isNullOrWhiteSpace(host)) {
            return false;
        }

        // Created on first use; onWebSessionReady falls back to the base URL's host only while the
        // list is still null.
        if (allowedHosts == null) {
            allowedHosts = new ArrayList<>();
        }

        allowedHosts.add(host.toLowerCase(Locale.US));
        return true;
    }

    /**
     * Callback for WebView load errors.
     *
     * @param webView
     *            The WebView delivering the message.
     *
     * @param errorCode
     *            The error code corresponding to an WebViewClient error.
     * @param description
     *            The string representation of the error code.
     * @param failingUrl
     *            The url that failed to load.
     */
    @Override
    public void onWebError(WebView webView, int errorCode, String description, String failingUrl) {
        if (downloading) {
            //If downloading, ignore received errors.
            Log.d("JavaScriptWebView", "ReceivedError called while downloading:" + description);
        } else if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            //Host lookup failed, the network or server is not available.
            handleNetworkError(true, new NetworkCallResult(), false);
        } else {
            // Every other error code goes to this class's showServerError, which shows a toast and
            // logs out.
            showServerError();
        }
    }

    /**
     * Callback for the start of a web page load.
     *
     * @param view
     *            The web view that is loading the page.
     * @param url
     *            The current page's URL.
     * @param favicon
     *            The favicon associated with the page.
     */
    @Override
    public void onWebPageStart(WebView view, String url, Bitmap favicon) {
        //Don't time if we're already in logout flow

        if (!loggedOut) {
            //Add a timeout
            if (pageTimeoutTimer != null) {
                // A new page start replaces the previous timer, so only one timeout is pending at
                // a time.
                pageTimeoutTimer.cancel();
                pageTimeoutTimer = null;
            }

            // Timer tasks run on a background thread, so the error is posted to the UI thread. It
            // calls the superclass error view directly, not this class's toast-and-logout
            // override.
            pageTimeoutTimer = new Timer();
            pageTimeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            JavaScriptWebViewActivity.super.showServerError();
                        }
                    });
                }
            }, 20 * 1000);
        }
    }

    @Override
    public void onWebProgress(WebView webView, int progress) {
        // At 100 percent the pending dim delay is cancelled, the overlay is hidden, the page
        // becomes opaque again and it accepts clicks.
        if (progress == 100) {
            if (loadingTimer != null) {
                loadingTimer.cancel();
                loadingTimer = null;
            }
            // The page is restored to full opacity only when the overlay was actually shown,
            // because only then did the delayed task dim it.
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
                setLoadingVisible(true);
            }
            webView.setClickable(true);
        } else if (loadingTimer == null) {
            //Make web page unclickable
            webView.setClickable(false);
            /**
             * This sets a delay of 1 second to show the loading view on the web page.
             * In other words, only times when the page is loading for longer than one second
             * will show the loading view.
             */
            loadingTimer = new Timer();
            // If progress reaches 100 within the second, the task is cancelled, so fast loads
            // never show the overlay. Intermediate progress values see loadingTimer as non-null
            // and schedule nothing further.
            loadingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            //Dim screen
                            setLoadingVisible(false);
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, 1000);
        }
    }

    /**
     * Maps ok to RESULT_OK and anything else to RESULT_CANCELED, and attaches data only when it is
     * non-null; the flag is also written to the inherited locationRequested field.
     */
    public void setLoginResult(boolean ok, Intent data) {
        locationRequested = ok;
        int res;

        if (ok) {
            res = Activity.RESULT_OK;
        } else {
            res = Activity.RESULT_CANCELED;
        }

        if (data == null) {
            setResult(res);
        } else {
            setResult(res, data);
        }
    }

    /**
     * Callback for the completed load of a web page.
     *
     * @param view
     *            The web view that is loading the page.
     * @param failingUrl
     *            The URL of the loaded page.
     */
    @Override
    public void onWebPageFinished(WebView view, String failingUrl) {
        //The page has finished loading so cancel the timeout
        if (pageTimeoutTimer != null) {
            // Cancelled but not cleared; onWebPageStart cancels it again before replacing it, and
            // cancelling twice has no effect.
            pageTimeoutTimer.cancel();
        }

        //Check for a bad URL, which would have no host.
        if (StringUtils.isNullOrWhiteSpace(failingUrl)) {
            // An empty URL uses the superclass error view, not the toast-and-logout path.
            super.showServerError();
            return;
        }

        //Are we done?
        if (loggedOut) {
            // Once a logout URL has been seen, the page it leads to is hidden and the activity
            // ends without any further checks.
            webView.setVisibility(View.GONE);
            finish();
            return;
        }

        if (!navigated) {
            navigated = true;
        }

        didLoadOnce = true;

        //Verify the page's actual URL.
        if (!isValidPage(failingUrl)) {
            // Pages that isValidPage rejects, such as err.asp, go to toast and logout. navigated
            // and didLoadOnce are already set by this point.
            showServerError();
            return;
        }

        // Checked again on every load, because the continue-later button can appear or disappear
        // from one page to the next.
        verifyPageElement();

        if (TextFormatter.isNullOrEmpty(baseUrl2)) {
            Uri uriCurrent = Uri.parse(failingUrl);
            baseUrl2 = uriCurrent.getScheme() + "://" + uriCurrent.getHost();
        }
    }

    /**
     * Callback for WebView HTTP header errors.
     *
     * @param view
     *            The web view that's loading the page.
     * @param request
     *            The web resource request.
     * @param errorResponse
     *            The error response.
     */
    @Override
    public void onWebHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // The status code is not inspected: every reported HTTP error response leads to the toast
        // and logout.
        showServerError();
    }

    /**
     * Only sets the activity result through setLoginResult with no data; it does not call finish.
     */
    public void finishWithResult(boolean ok) {
        setLoginResult(ok, null);
    }

    /**
     * When this returns true, onWebSessionReady installs the download listener and enables
     * downloads on the bridge; returning false skips both.
     */
    public boolean supportsDownloadListener() {
        return true;
    }

    /**
     * A "complete" workflow marker resets navigated, so the next back, close or finish-later
     * simply finishes the activity.
     */
    public void onWorkflowComplete(Uri url) {
        navigated = false;
    }

    /**
     * A "completeandclose" marker logs out at once, through the page or by finishing for a resumed
     * launch.
     */
    public void onWorkflowCompleteAndClose(Uri url) {
        logout2();
    }

    /**
     * The options menu is enabled exactly when webBackEnabled is, and verifyPageElement keeps that
     * flag current.
     */
    @Override
    public boolean isMenuEnabled() {
        return webBackEnabled;
    }

    /**
     * Evaluates to the number of elements that carry both the button and continuelater classes;
     * verifyPageElement passes this count to Android.findElement.
     */
    public String continueLaterCountScript() {
        return "document.getElementsByClassName('button continuelater').length";
    }

    /**
     * Loads the given javascript: URL on the UI thread, so bridge and timer threads can call it.
     * backHandled is cleared after every call, even when the web view is gone, which re-enables
     * the next back press.
     */
    public void runJavascript(final String script) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl(script);
                }
                backHandled.set(false);
            }
        });
    }

    /**
     * Runs when the page has no cancel-workflow button; here it logs out.
     */
    public void onCancelWorkflow() {
        logout2();
    }

    /**
     * Logout from the session by pressing the logout button
     */
    public void logout2() {
        // The logout callback is installed before the script runs, because the script reports back
        // through Android.closeWindow or Android.getUriPath.
        if (jsBridge != null) {
            jsBridge.setLogoutCallback(new JavaScriptBridge.BridgeCallback() {
                @Override
                public void onCloseWindow() {
                    finish();
                }

                @Override
                public void onUriPath(String path) {
                    // The path from the page is appended to the scheme and host of baseUrl.
                    // runJavascript simply calls loadUrl, so here it navigates to that ordinary
                    // URL.
                    Uri baseUri = Uri.parse(baseUrl);

                    runJavascript(baseUri.getScheme() + "://" + baseUri.getHost() + path);
                }
            });
        }

        // A resumed launch is not logged out from the page: the activity finishes, and onDestroy
        // ends the launch session.
        if (jumpTokenLaunched) {
            finish();
        } else {
            // Builds the logout link with the page's makeLink and hands it to Android.getUriPath;
            // if makeLink throws inside the try, Android.closeWindow is called.
            runJavascript("javascript:(function(){try{makeLink('Home/Logout?skipCommunityLogout=1');}catch(err){Android.closeWindow();}Android.getUriPath(makeLink('Home/Logout?skipCommunityLogout=1'));})()");
        }
    }

    /**
     * Uses the web history first. Without history, the chain is previous-step button, then
     * cancel-workflow button, then onCancelWorkflow, which logs out.
     */
    public void goBackOrExit() {
        if (webView.canGoBack()) {
            webView.goBack();
            // No script round trip is involved here, so the back guard is cleared straight away.
            backHandled.set(false);
        } else {
            goBackWorkflow();
        }
    }

    /**
     * A URL whose mode query value is custsvc, in any case, opens the message composer; every
     * other URL falls through to the superclass check.
     */
    @Override
    public boolean openPdfIfPdf(Uri uri) {
        if (uri.getQueryParameterNames().contains("mode") && uri.getQueryParameter("mode") != null) {
            String actionMode = uri.getQueryParameter("mode").toLowerCase();
            if (actionMode.equals("custsvc")) {
                return handleCustomerServiceUri(uri);
            }
        }
        return super.openPdfIfPdf(uri);
    }

    /**
     * Returns true in every case after starting a compose screen. A missing or blank messageinfo
     * opens the plain customer-service message type; otherwise the decoded text prefills the body,
     * with spaces turned into plus signs, so "a b" becomes "a+b".
     */
    public final boolean handleCustomerServiceUri(Uri customerServiceUri) {
        //if message info is supplied, route this to compose box. route to regular compose if it is missing
        Intent activityIntent = null;

        String messageInfo = customerServiceUri.getQueryParameter("messageinfo");
        if (!StringUtils.isNullOrWhiteSpace(messageInfo)) {
            String messageBody = "";
            try {
                messageBody = URLDecoder.decode(messageInfo, "UTF-8");
                messageBody = messageBody.replace(' ', '+');
            } catch (UnsupportedEncodingException ignored) {
            }

            activityIntent = ComposeActivity.createCustomerServiceIntent(this, messageBody);
        }
        if (activityIntent == null) {
            activityIntent = ComposeActivity.createMessageIntent(this, Message.MessageType.kMessageTypeCustomerService);
        }
        startActivity(activityIntent);
        return true;
    }

    @Override
    public boolean handleUrlOverride(WebView view, String url) {
        // Login redirects are checked before the superclass, so a session-end URL is consumed
        // before any other handling.
        boolean handledLogin = handleLoginRedirect(url);
        boolean handled = handledLogin ? handledLogin : super.handleUrlOverride(view, url);
        // Only URLs that nothing handled are checked for logout and workflow markers; once
        // loggedOut is set, the next unhandled URL finishes the activity.
        if (!handled) {
            // Is it logged out?
            if (loggedOut) {
                finish();
            } else {
                // Reached only while loggedOut is false, so this assignment can set the flag but
                // never clear it.
                loggedOut = isLogoutUrl(url);

                handleWorkflowUrl(url);
            }
        }
        return handled;
    }

    /**
     * Clicks the first element that has both the button and cancelworkflow classes; when there is
     * none, the click throws and the page calls Android.closeWindow.
     */
    public String cancelWorkflowScript() {
        return "try{document.getElementsByClassName('button cancelworkflow')[0].click();}catch(err){Android.closeWindow();}";
    }

    public String cancelWorkflowCountScript() {
        return "document.getElementsByClassName('button cancelworkflow').length";
    }

    /**
     * Clears the cookies for baseUrl2; onDestroy calls this only for launches that did not resume
     * a launch session.
     */
    public final void releaseSession() {
        // Release our web session
        UrlUtil.clearCookies(baseUrl2, true);
    }

    @Override
    public void onTitleReceived(String title) {
        // JavaScript interface calls arrive on a background thread, so the title is set on the UI
        // thread.
        final String s = title;

        runOnUiThread(new Runnable() {
            public void run() {
                setTitle(s);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_web_view_with_loader;
    }

    @Override
    public void setupScreen() {
        // The base screen setup is deferred until the web session manager reports back. The
        // success flag is ignored.
        loadingView = findViewById(R.id.Loading_Container);

        prepareWebSession();
    }

    @SuppressLint("AddJavascriptInterface")
    public void onWebSessionReady() {
        super.setupScreen();

        // Organization info display
        orgInfoView = (LinearLayout)findViewById(R.id.webview_orgInfoView);
        orgIconView = (ImageView)findViewById(R.id.webview_orgIconView);
        orgNameView = (TextView)findViewById(R.id.webview_orgNameView);

        // Only external organizations show the icon and name bar; otherwise its visibility is left
        // as the layout sets it.
        if(orgInfo.isExternal()){
            orgInfoView.setVisibility(View.VISIBLE);
            CommunityUtil.loadOrganizationIcon(this, orgInfo, orgIconView);
            orgNameView.setText(orgInfo.getOrganizationName());
        }

        // Without allowed hosts, the host of baseUrl becomes the only one, added as-is without the
        // lowercasing that addAllowedHost applies; a base URL with no host leaves the list null.
        if (allowedHosts == null) {
            Uri baseUri = Uri.parse(baseUrl);
            if (baseUri != null) {
                String host = baseUri.getHost();
                if (!TextFormatter.isNullOrEmpty(host)) {
                    allowedHosts = new ArrayList<>();
                    allowedHosts.add(host);
                }
            }
        }

        // The listeners below are attached to the new bridge before it is registered with the
        // page.
        jsBridge = new JavaScriptBridge(this);

        if (supportsDownloadListener()) {
            webView.setDownloadListener(createDownloadListener());
            jsBridge.setDownloadsEnabled(true);
        }

        // The bridge reports whether the wallet is available, and one of the two notify methods
        // pushes the result into the page's list of supported wallets.
        jsBridge.setGooglePayListener(new IGooglePayListener() {
            @Override
            public void onGooglePayCheckComplete(boolean isAvailable) {
                if (isAvailable) {
                    notifyGooglePayAvailable();
                } else {
                    notifyGooglePayUnavailable();
                }
            }
        });
        jsBridge.setBridgeListener(this);

        // Registered under the name "Android", which the injected scripts in this class call
        // through findElement, closeWindow and getUriPath.
        webView.addJavascriptInterface(jsBridge, "Android");
    }

    @Override
    public void onDestroy() {
        // Cancelling both timers stops a pending timeout or dim task from touching the activity
        // after it is destroyed.
        super.onDestroy();
        if (pageTimeoutTimer != null) {
            pageTimeoutTimer.cancel();
        }
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer = null;
        }
        // Pairs with startJumpTokenLaunchLock in onCreate.
        WebSessionManager.endJumpTokenLaunchLock();
        // A normal launch clears the cookies for baseUrl2. A resumed launch instead ends the
        // launch session for this context id, matching startLaunch in onCreate.
        if (!jumpTokenLaunched) {
            releaseSession();
        } else {
            SessionLaunchHelper.endLaunch(getApplicationContext(), getContextId());
        }

        //Notify the home feed that it might need to be refreshed based on the new web view
        IHomePageComponentAPI component = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
        if (component != null) {
            component.notifyFeedInvalidated(this);
        }
    }

    /**
     * Launches a web view activity with the specified parameters for the current context.
     * @param url The URL to launch
     * @param parameters The web parameter to pass in
     * @param autoLogin Whether to pass the auto-login flag
     * @param skipSession True if the request should be made without a web session, false otherwise
     * @param contextHost The host of the launched web view context. Send an empty string if no context switch.
     */
    public void launchWebViewWithLogin(final String url, final List<Parameter> parameters, final boolean autoLogin, final boolean skipSession, final String contextHost) {
        // Uses getContextId, the local user index, as the patient id.
        launchWebView(url, parameters, autoLogin, getContextId(), skipSession, contextHost);
    }

    /**
     * Probes for a visible previous-step button through Android.findElement. If one is found it is
     * clicked; if not, cancelWorkflow runs.
     */
    public void goBackWorkflow() {
        jsBridge.setFindElementListener(new JavaScriptBridge.BridgePageListener() {
            @Override
            public void onElementFound() {
                // Clicks the first visible previousstep button whose display is not none;
                // returning false from the each callback stops after that single click.
                runJavascript("javascript:(function(){try{$('.button.previousstep').filter(':visible').each(function(){if($(this).css('display')==='none'){return;}$(this).click();return false;});}catch(err){Android.closeWindow();}})()");
            }

            @Override
            public void onElementNotFound() {
                cancelWorkflow();
            }
        });

        // The probe passes 1 when a shown button exists, and 0 when none does or when the jQuery
        // call throws.
        runJavascript("javascript:(function(){Android.findElement(" +
                "(function(){try{var n=0;$('.button.previousstep').filter(':visible').each(function(){if($(this).css('display')!=='none'){n=1;return;}});return n;}catch(err){return 0;}})()" +
                ");})()");
    }

    /**
     * Acts only for the finish-later button type: the menu is enabled when the page has a
     * continue-later button and disabled otherwise, and it is refreshed only when that state
     * changes.
     */
    public void verifyPageElement() {
        if (buttonType == BUTTON_FINISH_LATER) {
            jsBridge.setFindElementListener(new JavaScriptBridge.BridgePageListener() {
                @Override
                public void onElementFound() {
                    if (!webBackEnabled) {
                        webBackEnabled = true;
                        refreshOptionsMenu();
                    }
                }

                @Override
                public void onElementNotFound() {
                    if (webBackEnabled) {
                        webBackEnabled = false;
                        refreshOptionsMenu();
                    }
                }
            });
            runJavascript("javascript:(function(){Android.findElement(" + continueLaterCountScript() + ");})()");
        }
    }

    /**
     * Clicks the page's cancel-workflow button when one exists; otherwise onCancelWorkflow runs,
     * which logs out here.
     */
    public void cancelWorkflow() {
        jsBridge.setFindElementListener(new JavaScriptBridge.BridgePageListener() {
            @Override
            public void onElementFound() {
                runJavascript("javascript:(function(){" + cancelWorkflowScript() + "})()");
            }

            @Override
            public void onElementNotFound() {
                // Bridge callbacks run off the UI thread, so the fallback is posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCancelWorkflow();
                    }
                });
            }
        });

        runJavascript("javascript:(function(){Android.findElement(" + cancelWorkflowCountScript() + ");})()");
    }

    /**
     * Continue the session later
     */
    public void continueLater() {
        // Clicks the page's continue-later button when one exists; otherwise it logs out on the UI
        // thread.
        jsBridge.setFindElementListener(new JavaScriptBridge.BridgePageListener() {
            @Override
            public void onElementFound() {
                runJavascript("javascript:(function(){try{document.getElementsByClassName('button continuelater')[0].click();}catch(err){Android.closeWindow();}})()");
            }

            @Override
            public void onElementNotFound() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logout2();
                    }
                });
            }
        });

        // The same count probe as continueLaterCountScript, written inline.
        runJavascript("javascript:(function(){Android.findElement(document.getElementsByClassName('button continuelater').length);})()");
    }

    /**
     * Checks jQuery's event data for a mobile_back handler on window. If the page has registered
     * one, it handles back itself; otherwise goBackOrExit uses history or the workflow chain.
     * Every path ends up clearing backHandled.
     */
    public final void onMobileBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                webView.evaluateJavascript("(function(){if($._data(window, \"events\") && $._data(window, \"events\")['mobile_back']) {return \"true\"}})();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // evaluateJavascript returns JSON, so the string true arrives with its
                        // quotes as "\"true\""; anything else, including "null" when no handler
                        // exists, means the page does not handle back.
                        if (!TextFormatter.isNullOrEmpty(value) && value.equals("\"true\"")) {
                            runJavascript("javascript:(function(){$afe.jq(window).trigger(\"mobile_back\");})()");
                        } else {
                            goBackOrExit();
                        }
                    }
                });
            }
        });
    }

    /**
     * Invalidating the menu makes the platform rebuild it, so isMenuEnabled is read again.
     */
    public void refreshOptionsMenu() {
        invalidateOptionsMenu();
    }

    @Override
    public void setTitle(CharSequence openAction) {
        super.setTitle(openAction);
    }

    /**
     * The session's local user index serves both as the context id and as the default patient id.
     */
    public int getContextId() {
        return Session.getLocalUserIndex();
    }

    /**
     * For example, moworkflow=CompleteAndClose matches completeandclose and logs out, while
     * complete clears navigated; start and unknown values change no state.
     */
    public void handleWorkflowUrl(String urlString) {
        Uri url = Uri.parse(urlString);
        Set<String> uriParams = url.getQueryParameterNames();
        //Get workflow-relevant URL parameters
        if (uriParams.contains("moworkflow")) {
            String workflowMode = url.getQueryParameter("moworkflow");
            if (workflowMode.equalsIgnoreCase(WORKFLOW_COMPLETE)) {
                onWorkflowComplete(url);
            }
            else if (workflowMode.equalsIgnoreCase(WORKFLOW_COMPLETEANDCLOSE)) {
                onWorkflowCompleteAndClose(url);
            }
            else if (workflowMode.equalsIgnoreCase(WORKFLOW_START)) {
                url.toString();
            }
        }
    }

    /**
     * True when the last path segment is bye.asp in any case, or when the lowercased URL contains
     * action=logout anywhere, as in "default.asp?Action=Logout". A URL with no path segment is
     * never a logout URL, even if its query says action=logout.
     */
    public boolean isLogoutUrl(String urlString) {
        Uri url = Uri.parse(urlString);
        String lastPath = url.getLastPathSegment();

        //Check first to prevent exception
        if (TextFormatter.isNullOrEmpty(lastPath)) {
            return false;
        }

        if (lastPath.equalsIgnoreCase("bye.asp")) {
            return true;
        }

        //Compare case-insensitively
        return TextFormatter.toLowerSafe(urlString).contains("action=logout");
    }

    /**
     * A URL with no path segment is valid. For example, inside.asp?mode=Error,x is invalid because
     * its first comma-separated mode is error, while inside.asp?mode=x,error is valid, and
     * default.asp needs at least a mode or an action.
     */
    public boolean isValidPage(String urlString) {
        Uri url = Uri.parse(urlString);

        String lastPathSegment = url.getLastPathSegment();
        if (TextFormatter.isNullOrEmpty(lastPathSegment)) {
            return true;
        }

        String mode = url.getQueryParameter("mode");
        String action = url.getQueryParameter("action");

        if (lastPathSegment.equalsIgnoreCase("err.asp")) {
            //Error page
            return false;
        } else if (lastPathSegment.equalsIgnoreCase("default.asp") && mode == null && action == null) {
            //default.asp without a mode or an action is not a valid page
            return false;
        } else if (lastPathSegment.equalsIgnoreCase("inside.asp") && mode != null) {
            //inside.asp is an error page when the first mode is "error"
            String[] modes = mode.split(",");

            if ((modes.length > 0)) {
                if (modes[0].equalsIgnoreCase("error")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only http and https URLs are checked. A session-end URL is always consumed: the first one
     * after a redirect launch retries with a login token, and any later one shows an error toast
     * and finishes.
     */
    public boolean handleLoginRedirect(String urlString) {
        Uri url = Uri.parse(urlString);

        if (url != null) {
            String scheme = url.getScheme();
            if (scheme != null && (scheme.equals("http") || scheme.equals("https"))) {
                if (isSessionEndUrl(url)) {
                    if (retryLogin) {
                        retryLogin = false;
                        retryLoginToken();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.wp_generic_servererror), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * For an http or https URL with providerbio=true, the flag is removed. Unless the stripped URL
     * should open in a browser, it is shown in a new fragment activity with the current allowed
     * hosts and base host. Returns false whenever it opened nothing.
     */
    public boolean handleProviderBioUrl(String urlToLaunch) {
        Uri providerArgsUrl = Uri.parse(urlToLaunch);
        Uri strippedArgsUrl;

        if (providerArgsUrl != null) {
            String scheme = providerArgsUrl.getScheme();

            if (scheme != null && (scheme.equals("http") || scheme.equals("https"))) {

                if ("true".equals(providerArgsUrl.getQueryParameter("providerbio"))) {
                    strippedArgsUrl = UrlUtil.removeQueryParam(providerArgsUrl, "providerbio", "true");
                    if (!shouldOpenInBrowser(strippedArgsUrl.toString())) {
                        MyChartWebViewFragment fragment = MyChartWebViewFragment.newInstance(new DirectUrlArgs(strippedArgsUrl.toString(), allowedHosts, WebUtil.getHostFromUrl(baseUrl), null));
                        startActivity(ComponentActivity.createDefaultFragmentIntent(getBaseContext(), fragment));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses the same guard as back: before the first load it finishes; afterwards only the first
     * press runs continueLater until a later script clears backHandled.
     */
    @Override
    public void onFinishLater() {
        if (!navigated) {
            finish();
        } else {
            if (!backHandled.getAndSet(true)) {
                continueLater();
            }
        }
    }

    /**
     * Counts elements with the Popup class. If there are any, every visible lightbox_overlay is
     * clicked; otherwise it acts like a back step through goBackWorkflow.
     */
    public void dismissPopups() {
        jsBridge.setFindElementListener(new JavaScriptBridge.BridgePageListener() {
            @Override
            public void onElementFound() {
                runJavascript("javascript:(function(){try{$(\".lightbox_overlay:visible\").each(function(index){$(this).click();});}catch(err){Android.closeWindow();}})()");
            }

            @Override
            public void onElementNotFound() {
                goBackWorkflow();
            }
        });

        runJavascript("javascript:(function(){Android.findElement(document.getElementsByClassName('Popup').length);})()");
    }

    /**
     * Shows a toast and logs out. The timeout and empty-URL paths call super.showServerError to
     * get the superclass behavior instead.
     */
    @Override
    public void showServerError() {
        Toast.makeText(this, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        logout2();
    }

    /**
     * Before the first load, back finishes the activity; afterwards only the first press reaches
     * onMobileBack until a script or history step clears backHandled.
     */
    @Override
    public void onBackPressed() {
        if (!navigated) {
            finish();
        } else if (!backHandled.getAndSet(true)) {
            onMobileBack();
        }
    }

    /**
     * Login and default.asp URLs count only on the host of baseUrl, compared case-insensitively;
     * status=ErrorDuringLogin counts on any host, and also when baseUrl is null.
     */
    public final boolean isSessionEndUrl(Uri url) {
        // Look for and handle the login URL on the current host.

        String localContextUrl = baseUrl;

        if (localContextUrl != null) {
            Uri thisUri = Uri.parse(localContextUrl);
            if (thisUri != null && thisUri.getHost().equalsIgnoreCase(url.getHost())) {
                if (isLoginUrl(url)) {
                    return true;
                }

                if (isDefaultAspUrl(url)) {
                    return true;
                }
            }
        }

        return hasErrorDuringLogin(url);
    }

    /**
     * Every status value is checked, not only the first, so ?status=ok&status=errorduringlogin
     * also matches.
     */
    public final boolean hasErrorDuringLogin(Uri url) {
        List<String> statuses = url.getQueryParameters("status");
        if (statuses == null) {
            return false;
        }
        for (String status : statuses) {
            if (!StringUtils.isNullOrWhiteSpace(status) && "ErrorDuringLogin".equalsIgnoreCase(status)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches a last segment of "login" in any case, when action is not logout and token is blank.
     * For example, .../Login matches, while .../Login?token=abc and .../Login?action=Logout do
     * not.
     */
    public final boolean isLoginUrl(Uri url) {
        String pathSegment = url.getLastPathSegment();

        if (TextFormatter.isNullOrEmpty(pathSegment)) {
            return false;
        }

        String token = url.getQueryParameter("token");
        String action = url.getQueryParameter("action");

        return pathSegment.equalsIgnoreCase("login") && !"logout".equalsIgnoreCase(action) && StringUtils.isNullOrWhiteSpace(token);
    }

    /**
     * The same rule as isLoginUrl, applied to default.asp: with action=logout or with a token, it
     * is not a session end.
     */
    public final boolean isDefaultAspUrl(Uri url) {
        String pathSegment = url.getLastPathSegment();

        if (TextFormatter.isNullOrEmpty(pathSegment)) {
            return false;
        }

        String token = url.getQueryParameter("token");
        String action = url.getQueryParameter("action");

        return pathSegment.equalsIgnoreCase("default.asp") && !"logout".equalsIgnoreCase(action) && StringUtils.isNullOrWhiteSpace(token);
    }

    /**
     * Makes sure the web view is shown and sets its alpha: true gives full opacity (1.0), and
     * false dims it to 0.5 while the loading overlay is visible.
     */
    @SuppressLint("NewApi")
    public void setLoadingVisible(boolean visible) {
        if (webView.getVisibility() != View.VISIBLE) {
            webView.setVisibility(View.VISIBLE);
        }
        final float ALPHA_OPAQUE = 1.0f;
        final float ALPHA_TRANSLUCENT = 0.5f;

        webView.setAlpha(visible ? ALPHA_OPAQUE : ALPHA_TRANSLUCENT);
    }

    /**
     * Offers only files whose host equals the host of baseUrl, case-insensitively; downloads with
     * no host, or from any other host, are ignored without a prompt.
     */
    public DownloadListener createDownloadListener() {
        return new android.webkit.DownloadListener() {

            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                if (url == null) {
                    return;
                }

                Uri uriUrl = Uri.parse(url);
                if (uriUrl == null) {
                    return;
                }
                String urlHost = uriUrl.getHost();
                if (!TextFormatter.isNullOrEmpty(urlHost)) {
                    if (urlHost.equalsIgnoreCase(Uri.parse(baseUrl).getHost())) {
                        //Only files from the current host are offered for download
                        downloading = true;
                        // downloading stays true until the dialog is dismissed by any means, so
                        // web errors from the download navigation are ignored in the meantime.
                        AlertDialog.Builder builder = new AlertDialog.Builder(JavaScriptWebViewActivity.this);
                        final FileDownloadArgs downloadArgs = new FileDownloadArgs(uriUrl, userAgent, contentDisposition, mimetype, contentLength);
                        // The organization context is captured when the prompt opens and is used
                        // later when the request is built.
                        final OrganizationContext orgContext = ContextProvider.get().getContext();
                        builder.setMessage(getString(R.string.wp_webview_download_prompt)).setPositiveButton(getString(R.string.wp_generic_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Yes builds a DownloadManager request from the captured arguments
                                // and enqueues it with the system download service, which
                                // downloads in the background.
                                DownloadManager.Request request = downloadArgs.getDownloadRequest(JavaScriptWebViewActivity.this, orgContext);
                                DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                dm.enqueue(request);
                                Toast.makeText(JavaScriptWebViewActivity.this, getString(R.string.wp_webview_downloading_toast), Toast.LENGTH_SHORT).show();
                            }
                        }).setNegativeButton(getString(R.string.wp_generic_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // No closes the inherited progress dialog; the alert itself is
                                // dismissed by either button.
                                dismissProgressDialog();
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                downloading = false;
                            }
                        });
                        builder.show();
                    }
                }
            }
        };
    }

    /**
     * Notify the webpage that we can do Google Pay - uses the $$WP JS object
     */
    public void notifyGooglePayAvailable() {
        // Pushes an entry with digitalWallet 2 and isSupported true into the page's
        // MobileSupportedDigitalWallets list, but only when that list exists; errors are caught
        // inside the page.
        String script = "javascript:(function(){" +
                "try {" +
                "if ($$WP && $$WP.Payments && $$WP.Payments.MobileSupportedDigitalWallets != null) {" +
                "$$WP.Payments.MobileSupportedDigitalWallets.push({digitalWallet: 2, isSupported: true});" +
                "}" +
                "} catch(err) { return String(err); }" +
                "})()";
        runJavascript(script);
    }

    /**
     * Notify the webpage that we can't do Google Pay - uses the $$WP JS object
     */
    public void notifyGooglePayUnavailable() {
        // Pushes the same wallet id with isSupported false, under the same existence check.
        String script =
                "javascript:(function(){" +
                        "try {" +
                        "if ($$WP && $$WP.Payments && $$WP.Payments.MobileSupportedDigitalWallets != null) {" +
                        "$$WP.Payments.MobileSupportedDigitalWallets.push({digitalWallet: 2, isSupported: false});" +
                        "}" +
                        "} catch(err) { return String(err); }" +
                        "})()";
        runJavascript(script);
    }

    /**
     * Launches a web view activity with the specified parameters for the default context.
     * @param url The URL to launch
     * @param parameters The web parameters to pass in
     * @param autoLogin Whether to pass the auto-login flag
     */
    public void launchWebViewDefault(final String url, final List<Parameter> parameters, final boolean autoLogin) {
        // The patient defaults to the current context id.
        launchWebViewForContext(url, parameters, autoLogin, getContextId());
    }

    /**
     * Launches a web view activity with the specified parameters and patient context.
     * @param url The URL to launch
     * @param parameters The web parameters to pass in
     * @param autoLogin Whether to pass the auto-login flag
     * @param patientId The patient to launch the webview for
     */
    public void launchWebViewForContext(final String url, final List<Parameter> parameters, final boolean autoLogin, final int patientId) {
        // Always keeps the web session and passes an empty context host.
        launchWebView(url, parameters, autoLogin, patientId, false, "");
    }

    /**
     * All checks must hold: the session is not skipped, a launch session exists, the session
     * manager is set up, and the launch context matches. For example, a launch session started for
     * context 0 is not resumed by an activity whose context id is 1.
     */
    public final boolean canResumeSession(boolean skipSession) {
        if (skipSession) {
            return false;
        }
        if (!SessionLaunchHelper.hasLaunchSession()) {
            return false;
        }
        if (!WebSessionManager.hasSessionSetUp()) {
            return false;
        }
        return SessionLaunchHelper.getLaunchContextId() == getContextId();
    }

    /**
     * Merges the received hosts and baseUrl's own host into allowedHosts and replaces baseUrl. It
     * takes SSO post data only when useSSO is set, then prepares the session so that
     * onWebSessionReady builds the screen; an empty baseUrl goes to toast and logout instead.
     */
    public void onLoginTokenReceived(String baseUrl, List<String> receivedAllowedHosts, boolean useSSO, String postDataSSO, OrganizationInfo orgInfo) {
        if(orgInfo != null){
            this.orgInfo = orgInfo;
        }

        if (receivedAllowedHosts != null) {
            for (String allowed : receivedAllowedHosts) {
                addAllowedHost(allowed);
            }
        }

        // Assigned even when empty, before the emptiness check below.
        this.baseUrl = baseUrl;
        // A null baseUrl passes null, which addAllowedHost rejects.
        addAllowedHost(baseUrl == null ? null : Uri.parse(baseUrl).getHost());

        if (useSSO) {
            postData = postDataSSO;
        }

        if (!TextFormatter.isNullOrEmpty(this.baseUrl)) {
            prepareWebSession();
        } else {
            showServerError();
        }
    }

    /**
     * The success flag is ignored: onWebSessionReady runs whenever the manager calls back.
     */
    public final void prepareWebSession() {
        WebSessionManager.prepareForWebViewLaunch(sessionListener = new WebSessionManager.IWebSessionEventListener() {
            @Override
            public void onComplete(boolean success) {
                onWebSessionReady();
            }
        });
    }

    /**
     * Without stored launch arguments there is nothing to retry, so an error toast is shown and
     * the activity finishes.
     */
    public final void retryLoginToken() {
        if (launchArgs == null) {
            Toast.makeText(this, getResources().getString(R.string.wp_generic_servererror), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Cleared before the task starts, so a later session-end URL from this attempt fails
            // instead of retrying again.
            retryLogin = false;
            try {
                WebSessionLauncher.createLoginTokenTask(null, launchArgs.getUrl(), launchArgs.getParameters(), launchArgs.isAutoLogin(), launchArgs.getPatientId(), new WebSessionLauncher.LoginTokenCallback() {
                    @Override
                    public void onSuccess(String xmlResponse, boolean isProtectedResource) {
                        // The XML is parsed under the GetMyChartLoginTokenResponse element, and
                        // its URL, hosts, SSO data and organization go to onLoginTokenReceived.
                        GetLoginTokenResponse response = XmlUtils.parseObject(xmlResponse, "GetMyChartLoginTokenResponse", GetLoginTokenResponse.class);
                        onLoginTokenReceived(response.getUrl(), response.getAllowedHosts(), response.isSsoPost(), response.getUriEncodedSsoPostData(), response.getOrganizationInfo());
                    }

                    @Override
                    public void onFailure(NetworkCallResult result) {
                        onDeviceError(result, true);
                    }
                }, launchArgs.isSkipSession(), launchArgs.getContextHost());
                // The arguments are consumed once the task is created, so another retry without a
                // new launch shows the error and finishes.
                launchArgs = null;
            } catch (IOException ioe) {
                // An IOException from creating the task is wrapped in a NetworkCallResult and
                // reported the same way as a failed call.
                NetworkCallResult networkCallResult = new NetworkCallResult();
                networkCallResult.setException(ioe);
                onDeviceError(networkCallResult, true);
            }
        }
    }

    /**
     * The launch lock and the launch session start before the superclass creates the screen;
     * onDestroy releases both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        WebSessionManager.startJumpTokenLaunchLock();
        SessionLaunchHelper.startLaunch(this, getContextId());
        super.onCreate(savedInstanceState);
    }

    /**
     * Clears the custom-tabs flag, if it is set, before the superclass resume runs.
     */
    @Override
    public void onResume() {
        if (DeviceUtil.getCustomTabsOpened()) {
            DeviceUtil.setCustomtabsOpened(false);
        }
        super.onResume();
    }

    /**
     * The bottom margin is the app bar's measured height plus the offset, which is zero when fully
     * expanded and negative as it collapses; a 150 px bar at offset -50 leaves a 100 px margin.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        super.onOffsetChanged(appBarLayout, offset);

        RelativeLayout contentLayout = findViewById(R.id.wp_web_view_container);
        if (contentLayout != null && appBarLayout != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, appBarLayout.getMeasuredHeight() + offset);
            contentLayout.requestLayout();
        }
    }
}

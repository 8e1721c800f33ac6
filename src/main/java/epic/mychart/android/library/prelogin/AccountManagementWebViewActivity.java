/*
 * Hosts a web-based account flow (sign-up, username or password recovery, password reset) in a
 * WebView and watches each navigation for URLs that end or redirect it. createIntent packs the
 * server, the flow type and optional query parameters into the intent, and onCreate reads them
 * back. setupScreen configures the WebView, attaches the clients and a JavaScript bridge named
 * "Android", clears cookies and calls loadStartUrl. Each URL the page navigates to goes through
 * shouldLoadInWebView, which tries external schemes, login result pages and "moworkflow" signals
 * in turn; a URL that one of them handles is not loaded. Ending the flow goes through
 * completeWorkflow, which runs the page's logout link through the bridge, or hideWebViewAndFinish,
 * which closes the activity at once.
 */
package epic.mychart.android.library.prelogin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.PreLoginMyChartActivity;
import epic.mychart.android.library.general.BrandedTheme;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.utilities.IntentUtil2;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.UrlUtil;
import epic.mychart.android.library.utilities.ViewUtils;
import jsbridge.JavaScriptBridge;

import java.util.HashMap;
import java.util.Locale;

public class AccountManagementWebViewActivity extends PreLoginMyChartActivity
{
    // The enum for explaining the signup goal of this activity
    public enum AcctManagementType
    {
        /**
         * Unknown is the fallback that getEnum returns for any value that matches no constant.
         */
        Unknown(0),
        SignUp(1),
        PasswordRecovery(2),
        UsernameRecovery(3),
        ResetPassword(4),
        ResetPasswordOnMaxPasswordAttemptsExceeded(5);

        private final int _value;

        AcctManagementType(int value)
        {
            _value = value;
        }

        public int getValue()
        {
            return _value;
        }

        /**
         * Scans the constants in order and returns the first whose value matches, so 3 gives
         * UsernameRecovery and 9 gives Unknown; it never throws.
         */
        public static AcctManagementType getEnum(int value)
        {
            for (AcctManagementType e : AcctManagementType.values())
            {
                if (value == e.getValue())
                {
                    return e;
                }
            }

            return AcctManagementType.Unknown;
        }
    }

    /**
     * Result codes carried by the "moaction" query parameter of a default.asp URL. Codes in the
     * gaps, such as 1 to 3 or 8 to 14, map to Unknown, and handleLoginResultUri then closes the
     * flow instead of showing an alert.
     */
    public enum LoginResult
    {
        Unknown(0),
        LoginInactive(4),
        LoginDeleted(5),
        LoginExpired(6),
        UnauthWebsite(7),
        ProxyOnly(15);

        private final int _value;

        LoginResult(int value)
        {
            _value = value;
        }

        public int getValue()
        {
            return _value;
        }

        /**
         * Works the same way as AcctManagementType.getEnum: 6 gives LoginExpired, and 10 gives
         * Unknown.
         */
        public static LoginResult getEnum(int value)
        {
            for (LoginResult e : LoginResult.values())
            {
                if (value == e.getValue())
                {
                    return e;
                }
            }

            return Unknown;
        }
    }

    // The string constants for the workflow completion signals
    private static final String WORKFLOW_ACCOUNT_CREATED_AND_CONTINUE = "complete";
    /**
     * Values of the "moworkflow" query parameter. The string switch in handleWorkflowUri compares
     * them case-sensitively, so "Complete" matches nothing and its page loads normally.
     */
    private static final String WORKFLOW_PASSWORD_CHANGED_AND_CONTINUE = "passwordresetcomplete";
    private static final String WORKFLOW_ACCOUNT_CREATED_AND_CLOSE = "completeandclose";
    private static final String WORKFLOW_SIGNUP_COMPLETE = "signupcomplete";

    /**
     * Read from the intent in onCreate. It chooses the title, the start URL and the message shown
     * on back press.
     */
    public AcctManagementType acctManagementType;
    /**
     * Comes from the intent extra, or from the saved bundle in restoreState. It supplies the start
     * URLs, the username and password labels and the additional fields used to build the language
     * parameter.
     */
    public WebServer webServer;
    public WebView webView = null;
    public JavaScriptBridge javascriptInterface;
    public View overlayView;
    public View loadingContainer;
    /**
     * The start URL without the query parameters that loadStartUrl appends. completeWorkflow uses
     * only its scheme and host.
     */
    public Uri currentUri;
    /**
     * Null unless the intent carried "queryparams". createIntent adds these only for
     * ResetPasswordOnMaxPasswordAttemptsExceeded.
     */
    public HashMap<String,String> queryParams;
    /**
     * Set when a "complete" workflow signal arrives. After that, back press ends the flow through
     * completeWorkflow instead of asking whether to leave.
     */
    public boolean workflowComplete;

    /**
     * The static method for creating the intent needed to launch this activity
     * @param context: the context where this is launched
     * @param server: the server needed
     * @param type: the signup goal
     * @return the intent to launch this activity
     */
    public static Intent createIntent(Context context, WebServer server, AcctManagementType type) {
        // The keys "extrasserver", "AcctMgmtType" and "queryparams" must match the ones onCreate
        // reads. The enum travels as a Serializable.
        Intent intent = new Intent(context, AccountManagementWebViewActivity.class);
        intent.putExtra("extrasserver", server);
        intent.putExtra("AcctMgmtType", type);
        // Only this variant adds parameters, so its start URL gets maxpassfail=1 before the lang
        // parameter.
        if (type == AcctManagementType.ResetPasswordOnMaxPasswordAttemptsExceeded)
        {
            HashMap<String,String> returnMap = new HashMap<>();
            returnMap.put("maxpassfail", "1");
            intent.putExtra("queryparams", returnMap);
        }
        return intent;
    }

    @Override
    public void saveState(Bundle outState)
    {
        // Only the server is saved. The flow type and query parameters come back because onCreate
        // re-reads the intent each time the activity is created.
        outState.putParcelable("extrasserver", webServer);
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void setupScreen()
    {
        // Unknown has no case here and keeps the default title. Both recovery titles share one
        // format string, filled with the server's password or username label.
        switch (acctManagementType)
        {
           case SignUp:
               setTitle(getString(R.string.wp_prelogin_signup_title));
               break;
           case PasswordRecovery:
               setTitle(getString(R.string.wp_prelogin_recover_username_or_password, webServer.getPasswordLabel(this)));
               break;
           case UsernameRecovery:
               setTitle(getString(R.string.wp_prelogin_recover_username_or_password, webServer.getUsernameLabel(this)));
               break;
            case ResetPassword:
            case ResetPasswordOnMaxPasswordAttemptsExceeded:
                setTitle(getString(R.string.wp_alert_option_reset_password_on_invalid_credentials, webServer.getPasswordLabel(this)));
                break;
        }

        // The branding colors for the bar and the status bar are applied only when an action bar
        // exists.
        if (actionBar != null)
        {
            IPETheme theme = BrandedTheme.getInstance();
            int brandedColor = theme.getBrandedColor(this, IPETheme.BrandedColor.BAR_TINT_COLOR);
            actionBar.setBackgroundDrawable(new ColorDrawable(brandedColor));
            UiStyleUtil.setStatusBarColor(this, theme.getBrandedColor(this, IPETheme.BrandedColor.STATUS_BAR_TINT_COLOR));
        }

        webView = (WebView)findViewById(R.id.WebView_WebView);
        loadingContainer = findViewById(R.id.Loading_Container);
        overlayView = findViewById(R.id.wp_webview_overlay);

        webView.setVisibility(View.VISIBLE);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        // Returning true consumes the long press, so the WebView's own long-press handling, such
        // as text selection, never runs.
        webView.setOnLongClickListener(new View.OnLongClickListener()
        {
            public boolean onLongClick(View v)
            {
                return true;
            }
        });

        // If either factory returns null, the WebView keeps its default client for that role.
        WebChromeClient client = createChromeClient();
        if (client != null)
        {
            webView.setWebChromeClient(client);
        }

        WebViewClient webClient = createWebViewClient();
        if (webClient != null)
        {
            webView.setWebViewClient(webClient);
        }

        // Page scripts reach this object as "Android". The logout script in completeWorkflow calls
        // Android.closeWindow and Android.getUriPath through it.
        javascriptInterface = new JavaScriptBridge(this);
        webView.addJavascriptInterface(javascriptInterface, "Android");

        // Cookies are cleared before the first load, so the flow starts without cookies from
        // earlier WebView use.
        clearCookies();

        loadStartUrl();
    }

    /**
     * Helper method to clear all cookies. Called from setupScreen.
     */
    public void clearCookies()
    {
        // removeAllCookies runs asynchronously with no callback here, and flush writes the cleared
        // cookie store to storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    /**
     * Hide this WebView, we are done with it.
     */
    public final void hideWebViewAndFinish()
    {
        // The page and both loading views are hidden before finish, so no spinner stays on screen
        // while the activity closes.
        webView.setVisibility(View.INVISIBLE);
        overlayView.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.GONE);
        finish();
    }

    public final void showServerError()
    {
        // Used when the start URL is missing, when a main-frame load fails and when a page title
        // looks like an HTTP error. It shows a short toast, not a dialog, and then finishes.
        Toast.makeText(this, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Load the correct URL given the context
     */
    public final void loadStartUrl()
    {
        // The empty default stays empty for Unknown, so the check below shows the server error
        // instead of loading anything.
        String url = "";
        switch (acctManagementType)
        {
            case SignUp:
                url = webServer.getSignUpUrl();
                break;
            case PasswordRecovery:
            case ResetPasswordOnMaxPasswordAttemptsExceeded:
            case ResetPassword:
                url = webServer.getPasswordRecoveryUrl();
                break;
            case UsernameRecovery:
                url = webServer.getUsernameRecoveryUrl();
                break;
            default:
                break;
        }
        if(StringUtils.isNullOrWhiteSpace(url))
        {
            this.showServerError();
            return;
        }
        url = UrlUtil.ensureHttpScheme(url);
        String language = Locale.getDefault().getLanguage();
        HashMap<String,String> additionalServerFields = webServer.getAdditionalFields();
        String locale = "";
        // With no FORMATTERLOCALE field, locale stays empty and the lang value ends in a bare
        // hyphen, for example "en-".
        if (additionalServerFields.containsKey("FORMATTERLOCALE"))
        {
            String wholeLocale = additionalServerFields.get("FORMATTERLOCALE");
            // Keeps the text after the first hyphen, so "es-MX" gives "MX". A value with no hyphen
            // has indexOf -1, so substring(0) keeps the whole string.
            locale = wholeLocale.substring(wholeLocale.indexOf('-') + 1);
        }

        Uri uri = Uri.parse(url);
        // Saved before the extra parameters are added.
        currentUri = uri;
        if(queryParams != null)
        {
            // Each entry is appended with its own rebuild. HashMap iteration order is unspecified,
            // so the parameter order can vary.
            for(String s : queryParams.keySet())
            {
                uri = uri.buildUpon().appendQueryParameter(s, queryParams.get(s)).build();
            }
        }
        // A device language of "es" and a FORMATTERLOCALE of "es-MX" give lang=es-MX. The lang
        // parameter is always appended last.
        Uri appendedUri = uri.buildUpon().appendQueryParameter("lang", language + "-" + locale).build();
        webView.loadUrl(appendedUri.toString());
    }

    /**
     * The dialog cannot be closed by tapping outside it, but OK and the back key both dismiss it.
     * The dismiss listener then runs completeWorkflow, so every alert shown here ends the flow.
     */
    public final void showAlertDialog(String title, String message)
    {
        AlertDialog.Builder normalDialogBuilder = new AlertDialog.Builder(this);
        AlertDialog normalDialog = normalDialogBuilder.create();
        normalDialog.setTitle(title);
        normalDialog.setMessage(message);
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.wp_generic_ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Closes any progress dialog the base activity may still be showing. The workflow
                // itself ends in the dismiss listener, not here.
                AccountManagementWebViewActivity.this.dismissProgressDialog();
            }
        });
        normalDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                AccountManagementWebViewActivity.this.completeWorkflow();
            }
        });
        normalDialog.show();

        // The page and the loading views are hidden behind the alert, so nothing from the web page
        // remains visible after the dialog.
        webView.setVisibility(View.INVISIBLE);
        overlayView.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.GONE);

    }

    /**
     * Parses the given uri to determine if it is something that should be handled within the webview, or given to another app.
     * @param uri The uri being examined.
     * @return True if the webview should handle the uri; false otherwise.
     */
    public final boolean shouldLoadInWebView(Uri uri)
    {
        // A null URI is left to the WebView. The handlers run in a fixed order: an external scheme
        // is never examined as a path, and a default.asp URL is treated as a login result even if
        // it also carries moworkflow. Each handler acts as it checks (launching an app, showing a
        // dialog or finishing), so false means the navigation was consumed.
        if (uri == null)
        {
            return true;
        }
        if (handleExternalScheme(uri))
        {
            return false;
        }
        if (handleLoginResultUri(uri))
        {
            return false;
        }
        if (handleWorkflowUri(uri))
        {
            return false;
        }

        return true;
    }

    public final void completeWorkflow()
    {
        // An empty start URI means there is no host to build the logout URL from, so the activity
        // is finished directly.
        if (currentUri == null || StringUtils.isNullOrWhiteSpace(currentUri.toString()))
        {
            hideWebViewAndFinish();
        }
        if (javascriptInterface != null)
        {
            // The callback is installed before the script is posted, so the bridge calls the
            // script triggers reach this callback.
            javascriptInterface.setCallback(new JavaScriptBridge.BridgeCallback()
            {
                @Override
                public void onUriPath(final String scriptUri)
                {
                    // Joins the start page's scheme and host with the path that makeLink returns,
                    // so that path must begin with "/" to form a valid URL.
                    final String url = currentUri.getScheme() + "://" + currentUri.getHost() + scriptUri;
                    // WebView methods must be called on the UI thread, so the load is posted
                    // there.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadScript(url);
                        }
                    });
                }

                @Override
                public void onCloseWindow()
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            hideWebViewAndFinish();
                        }
                    });
                }

                private void loadScript(String url)
                {
                    // If the WebView has already been cleared, the load is skipped.
                    WebView webView = AccountManagementWebViewActivity.this.webView;
                    if (webView != null)
                    {
                        AccountManagementWebViewActivity.this.webView.loadUrl(url);
                    }
                }
            });
        }
        // If the page defines no makeLink, the catch calls Android.closeWindow, which finishes the
        // activity through the callback above. Otherwise the logout path goes to
        // Android.getUriPath, and onUriPath loads it as a full URL.
        String script = "javascript:(function(){try{makeLink('Home/Logout');}catch(err){Android.closeWindow();}Android.getUriPath(makeLink('Home/Logout'));})()";
        // Posted to the UI thread because this method runs from dialog listeners and WebView
        // client callbacks as well as from the activity.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                loadUrlInWebView(script);
            }
        });
    }

    /**
     * Skips the load when there is no WebView.
     */
    private void loadUrlInWebView(String script)
    {
        if (webView != null)
        {
            webView.loadUrl(script);
        }
    }

    @Override
    public void onBackPressed()
    {
        // The superclass is never called, so back never closes the activity directly. It either
        // runs the logout script or asks for confirmation.
        if(workflowComplete)
        {
            this.completeWorkflow();
        }
        else
        {
            AlertDialog.Builder normalDialogBuilder = new AlertDialog.Builder(this);
            AlertDialog normalDialog = normalDialogBuilder.create();
            normalDialog.setTitle(getString(R.string.wp_prelogin_leave_workflow_title));
            // Unknown falls to default, so its dialog shows only the title.
            switch (acctManagementType)
            {
                case SignUp:
                    normalDialog.setMessage(getString(R.string.wp_prelogin_leave_signup));
                    break;
                case PasswordRecovery:
                case ResetPasswordOnMaxPasswordAttemptsExceeded:
                case ResetPassword:
                    normalDialog.setMessage(getString(R.string.wp_prelogin_leave_password_recovery, webServer.getPasswordLabel(this)));
                    break;
                case UsernameRecovery:
                    normalDialog.setMessage(getString(R.string.wp_prelogin_leave_username_recovery, webServer.getUsernameLabel(this)));
                    break;
                default:
                    break;
            }

            normalDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.wp_prelogin_workflow_stay_button), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            // Leaving this way finishes immediately, without running the logout script that
            // completeWorkflow uses.
            normalDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.wp_prelogin_workflow_leave_button), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    AccountManagementWebViewActivity.this.hideWebViewAndFinish();
                }
            });
            normalDialog.show();
        }
    }

    //region State Management Methods
    @Override
    public void showData()
    {

    }

    /**
     * The page's content lives in the WebView, so these hooks have nothing to fetch or show, and
     * they report that no data is loaded or shown.
     */
    @Override
    public void fetchData()
    {

    }

    @Override
    public boolean isDataShown()
    {
        return false;
    }

    @Override
    public boolean isDataLoaded()
    {
        return false;
    }

    @Override
    public void restoreState(Bundle savedInstanceState)
    {
        // Reads the same key that saveState writes. The flow type is not restored here; onCreate
        // takes it from the intent.
        webServer = savedInstanceState.getParcelable("extrasserver");
    }

    @Override
    public boolean restoreCustomState(Object customState)
    {
        return false;
    }

    @Override
    public Object getRetainedState()
    {
        return null;
    }
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null)
        {
            webServer = intent.getParcelableExtra("extrasserver");
            acctManagementType = (AcctManagementType)intent.getSerializableExtra("AcctMgmtType");
            // The cast is unchecked. The value is null when the extra is absent, and loadStartUrl
            // then appends only the lang parameter.
            queryParams = (HashMap<String,String>)intent.getSerializableExtra("queryparams");
        }

        // setupScreen finds the WebView, the overlay and the loading container by id in this
        // layout, so it must be set first.
        setContentView(R.layout.wp_web_view_with_loader);
    }

    @Override
    public boolean usesCustomActionBar()
    {
        return true;
    }

    public WebViewClient createWebViewClient()
    {
        return new WebViewClient()
        {
            // Returning false lets the WebView load the URL and shows the overlay and spinner
            // until onPageFinished hides them. Returning true cancels a navigation that a handler
            // has already consumed.
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                Uri uri = Uri.parse(url);
                if (shouldLoadInWebView(uri))
                {
                    overlayView.setVisibility(View.VISIBLE);
                    loadingContainer.setVisibility(View.VISIBLE);
                    return false;
                }
                else
                {
                    return true;
                }
            }

            // On API 23 and up this runs for any failed resource request, not just the main page;
            // only a failure of the main page ends the workflow.
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView paramWebView, WebResourceRequest request, WebResourceError error)
            {
                if (request.isForMainFrame())
                {
                    showServerError();
                }
            }

            // This older overload carries no request, so every error it reports shows the server
            // error and finishes.
            public void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
            {
                showServerError();
            }

            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                overlayView.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
            }

            // The overlay and spinner appear only for URLs that will load. A consumed signal URL
            // does not show the loading state.
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                Uri uri = Uri.parse(url);
                if (shouldLoadInWebView(uri))
                {
                    super.onPageStarted(view, url, favicon);
                    overlayView.setVisibility(View.VISIBLE);
                    loadingContainer.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    public WebChromeClient createChromeClient()
    {
        return new WebChromeClient()
        {
            // The pattern matches a three-digit number starting with 4 or 5 that has no digit on
            // either side. "404 Not Found" and "Error 503" match; "4040" and "Page 12" do not.
            // "Service Unavailable" matches in any case.
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);

                if (title.matches("(^|.*\\D)[45]\\d\\d(\\D.*|$)") || title.equalsIgnoreCase("Service Unavailable"))
                {
                    showServerError();
                }
            }

            // A page that calls window.close() ends the flow without the logout script.
            public void onCloseWindow(WebView window)
            {
                super.onCloseWindow(window);
                hideWebViewAndFinish();
            }
        };
    }

    /**
     * Only mailto, tel and sms, compared case-sensitively, are sent out as a view intent and
     * consumed. A URI with no scheme, or any other scheme such as https, returns false.
     */
    public final boolean handleExternalScheme(Uri uri)
    {
        String scheme = uri.getScheme();
        if (StringUtils.isNullOrWhiteSpace(scheme))
        {
            return false;
        }

        if (scheme.equals("mailto") || scheme.equals("tel") || scheme.equals("sms"))
        {
            ViewUtils.launchIntent(this, IntentUtil2.createViewIntent(uri, null),
                    "UNKNOWN", false, 0, CustomFeature.WPFeatureType.UNKNOWN);
            return true;
        }
        return false;
    }

    /**
     * Examines the uri to see if it is the result of a login attempt and handles it if so.
     * @param uri The uri being examined.
     * @return true if the uri was handled as a login result
     */
    public final boolean handleLoginResultUri(Uri uri)
    {
        // A last path segment of exactly "default.asp" is always consumed unless it carries a
        // non-blank token. In that case the WebView loads it.
        String path = uri.getPath();
        if (StringUtils.isNullOrWhiteSpace(path))
        {
            return false;
        }

        String lastPathPart = path.substring(path.lastIndexOf('/') + 1);
        if (lastPathPart.equals("default.asp"))
        {
            // With a token present, the uri is left to the web view.
            if (!StringUtils.isNullOrWhiteSpace(uri.getQueryParameter("token")))
            {
                return false;
            }

            String title = getString(R.string.wp_generic_alert_title);
            // moaction and action query parameters both give error information, so we check both.
            String moActionValue = uri.getQueryParameter("moaction");
            String actionValue = uri.getQueryParameter("action");
            // "moaction" wins over "action" when both are present. For example, moaction=6 shows
            // the expired-login alert, while moaction=abc fails to parse and finishes the flow.
            if (!StringUtils.isNullOrWhiteSpace(moActionValue))
            {
                try
                {
                    LoginResult resultCode = LoginResult.getEnum(Integer.parseInt(moActionValue));
                    switch (resultCode)
                    {
                        case LoginInactive:
                            showAlertDialog(title, getString(R.string.wp_prelogin_recover_password_error_login_inactive));
                            break;
                        case LoginDeleted:
                            showAlertDialog(title, getString(R.string.wp_prelogin_recover_password_error_login_deleted));
                            break;
                        case LoginExpired:
                            showAlertDialog(title, getString(R.string.wp_prelogin_recover_password_error_login_expired));
                            break;
                        case UnauthWebsite:
                            showAlertDialog(title, getString(R.string.wp_prelogin_recover_password_error_unauth));
                            break;
                        case ProxyOnly:
                            showAlertDialog(title, getString(R.string.wp_prelogin_recover_password_error_login_proxy_only));
                            break;
                        default:
                            // Unknown result code; close the workflow.
                            hideWebViewAndFinish();
                    }
                }
                catch (NumberFormatException ex)
                {
                    // Not a number; close the workflow.
                    hideWebViewAndFinish();
                }
            }
            else if (!StringUtils.isNullOrWhiteSpace(actionValue))
            {
                // Any other non-blank action value is still consumed, but no dialog appears and
                // the current page stays.
                if (actionValue.equalsIgnoreCase("novalidoptions"))
                {
                    showAlertDialog(title, getString(R.string.wp_prelogin_no_valid_options, this.webServer.getMyChartBrandName()));
                }
            }
            else
            {
                // No action or moaction; close the workflow.
                hideWebViewAndFinish();
            }

            return true;
        }
        else if (path.toLowerCase().contains("bye.asp"))
        {
            hideWebViewAndFinish();
        }

        return false;
    }

    /**
     * Tries to determine if the uri represents a workflow completion signal.
     * @param uri The uri being examined.
     * @return true if the uri was consumed by a workflow completion signal.
     */
    public final boolean handleWorkflowUri(Uri uri)
    {
        // A missing, blank or unrecognized moworkflow value returns false, so the page loads
        // normally.
        if (uri.getQueryParameterNames().contains("moworkflow"))
        {
            String workflowValue = uri.getQueryParameter("moworkflow");
            if (StringUtils.isNullOrWhiteSpace(workflowValue))
            {
                return false;
            }

            boolean alert = false;
            boolean close = false;
            boolean resetUserOnResetComplete = false;
            boolean complete = false;
            String alertTitle = null;
            String alertMessage = null;

            switch (workflowValue)
            {
                case WORKFLOW_ACCOUNT_CREATED_AND_CONTINUE:
                    complete = true;
                    break;
                case WORKFLOW_ACCOUNT_CREATED_AND_CLOSE:
                    close = true;
                    break;
                case WORKFLOW_SIGNUP_COMPLETE:
                    alert = true;
                    alertTitle = getString(R.string.wp_prelogin_signup_complete_title);
                    alertMessage = getString(R.string.wp_prelogin_signup_complete_message, webServer.getUsernameLabel(this), webServer.getPasswordLabel(this));
                    break;
                case WORKFLOW_PASSWORD_CHANGED_AND_CONTINUE:
                    alert = true;
                    resetUserOnResetComplete = true;
                    alertTitle = getString(R.string.wp_prelogin_password_recover_complete_title);
                    alertMessage = getString(R.string.wp_prelogin_password_recover_complete_message, webServer.getPasswordLabel(this));
                    break;
                default:
                    return false;
            }

            // "complete" only sets the flag and falls through to return false. The signal page
            // still loads, and back press later ends the flow.
            if (complete)
            {
                workflowComplete = true;
            }
            else if(alert)
            {
                // The alert's dismissal later calls completeWorkflow, so an alert signal ends the
                // flow once the user closes it.
                showAlertDialog(alertTitle, alertMessage);
                if(resetUserOnResetComplete)
                {
                    // Clear the restricted access session once the password reset is done.
                    IAuthenticationComponentAPI authAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
                    // Without an authentication component, the restricted session is left as it is
                    // and the alert still shows.
                    if(authAPI!=null)
                    {
                        authAPI.clearCurrentRestrictedAccessSession();
                    }
                }
                return true;
            }
            else if (close)
            {
                // Runs the logout script immediately, with no alert.
                completeWorkflow();
                return true;
            }
        }
        return false;
    }
}

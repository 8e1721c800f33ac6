package epic.mychart.android.library.prelogin;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.authentication.login.utilities.SamlSessionManager;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.utilities.IntentUtil2;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.UrlUtil;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Handles navigation for one login page's web view: app-scheme links, the SAML sign-on flow and
 * outgoing links. It reports to the activity whether the web view can navigate back.
 */
public class LoginWebViewClient extends WebViewClient {
    /**
     * These are copied from the server once. If the list is empty, links are checked against the
     * host of loadedUri instead.
     */
    public final ArrayList<String> allowedHosts = new ArrayList<>(1);
    public final LoginViewHandler.LoginItemHolder viewHolder;
    public final LoginActivity activity;
    public final WebServer server;
    public final int pageIndex;
    /**
     * These are scheme, host and path entries for pages loaded during a SAML login. Their cookies
     * are cleared and the list is emptied when the flow reaches the mobile login page or
     * completeSamlLogin runs.
     */
    public final List<String> pendingCookieUrls = new ArrayList<>(1);
    // SAML sign-on fields
    public boolean samlLoginInProgress;
    public boolean historyResetPending;
    /**
     * This is the lower-cased Uri used as the reference page. It is set on the first page start,
     * or whenever the history is empty, and compared against later URLs to decide whether back
     * navigation is blocked.
     */
    public Uri loadedUri;

    public LoginWebViewClient(@NonNull LoginActivity activity,@NonNull LoginViewHandler.LoginItemHolder viewHolder,@NonNull WebServer server, int pageIndex) {
        this.viewHolder = viewHolder;
        this.activity = activity;
        this.server = server;
        this.pageIndex = pageIndex;
        Collection<? extends String> allowedHosts = server.getAllowedHosts();
        if (allowedHosts != null && allowedHosts.size() > 0) {
            this.allowedHosts.addAll(allowedHosts);
        }
        this.samlLoginInProgress = false;
    }

    /**
     * Matching is on lower-cased substrings anywhere in the URL, including the query. A null URL
     * throws.
     */
    public static boolean isLogoutUrl(String urlToCheck) {
        urlToCheck = urlToCheck.toLowerCase();
        return urlToCheck.contains("/authentication/saml/logout") ||
                urlToCheck.contains("/home/logout") ||
                urlToCheck.contains("/logout.ashx");
    }

    /**
     * Adds the app specific parameters (org id, app version and launch scheme) to the url
     * @param handledUrl the url we are handling
     * @return the handledUrl passed in with the app params appended
     */
    public final String addAppParams(@NonNull String handledUrl) {
        // Each value goes through Uri.encode first. For example, an org id "a b" is sent as
        // "a%20b".
        String orgId = Uri.encode(server.getOrgId());
        String appScheme = Uri.encode(activity.getResources().getString(R.string.Branding_Launch_Scheme));
        String modifiedUrl = WebUtil.addQueryParamToUrl(handledUrl, "orgid", orgId);
        modifiedUrl = WebUtil.addQueryParamToUrl(modifiedUrl, "mobileVersion", UserAgentProvider.getInstance().getAppVersion());
        modifiedUrl = WebUtil.addQueryParamToUrl(modifiedUrl, "scheme", appScheme);
        return modifiedUrl;
    }

    /**
     * Gets display-able error message from the error parameters given in SAML authentication error urls.
     * @param url the url for the page we are handling the error for
     * @param lowerUrl the url for the page we are handling the error for in lowercase
     * @return the user-readable error message, or an empty string if the url has no error parameter.
     */
    @NonNull
    public final String getSamlErrorMessage(@NonNull String url, @NonNull String lowerUrl) {
        // The original-case URL is parsed because SamlError.valueOf is case-sensitive and the
        // message text keeps its case. The lower-case URL only selects the parameter name.
        String errParam = getErrorParamName(lowerUrl);
        if (!StringUtils.isNullOrWhiteSpace(errParam)) {
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
            sanitizer.setAllowUnregisteredParamaters(true);
            sanitizer.registerParameter(errParam, UrlQuerySanitizer.getSpaceLegal());
            sanitizer.parseUrl(url);
            String statusEnum = sanitizer.getValue("status");
            if (StringUtils.isNullOrWhiteSpace(statusEnum)) {
                return sanitizer.getValue(errParam);
            } else {
                SamlError error;
                try {
                    // Any status that is not an exact enum name falls back to UNKNOWN_ERROR, so a
                    // bad status still yields a message.
                    error = SamlError.valueOf(statusEnum);
                } catch (Exception e) {
                    error = SamlError.UNKNOWN_ERROR;
                }
                String orgId = Uri.parse(url).getQueryParameter("samlLoggedIn");
                return error.getErrorMessageWithCode(activity, orgId);
            }
        }
        return "";
    }

    public final void restoreCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Every cookie is removed first. Then only this org's persisted set, stored under orgId +
        // "PERSISTEDCOOKIESKEY", is written back to the SAML cookie domain.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        Set<String> cookies = PreferenceStore.getStringSet(server.getOrgId() +
                "PERSISTEDCOOKIESKEY");
        if (cookies != null && cookies.size() > 0) {
            String domain;
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            domain = server.getSamlLoginDomainToUseForCookiesToPersist();
            for (String cookie: cookies) {
                cookieManager.setCookie(domain, cookie);
            }
            cookieManager.flush();
        }
    }


    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // The URL is lower-cased with Locale.US so it compares equal to the lower-cased loadedUri.
        url = url.toLowerCase(Locale.US);
        final boolean canNavigateBack = !checkNavigationHistory(url, view);
        if (!canNavigateBack) {
            // The history is cleared whenever back navigation is blocked, so the web view cannot
            // go back past this page.
            view.clearHistory();
        }

        activity.setPagerLocked(view, canNavigateBack);
    }

    /**
     * Checks the current and previous Uri to determine if back navigation should be blocked
     * @return true if there is no back stack or the url matches the previously loaded one
     */
    public final boolean checkNavigationHistory(@NonNull String urlLoading, WebView view) {
        Uri currentUri = Uri.parse(urlLoading);

        // In this case, we have no back stack, so just set the current uri
        // dont allow back navigation
        if (view != null && !view.canGoBack()) {
            updateCurrentUri(currentUri, true);
            return true;
        }

        // Compare against the previously loaded uri without overwriting it
        updateCurrentUri(currentUri, false);
        // loadedUri is non-null here because updateCurrentUri sets it whenever it was null.
        return loadedUri.equals(currentUri);
    }

    /**
     * Checks if the previously loaded url exists and updates it with the new currentUri. If it is
     * null OR isForceUpdate is true, then set it to currentUri.
     * @param currentUri the url we want to set
     * @param isForceUpdate should we try and overwrite
     */
    public final void updateCurrentUri(@NonNull Uri currentUri, boolean isForceUpdate) {
        if (isForceUpdate || loadedUri == null) {
            loadedUri = currentUri;
        }
    }
    /**
     * Updates the loaded url if it hasn't already been set, or if isForceUpdate is true.
     */
    public final void maybeUpdateUri(@NonNull String currentUrl, boolean isForceUpdate) {
        // The URL is lower-cased so it matches the lower-cased URLs compared in
        // checkNavigationHistory.
        currentUrl = currentUrl.toLowerCase(Locale.US);
        if (isForceUpdate || loadedUri == null) {
            Uri currentUri = Uri.parse(currentUrl.toLowerCase(Locale.US));
            updateCurrentUri(currentUri, true);
        }
    }

    /**
     * Returns the query parameter name for error messages for the given URL.
     * @param lowerUrl the full URL in lowercase
     * @return the query parameter name if it handled, or null.
     */
    @Nullable
    public final String getErrorParamName(@NonNull String lowerUrl) {
        if (lowerUrl.contains("/default.asp")) {
            return "msg";
        } else if (lowerUrl.contains("/authentication/saml/showmobileerrorpage?")) {
            return "message";
        }
        return null;
    }

    /**
     * Shows an alert offering to retry loading the login page after a load failure.
     */
    public final void showLoadFailedDialog(final WebView view, String urlString) {
        final LoginViewHandler.LoginItemHolder holder = viewHolder;

        // Pages that are not in front never show the dialog. They fall back to the native login
        // view instead.
        if (activity.getCurrentIndex() != pageIndex) {
            // If we're not the current page, then hide the web page and show the login scroll view
            view.setVisibility(View.INVISIBLE);
            holder.scrollView.setVisibility(View.VISIBLE);
            return;
        }

        // If it's already present, then don't show ANOTHER alert
        if ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("loadFailedErrorAlertFragmentTag") != null) {
            return;
        }

        final AlertUtil.AlertDialogFragment alertDialog = AlertUtil.makeAlertFragment(this.activity, this.server,
                "", this.activity.getString(R.string.wp_extensibility_login_page_loadfailed, this.server.getMyChartBrandName()), false);
        alertDialog.addNeutralButton(activity.getString(R.string.wp_extensibility_login_page_loadfailed_retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismissAllowingStateLoss();
                holder.webView.loadUrl(server.getLoginUrl(activity));
            }
        });

        // If this is the SAML sign-on flow, just let the user retry *again*, don't take them to the login page.
        if (!"1".equals(Uri.parse(urlString).getQueryParameter("usesSSO"))) {
            alertDialog.addPositiveButton(activity.getString(R.string.wp_extensibility_login_page_loadfailed_gotoLogin), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismissAllowingStateLoss();
                    // Switch back to the login page
                    view.setVisibility(View.INVISIBLE);
                    holder.scrollView.setVisibility(View.VISIBLE);
                }
            });
        }

        // Add a switch orgs option if it's not branded, or if it's a submitted app with a custom phonebook
        if (!MyChartManager.isBrandedApp() || (MyChartManager.isEpicSubmittedApp() && WebServer.getCustomServerType() == WebServer.CustomServerType.CUSTOM_SERVER_PHONEBOOK)) {
            alertDialog.addNegativeButton(activity.getString(R.string.wp_switch_organizations_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismissAllowingStateLoss();
                    activity.openProviderPicker();
                }
            });
        }

        // The alert is added through a transaction under the same tag the duplicate check above
        // looks for.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(alertDialog, "loadFailedErrorAlertFragmentTag");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ProgressBar progressIcon = viewHolder.urlLoading;
        progressIcon.setVisibility(View.GONE);

        String lowerUrl = url.toLowerCase(Locale.US);

        boolean canNavigateBack = !checkNavigationHistory(lowerUrl, view);

        activity.setPagerLocked(view, canNavigateBack);

        // Clear the history when a reset is pending or the login page itself has loaded
        boolean resetHistoryForCurrentUrl = historyResetPending || url.equals(server.getLoginUrl(activity));
        if (resetHistoryForCurrentUrl) {
            historyResetPending = false;
            view.clearHistory();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ProgressBar progressIcon = viewHolder.urlLoading;
        // The reference Uri is recorded only if none is set yet.
        maybeUpdateUri(url, false);
        progressIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame()) {
            showLoadFailedDialog(view, request.getUrl().toString());
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        String serverLoginUrl = this.server.getLoginUrl(activity);
        if (request.getUrl().toString().equals(serverLoginUrl)) {
            showLoadFailedDialog(view, request.getUrl().toString());
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        // The whole URL is lower-cased before parsing, so scheme, authority and path checks ignore
        // case. The original url is kept wherever values are forwarded or read.
        String lowerUrl = url.toLowerCase(Locale.US);
        final Uri uri = Uri.parse(lowerUrl);
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        String authority = uri.getAuthority();

        boolean isHttp = scheme.equals("http") || scheme.equals("https");

        // If the authority is null
        if (authority == null) {

            // Check for special scheme cases
            if (scheme.equals("mailto") || scheme.equals("tel") || scheme.equals("sms")) {
                Intent intent = IntentUtil2.createViewIntent(Uri.parse(url), null);
                ViewUtils.launchIntent(this.activity, intent, "UNKNOWN", false, 0, CustomFeature.WPFeatureType.UNKNOWN);

                return true;
            }

            return false;
        }

        switch (scheme) {
            case "epicmychart":
                // Show the biometric login instead of leaving the app
                if (authority.equals("biologin")) {
                    viewHolder.getLoginViewHandler().showBiometricLogin(viewHolder, server);
                    return true;

                } else if (authority.equals("openlogin")) {
                    // Animate the web view out and the login screen in

                    // 1. Animate the web view off the screen
                    Animation transitionOut = AnimationUtils.loadAnimation(viewHolder.webView.getContext(), R.anim.wp_pseudo_opening_activity);
                    transitionOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) { }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            viewHolder.webView.setVisibility(View.GONE);
                            }

                        @Override
                        public void onAnimationRepeat(Animation animation) { }
                    });

                    viewHolder.webView.startAnimation(transitionOut);

                    // 2. Show the login ui halfway through the first animation
                    Animation transitionIn = AnimationUtils.loadAnimation(viewHolder.webView.getContext(), R.anim.wp_pseudo_opened_activity);
                    transitionIn.setAnimationListener((new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            viewHolder.scrollView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Mark the web view animation as done
                            viewHolder.webView.setTag(LoginViewHandler.WebViewAnimationState.DONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) { }
                    }));

                    // The login view starts halfway through the out animation. For example, a 400
                    // ms out animation starts the in animation at 200 ms.
                    transitionIn.setStartOffset(transitionOut.getDuration() / 2);
                    // The tag moves from BECOMING_INVISIBLE here to DONE when the in animation
                    // ends.
                    viewHolder.webView.setTag(LoginViewHandler.WebViewAnimationState.BECOMING_INVISIBLE);
                    viewHolder.scrollView.setAnimation(transitionIn);

                    activity.setPagerLocked(view, true);
                    return true;
                } else if (authority.equals("googleplay")) {
                    String launchedFromPageName = "";
                    String launchUrl = "";
                    List<String> pathSegments = uri.getPathSegments();
                    int pathLength = pathSegments.size();
                    if (pathLength > 0) {
                        launchUrl = pathSegments.get(pathLength - 1);
                        if (pathLength > 1) {
                            launchedFromPageName = pathSegments.get(pathLength - 2);
                        }
                    }
                    Intent intent = ViewUtils.createPlayStoreIntent(activity, launchUrl, "");
                    ViewUtils.launchIntent(activity, intent, launchedFromPageName, false, -1, CustomFeature.WPFeatureType.APP);

                    return true;
                }
                break;
            default:
                // Check for the external SAML login URL and open it in the browser.
                if (lowerUrl.contains("launchsamlexternal=true")) {
                    url = addAppParams(url);
                    WebUtil.launchBrowser(activity, url);
                    SamlSessionManager.cacheExternalLogoutUrl(lowerUrl);

                    return true;
                }
                // Handle the generic SAML login flow.
                else if (lowerUrl.contains("/authentication/saml/login")) {
                    // Persisted SAML cookies are restored before the login page loads. The domain
                    // is recorded so a later /bye.asp on it can be recognised.
                    restoreCookies();
                    samlLoginInProgress = true;
                    String samlDomain = uri.getScheme() + "://" + uri.getHost();
                    SamlSessionManager.addDomainTriedLogin(samlDomain);
                    // mobileVersion is added once. The reloaded URL reaches this branch again with
                    // the parameter present and is then let through.
                    if (!lowerUrl.contains("mobileversion")) {
                        UserAgentProvider uap = UserAgentProvider.getInstance();
                        String appVersion = uap.getAppVersion();
                        String updatedUrl = WebUtil.addQueryParamToUrl(url, "mobileVersion", appVersion);
                        view.loadUrl(updatedUrl);
                        return true;
                    }
                    return false;
                }
                else if (isLogoutUrl(lowerUrl)) {
                    samlLoginInProgress = false;
                    SamlSessionManager.logoutOfSamlSession(activity, null, false);
                    return false;
                }
                else if (SamlSessionManager.domainDidTryLogin(uri.getScheme() + "://" + uri.getHost())
                        && lowerUrl.contains("/bye.asp")) {
                    // A SAML login on this domain ended at the logout page; show a message and return to the login page.
                    SamlSessionManager.removeDomainTriedLogin(uri.getScheme() + "://" + uri.getHost());

                    activity.showErrorDialog(activity.getString(R.string.wp_generic_logout_popup_message), "",
                            false);
                    view.loadUrl(server.getLoginUrl(activity));
                    return true;
                } else if (lowerUrl.contains("/authentication/saml/showmobileloginpage")) {

                    // Parse the query string for the token and username to use for token login
                    UrlQuerySanitizer s = new UrlQuerySanitizer();
                    s.registerParameter("username", UrlQuerySanitizer.getAllButNulLegal());
                    s.setAllowUnregisteredParamaters(true);
                    s.parseUrl(url);
                    final String tokenValue = s.getValue("token");
                    String username = s.getValue("username");
                    if (username == null) {
                        username = "";
                    }
                    boolean handled = false;
                    if (!StringUtils.isNullOrWhiteSpace(tokenValue)) {
                        activity.startTokenLogin(server, username, tokenValue, false);
                        // We store the cookies for everything before "/authentication/saml/showmobileloginpage".
                        String cookieUrl = lowerUrl.substring(0, lowerUrl.indexOf("/authentication/saml/showmobileloginpage"));
                        SamlSessionManager.cacheSamlCookies(this.activity, pendingCookieUrls,
                                uri.getScheme() + "://" + uri.getHost(),
                                cookieUrl, server);
                        completeSamlLogin(view, "");
                        handled = true;
                    }
                    // Pending cookies are cleared whether or not a token was found. Without a
                    // token, false lets the page load in the web view.
                    for (String pendingUrl : pendingCookieUrls) {
                        UrlUtil.clearCookies(pendingUrl, true);
                    }
                    pendingCookieUrls.clear();
                    return handled;
                } else if (samlLoginInProgress) {
                    // Look for SAML login failure info in URL and show error, also dismiss webview and HTTP request.
                    String samlErrorMsg = getSamlErrorMessage(url, lowerUrl);
                    // An empty message means the URL carries no SAML error, so navigation
                    // continues below.
                    if (!StringUtils.isNullOrWhiteSpace(samlErrorMsg)) {
                        String orgId = Uri.parse(url).getQueryParameter("samlLoggedIn");
                        if (!StringUtils.isNullOrWhiteSpace(orgId) && lowerUrl.contains("/authentication/saml/showmobileerrorpage")) {
                            // We store the cookies for everything before "/authentication/saml/showmobileerrorpage".
                            String cookieUrl = lowerUrl.substring(0, lowerUrl.indexOf("/authentication/saml/showmobileerrorpage"));
                            SamlSessionManager.cacheSamlCookies(activity, pendingCookieUrls,
                                    uri.getScheme() + "://" + uri.getHost(), cookieUrl, server);
                        }
                        activity.showErrorDialog(samlErrorMsg, "", false);
                        completeSamlLogin(view, orgId);
                        return true;
                    }

                    // Launch non-http URLs out of the webview
                    if (!isHttp) {
                        Intent intent = IntentUtil2.createViewIntent(Uri.parse(url), null);
                        ViewUtils.launchIntent(this.activity, intent, "UNKNOWN", false, 0, CustomFeature.WPFeatureType.UNKNOWN);
                        return true;
                    }

                    // Let the webview load other urls and remember them for cookie cleanup.
                    pendingCookieUrls.add(uri.getScheme() + "://" + uri.getHost() + uri.getPath());

                    return false;
                }
                break;
        }

        // Offer to open urls of allowed hosts and pdfs outside the login web view
        if (isHttp) {
            // With allowed hosts, only those match. Without them, the host of loadedUri matches.
            // PDF links are always offered.
            boolean hasAllowedHosts = !allowedHosts.isEmpty();
            boolean isAllowedHost = hasAllowedHosts && WebUtil.applicationShouldHandleUrlWithAllowedHosts(lowerUrl, allowedHosts);
            // Without a list of allowed hosts, the host of the previously loaded page is allowed
            boolean isAllowedFromLoadedUri = !hasAllowedHosts && loadedUri != null && WebUtil.applicationShouldHandleUrlWithAllowedHost(lowerUrl, loadedUri.getHost());
            if (isAllowedHost || isAllowedFromLoadedUri || lowerUrl.endsWith(".pdf")) {
                // Show an alert asking if the user wants to view this URL in the built-in mobile view or
                // a more full-featured device web browser experience.
                activity.setPendingUrl(url);
                activity.showRetryDialog(R.string.wp_web_gotobrowser, 0, R.string.wp_web_yes, R.string.wp_web_no, url, activity.getResources().getString(R.string.app_name));
                return true;
            } else{
                // Passing a null view skips the back-stack test and compares only against
                // loadedUri.
                activity.setPagerLocked(view, !checkNavigationHistory(lowerUrl, null));
            }

        }

        // Launch non-http URLs out of the webview
        if (!isHttp) {
            Intent intent = IntentUtil2.createViewIntent(Uri.parse(url), null);
            ViewUtils.launchIntent(this.activity, intent, "UNKNOWN", false, 0, CustomFeature.WPFeatureType.UNKNOWN);
            return true;
        }


        return false;
    }

    /**
     * Sets whether the history should be cleared when the next page finishes loading
     */
    public void setHistoryResetPending(boolean historyResetPending) {
        this.historyResetPending = historyResetPending;
    }

    public final void completeSamlLogin(WebView webView, String orgId) {

        for (String url: pendingCookieUrls) {
            UrlUtil.clearCookies(url, true);
        }
        pendingCookieUrls.clear();

        samlLoginInProgress = false;
        // The negated current index steps back to the first history entry. For example, index 3
        // gives goBackOrForward(-3), which reaches entry 0.
        int lastEntry = -webView.copyBackForwardList().getCurrentIndex();
        webView.goBackOrForward(lastEntry);

        //When we come back from SAML, we want to make sure the login page understands that
        //we have now logged in. If user cancel's we don't want to bring them to the login page
        if (!StringUtils.isNullOrWhiteSpace(orgId)) {
            String samlLogginUrl = WebUtil.addQueryParamToUrl(server.getLoginUrl(activity),
                    "samlloggedin", orgId);
            webView.loadUrl(samlLogginUrl);
            SamlSessionManager.setIdpNameForSAMLSession(orgId);
        }
        activity.setPagerLocked(webView, false);
    }
}

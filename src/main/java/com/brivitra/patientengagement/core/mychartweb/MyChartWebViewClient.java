/*
 * Decides, for a WebView showing a configured site host, where each navigation may go. It also
 * reports page lifecycle, errors, downloads and timeouts to its owner through the Client
 * callbacks. Every URL load passes through convertDestinationRedirect and then
 * whereIsThisTakingMe, and the resulting Destination picks one Client action and whether the
 * WebView itself loads the page. Requests for webblobfile.asp on that host are intercepted: a HEAD
 * request reads the content type, PDFs go to the client, and HTML is streamed over a kept
 * connection that onPageFinished later closes. onPageStarted arms a 20 second timer that
 * onPageFinished or stopTimer cancels.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

class MyChartWebViewClient extends WebViewClient implements DownloadListener {
    /**
     * Outcomes returned by whereIsThisTakingMe; shouldOverrideUrlLoading maps each one to a Client
     * call and a load-or-block decision.
     */
    public enum Destination {
        MyChartWebsite,
        OtherAllowedWebsite,
        DisallowedWebsite,
        AllowedPdf,
        DisallowedPdf,
        ExternalApp,
        LoginRedirect,
        Error,
        EpicHttp
    }

    /**
     * Callbacks through which this class hands navigation decisions, page events and errors to its
     * owner; launchAllowedPdf and setIsShowingWebBlobHtmlFile can also be reached from
     * shouldInterceptRequest, which runs off the UI thread.
     */
    public interface Client {

        void downloadFile(FileDownloadArgs args);

        void onHttpError();

        void onPageStarted(String url);

        void onPageFinished(String url);

        void onPageCommitVisible(String url);

        void launchEpicHttpInMyChart(Uri epicHttpUri);

        void launchInExternalBrowser(Uri uri);

        void launchAllowedPdf(Uri pdfUri);

        void launchInExternalApp(Uri externalUri);

        // Returns true to stop the WebView from loading the uri itself.
        boolean shouldOverrideUrlLoadingInMyChart(Uri uri, boolean fromCookie);

        void logoutAndClose();

        void onMyChartError();

        void onMyChartLoginRedirect();

        void onTimeout();

        boolean isShowingWebBlobHtmlFile();

        void setIsShowingWebBlobHtmlFile(boolean isShowingWebBlobHtmlFile);
    }

    private static final String BYE_PAGE = "bye.asp";

    private static final String LOGIN_PAGE = "login";

    private static final String DEFAULT_PAGE = "default.asp";

    private static final String HOMEPAGE_PAGE = "home";

    private static final String INSIDE_PAGE = "inside.asp";

    private static final String ERROR_PAGE = "err.asp";

    private static final String TOKEN_KEY = "token";

    private static final String ACTION_KEY = "action";

    private static final String ACTION_VALUE_LOGOUT = "logout";

    private static final String MODE_KEY = "mode";

    private static final String MODE_VALUE_ERROR = "error";

    private static final String DESTINATION_KEY = "destination";

    private static final String MOPARAM_KEY = "moworkflow";

    /**
     * Host of the main site, compared case-insensitively with each URI's host in isMyChartSite and
     * set through setMyChartHost.
     */
    private String _myChartHost = "";

    /**
     * Connection behind the HTML body currently streamed for a webblobfile.asp request;
     * shouldInterceptRequest (background thread) writes it and onPageFinished (UI thread) takes
     * it, both under synchronized(this).
     */
    private HttpURLConnection _webBlobFileHtmlConnection;

    /**
     * Extra hosts passed with each URL to WebUtil.applicationShouldHandleUrlWithAllowedHosts;
     * replaced wholesale by setAllowedHosts.
     */
    private List<String> _allowedHosts = new ArrayList<>();

    private Timer _timeoutTimer;

    /**
     * 20000 ms, so onTimeout fires 20 seconds after a page starts unless it finishes first.
     */
    private final static long PAGE_TIMEOUT = 20000;

    private final Client _client;

    public MyChartWebViewClient(Client client) {
        _client = client;
    }

    /**
     * Rewrites a main-site URL carrying a destination parameter as a geo: URI whose q holds that
     * value with spaces turned into "+", so whereIsThisTakingMe treats it as ExternalApp. URLs
     * containing "askfrompatientinitiated?destination" (any case) and URLs on other hosts are
     * returned unchanged. Example: a destination of 1 Main St yields a geo: URI with q built from
     * 1+Main+St.
     */
    private Uri convertDestinationRedirect(Uri uri) {
        if (isMyChartSite(uri) && uri.getQueryParameterNames().contains(DESTINATION_KEY)) {

            if (!StringUtils.isNullOrWhiteSpace(uri.toString())) {
                if (uri.toString().toLowerCase().contains("askfrompatientinitiated?destination")) {
                    return uri;
                }
            }
            String destination = uri.getQueryParameter(DESTINATION_KEY);
            if (destination != null) {
                destination = destination.replaceAll(" ", "+");
            }
            uri = new Uri.Builder().scheme("geo").appendQueryParameter("q", destination).build();
        }
        return uri;
    }

    private boolean isMimeTypeHtml(String mimeType) {
        return mimeType != null && mimeType.equalsIgnoreCase("text/html");
    }

    private boolean isMimeTypePdf(String mimeType) {
        return mimeType != null && mimeType.equalsIgnoreCase("application/pdf");
    }

    /**
     * Only the end of the whole string is checked, so /doc.pdf?x=1 gives false.
     */
    private boolean isPdf(Uri uri) {
        return uri.toString().toLowerCase().endsWith(".pdf");
    }

    /**
     * Main-site URLs always pass; any other URL passes when
     * WebUtil.applicationShouldHandleUrlWithAllowedHosts returns false for it and _allowedHosts.
     */
    private boolean isHostInAllowedList(Uri uri) {
        if (isMyChartSite(uri)) {
            return true; // We allow all MyChart sites (checked with isMyChartSite).
        }

        return !WebUtil.applicationShouldHandleUrlWithAllowedHosts(uri.toString(), _allowedHosts);
    }

    /**
     * Checks run in order and the first decisive one wins: bye.asp or action=logout always count,
     * then a non-blank token rules the page out, and only then do login and default.asp count.
     * Example: default.asp?token=abc gives false, default.asp gives true, bye.asp?token=abc gives
     * true. Query parameters are read only from hierarchical URIs, because Uri.getQueryParameter
     * throws on opaque ones.
     */
    private boolean isLoginPage(Uri uri) {
        if (!isMyChartSite(uri)) {
            return false;
        }
        String lastPathSegment = uri.getLastPathSegment();
        if (StringUtils.isNullOrWhiteSpace(lastPathSegment)) {
            return false;
        }
        String action;
        String token;
        if (uri.isHierarchical()) {
            token = uri.getQueryParameter(TOKEN_KEY);
            action = uri.getQueryParameter(ACTION_KEY);
        } else {
            action = null;
            token = null;
        }

        if (lastPathSegment.equalsIgnoreCase(BYE_PAGE)) {
            return true;
        }

        if (ACTION_VALUE_LOGOUT.equalsIgnoreCase(action)) {
            return true;
        }

        if (!StringUtils.isNullOrWhiteSpace(token)) {
            return false;
        }

        if (lastPathSegment.equalsIgnoreCase(LOGIN_PAGE)) {
            return true;
        }

        if (lastPathSegment.equalsIgnoreCase(DEFAULT_PAGE)) {
            return true;
        }

        return false;
    }

    /**
     * True for err.asp, or for inside.asp whose mode's first comma-separated part is error, all
     * case-insensitive; the host is not checked. Example: inside.asp?mode=error,DocumentId%3D5
     * splits into error and DocumentId=5 and gives true, while mode=view gives false.
     */
    private boolean isMyChartError(Uri uri) {
        String lastPathSegment = uri.getLastPathSegment();
        String mode;
        if (uri.isHierarchical()) {
            mode = uri.getQueryParameter(MODE_KEY);
        } else {
            mode = null;
        }

        if (lastPathSegment == null) {
            return false;
        }

        if (lastPathSegment.equalsIgnoreCase(ERROR_PAGE)) {
            return true;
        }

        if (lastPathSegment.equalsIgnoreCase(INSIDE_PAGE)) {
            if (mode != null) {
                String[] modeParts = mode.split(",");
                if (modeParts.length > 0) {
                    //handle the case where ?mode=error,DocumentId%3D...
                    if (modeParts[0].equalsIgnoreCase(MODE_VALUE_ERROR)) {
                        return true;
                    }
                }
            }
        }
        return false;

    }

    /**
     * True for inside.asp with no mode, action or moworkflow parameter, or for home unless
     * moworkflow is completeandclose; the host is not checked. Example: inside.asp?mode=x gives
     * false, home?moworkflow=complete gives true.
     */
    private boolean isMyChartHomePage(Uri uri) {
        String lastPathSegment = uri.getLastPathSegment();
        String mode;
        String action;
        String moParam;
        if (uri.isHierarchical()) {
            mode = uri.getQueryParameter(MODE_KEY);
            action = uri.getQueryParameter(ACTION_KEY);
            moParam = uri.getQueryParameter(MOPARAM_KEY);
        } else {
            mode = null;
            action = null;
            moParam = null;
        }

        if (StringUtils.isNullOrWhiteSpace(lastPathSegment)) {
            return false;
        }

        boolean isInsidePage = lastPathSegment.equalsIgnoreCase(INSIDE_PAGE);
        boolean isInsidePageWithoutParams = isInsidePage && mode == null && action == null && moParam == null;
        boolean isHomePage = lastPathSegment.equalsIgnoreCase(HOMEPAGE_PAGE);
        boolean isCompletingAndClosing = (moParam == null) ? false : moParam.equalsIgnoreCase("completeandclose");

        return isInsidePageWithoutParams || (isHomePage && !isCompletingAndClosing);
    }

    /**
     * A null URI or one with no host, such as mailto: or a relative path, is never treated as the
     * main site.
     */
    private boolean isMyChartSite(Uri uri) {
        if (uri == null) {
            return false;
        }

        if (uri.getHost() == null) {
            return false;
        }

        return uri.getHost().equalsIgnoreCase(_myChartHost);
    }

    @Override
    public void onDownloadStart(final String urlString, String userAgent, String contentDisposition, String mimetype,
                                final long contentLength) {

        if (urlString == null) {
            return;
        }

        final Uri uri = Uri.parse(urlString);
        if (uri == null) {
            return;
        }

        _client.downloadFile(new FileDownloadArgs(uri, userAgent, contentDisposition, mimetype, contentLength));
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        _client.onPageCommitVisible(url);
    }

    /**
     * Cancels the load timeout, then sends both error pages and home pages to onMyChartError and
     * every other page to onPageFinished. Any stored webblobfile.asp HTML connection is taken and
     * cleared under the lock, then its stream and connection are closed outside it.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (_timeoutTimer != null) {
            _timeoutTimer.cancel();
        }

        Uri uri = Uri.parse(url);
        if (isMyChartError(uri) || isMyChartHomePage(uri)) {
            _client.onMyChartError();
        } else {
            _client.onPageFinished(url);
        }

        HttpURLConnection blobConnection;
        synchronized (this) {
            blobConnection = _webBlobFileHtmlConnection;
            _webBlobFileHtmlConnection = null;
        }
        if (blobConnection != null) {
            try {
                blobConnection.getInputStream().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            blobConnection.disconnect();
        }
    }

    /**
     * Cancels any previous timer before creating a new one, so only the latest load can time out.
     * The TimerTask runs on the timer's own thread, so it posts onTimeout to the WebView's thread.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (_timeoutTimer != null) {
            _timeoutTimer.cancel();
        }
        _timeoutTimer = new Timer();
        final WebView webView = view;
        _timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        _client.onTimeout();
                    }
                });
            }
        }, PAGE_TIMEOUT);
        _client.onPageStarted(url);
    }

    /**
     * Only main-document failures reach the client; failed images, scripts and other subresources
     * are ignored.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame()) {
            _client.onHttpError();
        }
    }

    /**
     * Keeps the same list object and copies the given hosts into it; duplicates stay here but
     * collapse in getAllowedHosts.
     */
    public void setAllowedHosts(Collection<String> allowedHosts) {
        _allowedHosts.clear();
        _allowedHosts.addAll(allowedHosts);
    }

    // This method is called when the web resource is being requested
    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {

        // Runs on a WebView background thread, so the blocking HEAD and GET calls are made
        // directly and UI work is posted. Only main-site URLs containing webblobfile.asp? are
        // handled. A PDF stops the load, goes to launchAllowedPdf and gets an empty body; HTML
        // with HTTP 200 is streamed from a GET connection left open until onPageFinished. Any
        // other type, a non-200 reply or an IOException falls back to default handling.
        Uri requestedUri = request.getUrl();
        if (isMyChartSite(requestedUri)) {
            if (requestedUri.toString().toLowerCase().contains("webblobfile.asp?")) {
                final String mimeType = getWebBlobFileMimeType(requestedUri);
                if (isMimeTypePdf(mimeType)) {
                    // stopLoading has to run on the WebView's own thread, hence the post.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.stopLoading();
                        }
                    }); // Stop loading the webBlobFile file
                    _client.launchAllowedPdf(request.getUrl());
                    return new WebResourceResponse(null, null,
                            new ByteArrayInputStream(new byte[0])); // Load a blank page in webview
                }
                if (isMimeTypeHtml(mimeType)) {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl().toString())
                                .openConnection();
                        // A newer HTML request disconnects and replaces the one still stored, so
                        // only the latest connection is held.
                        synchronized (this) {
                            if (_webBlobFileHtmlConnection != null) {
                                _webBlobFileHtmlConnection.disconnect();
                            }
                            _webBlobFileHtmlConnection = connection;
                        }
                        connection.setRequestMethod("GET");
                        connection.connect();
                        // On a non-200 reply the connection stays stored until onPageFinished and
                        // the request falls through to default loading.
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            _client.setIsShowingWebBlobHtmlFile(true);
                            return new WebResourceResponse(mimeType, null,
                                    connection.getInputStream());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * String-based callback; parses the URL and shares the Uri-based decision below.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
        return shouldOverrideUrlLoading(view, Uri.parse(urlString));
    }

    /**
     * Cancels and drops the timer so a pending timeout no longer fires; does nothing when no timer
     * exists.
     */
    public void stopTimer() {
        if (_timeoutTimer != null) {
            _timeoutTimer.cancel();
            _timeoutTimer = null;
        }
    }

    public Destination whereIsThisTakingMe(Uri input) {
        if (input.toString().toLowerCase().startsWith("epichttp://")) {
            return Destination.EpicHttp;
        }

        if (!URLUtil.isNetworkUrl(input.toString()))
            return Destination.ExternalApp;

        if (input.toString().toLowerCase().endsWith(".txt"))
            return Destination.DisallowedWebsite;

        if (isMyChartSite(input)) {
            if (isMyChartError(input))
                return Destination.Error;

            if (isLoginPage(input))
                return Destination.LoginRedirect;

            if (isPdf(input))
                return Destination.AllowedPdf;

            return Destination.MyChartWebsite;
        }

        if (isHostInAllowedList(input)) {
            if (isPdf(input)) {
                return Destination.AllowedPdf;
            }

            return Destination.OtherAllowedWebsite;
        }

        return Destination.DisallowedWebsite;
    }

    /** Tells the WebView to allow or disallow opening a page within the given webView based on the supplied
     *  request. Returns true (don't allow) or false (allow).
     *  */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl());
    }

    /** Decides from the destination of the given uri whether the WebView should load it. */
    private boolean shouldOverrideUrlLoading(WebView view, Uri input) {
        // Stays false only on the paths where the client decides; every other case forces it to
        // true after handing the URI to the client.
        boolean overrideUrlLoading = false;

        // Rewriting comes first, so a destination parameter is classified by its geo: URI.
        input = convertDestinationRedirect(input);
        Destination destination = whereIsThisTakingMe(input);
        switch (destination) {
            case Error:
                _client.onMyChartError();
                overrideUrlLoading = true;
                break;
            // Example: action=logout calls logoutAndClose; default.asp with no token lets the
            // client decide with fromCookie true; bye.asp or login calls onMyChartLoginRedirect
            // and blocks.
            case LoginRedirect:
                String lastPathSegment = input.getLastPathSegment();
                String token = input.getQueryParameter(TOKEN_KEY);
                String action = input.getQueryParameter(ACTION_KEY);
                boolean isLogout = !StringUtils.isNullOrWhiteSpace(action) &&
                        ACTION_VALUE_LOGOUT.equalsIgnoreCase(action);
                boolean isDefaultPage = !StringUtils.isNullOrWhiteSpace(lastPathSegment) &&
                        DEFAULT_PAGE.equalsIgnoreCase(lastPathSegment);
                // overrideUrlLoading is still false here, so this just copies isDefaultPage.
                overrideUrlLoading = overrideUrlLoading || isDefaultPage;
                if (isLogout) {
                    _client.logoutAndClose();
                    overrideUrlLoading = true;
                } else if (overrideUrlLoading && StringUtils.isNullOrWhiteSpace(token)) {
                    overrideUrlLoading = _client.shouldOverrideUrlLoadingInMyChart(input, true);
                } else {
                    _client.onMyChartLoginRedirect();
                    overrideUrlLoading = true;
                }
                break;
            case MyChartWebsite:
                overrideUrlLoading = _client.shouldOverrideUrlLoadingInMyChart(input, true);
                break;
            case OtherAllowedWebsite:
                overrideUrlLoading = _client.shouldOverrideUrlLoadingInMyChart(input, false);
                break;
            case DisallowedPdf:
            case ExternalApp:
                _client.launchInExternalApp(input);
                overrideUrlLoading = true;
                break;
            case EpicHttp:
                _client.launchEpicHttpInMyChart(input);
                overrideUrlLoading = true;
                break;
            case DisallowedWebsite:
                _client.launchInExternalBrowser(input);
                overrideUrlLoading = true;
                break;
            case AllowedPdf:
                _client.launchAllowedPdf(input);
                overrideUrlLoading = true;
                break;
        }
        // A blocked navigation also stops whatever the WebView is currently loading.
        if (overrideUrlLoading) {
            view.stopLoading();
        }

        return overrideUrlLoading;
    }

    // Sends a HEAD request for the WebBlobFile and returns its content type, or null if it can't be read
    private String getWebBlobFileMimeType(Uri uri) {
        // The finally block disconnects on every path, and a non-200 reply or an IOException
        // yields null.
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            urlConnection.setRequestMethod("HEAD");
            urlConnection.connect();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return urlConnection.getContentType();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * A fresh HashSet, so callers cannot change the list and duplicate hosts appear once.
     */
    public Set<String> getAllowedHosts() {
        return new HashSet<>(_allowedHosts);
    }

    public void setMyChartHost(String host) {
        _myChartHost = host;
    }

    public boolean testIsMyChartHomePage(Uri uri) { // Used for testing only.
        return isMyChartHomePage(uri);
    }
}

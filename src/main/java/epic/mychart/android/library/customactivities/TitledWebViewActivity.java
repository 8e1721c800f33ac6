/*
 * Shows a web page inside a toolbar screen. onCreate reads the URL, title, button, allowed hosts
 * and POST body from the intent; saveState and restoreState carry the URL fields across
 * recreation; setupScreen then either offers the URL to the external browser or loads it into the
 * WebView. Anonymous WebViewClient and WebChromeClient subclasses pass WebView events to
 * overridable onWeb* hooks and to helpers that route links out of the app, proxy same-host blob
 * and PDF requests over HttpURLConnection, answer geolocation prompts and fill file inputs.
 * Asynchronous steps share fields: outUrl waits for the browser dialog, didLoadOnce decides
 * whether answering it closes the screen, geoCallback and geoOrigin wait for location-settings
 * results, and fileChooserCallback waits for a picker result. contentConnection is read and
 * swapped only under the activity's monitor, because interception runs on a WebView background
 * thread while onPageFinished runs on the main thread.
 */
package epic.mychart.android.library.customactivities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.pdfviewer.PdfFragment;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.utilities.file.FileChooserType;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;
import com.google.android.gms.common.api.Status;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsApi;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customobjects.ExternalFile;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.IntentUtil2;
import epic.mychart.android.library.utilities.PermissionUtil;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.UrlUtil;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.webapp.WebSessionLauncher;

import app.location.LocationTracker;

import listeners.SettingsResultListener;

import com.google.android.gms.common.api.ResolvableApiException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Set;

/*
 An activity that shows a url in a web view.
 */
public class TitledWebViewActivity extends TitledMyChartActivity implements LocationListener, FileUtil.FileChooserTypeSelectionListener, SettingsResultListener {
    /**
     * Intent extra keys. createIntent writes the URL, button and allowed-host keys, and
     * readIntentExtras reads all five.
     */
    private static final String EXTRA_WEBURL = "titled web url";
    private static final String EXTRA_WEBTITLE = "epic.mychart.android.library.customactivities.JavaScriptWebViewActivity#title";
    private static final String EXTRA_WEBBUTTON = "epic.mychart.android.library.customactivities.JavaScriptWebViewActivity#button";

    private static final String EXTRA_ALLOWED_HOSTS = "titled web allowed hosts";
    private static final String EXTRA_POST_DATA = "titled web post data";

    /**
     * Bundle keys for saveState and restoreState. Title and buttonType are not saved, since
     * onCreate reads them from the intent again.
     */
    private static final String SAVED_BASEURL = "epic.mychart.android.library.customactivities.TitledWebViewActivity#baseurl";
    private static final String SAVED_OUTURL = "epic.mychart.android.library.customactivities.TitledWebViewActivity#outurl";
    private static final String SAVED_DIDLOADONCE = "epic.mychart.android.library.customactivities.TitledWebViewActivity#didloadonce";
    private static final String SAVED_ALLOWED_HOSTS = "epic.mychart.android.library.customactivities.TitledWebViewActivity#allowedhosts";
    private static final String SAVED_POST_DATA = "epic.mychart.android.library.customactivities.TitledWebViewActivity#postdata";

    /**
     * Stays null when setupScreen sends the URL to the browser dialog instead of loading it, so
     * onBackPressed, onDestroy and focusWebView check it first.
     */
    public WebView webView = null;
    /**
     * Set when a page finishes or when handleUrlOverride lets the WebView load a link. While it is
     * false, any answer to the browser dialog finishes the activity, because no page sits behind
     * it.
     */
    public boolean didLoadOnce = false;
    public String baseUrl;
    public String outUrl;  //url to open in the external browser after user acknowledgement

    /**
     * Null when the caller gave no list or an empty one. It is passed unchanged to the WebUtil
     * host checks.
     */
    public ArrayList<String> allowedHosts = null;
    /**
     * When non-empty, the first load is a POST of these bytes instead of a GET with session
     * headers.
     */
    public String postData = null;
    /**
     * A title from the intent. When set, it blocks page titles from onReceivedTitle.
     */
    public String title = null;
    /**
     * Accept types of the pending file input, kept so the image and video chooser intents can use
     * them. Cleared together with fileChooserCallback.
     */
    public String[] acceptedMimeTypes;

    // For Location awareness
    public String geoOrigin = null;
    /**
     * The WebView's geolocation prompt, stored only after the permission is granted.
     * onLocationSettingsSatisfied or onLocationSettingsUnavailable answers it later.
     */
    public GeolocationPermissions.Callback geoCallback = null;
    /**
     * Obtained once location settings are satisfied. It is used to read a last-known fix or to
     * request a single update.
     */
    public LocationManager locationManager = null;
    public boolean locationRequested = false;

    /**
     * Temp file made before the camera starts. handleActivityResult reads it back for ImageTaker
     * results instead of the result intent's data.
     */
    public Uri cameraImageUri;

    /**
     * The WebView's callback for the open file input. Every path that clears it first passes a
     * value, an empty array when nothing was chosen.
     */
    public ValueCallback<Uri[]> fileChooserCallback;

    // acceptable action bar button options
    public static final int BUTTON_NONE = 0;
    public static final int BUTTON_CLOSE = 1;
    public static final int BUTTON_FINISH_LATER = 2;
    public static final int BUTTON_HELP = 3;
    public static final int BUTTON_BACK = 4;
    /**
     * One of the BUTTON_* values from the intent, mapped to a menu resource in
     * onCreateOptionsMenu. A missing extra gives BUTTON_NONE, which adds no button.
     */
    public int buttonType;

    /**
     * Connection whose input stream is handed to the WebView for an intercepted HTML response. It
     * is kept so that onPageFinished or the next interception can close it.
     */
    public HttpURLConnection contentConnection;

    /**
     * Creates the intent, or returns null if the context or url is missing
     */
    public static Intent createIntent(Context context, String url, ArrayList<String> allowedHosts) {
        if (context == null || TextFormatter.isNullOrEmpty(url)) {
            return null;
        }

        Intent intent = new Intent();
        intent.setClass(context, TitledWebViewActivity.class);
        intent.putExtra(EXTRA_WEBURL, url);
        intent.putExtra(EXTRA_WEBBUTTON, BUTTON_CLOSE);

        if (allowedHosts != null){
            intent.putExtra(EXTRA_ALLOWED_HOSTS, allowedHosts);
        }

        return intent;
    }

    /**
     * baseUrl passes through UrlUtil.ensureHttpScheme before it is compared with any host or
     * loaded.
     */
    public void readIntentExtras(Intent intent) {
        baseUrl = UrlUtil.ensureHttpScheme(intent.getStringExtra(EXTRA_WEBURL));
        title = intent.getStringExtra(EXTRA_WEBTITLE);
        buttonType = intent.getIntExtra(EXTRA_WEBBUTTON, BUTTON_NONE);

        ArrayList<String> allowedHosts = intent.getStringArrayListExtra(EXTRA_ALLOWED_HOSTS);
        // Copied into a new list owned by the activity. An empty list leaves the field null.
        if (allowedHosts != null && !allowedHosts.isEmpty()){
            this.allowedHosts = new ArrayList<>(allowedHosts.size());
            this.allowedHosts.addAll(allowedHosts);
        }

        postData = intent.getStringExtra(EXTRA_POST_DATA);
    }

    /**
     * The page loads itself in the WebView, so data counts as already loaded and shown, and
     * fetchData and showData have nothing to do.
     */
    @Override
    public boolean isDataLoaded() {
        return true;
    }

    /**
     * No retained object is kept: getRetainedState returns null and this declines any object, so
     * state travels only through the Bundle.
     */
    @Override
    public boolean restoreCustomState(Object retainedState) {
        return false;
    }

    @Override
    public boolean isDataShown() {
        return true;
    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_web_view_with_toolbar;
    }

    @Override
    public void showData() {

    }

    @Override
    public void fetchData() {

    }

    /**
     * Only the URL fields and the flag are saved here, not WebView history, so setupScreen on a
     * recreated activity loads baseUrl again from the start.
     */
    @Override
    public void saveState(Bundle outState) {
        outState.putString(SAVED_BASEURL, baseUrl);
        outState.putString(SAVED_OUTURL, outUrl);
        outState.putBoolean(SAVED_DIDLOADONCE, didLoadOnce);
        // Written only when present. restoreState reads a missing key as null, which setupScreen
        // treats as a GET.
        if (postData != null) {
            outState.putString(SAVED_POST_DATA, postData);
        }
        // A null list is saved as null, and restoreState then leaves allowedHosts null.
        outState.putSerializable(SAVED_ALLOWED_HOSTS, allowedHosts);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void restoreState(Bundle savedInstanceState) {
        // outUrl is restored so a browser dialog shown before recreation still has its URL when
        // answered.
        baseUrl = savedInstanceState.getString(SAVED_BASEURL);
        outUrl = savedInstanceState.getString(SAVED_OUTURL);
        didLoadOnce = savedInstanceState.getBoolean(SAVED_DIDLOADONCE);
        postData = savedInstanceState.getString(SAVED_POST_DATA);
        allowedHosts = (ArrayList<String>)savedInstanceState.getSerializable(SAVED_ALLOWED_HOSTS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no intent, baseUrl stays unset unless restored, and setupScreen then finishes.
        Intent intent = getIntent();
        if (intent != null) {
            readIntentExtras(intent);
        }
    }

    @Override
    public void setupScreen() {
        // With no URL there is nothing to show, so the screen closes before any view setup.
        if (TextFormatter.isNullOrEmpty(baseUrl)) {
            finish();
            return;
        }

        // When WebUtil says the app should hand this URL off, the WebView is never set up. The
        // user is asked about opening it externally, and while didLoadOnce is false, each dialog
        // answer finishes the screen.
        if (WebUtil.applicationShouldHandleUrlWithAllowedHosts(baseUrl, allowedHosts)) {
            outUrl = baseUrl;
            showRetryDialog(R.string.wp_web_gotobrowser, 0, R.string.wp_web_yes, R.string.wp_web_no, outUrl, getString(R.string.app_name));
        } else {
            if (!TextFormatter.isNullOrEmpty(title)) {
                setTitle(title);
            }

            // The web view
            webView = findViewById(R.id.WebView_WebView);

            // Set some settings
            WebSettings settings = webView.getSettings();
            // JavaScript and zoom come from overridable hooks. Mixed-content compatibility mode
            // lets some insecure subresources load on HTTPS pages, and LOAD_NO_CACHE fetches every
            // resource from the network.
            settings.setJavaScriptEnabled(isJavaScriptEnabled());
            settings.setBuiltInZoomControls(isZoomEnabled());
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            settings.setDomStorageEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            // A subclass may make either factory return null, and the WebView then keeps its
            // default client.
            WebChromeClient chromeClient = createChromeClient();
            if (chromeClient != null){
                webView.setWebChromeClient(chromeClient);
            }
            // Redirect web clicks back to the app
            WebViewClient webClient = createWebViewClient();
            if (webClient != null){
                webView.setWebViewClient(webClient);
            }

            // A GET carries the session headers from WebSessionLauncher. A POST sends postData's
            // bytes in the default charset, with none of those headers.
            if (TextFormatter.isNullOrEmpty(postData)) {
                webView.loadUrl(baseUrl, WebSessionLauncher.getHttpHeaders());
            }
            else {
                webView.postUrl(baseUrl, postData.getBytes());
            }

            // The layout listener removes itself, so the scroll listener is attached once, on the
            // first layout pass. The app bar collapses only while initialFlag is false, and this
            // code then sets the flag, so it is not collapsed again here.
            ViewTreeObserver vto = webView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver vto = webView.getViewTreeObserver();
                    vto.removeOnGlobalLayoutListener(this);
                    vto.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            if (appBarLayout != null && toolbar != null) {
                                // Collapse the app bar once the page is scrolled
                                if (webView.getScrollY() > 0) {
                                    if (!initialFlag) {
                                        initialFlag = true;
                                        appBarLayout.setExpanded(false, true);
                                    }
                                }
                            }
                        }
                    });
                }
            });

            // Loading container is not used for web views
            findViewById(R.id.Loading_Container);
        }
    }

    /**
     * Shows a short generic error toast, then closes the screen.
     */
    public void showServerError() {
        Toast.makeText(this, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // When ViewUtils.isReady() is false, the result is ignored for both request codes.
        if (ViewUtils.isReady()) {
            // 999 is the location settings resolution started in onResolutionRequired. 1999 is the
            // PDF viewer started from shouldInterceptRequest.
            if (requestCode == 999) {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        onLocationSettingsSatisfied();
                        break;

                    case Activity.RESULT_CANCELED:
                        onLocationSettingsUnavailable();
                        break;
                }
            }else if (requestCode == 1999){
                finish();
            }
        }
    }

    // WebClient interface...see createWebViewClient() for mapping onto webviewclient listener interfaces
    public void onWebPageStart(WebView view, String url, Bitmap favicon){

    }
    /**
     * Empty hooks. On API 23+, resource and HTTP errors reach them only for baseUrl itself, while
     * the legacy error callback forwards every failure.
     */
    public void onWebError(WebView view, int errorCode, String description, String failingUrl){

    }
    public void onWebHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse){

    }
    /**
     * Any certificate error cancels that load, so a page with an invalid certificate is not shown.
     */
    public void onWebSslError(WebView view, SslErrorHandler handler, SslError error){
        handler.cancel();
    }
    /**
     * After any page finishes, later answers to the browser dialog keep the screen open over the
     * loaded page.
     */
    public void onWebPageFinished(WebView view, String url){
        didLoadOnce = true;
    }
    public void onWebProgress(WebView view,  int progress){

    }

    // Determines if the given web url should open in the browser rather than load in our webview
    public boolean shouldOpenInBrowser(String url){
        return WebUtil.applicationShouldHandleUrlWithAllowedHosts(url, allowedHosts) || url.toLowerCase().endsWith(".txt");
    }

    /**
     * Maps WebViewClient callbacks onto the onWeb* hooks and adds link routing, Enter-key handling
     * and request interception. A subclass may replace it or return null.
     */
    public WebViewClient createWebViewClient(){
        return  new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                onWebPageStart(view, url, favicon);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                // On enter, hide the keyboard and move focus down
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                    webView.requestFocus(View.FOCUS_DOWN);
                }
                super.onUnhandledKeyEvent(view, event);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Only requests to baseUrl's host are proxied. interceptRequest returns null for
                // anything it does not handle, and the WebView then loads that request itself.
                if (proxyIsSameHost(TitledWebViewActivity.this, request)) {
                    WebResourceResponse response = proxyInterceptRequest(TitledWebViewActivity.this, request);
                    if (response != null) {
                        // Responses that are not HTML stop the load and open the PDF viewer
                        if (proxyIsHtmlMime(TitledWebViewActivity.this, response.getMimeType())) {
                            return response;
                        } else {
                            // WebView methods must run on the main thread, and this callback runs
                            // on a WebView background thread, so stopLoading is posted to the main
                            // looper.
                            Handler handler = new Handler(getMainLooper());
                            handler.post(view::stopLoading);
                            PdfFragment fragment = PdfFragment.newInstance(request.getUrl(), null, true);
                            // Request code 1999 is matched in onActivityResult, which finishes
                            // this activity when the viewer returns, but only while
                            // ViewUtils.isReady() is true.
                            startActivityForResult(ComponentActivity.createDefaultFragmentIntent(getBaseContext(), fragment), 1999);
                            // Only interceptRequest's PDF response lands here, because its null
                            // MIME type fails isHtmlMime. Returning that empty body stops the
                            // WebView from fetching the file itself.
                            return response;
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Deep link out of application
                if (handleUrlOverride(view, url)) {
                    // Stop the web load too
                    view.stopLoading();
                    // True tells the WebView the app has taken the URL. False lets it follow the
                    // link.
                    return true;
                }

                return false;
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                if (baseUrl != null && request.getUrl() != null && request.getUrl().toString().equalsIgnoreCase(baseUrl)) {
                    onWebError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onWebError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                // Same baseUrl filter as the resource-error callback, so a 404 on a stylesheet
                // does not reach onWebHttpError.
                if (baseUrl != null && request.getUrl() != null && request.getUrl().toString().equalsIgnoreCase(baseUrl)) {
                    onWebHttpError(view, request, errorResponse);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                onWebSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                onWebPageFinished(view, url);

                // Once the page finishes, the stream from an intercepted HTML response is no
                // longer needed. Taking and clearing the field under the lock means exactly one of
                // this callback and interceptRequest closes a given connection.
                HttpURLConnection connection;
                synchronized (TitledWebViewActivity.this) {
                    connection = proxyGetConnection(TitledWebViewActivity.this);
                    TitledWebViewActivity.this.contentConnection = null;
                }
                if (connection != null) {
                    try {
                        // An IOException on close is only printed, and disconnect still runs.
                        connection.getInputStream().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    connection.disconnect();
                }
            }
        };
    }

    /**
     * Static forwarders used by the anonymous clients. Each one calls the matching instance method
     * on the given activity.
     */
    public static boolean proxyIsSameHost(TitledWebViewActivity activity, WebResourceRequest request) {
        return activity.isSameHost(request);
    }

    public static boolean proxyIsHtmlMime(TitledWebViewActivity activity, String mimeType) {
        return activity.isHtmlMime(mimeType);
    }

    public static WebResourceResponse proxyInterceptRequest(TitledWebViewActivity activity, WebResourceRequest request) {
        return activity.interceptRequest(request);
    }

    public static HttpURLConnection proxyGetConnection(TitledWebViewActivity activity) {
        return activity.contentConnection;
    }

    /**
     * Maps WebChromeClient events onto the activity: progress to onWebProgress, window.close() to
     * finish, page titles and icons to the action bar, geolocation prompts to
     * requestLocationPermission, and file inputs to handleFileChooser.
     */
    public WebChromeClient createChromeClient(){
        return  new WebChromeClient(){
            @Override
            @SuppressLint("NewApi")
            public void onProgressChanged(WebView view, int newProgress) {
                onWebProgress(view, newProgress);
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                finish();
            }

            @Override
            public void onReceivedTitle(WebView view, String titleStr) {
                super.onReceivedTitle(view, titleStr);
                // A title from the intent wins. Otherwise each page title replaces the previous
                // one.
                if (TextFormatter.isNullOrEmpty(title)) {
                    setTitle(titleStr);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                requestLocationPermission(TitledWebViewActivity.this, origin, callback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true commits the activity to answering filePathCallback later.
                // handleFileChooser returns false for an input with no accept types, which leaves
                // the request to the WebView.
                return proxyHandleFileChooser(TitledWebViewActivity.this, filePathCallback, fileChooserParams.getAcceptTypes());
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon){
                super.onReceivedIcon(view, icon);
                // actionBar may be null, and the icon is then skipped.
                if (actionBar != null){
                    actionBar.setIcon(new BitmapDrawable(getResources(), icon));
                }
            }
        };
    }

    public static boolean proxyHandleFileChooser(TitledWebViewActivity activity, ValueCallback filePathCallback, String[] acceptTypes) {
        return activity.handleFileChooser(filePathCallback, acceptTypes);
    }

    /**
     * The web view's prompt is not answered on grant. The callback and origin are stored, and the
     * answer comes later from onLocationSettingsSatisfied or onLocationSettingsUnavailable, after Play Services and
     * location settings are checked.
     */
    public void requestLocationPermission(MyChartActivity activity, final String origin, final GeolocationPermissions.Callback callback){
        // Only fine location is requested. A denial, or accepting the rationale, answers the page
        // with allow and retain both false, so the WebView asks again on the page's next request.
        PermissionUtil.requestPermissionsSimple(activity, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                PermissionUtil.DeniedPermissionBehaviorEnum.SHOW_IF_NEVER_ASK_AGAIN,
                0, 0, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted() {
                        // Stored before the tracker attaches, because the later settings callbacks
                        // read these fields to answer the page.
                        geoCallback = callback;
                        geoOrigin = origin;
                        if(AccountSettingsApi.checkPlayServices(TitledWebViewActivity.this, true)) {
                            LocationTracker locationTracker = LocationTracker.getInstance(TitledWebViewActivity.this);
                            locationTracker.attach(TitledWebViewActivity.this);
                        }
                    }

                    @Override
                    public void onRationaleDismissed() {

                    }

                    @Override
                    public void onRationaleAccepted() {
                        callback.invoke(origin, false, false);
                    }

                    @Override
                    public void onPermissionDenied() {
                        callback.invoke(origin, false, false);
                    }
                });
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy() {
        // Temp files are cleared only when the activity is truly finishing, not on a destroy
        // caused by recreation.
        if (isFinishing()) {
            DeviceUtil.clearTempFiles(this);
        }
        super.onDestroy();

        // Stops any load in progress and destroys the WebView, if one was created, after the
        // superclass teardown.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }

    /**
     * Overridable policy hooks. Each returns true here, so JavaScript, zoom and the action-bar
     * menu are on unless a subclass changes them.
     */
    public boolean isJavaScriptEnabled() {
        return true;
    }

    public boolean isZoomEnabled() {
        return true;
    }

    public boolean isMenuEnabled(){
        return true;
    }

    /**
     * Finish-later and close both just finish the screen, and showHelp does nothing unless
     * overridden.
     */
    public void onFinishLater(){
        finish();
    }

    public void onCloseClicked(){
        finish();
    }

    public void showHelp(){
        // No help by default
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each case inflates its menu only when its item is missing, so repeated calls do not add
        // duplicate buttons. BUTTON_NONE and unknown values add nothing.
        if (isMenuEnabled()){
            switch (buttonType){
                case BUTTON_BACK:
                    if (menu.findItem(R.id.wp_webview_back) == null) {
                        getMenuInflater().inflate(R.menu.wp_web_view_back, menu);
                    }
                    break;
                case BUTTON_HELP:
                    if (menu.findItem(R.id.wp_webview_help) == null) {
                        getMenuInflater().inflate(R.menu.wp_web_view_help, menu);
                    }
                    break;
                case BUTTON_FINISH_LATER:
                    if (menu.findItem(R.id.wp_webview_finishlater) == null) {
                        getMenuInflater().inflate(R.menu.wp_web_view_finish_later, menu);
                    }
                    break;
                case BUTTON_CLOSE:
                    if (menu.findItem(R.id.wp_webview_close) == null) {
                        getMenuInflater().inflate(R.menu.wp_web_view_close, menu);
                    }
                    break;
                case BUTTON_NONE:
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int menuId = menuItem.getItemId();

        // After the matching handler runs, the item still goes to the superclass, so its handling
        // of the same item also runs.
        if (menuId == R.id.wp_webview_close){
            onCloseClicked();
        }
        else if (menuId == R.id.wp_webview_finishlater){
            onFinishLater();
        }
        else if (menuId == R.id.wp_webview_help){
            showHelp();
        }
        else if (menuId == R.id.wp_webview_back){
            // The back item walks WebView history first, the same as the system back key.
            onBackPressed();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // Provide "back" behavior with the web view
        if (webView != null && webView.canGoBack()){
            webView.goBack();
        }
        else {
            // Only when the WebView has no history left does the activity take the back action.
            super.onBackPressed();
        }
    }

    // Permissions
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Permission results go to FileUtil only when a user context exists for the current server
        // and login. Otherwise FileUtil never sees them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UserContext context = ContextProvider.get().getContext(SessionManager.getServer(), SessionManager.getAuthenticateResponse());
        if (context != null) {
            FileUtil.onRequestPermissionsResultForActivity(requestCode, permissions, grantResults, TitledWebViewActivity.this, context);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)  {
        // Give the web view focus on touch down and up
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                // Focus is requested on the UI thread, and down and up events are consumed. Other
                // actions go to the superclass.
                runOnUiThread(this::focusWebView);
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    private void focusWebView() {
        if (webView != null) {
            webView.requestFocus();
        }
    }

    /**
     * Returns true when the URL was sent elsewhere. For http(s), shouldOpenInBrowser sends it to
     * the browser dialog, then openPdfIfPdf may open the viewer, and otherwise the WebView loads
     * it. A scheme starting with epichttp goes to the deep-link component, and any other scheme,
     * such as mailto:, opens through an OS view intent.
     */
    public boolean handleUrlOverride(WebView view, String url){
        Uri uri = Uri.parse(url);
        if (uri != null) {
            String scheme = uri.getScheme();

            // The comparison is case-sensitive, so only lowercase http and https schemes take this
            // branch.
            if (scheme != null && (scheme.equals("http") || scheme.equals("https"))) {
                if (shouldOpenInBrowser(url)){
                    outUrl = url;
                    showRetryDialog(R.string.wp_web_gotobrowser, 0, R.string.wp_web_yes, R.string.wp_web_no, outUrl, getString(R.string.app_name));
                    return true;
                } else if (openPdfIfPdf(uri)){
                    return true;
                }
            } else if (scheme.startsWith("epichttp")) {
                IDeepLinkComponentAPI deepLinkComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.DeepLinkManager, IDeepLinkComponentAPI.class);
                deepLinkComponentAPI.launchActivity(view.getContext(), SessionManager.getCurrentPatientAccess(), url, null);
                return true;
            } else {
                // Send anything else to the OS
                ViewUtils.launchIntent(this, IntentUtil2.createViewIntent(uri, null), "UNKNOWN", false, 0, CustomFeature.WPFeatureType.UNKNOWN);
                return true;
            }
        }
        // Reaching this point means the WebView loads the URL itself, so the screen now has
        // content behind any later browser dialog.
        didLoadOnce = true;
        return false;
    }

    /**
     * Matches a case-insensitive .pdf suffix on the whole URL. It uses a plain startActivity, so
     * unlike the intercepted PDF path (code 1999), the web screen stays open when the viewer
     * returns.
     */
    public boolean openPdfIfPdf(Uri uri) {
        if (uri.toString().toLowerCase().endsWith(".pdf")) {
            PdfFragment fragment = PdfFragment.newInstance(uri, null, true);
            startActivity(ComponentActivity.createDefaultFragmentIntent(getBaseContext(), fragment));
            return true;
        }
        return false;
    }

    /**
     * Opens the held URL externally and clears it. If nothing was ever loaded, as when setupScreen
     * sent baseUrl straight to the dialog, the screen also closes.
     */
    @Override
    public void onRetryConfirmed() {
        WebUtil.launchBrowser(this, outUrl);
        outUrl = "";
        if (!didLoadOnce) {
            finish();
        }
    }

    /**
     * Cancel and dismiss follow the same closing rule without opening the browser.
     */
    @Override
    public void onRetryCancelled(){
        outUrl = "";
        if (!didLoadOnce) {
            finish();
        }
    }

    @Override
    public void onRetryDismissed() {
        outUrl = "";
        if (!didLoadOnce) {
            finish();
        }
    }

    // Location Callback Interface
    @SuppressLint("MissingPermission")
    @Override
    public void onLocationSettingsSatisfied() {
        // Now that we have permission, tell the webview to proceed and set our onLocation listener
        try {
            if (geoCallback != null && geoOrigin != null) {
                // The page is allowed, but with retain false, so the WebView does not remember the
                // grant for this origin.
                geoCallback.invoke(geoOrigin, true, false);
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Picks the best enabled provider for low-power, no-cost, coarse criteria. With no
                // last-known fix, it asks for a single update, with this activity as listener and
                // the calling thread's looper.
                String provider = getBestLocationProvider(locationManager);
                Location location = locationManager.getLastKnownLocation(provider);

                if (location == null) {
                    locationManager.requestSingleUpdate(provider, this, null);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Denies the waiting prompt, and does nothing when no prompt was stored.
     */
    @Override
    public void onLocationSettingsUnavailable() {
        if (geoCallback != null && geoOrigin != null) {
            geoCallback.invoke(geoOrigin, false, false);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onLocationUpdated(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
    // End Location callback

    @Override
    public void onResolutionRequired(ResolvableApiException statusResult) {
        Status status = statusResult.getStatus();
        try {
            // The result arrives in onActivityResult with code 999. RESULT_OK continues with
            // onLocationSettingsSatisfied, and RESULT_CANCELED denies the page.
            status.startResolutionForResult(TitledWebViewActivity.this, 999);
        } catch (IntentSender.SendIntentException e) {
            // If the resolution screen cannot start, the page is denied at once.
            TitledWebViewActivity.this.onLocationSettingsUnavailable();
        }
    }

    /**
     * enabledOnly is true, so a disabled provider is never returned. getBestProvider returns null
     * when none qualifies.
     */
    public final String getBestLocationProvider(LocationManager locationManager){
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setCostAllowed(false);
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setSpeedRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        return locationManager.getBestProvider(criteria, true);
    }

    // Blob and PDF requests: PDFs get an empty response, HTML is fetched here
    public final WebResourceResponse interceptRequest(WebResourceRequest request) {
        Uri uri = request.getUrl();
        String urlStr = uri.toString().toLowerCase();

        if (urlStr.contains("webblobfile.asp?") || urlStr.contains(".pdf")) {
            String contentHeader = fetchContentType(uri);
            // A failed HEAD or a non-200 answer gives null, and the WebView then fetches the URL
            // itself.
            if (contentHeader == null) {
                return null;
            }

            // The PDF gets an empty body with no MIME type. shouldInterceptRequest sees that and
            // opens the PDF viewer instead.
            if (isPdfMime(contentHeader)) {
                return new WebResourceResponse(null, null, new ByteArrayInputStream(new byte[0]));
            }

            // An exact match: a header such as text/html; charset=UTF-8 fails isHtmlMime and ends
            // in null, so that page is not proxied.
            if (isHtmlMime(contentHeader)) {
                // A previous proxied connection is taken and disconnected first, so at most one
                // stays open.
                HttpURLConnection connection;
                synchronized (this) {
                    connection = contentConnection;
                    contentConnection = null;
                }
                if (connection != null) {
                    connection.disconnect();
                }

                try {
                    // The stream is handed to the WebView with the content type from the HEAD
                    // request. The connection stays open until onPageFinished or the next
                    // interception closes it.
                    connection = (HttpURLConnection) new URL(request.getUrl().toString()).openConnection();
                    // Stored before connecting, so cleanup can find this connection even while the
                    // GET is still in progress.
                    synchronized (this) {
                        contentConnection = connection;
                    }
                    connection.setRequestMethod("GET");
                    connection.connect();

                    // For a non-200 answer the method returns null, and the connection stays in
                    // the field for later cleanup.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        return new WebResourceResponse(contentHeader, null, connection.getInputStream());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }
        }
        return null;
    }

    // Sends a HEAD request and returns the content type, or null if it fails
    public final String fetchContentType(Uri uri) {
        // finally disconnects the connection on every path, including after the header is
        // returned.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setRequestMethod("HEAD");
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return connection.getContentType();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    public final boolean isSameHost(WebResourceRequest request) {
        if (request == null) {
            return false;
        }

        if (request.getUrl() == null) {
            return false;
        }

        if (request.getUrl().getHost() == null) {
            return false;
        }

        return request.getUrl().getHost().equalsIgnoreCase(Uri.parse(baseUrl).getHost());
    }

    /**
     * Exact, case-insensitive string comparisons. MIME parameters are not parsed.
     */
    public final boolean isPdfMime(String mimeType) {
        return mimeType != null && mimeType.equalsIgnoreCase("application/pdf");
    }

    public final boolean isHtmlMime(String mimeType) {
        return mimeType != null && mimeType.equalsIgnoreCase("text/html");
    }

    /**
     * Returning true commits to answering filePathCallback later. The accept types decide which
     * picker kinds FileUtil offers, and if none qualify, a toast explains and the callback gets an
     * empty result at once.
     */
    public final boolean handleFileChooser(ValueCallback<Uri[]> filePathCallback, String[] acceptTypes) {
        // An input with no accept types is left to the WebView, and no state is stored.
        if (acceptTypes == null || acceptTypes.length == 0) {
            return false;
        }

        fileChooserCallback = filePathCallback;
        acceptedMimeTypes = acceptTypes;

        Set<FileChooserType> fileChooserTypes = FileUtil.fileChooserTypesForAllowedMIMETypes(acceptTypes);
        if (fileChooserTypes.isEmpty()) {
            Toast.makeText(this, R.string.wp_no_attachment_allowed_error, Toast.LENGTH_SHORT).show();
            cancelFileChooser();
        } else {
            FileUtil.getFileChooserTypeSelectionForActivity(this, fileChooserTypes);
        }

        return true;
    }

    /**
     * Gives the page an empty selection and clears the pending state, so the next file input
     * starts fresh. With no callback pending, only the accept types are cleared.
     */
    public final void cancelFileChooser() {
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(new Uri[]{});
            fileChooserCallback = null;
        }
        acceptedMimeTypes = null;
    }

    @Override
    public void onUserChoseType(FileChooserType type) {
        // A null choice leaves the request pending.
        if (type == null) {
            return;
        }

        Intent intent = null;

        switch (type) {
            case ImageTaker:
                // The camera needs a file to write into first. If none can be made, the request is
                // cancelled.
                cameraImageUri = FileUtil.makeTempImageFile(this);
                if (cameraImageUri != null) {
                    intent = FileUtil.getImageTakerIntent(this, cameraImageUri);
                } else {
                    cancelFileChooser();
                    return;
                }
                break;
            case ImageChooser:
                intent = FileUtil.getImageChooserIntent(acceptedMimeTypes);
                break;
            case VideoTaker:
                intent = FileUtil.getVideoTakerIntent();
                break;
            case VideoChooser:
                intent = FileUtil.getVideoChooserIntent(acceptedMimeTypes);
                break;
            case FileChooser:
                intent = FileUtil.getFileChooserIntent();
                break;
        }

        // The request code is the type's value, which handleActivityResult maps back with
        // FileChooserType.fromValue. If the activity fails to start, for example when no app
        // handles the intent, the request is cancelled.
        if (intent != null) {
            try {
                startActivityForResult(intent, type.getValue());
            } catch (Exception e) {
                cancelFileChooser();
            }
        }
    }

    @Override
    public void onUserCanceledTypeSelection() {
        cancelFileChooser();
    }

    /**
     * Receives results from the picker activities started in onUserChoseType. Unknown request
     * codes and non-OK results cancel the pending request.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        FileChooserType type = FileChooserType.fromValue(requestCode);
        if (type == null || resultCode != Activity.RESULT_OK) {
            cancelFileChooser();
            return;
        }

        // A result with no pending callback, such as one already cancelled, only shows an error
        // toast.
        if (fileChooserCallback == null) {
            Toast.makeText(this, R.string.wp_attachment_generic_error, Toast.LENGTH_SHORT).show();
            return;
        }

        Uri fileUri = null;

        // The camera output is copied from the temp URI into a temporary ExternalFile, and that
        // file's content URI is passed on. A failed copy yields an empty selection.
        if (type == FileChooserType.ImageTaker) {
            fileUri = cameraImageUri;
            ExternalFile file = ExternalFile.copyFromUri(this, ExternalFile.FileType.TEMPORARY, fileUri);
            if (file != null && file.hasFile()) {
                fileUri = file.getContentUri(this);
            } else {
                fileUri = null;
            }
        } else if (data != null) {
            // Only the single data URI of the result is used, so several picked items are not
            // passed along.
            fileUri = data.getData();
        }

        // The callback is answered exactly once here, then cleared together with the accept types.
        if (fileUri != null) {
            fileChooserCallback.onReceiveValue(new Uri[]{fileUri});
        } else {
            fileChooserCallback.onReceiveValue(new Uri[]{});
        }

        fileChooserCallback = null;
        acceptedMimeTypes = null;
    }
}

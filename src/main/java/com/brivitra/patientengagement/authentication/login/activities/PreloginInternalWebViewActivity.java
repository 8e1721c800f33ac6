/*
 * Shows a web page in a WebView before sign-in and decides, for each navigation, whether it stays
 * in the view, goes to the external browser, opens another copy of this screen, returns a result
 * to the caller, or launches another app. Callers build the launch intent with createIntent, which
 * stores the URL, the allowed host list and the extensibility flag as extras. The private getters
 * read those extras back with defaults. The WebViewClient sends every navigation through
 * handleUrl, which checks the scheme, isUrlHandledInApp and the extras. The pdfDownloadPending
 * flag, set by the download listener, makes the browser dialog close the screen whichever answer
 * is chosen.
 */
package com.brivitra.patientengagement.authentication.login.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.IntentUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;

public class PreloginInternalWebViewActivity extends AppCompatActivity {
    /**
     * Public keys put as boolean extras on the result intent when the page navigates to the
     * matching custom-scheme link; the caller reads them from the activity result.
     */
    public static String startPasscodeKey = "START_PASSCODE_KEY";
    public static String startBiometricKey = "START_BIOMETRIC_KEY";
    /**
     * Private extra keys shared by createIntent and the getters that read the launch intent back.
     */
    private static String urlKey = "URL_KEY";
    private static String allowedHostsKey = "ALLOWED_HOSTS_KEY";
    private static String isPreloginExtensibilityKey = "IS_PRELOGIN_EXTENSIBILITY_KEY";
    private WebView webView;
    private View loadingView;
    /**
     * Set to true only by the download listener when a .pdf download starts and never reset, so
     * once set, either button of the browser dialog finishes the activity.
     */
    private boolean pdfDownloadPending;
    private ActionBar actionBar;

    /**
     * Copies allowedHosts into an array one slot longer and puts urlString in the last slot, so
     * the starting URL is always in the list; for example hosts {"a","b"} with url "u" give
     * {"a","b","u"}, and null hosts give {"u"}. The caller's array is not modified.
     */
    public static Intent createIntent(Context fromContext, String urlString, String[] allowedHosts, boolean enableExtensibility) {
        Intent intent = new Intent(fromContext, PreloginInternalWebViewActivity.class);
        intent.putExtra(urlKey, urlString);
        if (allowedHosts == null) {
            allowedHosts = new String[]{urlString};
        } else {
            String[] allowedHostsArray = new String[allowedHosts.length + 1];
            for (int i = 0; i < allowedHosts.length; i++) {
                allowedHostsArray[i] = allowedHosts[i];
            }
            allowedHostsArray[allowedHosts.length] = urlString;
            allowedHosts = allowedHostsArray;
        }

        intent.putExtra(allowedHostsKey, allowedHosts);
        intent.putExtra(isPreloginExtensibilityKey, enableExtensibility);
        return intent;
    }

    /**
     * Returns null when there is no intent or no URL extra; onCreate treats null or blank as a
     * reason to finish.
     */
    private String getUrlFromIntent() {
        if (getIntent() == null) {
            return null;
        }

        if (!getIntent().hasExtra(urlKey)) {
            return null;
        }

        String urlString = getIntent().getStringExtra(urlKey);
        return urlString;
    }

    /**
     * Never returns null: a missing intent, a missing extra or a null array all give an empty
     * array, so isUrlHandledInApp can pass the result straight to Arrays.asList.
     */
    private String[] getAllowedHosts() {
        if (getIntent() == null) {
            return new String[]{};
        }

        if (!getIntent().hasExtra(allowedHostsKey)) {
            return new String[]{};
        }

        String[] allowedHosts = getIntent().getStringArrayExtra(allowedHostsKey);
        if (allowedHosts == null) {
            return new String[]{};
        }

        return allowedHosts;
    }

    /**
     * Defaults to false when the intent or the extra is missing.
     */
    private boolean isExtensibilityEnabled() {
        if (getIntent() == null) {
            return false;
        }

        if (!getIntent().hasExtra(isPreloginExtensibilityKey)) {
            return false;
        }

        boolean isExtensibilityEnabled = getIntent().getBooleanExtra(isPreloginExtensibilityKey, false);
        return isExtensibilityEnabled;
    }

    private void showGenericError() {
        int duration = Toast.LENGTH_SHORT;
        ToastUtil.makeText(this, R.string.wp_generic_error, duration).show();
        finish();
    }

    /**
     * Offers to open the store listing for a package named by a link that no installed app could
     * open; the negative button only dismisses the dialog.
     */
    private void showMissingAppDialog(final String packageString) {
        AlertUtil.AlertDialogFragment alertDialogFragment = AlertUtil.makeAlertFragment((Context) this, (IPETheme) null, getResources().getString(R.string.wp_login_generic_missingapplicationtitle_noname), getResources().getString(R.string.wp_login_generic_missingapplication_noname), false);
        alertDialogFragment.addNegativeButton(getResources().getString(R.string.wp_login_generic_missingapplication_no), null);
        alertDialogFragment.addPositiveButton(getResources().getString(R.string.wp_login_generic_missingapplication_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Builds a market: details link from the package name and starts it in a new task.
                String linkString = "market://details?id=" + packageString;
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkString));
                marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(marketIntent);
            }
        });
        alertDialogFragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Asks whether to open linkString in the external browser. When a PDF download started this
     * dialog, either answer finishes the activity, so the user is not left on a screen that had
     * nothing to display.
     */
    private void showGoToBrowserDialog(final String linkString) {
        AlertUtil.AlertDialogFragment alertDialogFragment = AlertUtil.makeAlertFragment((Context) this, (IPETheme) null, (String) null, getResources().getString(R.string.wp_login_web_gotobrowser, linkString), false);
        alertDialogFragment.addNegativeButton(getResources().getString(R.string.wp_login_web_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (pdfDownloadPending) {
                    finish();
                }
            }
        });
        alertDialogFragment.addPositiveButton(getResources().getString(R.string.wp_login_web_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final Intent browserIntent = IntentUtil.getBrowserIntent(linkString);
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(browserIntent);
                if (pdfDownloadPending) {
                    finish();
                }
            }
        });
        alertDialogFragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Checks run in order: http/https, then the custom scheme, then any other scheme handed to the
     * system. A true result means the WebView must not load the URL itself.
     */
    public boolean handleUrl(WebView webView, String urlString) { // Returns true if it should stop the load from happening because it should be handled elsewhere.
        Uri uri = Uri.parse(urlString);
        if (uri == null) {
            return false;
        }

        // Make sure the scheme is http or https
        String scheme = uri.getScheme();
        if (scheme != null
                && (scheme.equals("http") || scheme.equals("https"))) {
            // A true result from isUrlHandledInApp sends the link to the browser dialog instead of
            // loading it; for example a link ending in ".txt" always lands here.
            if (isUrlHandledInApp(urlString)) {
                showGoToBrowserDialog(urlString);
                return true;
            }

            // With extensibility on, a link that reaches this point opens in a new instance of
            // this activity with the same allowed hosts and extensibility off. Inside that
            // instance, further links that get this far load in place instead of opening yet
            // another screen. createIntent appends urlString to the host list again.
            if (isExtensibilityEnabled()) {
                Intent webViewIntent = createIntent(this, urlString, getAllowedHosts(), false);
                startActivity(webViewIntent);
                return true;
            }

            return false;
        }

        // The custom scheme ends this screen with RESULT_OK. The extra depends on a
        // case-insensitive match of the whole link; any other link with this scheme returns
        // RESULT_OK with no extras.
        if (scheme != null
                && scheme.equals("epicmychart")) {
            Intent intent = new Intent();
            if (urlString.equalsIgnoreCase("epicmychart://biologin"))
                intent.putExtra(startBiometricKey, true);
            else if (urlString.equalsIgnoreCase("epicmychart://passcode"))
                intent.putExtra(startPasscodeKey, true);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }

        // If the scheme is anything but http or https, then we need to check to see if we can launch it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);

        try {
            startActivity(intent);
        } catch (Exception ex) {
            String missingAppString = null;
            try {
                missingAppString = Intent.parseUri(urlString, Intent.URI_INTENT_SCHEME).getPackage();
            } catch (URISyntaxException uriEx) {
                missingAppString = null;
            }
            if (!StringUtils.isNullOrWhiteSpace(missingAppString)) { // If there isn't an application that can open this url and it isn't blank, then we'll prompt to redirect to store.
                showMissingAppDialog(missingAppString);
            } else { // If there really is no app to open this then we'll display a message instead.
                String text = getResources().getString(R.string.wp_login_failed_to_open_uri, urlString);
                int duration = Toast.LENGTH_SHORT;
                ToastUtil.makeText(this, text, duration).show();
            }
        }
        // True for every non-http scheme, even when launching failed, so the WebView never tries
        // to load such URLs itself.
        return true;
    }

    /**
     * The ".txt" check is case-insensitive because the URL is lower-cased first; otherwise the
     * decision is delegated to WebUtil with the allowed hosts from the intent.
     */
    public boolean isUrlHandledInApp(String urlString) {
        ArrayList<String> allowedHosts = new ArrayList<>(Arrays.asList(getAllowedHosts()));
        // Text files are always sent to the web browser.
        if (urlString.toLowerCase().endsWith(".txt")) {
            return true;
        }

        boolean handleUrlInApp = WebUtil.applicationShouldHandleUrlWithAllowedHosts(urlString, allowedHosts);
        return handleUrlInApp;
    }

    /**
     * Closing the page window finishes the activity, and the page title and icon are mirrored onto
     * the activity title and action bar.
     */
    public WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView webView) {
                super.onCloseWindow(webView);
                finish(); // If the window closes, we are done.
            }

            @Override
            public void onReceivedTitle(WebView webView, String titleString) {
                super.onReceivedTitle(webView, titleString);
                setTitle(titleString);
            }

            @Override
            public void onReceivedIcon(WebView webView, Bitmap icon) {
                super.onReceivedIcon(webView, icon);
                if (actionBar != null) {
                    actionBar.setIcon(new BitmapDrawable(getResources(), icon));
                }
            }
        };
    }

    public WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
                if (handleUrl(view, urlString)) {
                    // Stops any load already in progress as well as returning true, so only
                    // handleUrl's action takes effect.
                    view.stopLoading();
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading view that onCreate shows just before loadUrl.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                // An Enter key the page did not consume hides the soft keyboard and moves focus
                // down in the WebView.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }

                    webView.requestFocus(View.FOCUS_DOWN);
                }

                super.onUnhandledKeyEvent(view, event);
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first, and closes the activity only when there is
        // no earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wp_login_prelogin_webview_activity);
        webView = (WebView) findViewById(R.id.wp_webview);
        loadingView = findViewById(R.id.wp_loading_view);
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.wp_DefaultLoginBarTint)));
        getWindow().setStatusBarColor(getResources().getColor(R.color.wp_DefaultLoginStatusBarTint));
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are on for the page's scripts; LOAD_NO_CACHE makes each load
        // fetch the content afresh, and mixed content is allowed in compatibility mode.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Each client is attached only if its factory returns one.
        WebChromeClient webChromeClient = createChromeClient();
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }

        WebViewClient webViewClient = createWebViewClient();
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Only URLs ending in ".pdf" (case-insensitive) are acted on; other downloads are
                // ignored.
                if (!url.toLowerCase().endsWith(".pdf")) {
                    return;
                }

                pdfDownloadPending = true;
                showGoToBrowserDialog(url);
            }
        });

        String urlString = getUrlFromIntent();
        // A missing or blank URL closes the screen before anything is loaded.
        if (StringUtils.isNullOrWhiteSpace(urlString)) {
            finish();
            return;
        }

        loadingView.setVisibility(View.VISIBLE);
        webView.loadUrl(urlString);
    }
}

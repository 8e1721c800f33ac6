package epic.mychart.android.library.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.utilities.HtmlUtil;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import app.callbacks.ImagesLoadedListener;
import app.dialogs.DialogHelper;
import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledWebViewActivity;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;

/**
 * A WebView for showing formatted HTML, as used by {@see InlineWebViewContainer}, with its own handling of clicked links.
 */

public class InlineWebView extends WebView {

    public ImagesLoadedListener loadListener;
    public boolean externalBrowser;
    public String organizationId;

    public InlineWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    public InlineWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public InlineWebView(Context context, ImagesLoadedListener loadListener, boolean externalBrowser, String organizationId) {
        super(context);
        this.loadListener = loadListener;
        this.externalBrowser = externalBrowser;
        this.organizationId = organizationId;
        initWebView();
    }

    public final void initWebView() {
        LocaleUtil.initLocale(getContext()); //Ensure locale is initialized before we attempt to load the WebView
        getSettings().setJavaScriptEnabled(true);

        // Decide how links clicked in the web view are opened
        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return true;
                }

                if (url.startsWith("epichttp://") ) {
                    // Deep links are not launched when the content belongs to an organization. A
                    // message naming the brand and the organization is shown instead.
                    if(!TextFormatter.isNullOrEmpty(organizationId)) {
                        DialogHelper.showMessage(getContext(), getContext().getString(R.string.wp_shared_h2g_deeplink_error_message, Session.getBrandName(), organizationId));
                    } else {
                        DeepLinkManager.launchUrl(getContext(), url);
                    }

                    return true;
                }

                // Handle URLs in an external app if necessary
                if(externalBrowser) {
                    Context context = getContext();
                    if (context instanceof Activity) {
                        WebUtil.launchBrowser((Activity) context, url);
                    }
                    return true;
                }

                WebServer server = Session.getServer();
                // Stays null when there is no server, and the allowed-host check then gets null.
                ArrayList<String> hosts = null;
                if(server != null) {
                     hosts = server.getOrganizationAllowedHosts();
                }
                // Depending on the allowed hosts, open the URL in the titled web view activity or offer to open an HTTP(S) URL in a browser
                if (!WebUtil.applicationShouldHandleUrlWithAllowedHosts(url, hosts)) {
                    final Context context = getContext();

                    Intent webViewerIntent = TitledWebViewActivity.createIntent(context, url, hosts);
                    context.startActivity(webViewerIntent);
                    return true;
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    // ask if the URL should be opened in a browser because it *is* HTTP or HTTPS
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(getContext().getString(R.string.wp_web_gotobrowser, url,
                            getContext().getResources().getString(R.string.app_name)))
                            .setPositiveButton(R.string.wp_web_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Context context = getContext();
                                    if(context instanceof Activity) {
                                        WebUtil.launchBrowser((Activity) context, url);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.wp_web_no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            // Nothing to do on cancel
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }
                            });

                    builder.setTitle("");

                    Dialog dialog = builder.create();
                    try {
                        dialog.show();
                    } catch (WindowManager.BadTokenException badToken) {
                        dialog.cancel();
                    }

                    return true;
                }
                return true;
            }
        });

        // Listen for the console message that signals the images have finished loading
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Must match the message logged by the page script exactly. Returning true keeps
                // it out of the log, and other messages get the default handling.
                if(consoleMessage.message().equals("imagesFinishedLoadingMessage")) {
                    if(loadListener != null) {
                        loadListener.onImagesLoaded();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Prepare the HTML for the inline web view and load it safely encoded
     * @param data html to load into the container
     * @param mimeType type of data being used
     * @param encoding encoding to apply
     */
    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // The right-to-left flag comes from resources, so it follows the current locale.
        boolean isMobileRtlEnabled = getContext().getResources().getBoolean(R.bool.wp_is_right_to_left);

        // Prepare HTML for the inline web view
        String htmlToLoad = HtmlUtil.prepareHtmlForInlineWebView(getContext(), data, isMobileRtlEnabled);
        // The HTML is wrapped first and then encoded, so the encoding covers the added markup as
        // well.
        super.loadData(WebUtil.safeEncode(htmlToLoad), mimeType, encoding);
   }
}

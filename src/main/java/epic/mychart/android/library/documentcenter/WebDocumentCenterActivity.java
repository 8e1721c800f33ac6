/*
 * Shows the document center in a web view and turns document links into app deep links.
 * readIntentExtras sets the close button, title and loadingView, then launches the
 * "documentcenter" workflow; setupScreen later applies the stored title. openPdfIfPdf checks a URI
 * for a dcsid parameter and builds either an "attachment" or a "previewtiff" deep link, depending
 * on the file extension and the server's branding license flag.
 */
package epic.mychart.android.library.documentcenter;

import android.content.Intent;
import android.net.Uri;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;

import java.util.HashMap;
import java.util.Set;

/**
 * An webView version of the document center.
 */
public class WebDocumentCenterActivity extends JavaScriptWebViewActivity
{
    @Override
    public boolean supportsDownloadListener()
    {
        // Opts out of download listener support for this screen.
        return false;
    }

    @Override
    public void readIntentExtras(Intent intent)
    {
        // Set up toolbar
        buttonType = BUTTON_CLOSE;
        title = BaseFeatureType.DOCUMENT_CENTER.getName(this);
        loadingView = findViewById(R.id.Loading_Container);

        // Now that the loading UI components have been retrieved, load the web view
        launchWebViewDefault("documentcenter", null, true);
    }

    @Override
    public boolean openPdfIfPdf(Uri uri) {
        Set<String> paramSet = uri.getQueryParameterNames();
        String dcsId = uri.getQueryParameter("dcsid");
        String dcsExt = uri.getQueryParameter("docExt");

        // See if we got an id to load
        if (dcsId != null && paramSet.contains("dcsid")) {
            HashMap<String, String> parameters = new HashMap<>();
            // The key is renamed from the URI's dcsid to dcsID for the deep link.
            parameters.put("dcsID", dcsId);
            if (!TextFormatter.isNullOrEmpty(dcsExt)){
                parameters.put("dcsExt", dcsExt);
            }

            WebServer server = Session.getServer();
            // Case-insensitive, so TIF and Tiff also count; a missing docExt gives false.
            boolean isTif = "tiff".equalsIgnoreCase(dcsExt) || "tif".equalsIgnoreCase(dcsExt);
            String deepLink;
            // The preview link is used only for a TIFF with a live server whose branding reports
            // the license, so docExt=tif with no server still gets an attachment link.
            if (!isTif || server == null || !server.getBranding().isAcordexLicensed()) {
                deepLink = DeepLinkManager.buildEpicHttpUrl("attachment", parameters);
            } else {
                // TIFF files open in the preview when the server has an Acordex license
                deepLink = DeepLinkManager.buildEpicHttpUrl("previewtiff", parameters);
            }

            DeepLinkManager.launchDeepLink(this, deepLink, null);

            // True reports that the URI was consumed; false below leaves it to the caller.
            return true;
        }

        return false;
    }

    @Override
    public void setupScreen()
    {
        setTitle(title);
    }
}

/*
 * Shows the OnMyWay page inside the shared JavaScript web-view activity. readIntentExtras sets a
 * close button, the feature's title and the loading container, then loads the "OnMyWay" page, and
 * setupScreen only applies that stored title. A link URI carrying a destination query parameter is
 * opened as an external link in place of the default PDF handling. logout2 refreshes alerts for
 * the current patient and turns off appointment location monitoring before running the base
 * logout.
 */
package epic.mychart.android.library.onmyway;

import android.content.Intent;
import android.net.Uri;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.Set;

/**
 * A {@link JavaScriptWebViewActivity} that displays the "OnMyWay" area.
 */
public class WebOnMyWayActivity extends JavaScriptWebViewActivity {

    @Override
    public void readIntentExtras(Intent intent) {
        buttonType = BUTTON_CLOSE;
        title = BaseFeatureType.ONMYWAY.getName(this);
        loadingView = findViewById(R.id.Loading_Container);
        launchWebViewDefault("OnMyWay", null, true);
    }

    @Override
    public boolean openPdfIfPdf(Uri pdfUri) {
        Set<String> paramList = pdfUri.getQueryParameterNames();
        // getQueryParameter returns the first value of the key, so a URI ending in
        // ?destination=a&destination=b opens a.
        String privacyText = pdfUri.getQueryParameter("destination");

        // If pdfUri has a destination parameter, open that destination for the on my way feature.
        if (paramList.contains("destination")
                && privacyText != null) {
            ViewUtils.openExternalLink(this, privacyText, "for on my way", webView);
            return true;
        } else {
            // Otherwise, use super to set up the default behavior.
            return super.openPdfIfPdf(pdfUri);
        }
    }

    @Override
    public void logout2() {
        AlertManager.getInstance().refresh(this, SessionManager.getCurrentPatientAccess());
        AppointmentLocationManager.setMonitoring(false);
        super.logout2();
    }

    @Override
    public void setupScreen() {
        setTitle(title);
    }
}

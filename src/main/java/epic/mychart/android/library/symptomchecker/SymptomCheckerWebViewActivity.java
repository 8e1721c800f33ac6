/*
 * Hosts the symptom checker web page in a JavaScript web view and turns some in-page navigations
 * into native screens. readIntentExtras builds the launch parameters, copying a tree ID and a
 * title from the intent's query parameters. It records whether a tree ID was given in
 * treeIdProvided, which openPdfIfPdf later reads to decide when leaving for the checker's start
 * page, or for inside.asp without a mode, calls logout2. Back navigation goes through
 * dismissPopups, which asks the page whether popups exist and then either clicks open overlays or
 * goes back. logout2 runs a page script before the inherited logout runs.
 */
package epic.mychart.android.library.symptomchecker;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.appointments.WPAPIAppointments;
import epic.mychart.android.library.appointments.AppointmentListFragment;
import epic.mychart.android.library.appointments.FutureAppointmentFragment;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.telemedicine.TelemedicineUtil;
import epic.mychart.android.library.utilities.UrlUtil;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import jsbridge.JavaScriptBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * This activity class provides the SymptomChecker springboard feature in a web view.
 */
public class SymptomCheckerWebViewActivity extends JavaScriptWebViewActivity
{
    /**
     * Set only in readIntentExtras when a treeid parameter is present; openPdfIfPdf reads it
     * later.
     */
    public boolean treeIdProvided = false;

    @Override
    public void readIntentExtras(Intent intent)
    {
        buttonType = BUTTON_CLOSE;
        title = BaseFeatureType.SYMPTOMCHECKER.getName(this);
        loadingView = findViewById(R.id.Loading_Container);
        List<Parameter> parameters = new ArrayList<>();
        // The page receives telehealth availability as the string "true" or "false".
        parameters.add(new Parameter("isXorgFeatureAvailable", Boolean.toString(TelemedicineUtil.isTelehealthEnabled())));

        if (getIntent() != null && getIntent().hasExtra("queryparameters"))
        {
            List<Parameter> queryParameters = getIntent().getParcelableArrayListExtra("queryparameters");

            if (queryParameters != null)
            {
                for (Parameter tmpParam : queryParameters)
                {
                    // Names are matched case-insensitively, but the tree ID is always forwarded
                    // under the lowercase name "treeid". Every treeid entry is added if several
                    // arrive. Parameters other than treeid and title are dropped.
                    if ("treeid".equalsIgnoreCase(tmpParam.getName()))
                    {
                        parameters.add(new Parameter("treeid", tmpParam.getValue()));
                        treeIdProvided = true;
                    }
                    else if ("title".equalsIgnoreCase(tmpParam.getName()))
                    {
                        // A title parameter replaces the feature's default name set above, and
                        // setupScreen later shows it.
                        title = tmpParam.getValue();
                    }
                }
            }
        }
        // Runs after the loop so the collected treeid is part of the launch parameters.
        launchWebViewDefault("symptomchecker", parameters, true);
    }

    @Override
    public boolean openPdfIfPdf(Uri url)
    {
        // Matching below uses this lowercased copy, while csn and the later checks read the
        // original Uri, so their case is kept.
        String lowerUrl = url.toString().toLowerCase();
        String csn = url.getQueryParameter("csn");
        boolean bHandled = handleProviderBioUrl(lowerUrl);

        if (bHandled)
        {
            return true;
        }

        // Test the url again without the "providerbio" parameter.
        lowerUrl = UrlUtil.removeQueryParam(Uri.parse(lowerUrl), "providerbio", "true").toString();
        // These are substring tests on the whole url, so their order decides which wins when
        // several words appear. csn is passed on as read and may be null when the url has no csn
        // parameter.
        if (lowerUrl.contains("visitslist"))
        {
            Intent myAppointments = AppointmentListFragment.createIntent(this);
            startActivity(myAppointments);
            return true;
        }
        if (lowerUrl.contains("visitdetails"))
        {
            Intent apptDetails = FutureAppointmentFragment.createAppointmentIntent(this, csn, true, null, null, null);
            startActivity(apptDetails);
            return true;
        }
        if (lowerUrl.contains("echeckin"))
        {
            Intent checkin = WPAPIAppointments.makeECheckInIntent(this, csn, true);
            startActivity(checkin);
            return true;
        }
        // The checker's own page, or inside.asp with no mode parameter, leads to logout2 only when
        // the activity was launched with a tree ID.
        if (treeIdProvided)
        {
            if ("symptomchecker".equalsIgnoreCase(url.getLastPathSegment()))
            {
                logout2();
                return true;
            }
            if ("inside.asp".equalsIgnoreCase(url.getLastPathSegment()) && url.getQueryParameter("mode") == null)
            {
                logout2();
                return true;
            }
        }

        Set<String> uriNames = url.getQueryParameterNames();

        // The mode value is lowercased before comparison, and emid must be both present and
        // non-null before the message opens.
        if (uriNames.contains("mode") && "messages".equals(url.getQueryParameter("mode").toLowerCase())
                && uriNames.contains("emid") && url.getQueryParameter("emid") != null)
        {
            openMessageDetail(url.getQueryParameter("emid"));
            return true;
        }

        // False tells the caller this url was not handled here.
        return false;
    }

    /**
     * Opens the detail view of the given message ID.
     * @param encId         The encrypted message ID
     */
    public void openMessageDetail(String encId)
    {
        // The id is marked as encrypted, turned into a messagedetail deep link and handed to
        // DeepLinkManager.
        HashMap<String,String> params = new HashMap<>();
        params.put("messageid", encId);
        params.put("isencrypted", Boolean.toString(true));
        String url = DeepLinkManager.buildEpicHttpUrl("messagedetail", params);
        DeepLinkManager.launchDeepLink(this, url, null);
    }

    @Override
    public void dismissPopups()
    {
        // Installed before the probe script below runs, so the page's reply to that script reaches
        // this listener.
        jsBridge.setBridgePageListener(new JavaScriptBridge.BridgePageListener()
        {
            @Override
            public void onElementFound()
            {
                // Clicks every visible lightbox overlay; if the script throws, it calls
                // Android.closeWindow instead.
                runJavascript("javascript:(function(){try{$(\".lightbox_overlay:visible\").each(function(index){$(this).click();});}catch(err){Android.closeWindow();}})()");
            }
            @Override
            public void onElementNotFound()
            {
                // WebView calls must run on the UI thread.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (webView.canGoBack())
                        {
                            // After stepping back in web history, backHandled is reset to false.
                            webView.goBack();
                            backHandled.set(false);
                        }
                        else
                        {
                            // With no web history left, falls back to goBackWorkflow.
                            goBackWorkflow();
                        }
                    }
                });
            }
        });

        // Passes the number of elements with class Popup to Android.findElement.
        runJavascript("javascript:(function(){Android.findElement(document.getElementsByClassName('Popup').length);})()");
    }

    @Override
    public void logout2()
    {
        // The inherited logout runs only inside the callback, so the page's close handler has
        // finished evaluating first.
        webView.evaluateJavascript("$$WPSelfTriageUtil.OnMobileClose()", new ValueCallback<String>()
        {
            @Override
            public void onReceiveValue(String s)
            {
                SymptomCheckerWebViewActivity.super.logout2();
            }
        });
    }

    @Override
    public void goBackOrExit()
    {
        // Close an open popup before navigating back
        dismissPopups();
    }

    @Override
    public void setupScreen()
    {
        setTitle(title);
    }
}

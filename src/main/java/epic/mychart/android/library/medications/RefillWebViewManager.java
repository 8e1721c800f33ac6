/*
 * Routes page loads inside a refill web view. A provider-mode link opens provider details in a new
 * activity. A link with an orgID opens a new refill web view for that organization, with a fresh
 * RefillWebViewManager, so the same routing repeats down the chain. A "/Community/UpdateData" link
 * opens the community update screen, and any other URI is left to the base manager. When MyChart
 * asks to close, a local community-medication-refill-complete broadcast is sent before the base
 * close handling runs.
 */
package epic.mychart.android.library.medications;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import epic.mychart.android.library.R;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.utilities.CommunityUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class RefillWebViewManager extends MyChartWebViewFragmentManager {

    @Override
    public void onMyChartRequestsClose(MyChartWebViewFragment fragment) {
        Context context = fragment.getContext();
        // The broadcast needs a context, so it is skipped when the fragment is detached; the base
        // close still runs either way.
        if (context != null) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("epic.mychart.android.library.utilities.COMMUNITY_MEDREFILL_COMPLETE"));
        }
        super.onMyChartRequestsClose(fragment);
    }

    @Override
    public boolean shouldOverrideAllowedPageLoad(MyChartWebViewFragment webViewFragment, Uri uri, boolean openUriWhenFalse) {
        Set<String> queryParameters = uri.getQueryParameterNames();
        // Falls back to an empty set so the contains checks below cannot fail on null.
        if (queryParameters == null) queryParameters = new HashSet<>();

        String mode;
        // The value is lowercased before comparing, so mode=Provider also takes this branch.
        if (queryParameters.contains("mode") && "provider".equals(uri.getQueryParameter("mode").toLowerCase())) {
            String widgetmode = null, id = null;
            ArrayList<Parameter> parameterList = new ArrayList<>();
            try {
                if (uri.getQueryParameter("widgetmode") != null) {
                    // Values are re-encoded for the new request; for example "a b" becomes "a+b".
                    widgetmode = URLEncoder.encode(uri.getQueryParameter("widgetmode"), "UTF-8");
                    parameterList.add(new Parameter("widgetmode", widgetmode));
                }
                if (uri.getQueryParameter("id") != null) {
                    id = URLEncoder.encode(uri.getQueryParameter("id"), "UTF-8");
                    parameterList.add(new Parameter("id", id));
                }
            } catch (UnsupportedEncodingException ex) {
                //ignore
            }

            MyChartWebArgs currentArgs = webViewFragment.getArgs();
            if (currentArgs != null) {
                PEOrganizationInfo organizationInfo = webViewFragment.getOrganization();
                // The mode is passed on in its original case, not lowercased.
                mode = uri.getQueryParameter("mode");
                // Without an organization no provider view opens, yet true is still returned, so
                // the link never loads in the current page.
                if (organizationInfo != null && mode != null) {
                    MyChartWebViewFragment providerFragment = MyChartWebViewFragment.newInstance(new MyChartWebArgs(currentArgs.getUserContext(), currentArgs.getPatientContext(), mode, parameterList, organizationInfo), null, webViewFragment.getString(R.string.wp_medications_provider_details), MyChartWebViewFragment.ButtonStyle.CLOSE);
                    webViewFragment.startActivity(ComponentActivity.createDefaultFragmentIntent(webViewFragment.getContext(), providerFragment));
                }
            }
            return true;
        } else if (queryParameters.contains("orgID")) {
            String orgID = uri.getQueryParameter("orgID");
            //Restore '+' characters in the org ID that were decoded as spaces
            if (orgID != null && orgID.contains(" ")) {
                // For example, a decoded "ab cd" becomes "ab+cd"; a space that was really in the
                // ID is also turned into '+'.
                orgID = orgID.replace(' ', '+');
            }

            // A missing name or logo becomes "", not null.
            String orgName = (queryParameters.contains("orgName")) ? uri.getQueryParameter("orgName") : "";
            String orgImageURL = (queryParameters.contains("orgLogo")) ? uri.getQueryParameter("orgLogo") : "";

            ArrayList<Parameter> parameterList = new ArrayList<>();
            try {
                parameterList.add(new Parameter("rx", "1"));
                parameterList.add(new Parameter("mode", "medslist"));
                parameterList.add(new Parameter("context", "5"));
                // The selected prescription IDs are passed on as decoded, and are null when the
                // link has no such parameter.
                parameterList.add(new Parameter("selectedPrescriptionIDs", uri.getQueryParameter("selectedPrescriptionIDs")));
            } catch (Exception ex) {
                //ignore errors
            }

            MyChartWebArgs args = webViewFragment.getArgs();
            if (args != null) {
                PEOrganizationInfo organizationInfo = new PEOrganizationInfo(orgID, orgName, orgImageURL, 0, true);
                // A new RefillWebViewManager keeps the same routing and close broadcast in the
                // opened view, and the organization name becomes its title.
                MyChartWebViewFragment providerFragment = MyChartWebViewFragment.newInstance(new MyChartWebArgs(args.getUserContext(), args.getPatientContext(), "custommode", parameterList, organizationInfo), new RefillWebViewManager(), orgName, MyChartWebViewFragment.ButtonStyle.CLOSE);
                webViewFragment.startActivity(ComponentActivity.createDefaultFragmentIntent(webViewFragment.getContext(), providerFragment));
            }
            return true;

        } else if (uri.toString().contains("/Community/UpdateData")) {
            // The community update screen opens with the medication context, and the link itself
            // is not loaded.
            webViewFragment.startActivity(CommunityUtil.getUpdateAccountsIntent(webViewFragment.getContext(), IH2GManageMyAccountComponentAPI.CommunityUpdateContext.MEDICATION));
            return true;
        } else {
            // Any other URI gets the base manager's handling.
            return super.shouldOverrideAllowedPageLoad(webViewFragment, uri, openUriWhenFalse);
        }
    }

}

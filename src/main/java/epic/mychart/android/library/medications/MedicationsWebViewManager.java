/*
 * Decides, for each allowed page load in the medications web view, whether the app handles the URI
 * itself (returns true) or leaves it to the web view (returns false). The checks run in a fixed
 * order: a completing, logout or "bye.asp" page closes the workflow; mode=provider opens provider
 * details in a new activity; a "/Community/Manage" URL opens account management; and while a
 * refill workflow is active, any other non-start page opens in a custom web view activity. The
 * inRefillWorkflow flag carries state between calls.
 */
package epic.mychart.android.library.medications;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import epic.mychart.android.library.R;
import epic.mychart.android.library.community.WebCommunityManageMyAccountsActivity;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customactivities.CustomWebViewActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Set;

public class MedicationsWebViewManager extends MyChartWebViewFragmentManager {
    /**
     * Set by a load whose moworkflow is "start" and cleared on completion or jump-token fallback;
     * while true, later non-start pages are diverted out of this fragment.
     */
    public boolean inRefillWorkflow = false;

    @Override
    public void onFallbackToJumpToken(MyChartWebViewFragment webViewFragment) {
        super.onFallbackToJumpToken(webViewFragment);
        // Clears refill state so that pages loaded after the fallback are no longer diverted.
        inRefillWorkflow = false;
    }

    @Override
    public boolean shouldOverrideAllowedPageLoad(MyChartWebViewFragment webViewFragment, Uri uri, boolean openUriWhenFalse) {
        final Context context = webViewFragment.getContext();
        // Without a context no intent can be built, so the load is left to the web view.
        if (context == null) return false;
        Set<String> parameters = uri.getQueryParameterNames();
        // An absent parameter leaves "" and a null value leaves null; equalsIgnoreCase is false
        // for both, so either case acts as "no workflow".
        String moworkflow = "";
        if (parameters.contains("moworkflow")) {
            moworkflow = uri.getQueryParameter("moworkflow");
            moworkflow = (moworkflow != null) ? moworkflow.toLowerCase() : null;
        }
        String mode = null;
        if (parameters.contains("mode")) {
            mode = uri.getQueryParameter("mode");
            // Lowercasing makes the later equals("provider") check case-insensitive, so
            // mode=Provider also matches.
            mode = (mode != null) ? mode.toLowerCase() : null;
        }

        // Completion is tested first so a closing page is handled even during a refill workflow.
        if ("completeandclose".equalsIgnoreCase(moworkflow) || uri.toString().contains("/Home/Logout") || uri.toString().contains("bye.asp")) {
            onWorkflowCompleteAndClose(webViewFragment);
            inRefillWorkflow = false;
            return false;
        } else if ("provider".equals(mode)) {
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
            MyChartWebArgs args = webViewFragment.getArgs();
            if (args != null) {
                PEOrganizationInfo organization = webViewFragment.getOrganization();
                // An empty organization is used instead of null so the provider view can still be
                // built.
                if (organization == null) organization = new PEOrganizationInfo();

                MyChartWebViewFragment fragment = MyChartWebViewFragment.newInstance(new MyChartWebArgs(args.getUserContext(), args.getPatientContext(), mode, parameterList, organization), null, webViewFragment.getString(R.string.wp_medications_provider_details), MyChartWebViewFragment.ButtonStyle.CLOSE);
                webViewFragment.startActivity(ComponentActivity.createDefaultFragmentIntent(context, fragment));
            }
            // True is returned even when args is null, so a provider link never loads in the
            // current page.
            return true;
        } else if (uri.toString().contains("/Community/Manage")) {
            webViewFragment.startActivity(WebCommunityManageMyAccountsActivity.createIntent(context));
            return true;
        } else if (inRefillWorkflow && !"start".equalsIgnoreCase(moworkflow)) {
            //while in the refill workflow, open further pages in a custom web view
            Intent intent = CustomWebViewActivity.createIntent(context, uri.toString(), webViewFragment.getAllowedHosts(), BaseFeatureType.MEDICATIONS_LIST.getName(context), openUriWhenFalse);
            webViewFragment.startActivity(intent);
            return true;
        } else {
            if ("start".equalsIgnoreCase(moworkflow)) {
                // The start page itself loads normally, and setting the flag makes the pages after
                // it go to the custom web view.
                inRefillWorkflow = true;
            }

            return false;
        }
    }
}

/*
 * Opens a custom web mode page after login, built from the launching intent. readIntentExtras
 * takes its input from one of two places. The first is a "queryparameters" list, where webmode and
 * h2g_org_id are pulled out and all other entries are forwarded. Otherwise it uses the extras
 * written by putModeExtras together with the org and parameter extras. Both paths end in
 * startCustomMode, which records mode; openPdfIfPdf and logout2 later branch on that field.
 */
package epic.mychart.android.library.springboard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.familyaccess.WebFamilyAccessActivity;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.telemedicine.TelemedicineUtil;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Activity that loads a custom web mode page, chosen by extras on the intent.
 */
public class CustomWebModeJumpActivity extends JavaScriptWebViewActivity {

    /**
     * Creates an Intent which can be used to launch CustomWebModeJumpActivity.
     *
     * @param parent the parent Context.
     * @param activityName the activity name, used as the page title.
     * @param mode the web mode for this specific page.
     * @return the newly-constructed Intent which can be used to launch CustomWebModeJumpActivity.
     */
    public static Intent createIntent(Context parent, String activityName, String mode) {
        Intent loadPageIntent = new Intent(parent, CustomWebModeJumpActivity.class);
        // The extras hold the keys that readIntentExtras reads back when no webmode query
        // parameter is present.
        CustomWebModeJumpActivity.putModeExtras(loadPageIntent, activityName, mode);
        return loadPageIntent;
    }

    /**
     * Puts extras which indicate for which activity and web mode the activity should load.
     *
     * @param intent the Intent whose extras are being added.
     * @param activityName the activity name, used as the page title.
     * @param mode the web mode for this specific page.
     */
    public static void putModeExtras(Intent intent, String activityName, String mode) {
        intent.putExtra("extraActivity", activityName);
        intent.putExtra("extraMode", mode);
    }

    /**
     * Set only by startCustomMode, and only for a non-blank mode; while it stays null, both mode
     * checks fall through to the default behaviour.
     */
    public String mode;

    @Override
    public void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        buttonType = BUTTON_CLOSE;
        loadingView = findViewById(R.id.Loading_Container);
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            Bundle extras = getIntent().getExtras();
            List<Parameter> queryParameters = getIntent().getParcelableArrayListExtra("queryparameters");
            HashMap<String, String> params = new HashMap<>();
            String organizationID = null;
            String appMode = null;
            if (queryParameters != null) {
                // For example, [webmode=medslist, h2g_org_id=12, foo=1] gives appMode medslist,
                // organizationID 12 and params {foo=1}; a repeated name keeps its last value.
                for (Parameter p : queryParameters) {
                    if ("webmode".equalsIgnoreCase(p.getName())) {
                        appMode = p.getValue();
                        continue;
                    } else if (p.getName().equalsIgnoreCase("h2g_org_id")) {
                        organizationID = p.getValue();
                        continue;
                    }

                    params.put(p.getName(), p.getValue());
                }
            }
            // A non-blank webmode query parameter takes priority, and the extras are then ignored.
            if(!StringUtils.isNullOrWhiteSpace(appMode)){

                // The org ID goes in the same argument position that extraIsExternal fills below,
                // so a query-supplied org is passed as external with an empty name.
                if(StringUtils.isNullOrWhiteSpace(organizationID))
                    startCustomMode(appMode, new OrganizationInfo(), params);
                else
                    startCustomMode(appMode, new OrganizationInfo(organizationID,"", true), params);
            }
            else {
                String specifiedMode = extras.getString("extraMode");
                // The title is assigned only on this path; on the query path it keeps whatever
                // value it already had when setupScreen runs.
                title = extras.getString("extraActivity");
                // This extra may be absent and yield null, which startCustomMode replaces with an
                // empty map.
                @SuppressWarnings("unchecked") HashMap<String, String> customParamaeters = (HashMap<String, String>) extras.getSerializable("extraParameters");
                orgInfo = new OrganizationInfo(extras.getString("extraOrgID"), extras.getString("extraOrgName"), extras.getBoolean("extraIsExternal"));
                startCustomMode(specifiedMode, orgInfo, customParamaeters);
            }
        }
    }

    @Override
    public void setupScreen()
    {
        setTitle(title);
    }

    @Override
    public boolean openPdfIfPdf(Uri uri)
    {
        // In pregnancyhubenroll mode, a link with mode=familyaccess opens the family access screen
        // instead of loading.
        if("pregnancyhubenroll".equals(mode))
        {
            return handleFamilyAccessUri(uri);
        }
        return super.openPdfIfPdf(uri);
    }

    @Override
    public void logout2()
    {
        if("medslist".equals(mode))
        {

            // In medslist mode, listeners are told the refill flow ended before the base logout
            // runs.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("epic.mychart.android.library.utilities.COMMUNITY_MEDREFILL_COMPLETE"));
        }
        else if("pregnancyhubenroll".equals(mode))
        {
            IHomePageComponentAPI homePageComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
            Context context = webView.getContext();
            // The feed refresh is skipped when either the component API or the web view's context
            // is missing.
            if(context != null && homePageComponentAPI != null)
            {
                homePageComponentAPI.notifyFeedInvalidated(context);
            }
        }
        // The base logout runs in every mode, after any mode-specific step.
        super.logout2();
    }

    public final void startCustomMode(String specifiedMode, OrganizationInfo orgInfo, HashMap<String, String> customParameters){
        this.orgInfo = orgInfo;

        if (customParameters == null) {
            customParameters = new HashMap<>();
        }

        // For a blank mode, no "mode" key is added and this.mode keeps its previous value.
        if (!StringUtils.isNullOrWhiteSpace(specifiedMode)) {
            // This overwrites any caller-supplied "mode" entry and changes the caller's map in
            // place.
            customParameters.put("mode", specifiedMode);
            this.mode = specifiedMode;
            if (specifiedMode.equals("symptomchecker")) {
                // Passed as "true" or "false" so the page can decide whether to offer the
                // telehealth option.
                customParameters.put("isXorgFeatureAvailable", Boolean.toString(TelemedicineUtil.isTelehealthEnabled()));
            }
        }

        List<Parameter> params = new ArrayList<>();

        // The Parameter order follows HashMap iteration, not the order in which entries were
        // added.
        if (!customParameters.isEmpty()) {
            for (Map.Entry<String, String> entry : customParameters.entrySet()) {
                params.add(new Parameter(entry.getKey(), entry.getValue()));
            }
        }

        // Now, launch the relevant page
        launchWebViewWithLogin("custommode", params, true, orgInfo.isExternal(), orgInfo.getOrganizationId());
    }

    public final boolean handleFamilyAccessUri(Uri uri)
    {
        Set<String> parameterNames = uri.getQueryParameterNames();
        // The comparison ignores case, so mode=FamilyAccess matches.
        if(parameterNames.contains("mode") && uri.getQueryParameter("mode") != null && uri.getQueryParameter("mode").toLowerCase().equals("familyaccess"))
        {
            startActivity(WebFamilyAccessActivity.newIntent(this));
            return true;
        }
        // Calls the base class directly, not this class's openPdfIfPdf, so a non-family-access
        // link does not come back here.
        return super.openPdfIfPdf(uri);
    }
}

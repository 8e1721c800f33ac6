package epic.mychart.android.library.appointments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * In charge of a webview that displays either an appointment's AVS or Visit Details.
 */
public class AppointmentAvsWebViewActivity extends JavaScriptWebViewActivity
{
    /**
     * These keys are shared between the intent builders and readIntentExtras, which reads them
     * back.
     */
    private static final String AppointmentCSN = "epic.mychart.android.library.appointmentAVS$AppointmentCSN";
    private static final String AppointmentOrgVisitREF = "epic.mychart.android.library.appointmentAVS$AppointmentREF";
    private static final String AppointmentOrg = "epic.mychart.android.library.appointmentAVS$AppointmentORG";
    private static final String AppointmentOrgTabHide = "epic.mychart.android.library.appointmentAVS$AppointmentHIDETABS";
    private static final String submodeKey = "AppointmentAvsWebViewActivity.submode";
    private static final String webAvsUrlKey = "AppointmentAvsWebViewActivity.webAvsUrl";
    private static final String titleKey = "AppointmentAvsWebViewActivity.title";

    /**
     * An organization known only by its ID.
     */
    private static OrganizationInfo organizationFor(String organizationId)
    {
        OrganizationInfo organizationInfo = new OrganizationInfo();
        organizationInfo.setOrganizationId(organizationId);
        return organizationInfo;
    }

    /**
     * Builds the notes intent for an appointment of the given organization.
     */
    public static Intent makeIntent(Context context, String csn, String organizationId, boolean tabHide, boolean isInpatient)
    {
        return createCsnIntentHideTabs(context, csn, organizationFor(organizationId), tabHide, isInpatient);
    }

    /**
     * Builds the intent that shows an after visit summary the server gives as a web address.
     */
    public static Intent makeWebAvsIntent(Context context, String url, String organizationId)
    {
        Intent intent = new Intent(context, AppointmentAvsWebViewActivity.class);
        intent.putExtra(webAvsUrlKey, url);
        intent.putExtra(AppointmentOrg, organizationFor(organizationId));
        intent.setType("webavs");
        return intent;
    }

    /**
     * Builds the mobile-optimized after visit summary intent, shown under the given title when
     * there is one.
     */
    public static Intent makeMobileOptimizedIntent(Context context, String csn, String organizationId, boolean isInpatient, String title, String submode)
    {
        Intent intent = createAvsIntent(context, csn, organizationFor(organizationId), isInpatient, true, submode);
        if (!StringUtils.isNullOrWhiteSpace(title))
        {
            intent.putExtra(titleKey, title);
        }
        return intent;
    }

    /**
     *  Builds the intent for the web view from the org-visitref
     * @param context Context from parent activity to launch the activity
     * @param activityRef ref for the org-visitref
     * @param organizationInfo organization info
     */
    public static Intent createRefIntent(Context context, String activityRef, OrganizationInfo organizationInfo)
    {

        Intent intent = new Intent(context, AppointmentAvsWebViewActivity.class);
        intent.putExtra(AppointmentOrgVisitREF, activityRef);
        intent.putExtra(AppointmentOrg, organizationInfo);

        // The intent type selects the page in readIntentExtras, so each type string here must
        // match one checked there.
        intent.setType("dxrvisits");
        return intent;

    }

    /**
     *  Builds the intent for the web view from the csn
     * @param context Context from parent activity to launch the activity
     * @param csn csn of appointment
     * @param organizationInfo organization info
     *
     * @return the intent for the web view
     */
    public static Intent createCsnIntent(Context context, String csn, OrganizationInfo organizationInfo, boolean isInpatient)
    {

        Intent intent = new Intent(context, AppointmentAvsWebViewActivity.class);

        intent.putExtra(AppointmentCSN, csn);
        intent.putExtra(AppointmentOrg, organizationInfo);

        // Inpatient stays load the admissions notes page instead of the regular notes page.
        if (isInpatient)
        {
            intent.setType("admissionsnotes");

        }
        else
        {
            intent.setType("notes");
        }
        return intent;

    }

    /**
     *  Builds the intent for the web view from the csn
     * @param context Context from parent activity to launch the activity
     * @param csn csn of appointment
     * @param organizationInfo organization info
     * @param tabHide flag to hide the tabs
     *
     * @return  return the intent for webview
     */
    public static Intent createCsnIntentHideTabs(Context context, String csn, OrganizationInfo organizationInfo, boolean tabHide, boolean isInpatient)
    {
        //build the default no tabs intent
        Intent intent = createCsnIntent(context,csn,organizationInfo,isInpatient);

        //put in our tab hide extra
        intent.putExtra(AppointmentOrgTabHide, tabHide);

        return intent;
    }

    public static Intent createAvsIntent(Context context, String appointmentId, OrganizationInfo organizationInfo,
                                         boolean isInpatient, boolean hasClinicalInformation, String submode)
    {
        Intent intent = new Intent(context, AppointmentAvsWebViewActivity.class);

        // The appointment ID travels under the CSN key and is sent as the "csn" query parameter.
        intent.putExtra(AppointmentCSN, appointmentId);
        intent.putExtra(AppointmentOrg, organizationInfo);

        if (isInpatient)
        {
            intent.setType("admissionsavs");
        }
        else
        {
            // Without clinical information, the visit details page is loaded instead of the visit
            // summary.
            String path = hasClinicalInformation ? "avsvisitsummary" : "avsvisitdetails";
            intent.setType(path);
        }

        // A blank submode is left out, so readIntentExtras adds no submode parameter.
        if (!StringUtils.isNullOrWhiteSpace(submode))
        {
            intent.putExtra(submodeKey, submode);
        }

        return intent;
    }

    @Override
    public void setupScreen()
    {
        setTitle(title);
    }

    @Override
    public void readIntentExtras(Intent intent)
    {
        buttonType = BUTTON_CLOSE;
        //set the title of the Activity
        title = getResources().getString(R.string.wp_after_visit_summary);
        //get the progress container
        loadingView = findViewById(R.id.Loading_Container);
        String csn;
        Bundle extras = getIntent().getExtras();

        // Every builder puts extras, so reaching this means the activity was started without one
        // of them.
        if (extras == null)
        {
            //Should never get here unless AppointmentAvsWebViewActivity is called with null parameters
            throw new RuntimeException("AppointmentAvsWebViewActivity onIntentReceive did not receive any extras. " +
                    "This activity needs information to be passed in via " +
                    "intent extras - such as csn and org info.");
        }

        if (!StringUtils.isNullOrWhiteSpace(extras.getString(titleKey)))
        {
            title = extras.getString(titleKey);
        }
        csn = extras.getString(AppointmentCSN);
        // Every page branch below reads orgInfo, so callers must always pass an organization.
        orgInfo = extras.getParcelable(AppointmentOrg);
        List<Parameter> queryParameters = new ArrayList<>();
        //default hide tabs to false
        boolean showTabs = extras.getBoolean(AppointmentOrgTabHide,false);

        String pageType = intent.getType();
        // Without a type, and likewise for an unrecognised type, no page is loaded.
        if(StringUtils.isNullOrWhiteSpace(pageType))
        {
            return;
        }
        // Added first, so submode comes before the page-specific parameters.
        String submode = extras.getString(submodeKey,null);
        if(!StringUtils.isNullOrWhiteSpace(submode))
        {
            queryParameters.add(new Parameter("submode", submode));
        }

        //determine which page to load
        if (TextUtils.equals(pageType, "avsvisitsummary") ||
                TextUtils.equals(pageType, "avsvisitdetails") ||
                TextUtils.equals(pageType, "admissionsavs"))
        {
            queryParameters.add(new Parameter("csn", csn));
            launchWebViewWithLogin(pageType, queryParameters, true, orgInfo.canAcceptDirectUrl(), orgInfo.getOrganizationId());
        }
        else if (TextUtils.equals(pageType, "dxrvisits"))
        {
            //Use the visit details title
            title = getResources().getString(R.string.wp_visit_details);
            // Unlike the other pages, this one sends dxoID and refID instead of csn and uses
            // launchWebViewDefault.
            String ref = extras.getString(AppointmentOrgVisitREF);
            queryParameters.add(new Parameter("dxoID", orgInfo.getOrganizationId()));
            queryParameters.add(new Parameter("refID", ref));
            launchWebViewDefault(pageType, queryParameters, true);
        }
        else if (TextUtils.equals(pageType, "webavs"))
        {
            launchWebViewWithLogin(extras.getString(webAvsUrlKey), queryParameters, true, orgInfo.canAcceptDirectUrl(), orgInfo.getOrganizationId());
        }
        //load appointment's clinical notes
        else if (TextUtils.equals(pageType, "notes") || TextUtils.equals(pageType, "admissionsnotes"))
        {
            queryParameters.add(new Parameter("csn", csn));
            if (showTabs)
            {
                //alter the query parameters to have the tabs hidden
                queryParameters.add(new Parameter("hidetabs", "1"));
            }
            launchWebViewWithLogin(pageType, queryParameters, true, orgInfo.canAcceptDirectUrl(), orgInfo.getOrganizationId());
        }
    }
}

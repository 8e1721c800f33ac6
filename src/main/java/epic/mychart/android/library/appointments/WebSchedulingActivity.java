package epic.mychart.android.library.appointments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.webkit.WebView;

import com.brivitra.patientengagement.core.component.IAppointmentComponentAPI;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.appointments.Models.JustScheduledDetails;
import epic.mychart.android.library.campaigns.CampaignCard;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.UrlUtil;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import jsbridge.JavaScriptBridge;

import java.util.ArrayList;
import java.util.List;

public class WebSchedulingActivity extends JavaScriptWebViewActivity {

    public SchedulingLaunchedFrom launchedFrom = SchedulingLaunchedFrom.UNKNOWN;
    /**
     * Set once the first navigation or broadcast after completion has happened, and never cleared
     * here.
     */
    public boolean navigationDone = false;
    public WebSchedulingType schedulingType;

    public enum SchedulingLaunchedFrom {
        UNKNOWN(0),
        VISITSLIST(1),
        VISITDETAILS(2);

        private int _value;

        SchedulingLaunchedFrom(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }

        /**
         * Any value not listed, such as 5, maps to UNKNOWN instead of throwing.
         */
        public static SchedulingLaunchedFrom valueOf(int value) {
            for (SchedulingLaunchedFrom schedulingLaunchedFrom : values()) {
                if (schedulingLaunchedFrom.getValue() == value) {
                    return schedulingLaunchedFrom;
                }
            }

            return UNKNOWN;
        }
    }

    public enum WebSchedulingType {
        /**
         * Kept at -1 so that the missing-extra default of 0 lands on Scheduling.
         */
        Unknown(-1),
        Scheduling(0),
        Reschedule(1),
        CareTeamDirectScheduling(2),
        CareTeamApptRequest(3),
        MessageScheduling(4),
        OnDemandTelehealth(5),
        CampaignsScheduling(6),
        /**
         * Scheduling from a ticket.
         */
        TicketScheduling(7);

        private int _value;

        WebSchedulingType(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }

        public static WebSchedulingType valueOf(int value) {
            for (WebSchedulingType type : values()) {
                if (type.getValue() == value)
                    return type;
            }
            return Unknown;
        }

        public String getMode() {
            // Maps the value back through valueOf, so every constant reaches its case.
            // OnDemandTelehealth and CampaignsScheduling share the "Scheduling" mode,
            // MessageScheduling sends "MessageAppointmentMake", and Unknown yields null.
            switch (valueOf(_value)) {
                case Unknown:
                default:
                    return null;
                case Scheduling:
                    return "Scheduling";
                case Reschedule:
                    return "Reschedule";
                case CareTeamDirectScheduling:
                    return "CareTeamDirectScheduling";
                case CareTeamApptRequest:
                    return "CareTeamApptRequest";
                case MessageScheduling:
                    return "MessageAppointmentMake";
                case OnDemandTelehealth:
                    return "Scheduling";
                case CampaignsScheduling:
                    return "Scheduling";
                case TicketScheduling:
                    return "Ticket";
            }
        }
    }

    /**
     * @param provider The provider to schedule with.
     * @return The generated intent.
     */
    public static Intent createProviderIntent(Context context, IAppointmentComponentAPI.IAppointmentProvider provider) {
        Intent intent = new Intent(context, WebSchedulingActivity.class);

        // Providers that allow direct scheduling open the direct flow. All others open an
        // appointment request.
        if (provider.canDirectSchedule()) {
            intent.putExtra(EXTRA_MODE, WebSchedulingType.CareTeamDirectScheduling.getValue());
        } else {
            intent.putExtra(EXTRA_MODE, WebSchedulingType.CareTeamApptRequest.getValue());
        }

        // Org info is attached only when the session has H2G actions. Without it the org defaults
        // to an empty one.
        if (SessionManager.hasH2GActions()) {
            OrganizationInfo org = new OrganizationInfo(provider.getPEOrganization());
            intent.putExtra(EXTRA_ORGINFO_KEY, org);
        }

        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("prov", provider.getId()));

        // The runtime list is an ArrayList, so this cast always succeeds. The same holds in the
        // other factories.
        intent.putParcelableArrayListExtra("extraParameters", (ArrayList<? extends Parcelable>) parameters);

        return intent;
    }

    /**
     * Create an intent that records where scheduling was launched from.
     *
     * @param launchedFrom Where the scheduling is launched from.
     * @return The generated intent.
     */
    public static Intent createLaunchedFromIntent(Context context, SchedulingLaunchedFrom launchedFrom) {
        Intent intent = new Intent(context, WebSchedulingActivity.class);
        intent.putExtra(EXTRA_LAUNCHEDFROM, launchedFrom.getValue());

        return intent;
    }

    /**
     * Create a campaign intent with the given campaign card.
     *
     * @param card The content card that contains the campaign/workflow.
     * @return The generated intent.
     */
    public static Intent createCampaignIntent(Context context, CampaignCard card) {
        Intent intent = new Intent(context, WebSchedulingActivity.class);
        intent.putExtra(EXTRA_MODE, WebSchedulingType.CampaignsScheduling.getValue());
        List<Parameter> parameters = new ArrayList<>();
        String workflow = card.getActionButton().getSchedulingWorkflow();

        // Workflow is skipped only when null or empty, while the reason id below is skipped when
        // it is only whitespace too.
        if (!TextFormatter.isNullOrEmpty(workflow)) {
            parameters.add(new Parameter("workflow", workflow));
        }

        String rfvId = card.getActionButton().getSchedulingReason();

        if (!StringUtils.isNullOrWhiteSpace(rfvId)) {
            parameters.add(new Parameter("selRfvId", rfvId));
            // With a reason preselected, the reason step is hidden.
            parameters.add(new Parameter("rfvStep", "hide"));
        }

        parameters.add(new Parameter("campaignID", card.getCampaignId()));
        intent.putParcelableArrayListExtra("extraParameters", (ArrayList<? extends Parcelable>) parameters);

        return intent;
    }

    /**
     * Create a reschedule intent with the given org attributes
     *
     * @param csnToReschedule  csn for the visit of which we want to reschedule
     * @param orgInfo          attributes relevant to the org of the visit we want to reschedule
     * @param schedulingOrigin where the scheduling is launched from
     * @return The generated intent.
     */
    public static Intent createRescheduleIntent(Context context, String csnToReschedule, OrganizationInfo orgInfo, SchedulingLaunchedFrom schedulingOrigin) {
        Intent intent = new Intent(context, WebSchedulingActivity.class);
        intent.putExtra(EXTRA_MODE, WebSchedulingType.Reschedule.getValue());
        intent.putExtra(EXTRA_ORGINFO_KEY, orgInfo);
        List<Parameter> params = new ArrayList<>();
        params.add(new Parameter(CSN, csnToReschedule));
        intent.putParcelableArrayListExtra("extraParameters", (ArrayList<? extends Parcelable>) params);

        // A null origin is stored as UNKNOWN.
        if (schedulingOrigin != null) {
            intent.putExtra(EXTRA_LAUNCHEDFROM, schedulingOrigin.getValue());
        } else {
            intent.putExtra(EXTRA_LAUNCHEDFROM, SchedulingLaunchedFrom.UNKNOWN.getValue());
        }

        return intent;
    }

    /**
     * Create a message type of intent
     *
     * @param message      the message ID
     * @param workflow     the task
     * @param orgInfo      attributes relevant to the organization from which we have created an intent
     * @return The generated intent.
     */
    public static Intent createMessageIntent(Context context, String message, String workflow, OrganizationInfo orgInfo) {
        Intent intent = new Intent(context, WebSchedulingActivity.class);
        intent.putExtra(EXTRA_MODE, WebSchedulingType.MessageScheduling.getValue());
        intent.putExtra(EXTRA_ORGINFO_KEY, orgInfo);

        List<Parameter> params = new ArrayList<>();
        params.add(new Parameter("mid", message));
        params.add(new Parameter("task", workflow));
        intent.putParcelableArrayListExtra("extraParameters", (ArrayList<? extends Parcelable>) params);

        return intent;
    }

    /**
     * Creates a Scheduling intent from a ticket.
     * @param context The calling context
     * @param ticketId The ticket ID
     * @param mid Message ID
     * @param task The task ID
     * @param orgInfo The organization information
     * @param schedulingOrigin The point where the scheduling is launched from
     * @return The generated intent
     */
    public static Intent createScheduleIntent(Context context, String ticketId, String mid, String task, OrganizationInfo orgInfo, SchedulingLaunchedFrom schedulingOrigin) {
        Intent intent = new Intent(context, WebSchedulingActivity.class);

        // A non-blank message id selects message scheduling, and anything else is ticket
        // scheduling.
        if (!StringUtils.isNullOrWhiteSpace(mid)) {
            intent.putExtra(EXTRA_MODE, WebSchedulingType.MessageScheduling.getValue());
        } else {
            intent.putExtra(EXTRA_MODE, WebSchedulingType.TicketScheduling.getValue());
        }

        intent.putExtra(EXTRA_ORGINFO_KEY, orgInfo);

        // Without a ticket id no parameters are attached, so mid and task are dropped even when
        // given. Example: createDefaultIntent passes all nulls and gets mode "Ticket" with no
        // parameters.
        if (!TextFormatter.isNullOrEmpty(ticketId)) {
            List<Parameter> params = new ArrayList<>();
            params.add(new Parameter("ticketId", ticketId));

            if (!StringUtils.isNullOrWhiteSpace(mid)) {
                params.add(new Parameter("mid", mid));

                // Task is sent only alongside a message id.
                if (!StringUtils.isNullOrWhiteSpace(task)) {
                    params.add(new Parameter("task", task));
                }
            }
            intent.putParcelableArrayListExtra("extraParameters", (ArrayList<? extends Parcelable>) params);
        }

        if (schedulingOrigin != null) {
            intent.putExtra(EXTRA_LAUNCHEDFROM, schedulingOrigin.getValue());
        } else {
            intent.putExtra(EXTRA_LAUNCHEDFROM, SchedulingLaunchedFrom.UNKNOWN.getValue());
        }

        return intent;
    }

    /**
     * Sets no mode or org, so it runs as Scheduling with the default org.
     */
    public static Intent createProcedureIntent(Context context, String rfvId, String topicId, boolean isCanned) {
        Intent retVal = new Intent(context, WebSchedulingActivity.class);

        List<Parameter> params = new ArrayList<>();

        params.add(new Parameter("rfvId", rfvId));
        params.add(new Parameter("workflow", "procedure"));
        params.add(new Parameter("topic", topicId));
        // Sends "1" for canned topics and an empty value otherwise.
        params.add(new Parameter("dontEncryptTopic", isCanned ? "1" : ""));

        retVal.putParcelableArrayListExtra("extraParameters", (ArrayList<? extends Parcelable>) params);

        return retVal;
    }

    /**
     * Intent extras
     */
    public static final String EXTRA_MODE = "epic.mychart.android.library.appointments.WebSchedulingActivity#extramode";
    private static final String EXTRA_ORGINFO_KEY = "epic.mychart.android.library.appointments.WebSchedulingActivity#extraorgkey";
    public static final String EXTRA_LAUNCHEDFROM = "epic.mychart.android.library.appointments.WebSchedulingActivity#extralaunchedfrom";
    private static final String CSN = "csn";

    /**
     * {@inheritDoc}
     */
    @Override
    public void readIntentExtras(Intent intent) {
        // Apply the close button.
        buttonType = BUTTON_CLOSE;
        loadingView = findViewById(R.id.Loading_Container);
        List<Parameter> parameters = new ArrayList<>();

        schedulingType = WebSchedulingType.Scheduling;

        // Grab the intent extras
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            // Bundle.getInt returns 0 for a missing key, and 0 is Scheduling. Intents built
            // without EXTRA_MODE, such as those from createLaunchedFromIntent and
            // createProcedureIntent, therefore run as plain Scheduling, not Unknown.
            schedulingType = WebSchedulingType.valueOf(bun.getInt(EXTRA_MODE));
            orgInfo = bun.getParcelable(EXTRA_ORGINFO_KEY);

            // Gives the later isExternal() and getOrganizationId() calls an object when no org
            // extra was passed.
            if (orgInfo == null)
                orgInfo = new OrganizationInfo("", "", false);

            // Unknown
            if (schedulingType == WebSchedulingType.Unknown) {
                showServerError();
                return;
            }

            // A missing extra reads as 0, which is UNKNOWN. This is skipped entirely when the mode
            // is Unknown.
            launchedFrom = SchedulingLaunchedFrom.valueOf(bun.getInt(EXTRA_LAUNCHEDFROM));
        }

        // Determine the page title by the type
        if (schedulingType == WebSchedulingType.Reschedule) {
            title = getString(R.string.wp_futureappointment_rescheduletitle);
        } else if (schedulingType == WebSchedulingType.OnDemandTelehealth) {
            title = BaseFeatureType.QUICKSCHEDULE.getName(this);
        } else {
            title = BaseFeatureType.WEB_SCHEDULE_APPOINTMENT.getName(this);
        }

        // An h2g_org_id query parameter sets the organization; the other query parameters
        // are added with their encoded values.
        if (intent.hasExtra("queryparameters")) {
            List<Parameter> queryParameters = intent.getParcelableArrayListExtra("queryparameters");

            if (queryParameters != null && !queryParameters.isEmpty()) {
                for (Parameter p : queryParameters) {
                    // The h2g_org_id parameter is consumed here and never forwarded. It replaces
                    // any org from the extras with an external org that has that id.
                    if ("h2g_org_id".equalsIgnoreCase(p.getName())) {
                        orgInfo = new OrganizationInfo(p.getValue(), "", true);
                    } else {
                        p.setValue(p.getEncodedValue());
                        parameters.add(p);
                    }
                }
            }
        }

        // Query parameters win over extras with the same name. Among the extras the first
        // occurrence wins too, because each added extra joins the list being checked.
        if (intent.hasExtra("extraParameters")) {
            for (Parameter parameter : intent.<Parameter>getParcelableArrayListExtra("extraParameters")) {
                boolean containsParameter = false;

                for (Parameter containedParameter : parameters) {
                    if (containedParameter.getName().equals(parameter.getName())) {
                        containsParameter = true;
                    }
                }

                if (!containsParameter) {
                    parameters.add(parameter);
                }
            }
        }

        // Appended after the duplicate check, so an incoming parameter with one of these names is
        // sent twice.
        parameters = addMobileParameters(parameters);

        launchWebViewWithLogin(schedulingType.getMode(), parameters, true, orgInfo.isExternal(), orgInfo.getOrganizationId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleWorkflowUrl(String url) {
        // Once navigated is set, later workflow URLs are ignored here.
        if (!navigated) {
            Uri uri = Uri.parse(url);
            String workflowcomplete = uri.getQueryParameter("workflowcomplete");
            boolean wasWorkflowComplete = workflowcomplete != null && workflowcomplete.equals("1");
            String mode = uri.getQueryParameter("mode");

            String scheduled = uri.getQueryParameter("scheduled");
            String visitsList = uri.getQueryParameter("visitslist");
            String xOrgId = uri.getQueryParameter("xorgid");

            // Runs only when workflowcomplete is exactly "1" or the page reports
            // mode=visitdetails. Any other URL does nothing.
            if (wasWorkflowComplete || "visitdetails".equalsIgnoreCase(mode)) {
                AppointmentLocationManager.setMonitoring(false);

                AlertManager.getInstance().refresh(this, SessionManager.getCurrentPatientAccess());

                // Ask listeners to refresh
                Intent refreshServiceIntent = new Intent("MyChartWebViewFragmentManager.ACTION_REFRESH");
                LocalBroadcastManager.getInstance(this).sendBroadcast(refreshServiceIntent);

                String appointmentCountStr = uri.getQueryParameter("apptcount");
                // A missing or blank apptcount counts as one appointment. A present value must
                // parse as an int, or Integer.valueOf throws.
                int appointmentCount = !StringUtils.isNullOrWhiteSpace(appointmentCountStr) ? Integer.valueOf(appointmentCountStr) : 1;


                JustScheduledDetails.ScheduleWebViewMode scheduleMode;

                // Order matters. A reschedule launch beats whatever mode the URL reports. After
                // that, apptmake or a scheduled flag means Schedule, an on-demand video URL means
                // Unknown, and anything else is an appointment request.
                if (schedulingType == WebSchedulingType.Reschedule) {
                    scheduleMode = JustScheduledDetails.ScheduleWebViewMode.Reschedule;
                } else if ("apptmake".equalsIgnoreCase(mode) || scheduled != null) {
                    scheduleMode = JustScheduledDetails.ScheduleWebViewMode.Schedule;
                } else if ("OnDemandTelehealth".equalsIgnoreCase(mode) || url.toLowerCase().contains("ondemandvideovisits")) {
                    scheduleMode = JustScheduledDetails.ScheduleWebViewMode.Unknown;
                } else {
                    scheduleMode = JustScheduledDetails.ScheduleWebViewMode.ApptRequest;
                }

                JustScheduledDetails justScheduledDetails = new JustScheduledDetails(true, scheduleMode, appointmentCount);

                // eCSN is preferred, and the plain csn is used only when eCSN is absent.
                String csn = uri.getQueryParameter("eCSN");

                if (csn == null) {
                    csn = uri.getQueryParameter("csn");
                }

                // navigationDone keeps a second completion URL from opening details or returning a
                // result again.
                if (!TextFormatter.isNullOrEmpty(csn) && !navigationDone) {
                    // From visit details the caller already shows the visit, so only the CSN and
                    // details go back as the result.
                    if (launchedFrom == SchedulingLaunchedFrom.VISITDETAILS) {
                        // Launched from visit details: hand the result back to the caller
                        Intent resIntent = new Intent();
                        resIntent.putExtra("eCSN", csn);
                        resIntent.putExtra("justScheduledDetails", justScheduledDetails);
                        setLoginResult(true, resIntent);
                    } else {
                        if (FutureAppointmentFragment.isSchedulingEnabled()) {
                            OrganizationInfo orgInfo = null;
                            // A cross-org id marks the new appointment as external. Otherwise the
                            // org is left null.
                            if (!StringUtils.isNullOrWhiteSpace(xOrgId)) {
                                orgInfo = new OrganizationInfo();
                                orgInfo.setOrganizationId(xOrgId);
                                orgInfo.setExternal(true);
                            }

                            // Show appointment details
                            Intent appts = FutureAppointmentFragment.createAppointmentIntent(this, csn, true, orgInfo, null, justScheduledDetails);

                            if (appts != null) {
                                startActivity(appts);
                            }
                        }

                        // In visitdetails mode the activity is finished before finishWithResult is
                        // also called.
                        if ("visitdetails".equalsIgnoreCase(mode)) {
                            finish();
                        }

                        finishWithResult(true);
                    }

                    navigationDone = true;
                } else {
                    boolean hasVisitsList = !TextFormatter.isNullOrEmpty(visitsList);
                    // A completed workflow not launched from the visits list also shows the list.
                    boolean showVisitsList = wasWorkflowComplete && launchedFrom != SchedulingLaunchedFrom.VISITSLIST;

                    // With no list to show, or after navigation already happened, only the first
                    // pass broadcasts the details. Every pass still finishes with a result below.
                    if ((!hasVisitsList && !showVisitsList) || navigationDone) {
                        if (!navigationDone) {
                            // Broadcast the just-scheduled details.
                            Intent refreshIntent = new Intent("epic.mychart.android.library.WebSchedulingActivity.Broadcast_refresh_just_scheduled");
                            refreshIntent.putExtra("justScheduledDetails", justScheduledDetails);

                            LocalBroadcastManager.getInstance(this).sendBroadcast(refreshIntent);
                            navigationDone = true;
                        }
                    } else {
                        // Show the appointment list details
                        Intent appts = AppointmentListFragment.createIntentWithCsn(this, null, justScheduledDetails);

                        // The list opens only when the appointments list feature is enabled, but
                        // navigationDone is set either way.
                        if (appts != null && BaseFeatureType.APPOINTMENTS_LIST.isSecurityEnabled()) {
                            startActivity(appts);
                        }

                        navigationDone = true;
                    }

                    finishWithResult(true);
                }

                onCloseClicked();
            }
        }
    }

    @Override
    public boolean handleUrlOverride(WebView view, String url) {
        // Provider bio links are handled here first. For all other URLs the providerbio=true flag
        // is stripped before default handling.
        if (handleProviderBioUrl(url)) {
            return true;
        }

        Uri uri = Uri.parse(url);
        uri = UrlUtil.removeQueryParam(uri, "providerbio", "true");
        url = uri.toString();

        return super.handleUrlOverride(view, url);
    }

    /**
     * Appends to and returns the given list, creating one only for null.
     */
    public final List<Parameter> addMobileParameters(List<Parameter> params) {
        if (params == null) {
            params = new ArrayList<>();
        }
        params.add(new Parameter("supportsmobilebannerlinks", "1"));
        params.add(new Parameter("skipmobilelogout", "1"));

        return params;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // Before the page loads, back just exits. Afterwards, only the first press is handled,
        // because getAndSet flips backHandled atomically and later presses do nothing until it is
        // reset.
        if (!didLoadOnce) {
            finish();
        } else if (!backHandled.getAndSet(true)) {
            dismissPopups();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dismissPopups() {
        // The listener must be set before the script below runs, because that script's findElement
        // call is what triggers it.
        jsBridge.setFindElementListener(new JavaScriptBridge.BridgePageListener() {
            @Override
            public void onElementFound() {
                // Click the last calendar link, or close the window if that fails.
                evaluateScript(WebSchedulingActivity.this, "javascript:(function(){try{var calendarAnchors = $('#calendar a'); calendarAnchors[calendarAnchors.length-1].click();}catch(err){Android.closeWindow();}})()");
            }

            @Override
            public void onElementNotFound() {
                runDefaultCallback(WebSchedulingActivity.this);
            }
        });

        // Need to check if the calendar is rendered.
        runJavascript("javascript:(function(){Android.findElement($('#calendar').length);})()");
    }

    /**
     * Calls goBackWorkflow; used when the calendar is not found on the page.
     *
     * @param activity The current activity instance.
     */
    public static void runDefaultCallback(WebSchedulingActivity activity) {
        activity.goBackWorkflow();
    }


    /**
     * Evaluates the passed script on the current activity.
     *
     * @param activity The current activity instance.
     * @param script   The evaluation script
     */
    public static void evaluateScript(WebSchedulingActivity activity, String script) {
        activity.runJavascript(script);
    }

    /**
     * Definition for creating an intent to start a default scheduling encounter.
     * This creates an intent for scheduling a new appointment without any referenced scheduling context.
     *
     * @param context The context that is generating the intent.
     * @return The generated intent.
     */
    public static Intent createDefaultIntent(Context context) {
        return createScheduleIntent(context, null, null, null, new OrganizationInfo(false), null);
    }

    /**
     * Definition for creating an intent to start a default scheduling encounter with an organization.
     *
     * @param ticketId The ticket ID
     * @param mid Message id
     * @param task Task
     * @param orgInfo The organizational information.
     * @return The generated intent.
     */
    public static Intent createIntentWithOrg(Context context, String ticketId, String mid, String task, OrganizationInfo orgInfo) {
        return createScheduleIntent(context, ticketId, mid, task, orgInfo, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setupScreen() {
        // Set the page title
        setTitle(title);
    }
}

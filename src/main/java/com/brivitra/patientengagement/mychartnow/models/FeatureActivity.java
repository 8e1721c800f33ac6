package com.brivitra.patientengagement.mychartnow.models;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.alerts.IPEAlert;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.ICareTeamComponentAPI;
import com.brivitra.patientengagement.core.component.IComponentAPI;
import com.brivitra.patientengagement.core.component.IContinuingCareComponentAPI;
import com.brivitra.patientengagement.core.component.IEducationComponentAPI;
import com.brivitra.patientengagement.core.component.IMessagingComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.component.IQuestionnairesComponentAPI;
import com.brivitra.patientengagement.core.component.ITestResultsComponentAPI;
import com.brivitra.patientengagement.core.component.IToDoComponentAPI;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.EmbeddedVideoFragment;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.mychartnow.R;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What a MyChart Now feature opens (NowFeature.Activity, by activity ID in the server's JSON, e.g. WB_RESULTS). Each
 * activity knows its icons and default name, which alert types count towards its badge, where it shows
 * (a widget above the activities, a "plus" button in the header, or a tile of the activity pane), whether
 * the encounter's security allows it, and the fragment that opens it (from the component that owns the
 * feature). Parcels carry the ordinal, so new constants go at the end.
 */
public enum FeatureActivity {
    @SerializedName("WB_PROBLEMS")
    Problems(R.drawable.wp_now_icon_missing, R.string.wp_now_problem_button_label, false, true),
    @SerializedName("WB_CARETEAM")
    CareTeam(R.drawable.wp_icon_careteam, R.string.wp_now_activity_name_care_team, false, false),
    @SerializedName("WB_RESULTS")
    TestResults(R.drawable.branding_springboard_testresults, R.string.wp_now_activity_name_test_results, false, false,
            IPEAlert.PEAlertType.ALERT_TYPE_NEW_INPATIENT_LAB),
    @SerializedName("WB_EDUCATION")
    Education(R.drawable.branding_springboard_education, R.string.wp_now_activity_name_education, false, false),
    @SerializedName("WB_MESSAGES")
    Messages(R.drawable.wp_now_icon_missing, R.string.wp_now_activity_name_messages, false, false),
    @SerializedName("WB_QUESTIONNAIRES")
    Questionnaires(R.drawable.wp_now_icon_missing, R.string.wp_now_activity_name_questionnaires, false, false),
    @SerializedName("WB_CONTINUINGCARE")
    ContinuingCare(R.drawable.wp_now_icon_missing, R.string.wp_now_activity_name_continuing_care, false, false),
    @SerializedName("WB_TODO")
    ToDo(R.drawable.branding_springboard_todo, R.string.wp_now_activity_name_todo, true, false,
            IPEAlert.PEAlertType.ALERT_TYPE_TASK, IPEAlert.PEAlertType.ALERT_TYPE_TASK_CHANGES),
    @SerializedName("WB_VIDEO")
    OnboardingVideo(R.drawable.wp_now_icon_missing, R.string.wp_now_activity_name_onboarding_video, false, false),
    @SerializedName("WB_CUSTOM")
    Custom(R.drawable.wp_now_icon_missing, R.string.wp_now_activity_name_custom, false, false);

    private final int icon;
    private final int defaultNameResId;
    private final boolean widget;
    private final boolean buttonPlus;
    private final List<IPEAlert.PEAlertType> encounterSpecificAlertTypes;

    FeatureActivity(int icon, int defaultNameResId, boolean widget, boolean buttonPlus, IPEAlert.PEAlertType... alertTypes) {
        this.icon = icon;
        this.defaultNameResId = defaultNameResId;
        this.widget = widget;
        this.buttonPlus = buttonPlus;
        this.encounterSpecificAlertTypes = Collections.unmodifiableList(Arrays.asList(alertTypes));
    }

    /**
     * @return the activity's ID as the server and the deep links name it (e.g. "WB_RESULTS")
     */
    public String getActivityId() {
        try {
            return FeatureActivity.class.getField(name()).getAnnotation(SerializedName.class).value();
        } catch (NoSuchFieldException e) {
            return name();
        }
    }

    /**
     * @return the activity with the given ID (case-insensitive), or null
     */
    public static FeatureActivity getValueFromActivityId(String activityId) {
        for (FeatureActivity activity : values()) {
            if (activity.getActivityId().equalsIgnoreCase(activityId)) {
                return activity;
            }
        }
        return null;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * @return the icon of the classic (tile) layout; the same art as getIcon
     */
    public int getClassicIcon() {
        return icon;
    }

    public List<IPEAlert.PEAlertType> getEncounterSpecificAlertTypes() {
        return encounterSpecificAlertTypes;
    }

    public String getDefaultName(Context context, PatientContext patientContext) {
        return context.getString(defaultNameResId);
    }

    /**
     * @return true if the feature shows as a widget above the activity pane
     */
    public boolean isWidget() {
        return widget;
    }

    /**
     * @return true if the feature shows as a button of the header rather than a tile of the activity pane
     */
    public boolean isButtonPlus() {
        return buttonPlus;
    }

    /**
     * @return true if the component that owns the feature is there and gives the encounter access to it
     */
    public boolean hasSecurityForEncounter(EncounterContext encounterContext) {
        if (encounterContext == null) {
            return false;
        }
        switch (this) {
            case CareTeam: {
                ICareTeamComponentAPI api = get(ComponentAPIKey.CareTeam, ICareTeamComponentAPI.class);
                return api != null && api.hasAccessForCareTeam(encounterContext) == ComponentAccessResult.ACCESS_ALLOWED;
            }
            case TestResults: {
                ITestResultsComponentAPI api = get(ComponentAPIKey.TestResults, ITestResultsComponentAPI.class);
                return api != null && api.hasAccessForInpatientTestResults(encounterContext) == ComponentAccessResult.ACCESS_ALLOWED;
            }
            case Education: {
                IEducationComponentAPI api = get(ComponentAPIKey.Education, IEducationComponentAPI.class);
                return api != null && api.hasAccessForInpatientEducation(encounterContext) == ComponentAccessResult.ACCESS_ALLOWED;
            }
            case Messages: {
                IMessagingComponentAPI api = get(ComponentAPIKey.Messages, IMessagingComponentAPI.class);
                return api != null && api.hasAccessForInpatientMessages(encounterContext) == ComponentAccessResult.ACCESS_ALLOWED;
            }
            case Questionnaires: {
                IQuestionnairesComponentAPI api = get(ComponentAPIKey.Questionnaires, IQuestionnairesComponentAPI.class);
                return api != null && api.hasAccessForInpatientQuestionnaires(encounterContext) == ComponentAccessResult.ACCESS_ALLOWED;
            }
            case ContinuingCare: {
                IContinuingCareComponentAPI api = get(ComponentAPIKey.ContinuingCare, IContinuingCareComponentAPI.class);
                return api != null && api.hasAccessForContinuingCare(encounterContext) == ComponentAccessResult.ACCESS_ALLOWED;
            }
            case ToDo: {
                IToDoComponentAPI api = get(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
                return api != null && api.hasAccessForToDo(encounterContext) == ComponentAccessResult.ACCESS_ALLOWED;
            }
            case OnboardingVideo: {
                IMyChartNowComponentAPI api = get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
                return api != null && !StringUtils.isNullOrWhiteSpace(api.getMyChartNowOnboardingURL());
            }
            default:
                // Problems and custom features have no component in this app that opens them.
                return false;
        }
    }

    /**
     * @param title the title for the opened feature (the feature's display name), or null for the default
     * @return the fragment that opens the feature, or null if no component opens it
     */
    public Fragment getLaunchFragment(PatientContext patientContext, EncounterContext encounterContext, Context context, String title) {
        if (title == null && context != null) {
            title = getDefaultName(context, patientContext);
        }
        switch (this) {
            case CareTeam: {
                ICareTeamComponentAPI api = get(ComponentAPIKey.CareTeam, ICareTeamComponentAPI.class);
                return api == null ? null : api.getFullscreenCareTeamFragment(encounterContext != null ? encounterContext : patientContext, title);
            }
            case TestResults: {
                ITestResultsComponentAPI api = get(ComponentAPIKey.TestResults, ITestResultsComponentAPI.class);
                return api == null ? null : api.getTestResultsFragment(encounterContext != null ? encounterContext : patientContext, title);
            }
            case Education: {
                IEducationComponentAPI api = get(ComponentAPIKey.Education, IEducationComponentAPI.class);
                return api == null || encounterContext == null ? null : api.getInpatientEducationTitlesFragment(encounterContext, title);
            }
            case Messages: {
                IMessagingComponentAPI api = get(ComponentAPIKey.Messages, IMessagingComponentAPI.class);
                return api == null || encounterContext == null ? null : api.getInpatientMessageListFragment(encounterContext, context, title);
            }
            case Questionnaires: {
                IQuestionnairesComponentAPI api = get(ComponentAPIKey.Questionnaires, IQuestionnairesComponentAPI.class);
                return api == null || encounterContext == null ? null : api.getInpatientQuestionnairesFragment(encounterContext, context, title);
            }
            case ContinuingCare: {
                IContinuingCareComponentAPI api = get(ComponentAPIKey.ContinuingCare, IContinuingCareComponentAPI.class);
                return api == null || encounterContext == null ? null : api.getContinuingCareFragment(encounterContext, context, title);
            }
            case ToDo: {
                IToDoComponentAPI api = get(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
                return api == null ? null : api.getToDoFragment(encounterContext != null ? encounterContext : patientContext, context, false);
            }
            case OnboardingVideo: {
                IMyChartNowComponentAPI api = get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
                return api == null ? null : EmbeddedVideoFragment.getInstance(api.getMyChartNowOnboardingURL());
            }
            default:
                return null;
        }
    }

    private static <T extends IComponentAPI> T get(ComponentAPIKey key, Class<T> apiClass) {
        return ComponentAPIProvider.getComponentAPIProvider().get(key, apiClass);
    }
}

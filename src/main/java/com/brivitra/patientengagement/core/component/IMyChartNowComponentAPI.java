package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;

import java.util.List;
import java.util.Map;

/**
 * The bedside (MyChart Now) screens, their activities and the encounter/patient switcher.
 */
public interface IMyChartNowComponentAPI extends IComponentAPI {

    /**
     * Whether a switchable screen shows the encounter's data or the patient's.
     */
    enum MyChartNowSwitcherContext {
        Encounter,
        Patient
    }

    /**
     * Told when the switcher changes between encounter and patient data.
     */
    interface OnMyChartNowContextSwitchListener {
        void onSwitchContext(MyChartNowSwitcherContext context);
    }

    /**
     * The switcher shown above a switchable screen.
     */
    interface IMyChartNowSwitcher {
        MyChartNowSwitcherContext getCurrentContext();

        Fragment getFragment();
    }

    /**
     * Gets the activities available for the patient's encounter.
     */
    interface OnMyChartNowActivitiesLoaded {
        void myChartNowActivitiesLoaded(List<String> activities);

        void myChartNowActivitiesError(int errorMessageResId);
    }

    /**
     * Gets the title of an activity once it is known.
     */
    interface OnMyChartNowActivityTitleLoaded {
        void onTitleLoaded(String title);
    }

    /**
     * Colors and images of the home item feed during an encounter.
     */
    interface IMyChartNowItemFeedTheme {
        int getEndBackgroundImage();

        int getEndDateIcon();

        int getHeaderBackgroundColor(Context context);

        Drawable getHeaderBackgroundImage(Context context);

        int getHeaderTextColor(Context context);

        int getLocationIcon();

        int getStartBackgroundImage();

        int getStartDateIcon();
    }

    ComponentAccessResult hasAccessForMyChartNow(PatientContext patientContext);

    Fragment getMyChartNowFullscreenFragment(PatientContext patientContext);

    Fragment getMyChartNowFullscreenFragment(PatientContext patientContext, String deepLinkUrl, boolean showWelcome);

    Fragment getMyChartNowClassicFragment(PatientContext patientContext);

    Fragment getMyChartNowWidgetFragment(PatientContext patientContext);

    IMyChartNowSwitcher getMyChartNowSwitcherFragment(EncounterContext encounterContext, String activityId);

    void getMyChartNowActivities(PatientContext patientContext, OnMyChartNowActivitiesLoaded listener);

    List<String> getMyChartNowAvailableContexts();

    Intent getMyChartNowDeepLinkIntent(Context context, Map<String, String> params);

    String getMyChartNowDeepLinkURL(Map<String, String> params);

    int getMyChartNowIcon(String nowContextId);

    String getMyChartNowOnboardingURL();

    String getMyChartNowOtherActivityListTitle(Context context, String nowContextId);

    void getTitleForMyChartNowActivity(Context context, PatientContext patientContext, String activityId, OnMyChartNowActivityTitleLoaded listener);

    void invalidateFeatureBadge(Context context, EncounterContext encounterContext, String activityId);

    void onPatientContextChanged();

    void setMyChartNowHasShownForCurrPatient(boolean hasShown);
}

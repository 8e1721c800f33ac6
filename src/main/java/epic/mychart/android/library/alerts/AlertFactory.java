/*
 * Turns server alert records into springboard alert objects and tidies the resulting lists.
 * createAlerts asks each record's AlertType to build its alert. createNewFeatureAlert and
 * isNewFeatureAlertEnabled build and gate the app's own new-feature prompts from session and
 * device-store flags. The three creators in the special region build alerts that have no server
 * record behind them. The two removal methods edit the caller's list in place, walking it from the
 * end so that a removal never shifts an index still to be visited.
 */
package epic.mychart.android.library.alerts;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPNewFeatureAlert;
import epic.mychart.android.library.community.CommunityOnboardingActivity;
import epic.mychart.android.library.community.WebCommunityManageMyAccountsActivity;
import epic.mychart.android.library.familyaccess.WebFamilyAccessActivity;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.DeviceStore;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.webapp.WebSessionLauncher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import springboard.alerts.BaseAlert;
import springboard.alerts.NewFeatureAlert;
import springboard.alerts.PushNotificationRegistrationAlert;
import springboard.alerts.ProxyAccessExpirationAlert;
import springboard.alerts.TelemedicineAlert;
import springboard.alerts.UpcomingAppointmentAlert;
import springboard.alerts.WebOnlyAlert;

/**
 * This class abstracts the creation of Android-style Alerts from the remote API data.
 */
public final class AlertFactory
{
    /**
     * Creates Alerts to be displayed within the Springboard from the API level objects.
     * @param context Context used to create the alerts.
     * @param dummyAlerts List of API alerts.
     * @return List of Android alerts.
     */
    public static List<BaseAlert> createAlerts(Context context, List<DummyAlert> dummyAlerts)
    {
        // A LinkedList keeps the alerts in input order, and the list is returned empty rather than
        // null when nothing is built.
        List<BaseAlert> alerts = new LinkedList<>();
        if (context == null)
        {
            // No alerts can be created without a context.
            return alerts;
        }

        // dummyAlerts must be non-null, or the loop throws. A record typed
        // PUSH_NOTIFICATION_REGISTRATION, PROXY_ACCESS_EXPIRATION, WEB_ONLY or NEW_FEATURE makes
        // createAlert throw UnsupportedOperationException, which is not caught here, so such
        // records must not reach this method.
        for (DummyAlert dummyAlert : dummyAlerts)
        {
            AlertType alertType = dummyAlert.getAlertType();
            // Let each enum create the proper Alert associated with it.
            BaseAlert baseAlert = alertType.createAlert(context, dummyAlert);
            // Null results are dropped, so the output can be shorter than the input.
            if (baseAlert != null)
            {
                alerts.add(baseAlert);
            }
        }

        return alerts;
    }

    /**
     * Returns null when the feature should not be suggested or no intent was built, and for every
     * key other than HappyTogether and FamilyAccess. The alert text names the session's brand, or
     * the app name when the brand is null or empty.
     */
    public static BaseAlert createNewFeatureAlert(Context context, IWPNewFeatureAlert.WPAPINewFeatureKey key) {
        Intent intent = null;
        BaseAlert alert = null;
        switch (key) {
            case HappyTogether:
                AuthenticateResponse.Available2017Features h2gFeature = AuthenticateResponse.Available2017Features.H2G_ENABLED;
                boolean shouldSuggest2019HappyTogether = Session.hasFeature2017(h2gFeature);

                // When managing external accounts is on, the alert is offered without checking the
                // 2017 flag or the device store. It opens the web page if the server supports the
                // web community, otherwise the native onboarding screen. Failing that, it is
                // offered only when the 2017 H2G feature is on and the device store does not
                // report that feature's string as enabled.
                if (Session.hasFeature2018(AuthenticateResponse.Available2018Features.COMMUNITY_MANAGE_EXTERNAL_ACCOUNTS)) {
                    boolean isWebCommunityManageAccountPage = WebSessionLauncher.supportsWebCommunity(Session.getServer());

                    if (!isWebCommunityManageAccountPage) {
                        intent = CommunityOnboardingActivity.createOnboardingIntent(context, R.string.wp_community_onboarding_title_generic, R.string.wp_community_onboarding_go_to_website);
                    } else {
                        intent = WebCommunityManageMyAccountsActivity.createCloseToastIntent(context, true);
                    }
                } else if (shouldSuggest2019HappyTogether && !DeviceStore.isNewFeatureAlertEnabled(String.valueOf(h2gFeature))) {
                    intent = CommunityOnboardingActivity.createOnboardingIntent(context, R.string.wp_community_onboarding_title_generic, R.string.wp_community_onboarding_go_to_website);
                }

                // A null intent means neither branch applied, so alert stays null.
                if (intent != null) {
                    String organizationName = !TextFormatter.isNullOrEmpty(Session.getBrandName()) ? Session.getBrandName() : context.getString(R.string.app_name);

                    alert = new NewFeatureAlert(context.getString(R.string.wp_alert_happy_together_onboarding, organizationName), R.drawable.wp_colored_external_data_icon, intent,
                            -1, key);
                }

                break;
            case FamilyAccess:
                // Family Access needs the feature enabled and the device store not reporting the
                // FamilyAccess key as enabled. A null intent from newIntent still leaves alert
                // null.
                boolean shouldSuggestFamilyAccess = BaseFeatureType.FAMILY_ACCESS.isFeatureEnabled();
                if (shouldSuggestFamilyAccess &&
                        !DeviceStore.isNewFeatureAlertEnabled(String.valueOf(IWPNewFeatureAlert.WPAPINewFeatureKey.FamilyAccess))) {
                    intent = WebFamilyAccessActivity.newIntent(context);
                    if (intent != null) {
                        String organizationName = !TextFormatter.isNullOrEmpty(Session.getBrandName()) ? Session.getBrandName() : context.getString(R.string.app_name);

                        alert = new NewFeatureAlert(context.getString(R.string.wp_family_access_onboarding_alert_text, organizationName), R.drawable.wp_icon_familyaccess_colored, intent,
                                -1, key);
                    }
                }
                break;
        }

        return alert;
    }

    /**
     * Keeps one single-appointment alert per appointment id and removes the rest in place, so the
     * list must be modifiable. Alerts whose count is not 1, or whose id is null or empty, are
     * never touched. Upcoming and telemedicine alerts share one map, so they are deduplicated
     * against each other.
     */
    public static void removeDuplicateAppointmentAlerts(List<? extends BaseAlert> alerts)
    {
        Map<String, BaseAlert> apptIdMap = new HashMap<>();

        // Walking from the end, a repeated upcoming alert is removed, so the highest-index one
        // survives, while a telemedicine alert evicts the one already stored. Example: [Upcoming
        // 7, Telemedicine 7] stores the telemedicine alert at index 1, then drops the upcoming one
        // at index 0. [Telemedicine 7, Upcoming 7] stores the upcoming alert first, then the
        // telemedicine alert at index 0 evicts it, so telemedicine wins either way.
        for (int i = alerts.size() - 1; i >= 0; i--)
        {
            BaseAlert alert = alerts.get(i);
            if (alert instanceof UpcomingAppointmentAlert)
            {
                if (alert.getCount() == 1) // we only care about alerts that contain only 1 appointment
                {
                    UpcomingAppointmentAlert appointmentAlert = (UpcomingAppointmentAlert) alert;
                    String apptID = appointmentAlert.getAppointmentId();
                    if (!TextFormatter.isNullOrEmpty(apptID))
                    {
                        // Removal is by object rather than by index. The removed element sits at i
                        // or at an index already visited, so the countdown stays valid.
                        if (apptIdMap.containsKey(apptID)) // We have a duplicate alert
                        {
                            // Remove this alert
                            alerts.remove(appointmentAlert);
                        } else
                        {
                            apptIdMap.put(apptID, appointmentAlert);
                        }
                    }
                }
            } else if (alert instanceof TelemedicineAlert)
            {
                if (alert.getCount() == 1) // we only care about alerts that contain only 1 appointment
                {
                    TelemedicineAlert appointmentAlert = (TelemedicineAlert) alert;
                    String apptID = appointmentAlert.getAppointmentId();
                    if (!TextFormatter.isNullOrEmpty(apptID))
                    {
                        if (apptIdMap.containsKey(apptID)) // We have a duplicate alert
                        {
                            // Remove the earlier alert
                            alerts.remove(apptIdMap.get(apptID));
                        }
                        apptIdMap.put(apptID, appointmentAlert);
                    }
                }
            }
        }
    }

    /**
     * Verify if given alert type is enabled for user.
     *
     * @param key AlertKey.
     * @return True if enabled, false otherwise.
     */
    public static boolean isNewFeatureAlertEnabled(IWPNewFeatureAlert.WPAPINewFeatureKey key)
    {
        // Keys the switch does not handle leave this false.
        boolean shouldHandleAlert = false;

        switch (key)
        {
            case HappyTogether:
                // HappyTogether is true only when consent status is Prompt, the enabled-features
                // list contains "MANAGEEXTERNALACCOUNTS", and the 2019 NewCommunityConnectionAlert
                // feature is off. The session must hold an authenticate response, or the next line
                // throws.
                boolean prompt = Session.getCommunityConsentStatus() == CommunityUtil.CommunityConsentStatus.Prompt;
                boolean manageAccountsEnabled = Session.getAuthenticateResponse().getEnabledFeatures2().contains("MANAGEEXTERNALACCOUNTS");

                boolean communityConnectionAlertEnabled = Session.hasFeature2019(AuthenticateResponse.Available2019Features.NewCommunityConnectionAlert);

                shouldHandleAlert = prompt && manageAccountsEnabled && !communityConnectionAlertEnabled;

                break;
            case FamilyAccess:
                // FamilyAccess simply mirrors the feature flag, without the device-store check
                // that createNewFeatureAlert adds.
                shouldHandleAlert = BaseFeatureType.FAMILY_ACCESS.isFeatureEnabled();
        }
        return shouldHandleAlert;
    }

    //region Method to get specially handled alerts
    public static BaseAlert createNoOpAlert()
    {
        // Built directly because AlertType.PUSH_NOTIFICATION_REGISTRATION throws from createAlert.
        return new PushNotificationRegistrationAlert(0);
    }

    public static BaseAlert createProxyAccessExpirationAlert(int withUserId, String expirationDate)
    {
        // Built directly because AlertType.PROXY_ACCESS_EXPIRATION throws from createAlert.
        return new ProxyAccessExpirationAlert(withUserId, expirationDate);
    }

    public static BaseAlert createNamedAlert(Context context, List<String> names, int withUserId)
    {
        // The alert's count is the number of names, and its text is the names joined for the
        // context. names must be non-null.
        return new WebOnlyAlert(TextFormatter.joinWithSeparator(context, names), names.size(), withUserId);
    }
    //endregion

    /**
     * Removes the hidden and empty alerts and returns their patient indexes
     *
     * @param alerts - list of all alerts that were received for the user
     * @return Set of patient indexes of the removed alerts
     */
    public static Set<Integer> removeAndCollectIds(List<BaseAlert> alerts)
    {
        // Duplicate patient indexes collapse in the set. Example: [A hidden, B, C hidden] removes
        // C at i=2, keeps B, removes A at i=0, leaving [B] and the set of A's and C's patient
        // indexes.
        Set<Integer> newIds = new HashSet<>();
        for (int i = alerts.size() - 1; i >= 0; i--)
        {
            BaseAlert alert = alerts.get(i);
            // Removing index i leaves the unvisited lower indexes unchanged, which is why the loop
            // counts down.
            if (alert.isHiddenOrEmpty())
            {
                // remember that we did have an alert
                newIds.add(alert.getPatientIndex());
                // remove the alert
                alerts.remove(i);
            }
        }

        return newIds;
    }
}

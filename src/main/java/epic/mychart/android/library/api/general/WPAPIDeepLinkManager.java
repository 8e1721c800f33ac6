package epic.mychart.android.library.api.general;

import android.net.Uri;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.pushnotifications.PushNotificationHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.pushnotification.PushNotificationDetails;
import app.pushnotification.PushNotificationStore;

/**
 * <p>This manager is responsible for launching MyChart app with certain organization and certain user by pushnotification deep link.</p>
 */
public class WPAPIDeepLinkManager {

    /**
     * Internal use only.
     */
    public static final String LAUNCH_EPIC_MYCHART_DEEP_LINK_ACTIVITY = "LAUNCH_EPIC_MYCHART_DEEP_LINK_ACTIVITY";

    /**
     * An interface to respond to whether the system received push notification details.
     */
    public interface IWPOnGetPushNotificationDetails {
        /**
         * Call this to communicate push notification details.
         * @param details The parameters of the push notification deep link, represented as a single map.
         */
        void onGetPushNotificationDetails(Map<String, String> details);

        /**
         * Call this to communicate an error occurred while requesting push notification details.
         */
        void onFailToGetPushNotificationDetails();
    }

    /**
     * Get the parameters of a deep link.
     * @return A map of parameters.
     */
    public static Map<String, String> getEpicMyChartDeepLinkInfo() {
        return DeepLinkManager.getDeepLinkParameters();
    }

    /**
     * Call this to determine if the system needs to launch for Epic MyChart deep link.
     * @return true if the system needs to launch for Epic MyChart deep link; false otherwise.
     */
    public static boolean hasEpicMyChartDeepLink() {
        return DeepLinkManager.hasPendingDeepLink();
    }

    /**
     * Clears the deep link.
     */
    public static void clearEpicMyChartDeepLink() {
        DeepLinkManager.resetStatus();
    }

    /**
     * An interface to respond to whether a deep link should open in MyChart, or another application.
     */
    public interface IWPDeepLinkActionListener {
        /**
         * Return true if you want this deep link to be opened in MyChart.
         * Return false to open this deep link in another application.
         * @param deepLinkParameters Parameters passed to MyChart through a deep link.
         * @return True if the deep link should be opened using MyChart, false if it should be opened elsewhere.
         */
        boolean onDeepLinkInvoked(Map<String, String> deepLinkParameters);
    }

    /**
     * Set up your IWPDeepLinkActionListener to use to respond to whether a deep link should open in MyChart,
     * or another application. Passing null removes the current listener.
     * @param listener IWPDeepLinkActionListener to set up.
     */
    public static void setDeepLinkActionListener(final IWPDeepLinkActionListener listener) {
        // Null clears the listener rather than installing a wrapper around null.
        if (listener != null) {
            // Wraps the public listener in the internal listener type; the boolean result is
            // passed back unchanged.
            DeepLinkManager.setListener(new DeepLinkManager.DeepLinkListener() {
                @Override
                public boolean onDeepLinkInvoked(Map<String, String> deepLinkParameters) {
                    return listener.onDeepLinkInvoked(deepLinkParameters);
                }
            });
        }
        else {
            DeepLinkManager.clearListener();
        }
    }

    /**
     * Kill your IWPDeepLinkActionListener if you no longer want to use it to respond to whether
     * a deep link should open in MyChart, or another application.
     */
    public static void removeDeepLinkActionListener() {
        DeepLinkManager.clearListener();
    }

    /**
     * Get the push notification details from a specific push notification perspective
     */
    public static void getPushNotificationDetails(String url, IWPOnGetPushNotificationDetails listener) {
        // Fails through the listener without a fetch when the url is null or blank, or the user is
        // in any state other than FULLY_AUTHENTICATED.
        if (StringUtils.isNullOrWhiteSpace(url) ||
                WPAPIUserManager.getAuthenticationStatus() != WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED) {
            listener.onFailToGetPushNotificationDetails();
            return;
        }

        // The fetched details go through parseDeepLinkDetails, so success and failure both reach
        // the same listener.
        PushNotificationHelper.fetchDeepLinkInfo(url, pushNotificationDetails ->
            parseDeepLinkDetails(listener, pushNotificationDetails)
        );
    }

    /**
     * Parse the deep link details
     */
    public static void parseDeepLinkDetails(IWPOnGetPushNotificationDetails details, PushNotificationDetails pushNotificationDetails) {
        // Only the host and the query string are used; the full string is passed back unchanged
        // under "url".
        final Uri pushNotificationDetailsUri = Uri.parse(pushNotificationDetails.getDeepLinkUrl());

        // The host names the feature, and a link without one always fails.
        String deepLinkFeature = pushNotificationDetailsUri.getHost();
        if (StringUtils.isNullOrWhiteSpace(deepLinkFeature)) {
            details.onFailToGetPushNotificationDetails();
            return;
        }

        Set<String> queryKeySet = pushNotificationDetailsUri.getQueryParameterNames();
        Map<String, String> parsedMap = new HashMap<>();
        // Keys are lowercased so "OrgID" and "orgid" match the checks below. If two keys differ
        // only by case, the one iterated last wins.
        for (String key : queryKeySet) {
            parsedMap.put(key.toLowerCase(), pushNotificationDetailsUri.getQueryParameter(key));
        }

        // Both orgid and wprid must be present. "feature" and "url" are written after the query
        // values, so they replace any query parameters with those names.
        if (parsedMap.containsKey("orgid") && parsedMap.containsKey("wprid")) {
            parsedMap.put("feature", deepLinkFeature.toLowerCase());
            parsedMap.put("url", pushNotificationDetailsUri.toString());

            details.onGetPushNotificationDetails(parsedMap);
        }
        else {
            details.onFailToGetPushNotificationDetails();
        }
    }

    /**
     * Sets the push notification URL
     * @param url The push notification deep link URL
     */
    public static void setEpicMyChartDeepLink(String url) {
        PushNotificationStore.getInstance().setUrl(url);
    }

}

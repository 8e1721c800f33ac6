package app.pushnotification;

import epic.mychart.android.library.utilities.TextFormatter;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton responsible for storing and managing information about a push notification event.
 */
public class PushNotificationStore {

    // This is the class's single instance variable.
    public static PushNotificationStore instance;

    // The list of identifier keys to check against.
    public final String[] identifierKeys = new String[]{
            "mid", "orderid", "csn", "dat", "ltkid", "ltkinst", "tktid"
    };

    // A map of string keys and values for push notification parameters.
    public final Map<String, String> params = new HashMap<>();

    // Stores the focus WPR.
    public String focusVental = "";

    // Stores the Push Notification ID.
    public String pushNotificationId = "";

    /**
     * Function to return the single instance variable for PushNotificationStore.
     * @return The single instance variable.
     */
    public static PushNotificationStore getInstance() {
        // If the instance variable is null, we want to construct an instance.
        if (instance == null) {
            instance = new PushNotificationStore();
        }

        // Return the instance variable to our user.
        return instance;
    }

    /**
     * Replaces the stored push notification params with the given ones, unless they are null or empty.
     */
    public void putParams(Map<String, String> params) {
        // A null or empty map keeps the previous params. Otherwise the map is fully replaced, so
        // keys absent from the new map, "url" included, are dropped.
        if (params != null && !params.isEmpty()) {
            this.params.clear();
            this.params.putAll(params);
        }
    }

    /**
     * Stores a url in the params map, or removes it if the url is null or empty.
     */
    public void setUrl(String url) {
        // The key is removed rather than storing an empty value, so getUrl then returns null.
        if (TextFormatter.isNullOrEmpty(url)) {
            removeUrl();
        } else {
            params.put("url", url);
        }
    }

    /**
     * Stores the push notification id, or clears it if the value is null or empty.
     *
     * @param pushNotificationId the push notification id
     */
    public void setPushNotificationId(String pushNotificationId) {
        // Null is never stored, so getPushNotificationId returns an empty string rather than null.
        if (TextFormatter.isNullOrEmpty(pushNotificationId)) {
            clearPushNotificationId();
        } else {
            this.pushNotificationId = pushNotificationId;
        }
    }

    /**
     * Stores the focus WPR, or clears it if the value is null or empty.
     */
    public void setFocusWpr(String focusWpr) {
        if (TextFormatter.isNullOrEmpty(focusWpr)) {
            clearFocusWpr();
        } else {
            this.focusVental = focusWpr;
        }
    }

    /////////////////////// PUBLIC HELPER METHODS ///////////////////////

    /**
     * Loops through the params to find a valid identifier key from our list.
     * @return The first identifier key present in the params, or an empty string.
     */
    public String findIdentifierKey() {
        // Array order sets priority: with both "csn" and "mid" present, "mid" is returned.
        for (String key : identifierKeys) {
            if (params.containsKey(key)) { return key; }
        }
        // With no match, getIdentifier looks up the empty key, which normally yields null.
        return "";
    }

    /**
     * Used to return stored params.
     */
    public String getParam(String param) {
        // Returns null for an absent key.
        return params.get(param);
    }

    /**
     * Clears the params map.
     */
    public void clearParams() {
        params.clear();
    }

    //////////////////////////// PUBLIC GETTER SERVICES ////////////////////////////

    /**
     * Returns the params map.
     */
    public Map<String, String> getParams() {
        // This is the live map; caller edits change the stored params directly.
        return params;
    }

    /**
     * Returns the straightforward url.
     */
    public String getUrl() {
        return params.get("url");
    }

    /**
     * Returns the feature you are wanting to navigate to.
     */
    public String getFeature() {
        return params.get("feature");
    }

    /**
     * Returns the resource identifier.
     */
    public String getIdentifier() {
        return params.get(findIdentifierKey());
    }

    /**
     * Returns the Push Notification ID.
     */
    public String getPushNotificationId() {
        return pushNotificationId;
    }

    /**
     * Returns the focus WPR.
     */
    public String getFocusWpr() {
        return focusVental;
    }

    /**
     * Returns the value of the "wprid" key from stored push notification params.
     */
    public String getWprId() {
        return params.get("wprid");
    }

    ///////////////////////////////// CLEAR METHODS ///////////////////////////////

    /**
     * Removes the url field in the params map.
     */
    public void removeUrl() {
        params.remove("url");
    }

    /**
     * Set the Push Notification ID to an empty string.
     */
    public void clearPushNotificationId() { pushNotificationId = ""; }

    /**
     * Clears the focus WPR, setting it to an empty string.
     */
    public void clearFocusWpr() {
        // Empty rather than null, matching the initial value.
        focusVental = "";
    }

}

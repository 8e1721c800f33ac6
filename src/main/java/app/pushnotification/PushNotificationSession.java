package app.pushnotification;

import epic.mychart.android.library.pushnotifications.PushNotificationHelper;
import epic.mychart.android.library.utilities.TextFormatter;

/**
 * Singleton responsible for tracking the state of Push Notifications.
 */
public final class PushNotificationSession {

    // This is the class's single instance variable.
    public static PushNotificationSession instance;

    // The push notification id captured from PushNotificationStore.
    public String pendingNotificationId = "";

    // Flags used to track the current push notification state.
    public boolean openedFromNotification = false;
    public boolean pendingDeepLink = false;
    public boolean pendingFocus = false;

    /**
     * Function to return the single instance variable for Push Notification Session.
     * @return The single instance variable.
     */
    public static PushNotificationSession getInstance() {
        // If the field isn't assigned, assign the instance.
        if (instance == null) {
            // Created on first use; later calls return this same object unless the public field is
            // set back to null.
            instance = new PushNotificationSession();
        }

        // Return the instance variable.
        return instance;
    }

    ///////////////////// PAYLOAD PROCESSING HERE! /////////////////////

    /**
     * Function to process the push notification payload.
     * Values are stored in PushNotificationStore.
     *
     * @param feature push notification feature.
     * @param focusWpr the focus WPR of the push notification.
     * @param pushNotificationId push notification id, stored only for the "PushNotifications" feature.
     */
    public void handle(String feature, String focusWpr, String pushNotificationId) {
        PushNotificationStore.getInstance().setFocusWpr(focusWpr);

        // The comparison is case-sensitive and a null feature takes the else branch, so any other
        // feature drops an id left over from an earlier notification.
        if (feature != null && feature.equals("PushNotifications")) {
            PushNotificationStore.getInstance().setPushNotificationId(pushNotificationId);
        } else {
            PushNotificationStore.getInstance().clearPushNotificationId();
        }

        // This runs after the store update, so the session copies the id just stored, or an empty
        // string when it was cleared.
        captureId();
    }

    /////////////////// PENDING DESTINATION ID METHODS ///////////////////

    /**
     * Sets the id of the current pending notification to the push notification id held in PushNotificationStore.
     */
    public void captureId() {
        // This copies the value at this moment; later store changes are not seen until it is
        // called again.
        pendingNotificationId = PushNotificationStore.getInstance().getPushNotificationId();
    }

    /**
     * Get the ID of the currently pending push notification.
     * @return The ID of the currently pending push notification.
    */
    public String getId() {
        return pendingNotificationId;
    }

    /**
     * Sets pendingNotificationId to an empty string.
     */
    public void clearId() {
        pendingNotificationId = "";
    }


    ////////////////////// CHECK FLAG STATUS HERE! /////////////////////

    /**
     * Method to process a pending push notification id held in PushNotificationStore.
     * @param isSingleActivity True if the current app is setup for single activity.
     */
    public void processPending(boolean isSingleActivity) {
        final String pendingId = PushNotificationStore.getInstance().getPushNotificationId();

        // A null or empty id leaves the flags and pendingNotificationId unchanged.
        if (!TextFormatter.isNullOrEmpty(pendingId)) {
            // When isOrgMatch returns false, a deep link is marked pending and the id is kept;
            // otherwise the pending id is dropped.
            if (!PushNotificationHelper.isOrgMatch(pendingId)) {
                pendingDeepLink = true;
                captureId();
            } else {
                clearId();
                // openedFromNotification is only ever set here, never reset;
                // setOpenedFromNotification(false) is the way to clear it.
                if (isSingleActivity) {
                    openedFromNotification = true;
                }
            }
        }
    }

    /**
     * Returns the 'pendingFocus' flag, clearing it if requested.
     *
     * @param clearAfter True to reset the flag after reading it.
     * @return pendingFocus
     */
    public boolean consumeFocus(boolean clearAfter) {
        // With clearAfter the read is one-shot, so a second call returns false until
        // setPendingFocus(true) runs.
        if (clearAfter) {
            boolean value = pendingFocus;
            pendingFocus = false;
            return value;
        }
        return pendingFocus;
    }

    /**
     * Returns the 'pendingDeepLink' flag, clearing it if requested.
     *
     * @param clearAfter True to reset the flag after reading it.
     * @return pendingDeepLink
     */
    public boolean consumeDeepLink(boolean clearAfter) {
        // pendingDeepLink is reset only here, so passing false leaves it for a later consumer.
        if (clearAfter) {
            boolean value = pendingDeepLink;
            pendingDeepLink = false;
            return value;
        }
        return pendingDeepLink;
    }

    //////////////////////////// FLAG ACCESSORS HERE! ///////////////////////////

    /**
     * Sets the 'pendingFocus' flag.
     */
    public void setPendingFocus(boolean value) {
        pendingFocus = value;
    }

    /**
     * Sets the 'openedFromNotification' flag.
     */
    public void setOpenedFromNotification(boolean value) {
        openedFromNotification = value;
    }

    /**
     * Gets the 'openedFromNotification' flag.
     */
    public boolean isOpenedFromNotification() {
        return openedFromNotification;
    }

}

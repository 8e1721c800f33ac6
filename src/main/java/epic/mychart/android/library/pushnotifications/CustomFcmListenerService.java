package epic.mychart.android.library.pushnotifications;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.utilities.NotificationUtil;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.TextFormatter;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listener class for processing incoming push notification payloads.
 */
public class CustomFcmListenerService extends FirebaseMessagingService {
    /**
     * Action of the local broadcast sent for VirtualCare and CareCompanion pushes. Receivers must
     * register for this exact string.
     */
    public static String RECEIVED_COMPANION_NOTIFICATION = "CustomFcmListenerService.RECEIVED_COMPANION_NOTIFICATION";
    /**
     * Extra key for a new token. RegistrationIntentService.onHandleWork reads the same constant,
     * so both sides must keep using it.
     */
    public static String RECEIVED_FIREBASE_TOKEN = "CustomFcmListenerService.RECEIVED_FIREBASE_TOKEN";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Both the message and the value from c0() are null-checked before anything is processed.
        if (remoteMessage != null && remoteMessage.getData() != null) {
            processRemoteMessage(remoteMessage.getData());
        }
    }

    @Override
    public void onNewToken(String firebaseToken) {
        super.onNewToken(firebaseToken);
        // Registration is handed to RegistrationIntentService as enqueued work rather than done on
        // this callback.
        Intent myIntent = new Intent(this, RegistrationIntentService.class);
        myIntent.putExtra(RECEIVED_FIREBASE_TOKEN, firebaseToken);
        RegistrationIntentService.enqueueWork(this, myIntent);
    }

    /**
     * Processes the data sent from a push notification message.
     *
     * @param data    The data payload sent for a push notification message.
     */
    public void processRemoteMessage(Map<String, String> data) {
        // If there is no payload from the firebase notification, then
        // there is nothing to process.
        if (data == null) {
            return;
        }

        // If there is no string value returned from the "payload" key, then
        // there is no data to be processed.
        String payload = data.get("payload");
        // A whitespace-only payload is treated the same as a missing one.
        if (StringUtils.isNullOrWhiteSpace(payload)) {
            return;
        }

        try {
            // Get the JSONObject of this payload, so we can retrieve data values
            // via the key names in the payload.
            JSONObject pushNotificationMetaDataPayload = getJsonObjectPayload(payload);

            // If the alert body or the customer id is not set, then we will not send a notification.
            if(pushNotificationMetaDataPayload.isNull("alert") || pushNotificationMetaDataPayload.isNull("customerID")) {
                return;
            }

            // The body of the notification.
            String body = pushNotificationMetaDataPayload.getString("alert");

            // Get the orgId from the customer id sent in the payload.
            String personalIdServer = pushNotificationMetaDataPayload.getString("customerID");
            // The org id is the text after the last dash, so "abc-12-34" gives "34". With no dash,
            // "" is still passed on.
            String orgId = getOrgId(personalIdServer);

            // Title is optional from the payload.  If it is null, then we will
            // use the app name.
            String title;
            if(pushNotificationMetaDataPayload.isNull("messageTitle")) {
                title = MyChartManager.getApplicationName(this);
                // With no title in the payload and no application name, the push is dropped.
                if (TextFormatter.isNullOrEmpty(title)) {
                    return;
                }
            }

            else {
                title = pushNotificationMetaDataPayload.getString("messageTitle");
            }

            // The notification id can be sent in the push notification meta-data
            // payload; if it is not sent, it defaults to an empty string.
            String notificationId = "";
            if (!pushNotificationMetaDataPayload.isNull("notificationID")) {
                notificationId = pushNotificationMetaDataPayload.getString("notificationID");
            }

            // Use incrementing id values to manage one or multiple notifications.
            int pushNotificationId = nextNotificationId();

            // Get the notification source.  This will determine the intent from a
            // notification tap.
            String notificationSource = "";
            if (!pushNotificationMetaDataPayload.isNull("notificationSource")) {
                notificationSource = pushNotificationMetaDataPayload.getString("notificationSource");
            }

            // This checks whether the notification payload has the "Tasks" notification source.
            boolean isTasksSource = TextFormatter.containsSplitItem(notificationSource, "#", "Tasks", false);
            // This checks whether the push notification is a delivered notification for CareCompanion
            boolean isCareCompanionNotification = TextFormatter.equalsIgnoreCaseSafe(notificationSource, "CareCompanion");
            //Detect if this is a VirtualCare notification or its subcategory
            boolean isCareCompanionSource = TextFormatter.equalsIgnoreCaseSafe(notificationSource.split("#")[0], "VirtualCare");
            // If this is a VirtualCare or a Care Companion notification, we will broadcast that we received a notification.
            // It can then be picked up by the class that is listening for this broadcast.
            if (isCareCompanionSource || isCareCompanionNotification) {
                // No specific data needs to be sent in this Intent broadcast.
                Intent intent = new Intent(RECEIVED_COMPANION_NOTIFICATION);
                // The broadcast is sent before either notification is shown, for both
                // VirtualCare-prefixed and CareCompanion sources.
                sendBroadcastToLocalBroadcastManager(intent);
                // Tasks and Care Companion delivery notifications are sent as to-do notifications.
                if (isTasksSource || isCareCompanionNotification) {
                    // "Tasks" only matters inside this branch. "VirtualCare#Tasks" becomes a
                    // to-do, while a bare "Tasks" source falls through to a standard notification.
                    sendToDoNotification(title, body, pushNotificationId, notificationId, orgId);
                    return;
                }
            }
            // Otherwise, send a standard notification.
            sendNotification(title, body, pushNotificationId, notificationId, orgId);
        }
        catch (JSONException jsonException) {
            // Any failure while reading the payload is only logged; the push is dropped and
            // nothing is rethrown.
            Log.e("JSONException", jsonException.toString());
        }
        catch (Exception exception) {
            Log.e("PayloadException", exception.toString());
        }
    }

    /**
     * Gets a JSONObject from the notification payload.
     *
     * @param pushNotificationPayload The meta data payload as a string.
     * @return JSONObject
     * @throws JSONException Thrown if the meta data is unable to be processed into JSON format.
     */
    public JSONObject getJsonObjectPayload(String pushNotificationPayload) throws JSONException {
        // Malformed input throws JSONException, which processRemoteMessage catches.
        return new JSONObject(pushNotificationPayload);
    }

    /**
     * Retrieves the orgId from the id of a notification. This code makes the assumption that the orgId is
     * located after the last dash (-).
     *
     * @param id The id for the notification
     * @return The orgId
     */
    public static String getOrgId(String id) {
        // The location of the orgId in a public ID comes after the last dash (-) in the string
        int orgIdLocation = id.lastIndexOf('-');

        // If there is no dash, then this is an invalid public ID.
        if (orgIdLocation >= 0) {
            // To get the actual orgId, we need to increment the orgId location by 1.
            String orgId = id.substring(orgIdLocation + 1);

            // If the orgId is whitespace, then we will return an empty string as there is
            // no proper orgId defined.
            if (StringUtils.isNullOrWhiteSpace(orgId)) {
                // A trailing dash, as in "abc-", yields an empty org id.
                orgId = "";
            }

            return orgId;
        }

        // No dash at all, as in "abc", also gives "".
        return "";
    }

    /**
     * Returns the next notification id.
     *
     * @return The next notification id.
     */
    public static synchronized int nextNotificationId() {
        // Get the starting id value from the Preferences store, using 0 as the default if there
        // is no value stored yet.
        int startingId = PreferenceStore.getInt("FirebaseMessagingService#PushNotificationID", 0);

        // Save the incremented id value in the preferences store, which will be used as the
        // starting value the next time we want to check for another notification id.
        PreferenceStore.saveInt("FirebaseMessagingService#PushNotificationID", startingId + 1);
        // Returns the value before the increment, so ids run 0, 1, 2... The method is synchronized
        // so that concurrent calls in this process never get the same id.
        return startingId;
    }

    public boolean sendBroadcastToLocalBroadcastManager(Intent intent) {
        return androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * A helper method to show a notification.
     *
     * @param title          The title of the notification.
     * @param body           The body of the notification.
     * @param id             The id number for this notification.
     * @param notificationId The id of the notification on the server, if it has one.
     * @param orgId          The orgId, which corresponds to other personal server information the user
     *                       has saved in their Account Settings.
     */
    public void sendNotification(String title, String body, int id, String notificationId, String orgId) {
        // FLAG_ONE_SHOT lets the tap intent be used only once.
        NotificationUtil.showGeneralNotificationWithExtras(this, title, body, id, notificationId, orgId, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * A helper method to show a To Do reminder notification.
     *
     * @param title          The title of the notification.
     * @param body           The body of the notification.
     * @param id             The id number for this notification.
     * @param notificationId The id of the notification on the server, if it has one.
     * @param orgId          The orgId, which corresponds to other personal server information the user
     *                       has saved in their Account Settings.
     */
    public void sendToDoNotification(String title, String body, int id, String notificationId, String orgId) {
        NotificationUtil.showTodoNotification(this, title, body, id, notificationId, orgId, PendingIntent.FLAG_ONE_SHOT);
    }
}

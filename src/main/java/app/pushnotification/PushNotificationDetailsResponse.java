package app.pushnotification;

import com.google.gson.annotations.SerializedName;

/**
 * This class is the model which represents the json data being parsed from the pushNotificationDetails service.
 */
public class PushNotificationDetailsResponse {

    @SerializedName("PushNotification")
    private PushNotificationDetails pushNotification;

    /**
     * Get the push notification details.
     * @return The push notification details.
     */
    public PushNotificationDetails getPushNotification() {
        // The field has no initializer or setter, so this is null unless it was filled while
        // reading the response.
        return pushNotification;
    }

}

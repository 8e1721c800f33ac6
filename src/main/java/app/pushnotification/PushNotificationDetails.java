package app.pushnotification;

import com.google.gson.annotations.SerializedName;

/**
 * Class to hold the details of a push notification.
 */
public class PushNotificationDetails {

    @SerializedName("DeepLinkURL")
    private String deepLinkUrl;

    @SerializedName("FocusWPR")
    private String focusWpr;

    @SerializedName("PushNotificationID")
    private String pushNotificationId;

    /**
     * Returns null unless the value was filled in while reading the response.
     */
    public String getDeepLinkUrl() {return deepLinkUrl;}
}

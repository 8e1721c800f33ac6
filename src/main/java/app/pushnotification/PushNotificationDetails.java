package app.pushnotification;

import ma.c_2;

/**
 * Class to hold the details of a push notification.
 */
public class PushNotificationDetails {

    @c_2("DeepLinkURL")
    private String deepLinkUrl;

    @c_2("FocusWPR")
    private String focusWpr;

    @c_2("PushNotificationID")
    private String pushNotificationId;

    /**
     * Returns null unless the value was filled in while reading the response.
     */
    public String getDeepLinkUrl() {return deepLinkUrl;}
}

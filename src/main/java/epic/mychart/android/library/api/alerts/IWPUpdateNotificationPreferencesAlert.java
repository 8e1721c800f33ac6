package epic.mychart.android.library.api.alerts;

/**
 * The NotificationPreferences alert, as the host application sees it.
 */
public interface IWPUpdateNotificationPreferencesAlert extends IWPAlert {
    String getEmail();

    String getPhoneNumber();
}

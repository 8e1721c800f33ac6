package epic.mychart.android.library.api.alerts;

/**
 * The HealthReminder alert, as the host application sees it.
 */
public interface IWPHealthRemindersAlert extends IWPAlert {
    String getHealthReminderName();
}

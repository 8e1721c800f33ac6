package epic.mychart.android.library.api.alerts;

/**
 * A date as an alert shows it to the host app: the date and time texts, and whether it is today.
 */
public interface IWPFormattedDate {
    String getFormattedDate();

    String getFormattedTime();

    boolean isToday();
}

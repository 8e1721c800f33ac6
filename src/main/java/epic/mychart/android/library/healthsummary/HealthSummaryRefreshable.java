/*
 * Lets a health summary page be told to reload its data.
 */
package epic.mychart.android.library.healthsummary;

public interface HealthSummaryRefreshable {
    void refresh();
}

/*
 * A marker item with no data that stands in for the no-immunizations notice row.
 */
package epic.mychart.android.library.healthsummary;

public class NoImmunizationsItem extends HealthSummaryItem {
}

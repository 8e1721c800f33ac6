package epic.mychart.android.library.healthsummary;

/**
 * Abstract object that represents an item in the Health Summary Unit -- an Immunization, a Screening
 * or the notice that there are no immunizations.
 */
public abstract class HealthSummaryItem { }

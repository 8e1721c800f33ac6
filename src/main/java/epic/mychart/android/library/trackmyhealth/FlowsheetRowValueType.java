package epic.mychart.android.library.trackmyhealth;

/**
 * The kind of value a flowsheet row takes.
 */
public enum FlowsheetRowValueType {
    NUMERIC,
    STRING,
    CUSTOM_LIST
}

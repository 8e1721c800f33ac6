package epic.mychart.android.library.trackmyhealth;

/**
 * Which signs the values of a flowsheet data type may take.
 */
public enum FlowsheetDataSign {
    POSITIVE_ONLY
}

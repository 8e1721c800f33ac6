package epic.mychart.android.library.trackmyhealth;

/**
 * Where a reading made on the device came from.
 */
public enum FlowsheetReadingExternalSource {
    GOOGLE_FIT
}

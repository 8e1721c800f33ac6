package epic.mychart.android.library.trackmyhealth;

/**
 * The entry line of a {@link FlowsheetFakeMetadataRow} (meal time of a glucose reading, test type of a
 * VO2 max reading) in the add readings list, placed right after the row it belongs to.
 */
public class FlowsheetFakeMetadataRowWithReadings extends FlowsheetRowWithReadings {

    public FlowsheetFakeMetadataRowWithReadings(FlowsheetFakeMetadataRow row) {
        super(row);
    }
}

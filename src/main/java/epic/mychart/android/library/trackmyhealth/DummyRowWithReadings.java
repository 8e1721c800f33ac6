/*
 * A FlowsheetRowWithReadings whose only state is the row ID given when it is built.
 */
package epic.mychart.android.library.trackmyhealth;

final class DummyRowWithReadings extends FlowsheetRowWithReadings {
    public String rowId;

    public DummyRowWithReadings(String rowId) {
        this.rowId = rowId;
    }

    public String getRowId() {
        return rowId;
    }
}

/*
 * A FlowsheetReading that always reports string type, no numeric value and valid state. Its text
 * is the value given, or "-" when none is passed.
 */
package epic.mychart.android.library.trackmyhealth;

class DummyReading extends FlowsheetReading {
    public String value;

    public DummyReading(String value) {
        this.value = value;
    }

    public DummyReading() {
        this("-");
    }

    @Override
    public FlowsheetRowValueType getType() {
        return FlowsheetRowValueType.STRING;
    }

    public boolean isValid() {
        return true;
    }

    @Override
    public boolean hasNumericValue() {
        return false;
    }

    @Override
    public String getTextValue() {
        return value;
    }
}

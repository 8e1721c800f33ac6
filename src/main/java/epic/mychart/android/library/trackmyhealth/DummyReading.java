package epic.mychart.android.library.trackmyhealth;

class DummyReading extends FlowsheetReading {
    public String value;

    public DummyReading(String value) {
        this.value = value;
    }

    public DummyReading() {
        // "-" is the placeholder shown when no real value is given.
        this("-");
    }

    @Override
    public FlowsheetRowValueType getValueType() {
        return FlowsheetRowValueType.STRING;
    }

    @Override
    public boolean isValid() {
        // The reading is always valid and non-numeric, so it is shown as plain text.
        return true;
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    @Override
    public String getStringValue() {
        return value;
    }
}

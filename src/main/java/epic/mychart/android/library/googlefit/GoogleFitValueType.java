package epic.mychart.android.library.googlefit;

/**
 * The kind of value a Google Fit data point carries, with the name of its field in the Fitness REST
 * dataset JSON.
 */
public enum GoogleFitValueType {
    INTEGER_VALUE("intVal"),
    FLOAT_POINT_VALUE("fpVal");

    private final String valueTypeString;

    GoogleFitValueType(String valueTypeString) {
        this.valueTypeString = valueTypeString;
    }

    public String getValueTypeString() {
        return valueTypeString;
    }
}

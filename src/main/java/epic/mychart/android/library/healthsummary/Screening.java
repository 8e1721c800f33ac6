/*
 * Holds one screening as read by Gson through its SerializedName keys, with its type and status
 * held as enums whose serialized forms are the strings 0 to 2 and 0 to 5. The getters turn a null
 * type or status into Unknown, and isActionRequired is true for two of the statuses.
 */
package epic.mychart.android.library.healthsummary;

/**
 * A single screening.
 */
public class Screening extends HealthSummaryItem {

    public static enum ScreeningStatus {
        @com.google.gson.annotations.SerializedName("0") Unknown(0),
        @com.google.gson.annotations.SerializedName("1") NotStarted(1),
        @com.google.gson.annotations.SerializedName("2") DocumentationRequired(2),
        @com.google.gson.annotations.SerializedName("3") DocumentationSubmitted(3),
        @com.google.gson.annotations.SerializedName("4") FollowUpNeeded(4),
        @com.google.gson.annotations.SerializedName("5") Completed(5);

        private final int _value;

        ScreeningStatus(int value) {
            this._value = value;
        }

        /**
         * Looks up the constant by numeric value; a value with no constant, such as 9, yields
         * Unknown instead of null.
         */
        public static ScreeningStatus getEnum(int value) {
            for (ScreeningStatus status : values()) {
                if (status.getValue() == value) return status;
            }
            return Unknown;
        }

        public int getValue() {
            return _value;
        }
    }

    public static enum ScreeningType {
        @com.google.gson.annotations.SerializedName("0") Unknown(0),
        @com.google.gson.annotations.SerializedName("1") TB(1),
        @com.google.gson.annotations.SerializedName("2") Immunizations(2);

        private final int _value;

        ScreeningType(int value) {
            _value = value;
        }

        /**
         * Works like ScreeningStatus.getEnum, so an unmatched value such as 5 returns Unknown.
         */
        public static ScreeningType getEnum(int value) {
            for (ScreeningType type : values()) {
                if (type.getValue() == value) return type;
            }
            return Unknown;
        }

        public int getValue() {
            return _value;
        }
    }

    @com.google.gson.annotations.SerializedName("DisplayName")
    private String displayName;
    @com.google.gson.annotations.SerializedName("TemplateID")
    private String templateId;
    @com.google.gson.annotations.SerializedName("Type")
    private ScreeningType type;
    @com.google.gson.annotations.SerializedName("Status")
    private ScreeningStatus status;
    @com.google.gson.annotations.SerializedName("Instructions")
    private String instructions;

    public String getDisplayName() {
       return displayName;
    }

    public String getInstructions() {
        return instructions;
    }

    public ScreeningStatus getStatus() {
        // A status field left null is reported as Unknown, so callers never receive null from this
        // getter.
        return status == null ? ScreeningStatus.Unknown : status;
    }

    public String getTemplateId() {
        return templateId;
    }

    public ScreeningType getType() {
        return type == null ? ScreeningType.Unknown : type;
    }

    public boolean isActionRequired() {
        // True only for NotStarted or DocumentationRequired. A null status reads as Unknown and
        // gives false.
        return ((getStatus() == ScreeningStatus.NotStarted)
                || getStatus() == ScreeningStatus.DocumentationRequired);
    }
}

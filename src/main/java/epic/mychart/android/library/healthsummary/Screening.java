package epic.mychart.android.library.healthsummary;

/**
 * A single screening.
 */
public class Screening extends HealthSummaryItem {

    public static enum ScreeningStatus {
        @ma.c_2("0") Unknown(0),
        @ma.c_2("1") NotStarted(1),
        @ma.c_2("2") DocumentationRequired(2),
        @ma.c_2("3") DocumentationSubmitted(3),
        @ma.c_2("4") FollowUpNeeded(4),
        @ma.c_2("5") Completed(5);

        private final int _value;

        ScreeningStatus(int value) {
            this._value = value;
        }

        /**
         * Values with no matching constant map to Unknown instead of null.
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
        @ma.c_2("0") Unknown(0),
        @ma.c_2("1") TB(1),
        @ma.c_2("2") Immunizations(2);

        private final int _value;

        ScreeningType(int value) {
            _value = value;
        }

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

    @ma.c_2("DisplayName")
    private String displayName;
    @ma.c_2("TemplateID")
    private String templateId;
    @ma.c_2("Type")
    private ScreeningType type;
    @ma.c_2("Status")
    private ScreeningStatus status;
    @ma.c_2("Instructions")
    private String instructions;

    public String getDisplayName() {
       return displayName;
    }

    public String getInstructions() {
        return instructions;
    }

    /**
     * Never returns null; an absent status reads as Unknown.
     */
    public ScreeningStatus getStatus() {
        return status == null ? ScreeningStatus.Unknown : status;
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * Never returns null; an absent type reads as Unknown.
     */
    public ScreeningType getType() {
        return type == null ? ScreeningType.Unknown : type;
    }

    /**
     * Only NotStarted and DocumentationRequired count; FollowUpNeeded and the other statuses do
     * not.
     */
    public boolean isActionRequired() {
        return ((getStatus() == ScreeningStatus.NotStarted)
                || getStatus() == ScreeningStatus.DocumentationRequired);
    }
}

package epic.mychart.android.library.general;

/**
 * The state of a user's access to a patient's record (PatientAccess Status).
 */
public enum AccessStatus {
    ACTIVE("Active"),
    EXPIRING_SOON("ExpiringSoon");

    private final String value;

    AccessStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * @param value the server's text, case ignored; empty when the access has none (the user's own record, taken
     *              from the login response), which is an active access
     * @throws IllegalArgumentException when the text names no status
     */
    public static AccessStatus fromValue(String value) {
        if (value == null || value.isEmpty()) {
            return ACTIVE;
        }
        for (AccessStatus status : values()) {
            if (status.value.equalsIgnoreCase(value)) {
                return status;
            }
        }
        throw new IllegalArgumentException("Unknown access status: " + value);
    }
}

package epic.mychart.android.library.billing;

/**
 * Whether the patient receives billing statements on paper or online only (paperless), by the code
 * the server sends.
 */
public enum PaperlessStatus {
    NoResponse("0"),
    SignedUp("1"),
    Declined("2");

    private final String id;

    PaperlessStatus(String id) {
        this.id = id;
    }

    /**
     * The server's code of the status.
     */
    public String getID() {
        return id;
    }

    /**
     * The status with the given code or name; null for anything else.
     */
    public static PaperlessStatus getEnum(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        for (PaperlessStatus status : values()) {
            if (status.id.equals(trimmed) || status.name().equalsIgnoreCase(trimmed)) {
                return status;
            }
        }
        return null;
    }
}

package epic.mychart.android.library.telemedicine;

/**
 * Streaming status of a video visit, as reported by the server in StreamingStatus elements and
 * kept in parcels by its numeric code. Only Undefined is used by the app; a code without a
 * constant reads back as Undefined.
 */
public enum VideoStreamStatus {
    Undefined(-1);

    private final int value;

    VideoStreamStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Null, empty or non-numeric text gives Undefined instead of throwing.
     */
    public static VideoStreamStatus getEnum(String statusStr) {
        try {
            return getEnum(Integer.parseInt(statusStr));
        } catch (NumberFormatException e) {
            return Undefined;
        }
    }

    public static VideoStreamStatus getEnum(int status) {
        for (VideoStreamStatus val : values()) {
            if (val.getValue() == status) {
                return val;
            }
        }
        return Undefined;
    }
}

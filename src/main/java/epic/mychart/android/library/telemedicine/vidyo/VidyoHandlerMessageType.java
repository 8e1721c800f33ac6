package epic.mychart.android.library.telemedicine.vidyo;

/**
 * Events of a video visit, posted by the video library's callbacks (MyChartManager.postVidyoEvent)
 * to the visit screen's handler as Message.what.
 */
public enum VidyoHandlerMessageType {
    LOGIN_SUCCESSFUL(1),
    LINKENDPOINT_SUCCESSFUL(2),
    LOGOUT(3),
    CALL_STARTED(4),
    CALL_ENDED(5),
    SHOW_WAITINGROOM(6),
    SHOW_VIDEO(7),
    MSG_BOX(8),
    MUTE_AUDIO(9),
    UNMUTE_AUDIO(10),
    MUTE_VIDEO(11),
    UNMUTE_VIDEO(12),
    SERVER_MUTED_AUDIO(13),
    SERVER_MUTED_VIDEO(14),
    SWITCH_CAMERA(15),
    VIDYO_ERROR(16),
    VIDYO_KICKED_OUT(17),
    VIDYO_LOST_CONNECTION(18);

    private final int value;

    VidyoHandlerMessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

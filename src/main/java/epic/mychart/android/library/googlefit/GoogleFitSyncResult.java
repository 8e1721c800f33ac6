package epic.mychart.android.library.googlefit;

/**
 * How an upload of Google Fit readings to the portal went: accepted, timed out, refused because
 * the link was removed (from another device), or failed otherwise.
 */
public enum GoogleFitSyncResult {
    SUCCESS,
    TIMEOUT,
    DISCONNECTED,
    FAILURE
}

package epic.mychart.android.library.utilities;

import android.content.Context;

/**
 * Keeps track of the web session a login opened for the portal's web pages: which patient
 * context (patient index) it belongs to, and which web screens are using it. A web screen may
 * resume the launched session only when it shows the same context.
 */
public final class SessionLaunchHelper {

    private static boolean launched;
    private static int launchContextId = -1;
    private static int openLaunches;

    /**
     * A login finished: its web session belongs to the given patient context.
     */
    public static synchronized void launchSession(Context context, int contextId) {
        launched = true;
        launchContextId = contextId;
        openLaunches = 0;
    }

    /**
     * The selected patient changed: the launched session now serves that context.
     */
    public static synchronized void launchForUser(Context context, int contextId) {
        if (launched) {
            launchContextId = contextId;
        }
    }

    public static synchronized boolean hasLaunchSession() {
        return launched;
    }

    public static synchronized int getLaunchContextId() {
        return launchContextId;
    }

    /**
     * A web screen for the context opened.
     */
    public static synchronized void startLaunch(Context context, int contextId) {
        if (launched && contextId == launchContextId) {
            openLaunches++;
        }
    }

    /**
     * A web screen that used the launched session closed; when the last one closes the session
     * has served its launch and a later screen asks for a new one.
     */
    public static synchronized void endLaunch(Context context, int contextId) {
        if (!launched || contextId != launchContextId) {
            return;
        }
        if (openLaunches > 0) {
            openLaunches--;
        }
        if (openLaunches == 0) {
            launched = false;
            launchContextId = -1;
        }
    }
}

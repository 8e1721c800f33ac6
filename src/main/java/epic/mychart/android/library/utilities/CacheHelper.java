package epic.mychart.android.library.utilities;

import epic.mychart.android.library.api.timer.WPAPIIdleTimer;
import epic.mychart.android.library.springboard.SpringboardCache;

/**
 * Keeps the session's cached data alive while screens use it: screens that need it acquire it
 * and release it when they end. Also holds the ticket's lifetime (the login response's
 * TicketTimeout) and starts the idle timer for a logged-in session.
 */
public final class CacheHelper {

    private static int holders;
    private static long ticketTimeoutMillis = -1;

    public static void setTicketTimeout(long timeoutMillis) {
        ticketTimeoutMillis = timeoutMillis;
    }

    public static long getTicketTimeout() {
        return ticketTimeoutMillis;
    }

    public static synchronized void acquire() {
        holders++;
    }

    /**
     * When the last holder lets go, the cached pages are dropped.
     */
    public static synchronized void release() {
        if (holders > 0) {
            holders--;
        }
        if (holders == 0) {
            clearPageCache();
        }
    }

    /**
     * Drops every holder and the cached pages, as at a new login.
     */
    public static synchronized void clear() {
        holders = 0;
        clearPageCache();
    }

    /**
     * Drops the data cached for the home screen, which was loaded with the previous ticket.
     */
    public static void clearPageCache() {
        SpringboardCache.clearAll();
    }

    public static void startIdleTimer(WPAPIIdleTimer.IWPOnIdleTimeoutListener listener) {
        IdleTimer.setListener(listener);
        IdleTimer.start();
    }
}

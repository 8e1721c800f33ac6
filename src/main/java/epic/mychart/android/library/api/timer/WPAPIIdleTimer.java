package epic.mychart.android.library.api.timer;

import androidx.annotation.NonNull;

import epic.mychart.android.library.utilities.IdleTimer;

/**
 * Used to access the MyChart idle timer functionality.
 *
 */

public final class WPAPIIdleTimer {
    /**
     * Stops the idle timer.
     */
    public static void stopTimer() {
        IdleTimer.stop();
    }

    /**
     * Resets the idle timer. (calling {@link #startTimer()} starts the timer)
     */
    public static void resetTimer() {
        IdleTimer.reset();
    }

    /**
     * Starts the idle timer.
     */
    public static void startTimer() {
        IdleTimer.start();
    }

    /**
     * Adds a listener for handling idle notifications.
     *
     * @param listener the listener that will handle idle notifications.
     *
     * @return true if the listener was successfully added; otherwise false.
     */
    public static boolean addTimeoutListener(@NonNull IWPOnIdleTimeoutListener listener) {
        // The boolean comes straight from IdleTimer.addListener.
        return IdleTimer.addListener(listener);
    }

    /**
     * Removes a listener.
     *
     * @param listener the listener that would have been handling idle notifications.
     *
     * @return true if the listener was successfully removed; otherwise false.
     */
    public static boolean removeTimeoutListener(@NonNull IWPOnIdleTimeoutListener listener) {
        // The boolean comes straight from IdleTimer.removeListener.
        return IdleTimer.removeListener(listener);
    }

    /**
     * WPAPIUserManager.getAuthenticationStatus reports NOT_AUTHENTICATED whenever
     * IdleTimer.isTimedOut() is true, so a timeout also affects the access checks.
     */
    public interface IWPOnIdleTimeoutListener {
        /**
         * Called when the idle timer has timed out.
         */
        void onIdleTimeout();

        /**
         * Called when the idle timeout handling is complete.
         */
        void onIdleTimeoutComplete();
    }
}

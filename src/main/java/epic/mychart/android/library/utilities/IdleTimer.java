package epic.mychart.android.library.utilities;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import epic.mychart.android.library.api.timer.WPAPIIdleTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the time since the user last did something while logged in. When the device timeout
 * (the login response's DeviceTimeout) passes, the session has timed out and the listeners are
 * told; the main listener (set by the library for the resumed activity) logs the user out.
 * Time spent in the background counts too: pause keeps the last activity time, and the next start
 * times out at once when the timeout has already passed.
 */
public final class IdleTimer {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<WPAPIIdleTimer.IWPOnIdleTimeoutListener> listeners = new ArrayList<>();
    private static WPAPIIdleTimer.IWPOnIdleTimeoutListener mainListener;
    private static long deviceTimeoutMillis = -1;
    private static long lastActivity = -1;
    private static boolean started;
    private static boolean timedOut;

    private static final Runnable timeoutRunnable = IdleTimer::onTimeout;

    public static void initialize(Application application) {
        stop();
        lastActivity = -1;
        timedOut = false;
    }

    /**
     * @param timeoutMillis idle time allowed, in milliseconds; zero or less turns the timer off
     */
    public static void setDeviceTimeout(long timeoutMillis) {
        deviceTimeoutMillis = timeoutMillis;
        timedOut = false;
        lastActivity = SystemClock.elapsedRealtime();
        if (started) {
            schedule();
        }
    }

    /**
     * Starts counting; if the time since the last activity already exceeds the timeout, the
     * session times out now.
     */
    public static void start() {
        started = true;
        if (lastActivity < 0) {
            lastActivity = SystemClock.elapsedRealtime();
        }
        schedule();
    }

    /**
     * Stops counting and forgets the last activity, as after a logout.
     */
    public static void stop() {
        started = false;
        lastActivity = -1;
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Stops counting but keeps the last activity time, so background time still counts.
     */
    public static void pause() {
        started = false;
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * The user did something: the countdown begins again.
     */
    public static void reset() {
        lastActivity = SystemClock.elapsedRealtime();
        timedOut = false;
        if (started) {
            schedule();
        }
    }

    public static boolean isStarted() {
        return started;
    }

    public static boolean isTimedOut() {
        return timedOut;
    }

    public static void setListener(WPAPIIdleTimer.IWPOnIdleTimeoutListener listener) {
        mainListener = listener;
    }

    public static boolean addListener(WPAPIIdleTimer.IWPOnIdleTimeoutListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return false;
        }
        return listeners.add(listener);
    }

    public static boolean removeListener(WPAPIIdleTimer.IWPOnIdleTimeoutListener listener) {
        return listeners.remove(listener);
    }

    private static void schedule() {
        handler.removeCallbacks(timeoutRunnable);
        if (deviceTimeoutMillis <= 0) {
            return;
        }
        long remaining = lastActivity + deviceTimeoutMillis - SystemClock.elapsedRealtime();
        if (remaining <= 0) {
            onTimeout();
        } else {
            handler.postDelayed(timeoutRunnable, remaining);
        }
    }

    private static void onTimeout() {
        if (!started) {
            return;
        }
        timedOut = true;
        started = false;
        List<WPAPIIdleTimer.IWPOnIdleTimeoutListener> toTell = new ArrayList<>(listeners);
        if (mainListener != null) {
            toTell.add(mainListener);
        }
        for (WPAPIIdleTimer.IWPOnIdleTimeoutListener listener : toTell) {
            listener.onIdleTimeout();
        }
        for (WPAPIIdleTimer.IWPOnIdleTimeoutListener listener : toTell) {
            listener.onIdleTimeoutComplete();
        }
    }
}

package epic.mychart.android.library.utilities;

import android.util.Log;

import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.NetworkCallResult;

/**
 * MyChartLogger only logs when the app is a self-submitted app
 */
public final class MyChartLogger {
    public static MyChartLogger instance;

    public boolean selfSubmitted;

    /**
     * Gets the {@link MyChartLogger}
     * @return the {@link MyChartLogger}
     */
    public static synchronized MyChartLogger getInstance() {
        // The self-submitted flag is read once when the instance is created, and later changes are
        // not picked up.
        if (instance == null) {
            instance = new MyChartLogger();
            instance.selfSubmitted = MyChartManager.isSelfSubmittedApp();
        }
        return instance;
    }

    /**
     * Logs an message only if {@link MyChartManager#isSelfSubmittedApp()}
     * @param message The message to log
     */
    public void logMessage(String message) {
        if(!selfSubmitted) {
            return;
        }
        Log.i("MyChart", message);
    }

    /**
     * Logs an error message only if {@link MyChartManager#isSelfSubmittedApp()}
     * @param info The {@link NetworkCallResult}
     * @param message The message to log
     */
    public void logError(NetworkCallResult info, String message) {
        if(!selfSubmitted) {
            return;
        }
        // Each level is checked for null, so the log line names the first missing part instead of
        // throwing.
        if(info == null) {
            logMessage(message + " - Null Info.");
            return;
        }
        Throwable exception = info.getException();
        if(exception == null) {
            logMessage(message + " - Null Exception.");
            return;
        }
        String exceptionMessage = exception.getMessage();
        if(exceptionMessage == null) {
            logMessage(message + " - Null Message.");
            return;
        }
        logMessage(message + " - Exception: " + exceptionMessage);
    }
}

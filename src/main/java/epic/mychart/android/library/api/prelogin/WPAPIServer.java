package epic.mychart.android.library.api.prelogin;

import android.content.Context;

import androidx.annotation.NonNull;

import epic.mychart.android.library.prelogin.WebServer;

/**
 * API Class used to expose Interconnect-specific server methods.
 */
public class WPAPIServer {
    /**
     * Returns the base URL for the available test Interconnect server.
     */
    public static String getInterconnectTestingUrl(@NonNull Context context) {
        // Reads the base URL from WebServer rather than echoing the last test URL that was set.
        return WebServer.getBaseServerUrl(context);
    }

    /**
     * Sets the base URL of the test Interconnect server.
     */
    public static void setInterconnectTestingUrl(String testUrl) {
        // The URL goes to WebServer unchanged; no format check is made here.
        WebServer.setCustomServerUrl(testUrl);
    }
}

package epic.mychart.android.library.utilities;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * NetworkUtil2 is Utility class related to {@link android.net.Network}s and {@link android.net.NetworkInfo}s
 *
 */
public final class NetworkUtil2 {

    /**
     * Returns the active {@link android.net.NetworkInfo} if there is an active network, and null otherwise
     *
     * @param activity The activity
     * @return For an active network, it will return a NetworkInfo object; null otherwise.
     */
    public static NetworkInfo getActiveNetworkInfo(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager)
                activity.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;

        // Null when there is no ConnectivityManager or no active network.
        if (cm != null && (cm.getActiveNetworkInfo() != null)) {
            activeNetwork = cm.getActiveNetworkInfo();
        }

        return activeNetwork;
    }

    /**
     * Gets whether the device has a connection to a valid network
     *
     * @param activity The parent acitivty
     * @return true if the device is connected to a valid network. false otherwise.
     */
    public static boolean isNetworkConnected(Activity activity) {
        final NetworkInfo activeNetworkInfo = getActiveNetworkInfo(activity);
        // An active network is not necessarily connected, so isConnected is checked as well.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}

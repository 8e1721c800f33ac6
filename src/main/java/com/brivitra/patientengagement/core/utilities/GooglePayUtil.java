package com.brivitra.patientengagement.core.utilities;

import android.app.Activity;

import com.brivitra.patientengagement.core.mychartweb.IGooglePayListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Whether the page may offer Google Pay: Google Pay needs Google Play services on the device.
 */
public class GooglePayUtil {
    private GooglePayUtil() {
    }

    public static void checkGooglePaySupport(Activity activity, IGooglePayListener listener) {
        boolean supported = activity != null
                && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
        listener.onGooglePayCheckComplete(supported);
    }
}

package listeners;

import android.location.Location;

import com.google.android.gms.common.api.ResolvableApiException;

/**
 * Receives the outcome of LocationTracker's location settings check and the location fixes that
 * follow it.
 */
public interface SettingsResultListener {
    void onLocationSettingsSatisfied();

    void onResolutionRequired(ResolvableApiException exception);

    void onLocationSettingsUnavailable();

    void onLocationUpdated(Location location);
}

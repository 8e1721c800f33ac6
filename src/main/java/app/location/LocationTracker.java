/*
 * Keeps one best-known device location and reports it to a single listener. attach runs a location
 * settings check, and when the settings are met it notifies the listener and then calls
 * requestLocationUpdates. requestLocationUpdates hands back a fix that is under ten minutes old;
 * otherwise it asks the fused provider for its last location and, if that is null, for a fresh
 * high-accuracy fix. handleLocation stops the updates, keeps the incoming fix only if
 * isBetterLocation prefers it, and passes the kept fix to the listener. The single instance holds
 * the Context it was first built with.
 */
package app.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;

import epic.mychart.android.library.utilities.PermissionUtil;

import listeners.SettingsResultListener;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;

public class LocationTracker {
    public final Context context;
    public SettingsResultListener listener;
    /**
     * Best fix kept so far; isBetterLocation and isStale compare against it, and it is the value
     * sent to the listener.
     */
    public Location lastLocation;

    @SuppressLint("StaticFieldLeak")
    public static LocationTracker instance;
    public FusedLocationProviderClient fusedClient;

    /**
     * Each result goes to handleLocation, which removes this callback, so updates stop once a
     * result is handled.
     */
    public final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            handleLocation(result.getLastLocation());
        }
    };

    public LocationTracker(Context context) {
        this.context = context;
        if (fusedClient == null) {
            fusedClient = LocationServices.getFusedLocationProviderClient(context);
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one tracker.
     */
    public static synchronized LocationTracker getInstance(Context context) {
        if (instance == null) {
            instance = new LocationTracker(context);
        }
        return instance;
    }

    /**
     * The settings check passes only if the device can meet both requests: high accuracy every 10
     * s (fastest 5 s), and balanced power every 3,600,000 ms (one hour, fastest one minute).
     */
    public final LocationSettingsRequest buildSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        LocationRequest uniPlease = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000L)//in milli seconds
                .setFastestInterval(5000L);

        LocationRequest battery = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(60*60000L)
                .setFastestInterval(60*1000L);

        builder.addLocationRequest(uniPlease);
        builder.addLocationRequest(battery);
        return builder.build();
    }

    /**
     * Replaces any earlier listener; the result of the settings check then drives the callbacks.
     */
    public void attach(SettingsResultListener watcher) {
        listener = watcher;
        checkSettings();
    }

    /**
     * getResult rethrows the task's ApiException, so both success and failure are handled in one
     * try block.
     */
    private void onAuthResult(Task<?> task){
        try{
            task.getResult(ApiException.class);
            if(listener != null){
                listener.onLocationSettingsSatisfied();
            }
            requestLocationUpdates();
        }
        catch (ApiException apie){
            // Only this status carries a resolution the listener can use to prompt the user; every
            // other status is reported as unavailable.
            if(apie.getStatusCode() == 6/*LocationSettingsStatusCodes.RESOLUTION_REQUIRED*/){
                if(listener != null){
                    listener.onResolutionRequired((ResolvableApiException) apie);
                }
            }
            else{
                if(listener != null){
                    listener.onLocationSettingsUnavailable();
                }
            }
        }
    }

    private static final long ACCURACY_THRESHOLD = 200;
    private static final long TWO_MINS = 2 * 60 * 1000;

    // Decides whether the incoming fix should replace the current one
    public final boolean isBetterLocation(Location incoming){
        // With no earlier fix, any incoming fix is accepted.
        if(lastLocation == null){
            return true;
        }
        // Time decides first: a fix three minutes newer always wins and one three minutes older
        // always loses, whatever their accuracy.
        long timeDelta = incoming.getTime() - lastLocation.getTime();

        boolean isSignificantlyNewer = timeDelta > TWO_MINS;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINS;
        boolean isNewer = timeDelta > 0;

        if(isSignificantlyNewer){
            return true;
        }else if(isSignificantlyOlder){
            return false;
        }
        // Accuracy is a radius in metres, so a bigger number is worse; the difference is cut to an
        // int, e.g. 12.8 - 12.1 = 0.7 becomes 0, which counts as neither more nor less accurate.
        int accuracyDelta = (int) (incoming.getAccuracy() - lastLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > ACCURACY_THRESHOLD;

        boolean isFromSameProvider = providersEqual(incoming.getProvider(), lastLocation.getProvider());
        // Example within two minutes: a fix one minute newer at 150 m against 20 m gives a delta
        // of 130, which is not beyond 200, so it wins only if both fixes share a provider. A more
        // accurate fix wins even when it is older.
        if(isMoreAccurate){
            return true;
        }else if(isNewer && !isLessAccurate){
            return true;
        }else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    public final boolean providersEqual(String p1, String p2){
        // Null-safe comparison in which two null providers count as equal.
        if(p1 == null){
            return p2 == null;
        }else{
            return p1.equals(p2);
        }
    }

    public Location getLastLocation(){
        return lastLocation;
    }

    private static final long STALE_THRESHOLD = 10*60000;

    /**
     * A null location counts as stale; otherwise a fix taken 11 minutes ago by the system clock is
     * stale and one taken 9 minutes ago is not.
     */
    public final boolean isStale(@Nullable Location location){
        boolean result = true;
        if(location != null){
            result = System.currentTimeMillis() - location.getTime() > STALE_THRESHOLD;
        }
        return result;
    }

    @SuppressLint("MissingPermission")
    public final void requestLocationUpdates(){
        if(fusedClient == null){
            return;
        }
        // Either fine or coarse location permission is enough
        boolean hasLocationPermission = PermissionUtil.isPermissionGranted(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
        || PermissionUtil.isPermissionGranted(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);

        // Without either permission the listener gets no callback at all.
        if(hasLocationPermission){
            // A fresh fix is returned at once, without calling the provider.
            if(!isStale(lastLocation)){
                if(listener != null){
                    listener.onLocationUpdated(lastLocation);
                }
            }
            else{
                // The cached last location can arrive as null, and onRequestLocation handles that
                // case.
                fusedClient.getLastLocation().addOnSuccessListener(l->{onRequestLocation(l);})
                .addOnFailureListener(e->{onFailure(e);});
            }
        }
    }

    private void onRequestLocation(@Nullable Location location){
        if (location == null) {
            // With no cached fix, high-accuracy updates are registered on the main looper, and
            // handleLocation unregisters them after the first result.
            LocationRequest req = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(10000L)
                    .setFastestInterval(5000L);
            fusedClient.requestLocationUpdates(req, locationCallback, context.getMainLooper());
        } else {
            handleLocation(location);
        }
    }

    public final void handleLocation(Location loc){
        if(fusedClient != null){
            // Updates are removed before anything else, so a running request stops as soon as any
            // fix is handled.
            fusedClient.removeLocationUpdates(locationCallback);
        }

        if(isBetterLocation(loc)){
            lastLocation = loc;
        }
        // The listener receives lastLocation, which is still the earlier fix if the incoming one
        // lost the comparison.
        if(listener != null){
            listener.onLocationUpdated(lastLocation);
        }
    }

    /**
     * A failure is reported as a null location, and the exception itself is dropped.
     */
    private void onFailure(@NonNull Exception e){
        if(listener != null){
            listener.onLocationUpdated(null);
        }
    }

    public final void checkSettings(){
        LocationServices.getSettingsClient(context).checkLocationSettings(buildSettingsRequest()).addOnCompleteListener(t->{onAuthResult(t);});
    }

    /**
     * Unlike attach, this skips the settings check; a null watcher leaves the current listener in
     * place.
     */
    public void attachAndRefresh(@Nullable SettingsResultListener watcher){
        if(watcher != null){
            listener = watcher;
        }
        requestLocationUpdates();
    }

    public void clearListener(){
        listener = null;
        // The fix is still refreshed: AppointmentLocationManager reads it once it selects the next
        // appointment.
        requestLocationUpdates();
    }
}

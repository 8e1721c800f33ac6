/*
 * Watches for a patient arriving at an appointment's location, using a Play services geofence when
 * the appointment has coordinates and an iBeacon region when it has an address. Each start command
 * carries a serialized appointment under the "appt" extra: onStartCommand moves the service to the
 * foreground, reports arrival at once if the last known location already qualifies, and otherwise
 * registers a geofence and binds the beacon manager. Geofence hits come back as a broadcast to
 * actionReceiver, and beacon hits come back through the notifier set in onBeaconServiceConnect;
 * both end in the arrival listener. A Timer set for the latest arrival-window end stops the
 * service, and a stop broadcast tears down monitoring for one appointment.
 */
package epic.mychart.android.library.location.services;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import epic.mychart.android.library.R;
import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager;
import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.location.models.MonitoredForArrivalAppointment;
import epic.mychart.android.library.utilities.PermissionUtil;
import epic.mychart.android.library.utilities.LocationUtil;
import epic.mychart.android.library.utilities.NotificationUtil;
import epic.mychart.android.library.utilities.TextFormatter;

import app.location.LocationTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;

/**
 * Class to handle geofences and iBeacon transitions.
 */
public class AppointmentArrivalService extends Service implements BeaconConsumer
{
    public static final String TAG = AppointmentArrivalService.class.getName();

    /**
     * Null until a start command carries an appointment with an address; onDestroy unbinds it and
     * sets it back to null.
     */
    @Nullable
    public BeaconManager beaconManager;
    /**
     * Built once, on the first start command that has an appointment, then reused by every
     * startForeground call with id 18420 and by beacon foreground scanning, so they all show the
     * same notification.
     */
    public Notification foregroundNotification;
    /**
     * Reset to false at the start of every command and set to true only after startForeground
     * succeeds there. stopIfIdle and the scan task read it to decide whether startForeground must
     * be called before stopSelf; it is atomic because the scan task runs on the Timer's thread.
     */
    public AtomicBoolean foregroundActive = new AtomicBoolean(false);
    /**
     * Holds the appointment between bind() and onBeaconServiceConnect, because monitoring can only
     * start once the beacon service is connected.
     */
    @Nullable
    public MonitoredForArrivalAppointment pendingAppointment;
    public GeofencingClient geofencingClient;
    public FusedLocationProviderClient fusedLocationClient;
    public LocationRequest locationRequest;
    public LocationCallback locationCallback;
    /**
     * At most one scan task is pending; it is replaced only when a command brings a later
     * arrival-window end than lastArrivalTime, which stays 0 until the first task is scheduled.
     */
    public TimerTask scanTask;
    private Timer scheduledScan;

    /**
     * End time of the most recently scheduled arrival window.
     */
    public long lastArrivalTime;


    /**
     * The service is only started, never bound, so there is no binder to return.
     */
    @Nullable
    @Override
    public IBinder onBind(final Intent intent)
    {
        return null;
    }

    @Override
    public void onRebind(final Intent intent)
    {
        return;
    }

    @Override
    public boolean onUnbind(final Intent intent)
    {
        return false;
    }

    /**
     * Translates an error from geofence to the user string related to the error
     * @param context A context of the service
     * @param errorCode error code of the geofence error
     * @return user string that describes the geofence error
     */
    public static String getErrorMessage(final Context context, final int errorCode)
    {
        // Codes 1000 to 1002 each map to their own string resource; every other code, including
        // unknown ones, falls back to the generic message.
        Resources resources = context.getResources();
        switch (errorCode)
        {
            case 1000:
                return resources.getString(R.string.wp_geofence_not_available_error);
            case 1001:
                return resources.getString(R.string.wp_geofence_too_many_fence_error);
            case 1002:
                return resources.getString(R.string.wp_geofence_too_many_pendingintent_error);
            default:
                return resources.getString(R.string.wp_geofence_generic_error);
        }
    }

    @Override
    public void onBeaconServiceConnect()
    {
        // Clearing notifiers first stops each reconnect from adding another notifier, which would
        // report one entry several times.
        beaconManager.removeAllMonitorNotifiers();
        beaconManager.addMonitorNotifier(new MonitorNotifier()
        {
            @Override
            public void didEnterRegion(final Region region)
            {
                // The region's unique id is the serialized appointment set by buildRegion, so the
                // appointment can be rebuilt from it without any lookup.
                String uniqueId = region.getUniqueId();
                if (TextFormatter.isNullOrEmpty(uniqueId))
                {
                    return;
                }
                MonitoredForArrivalAppointment appointment = new MonitoredForArrivalAppointment(uniqueId);
                AppointmentLocationManager.getArrivalListener().onAppointmentArrived(AppointmentArrivalService.this, appointment);
            }

            @Override
            public void didExitRegion(final Region region)
            {
                return;
            }

            @Override
            public void didDetermineStateForRegion(final int i, final Region region)
            {
                return;
            }
        });

        // Starts monitoring the region saved by onStartCommand; a failure to start is ignored, and
        // the appointment is then not watched by beacon.
        if (pendingAppointment != null)
        {
            Region region = buildRegion(pendingAppointment);
            try
            {
                beaconManager.startMonitoringBeaconsInRegion(region);
            }
            catch (Exception ex)
            {
                //do nothing on purpose
            }
            // Cleared so a later reconnect does not start the same region again.
            pendingAppointment = null;
        }
    }

    @Override
    public void onCreate()
    {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationCallback()
        {
            @Override
            public void onLocationResult(final LocationResult locationResult)
            {
                // Results are not read here; the callback object exists so that the same
                // registration can be cancelled by removeLocationUpdates in onDestroy and in the
                // scan task.
                super.onLocationResult(locationResult);
            }
        };
        createLocationRequest();
        IntentFilter filter = new IntentFilter();
        // These two actions match the intent built by createGeofencePendingIntent and the stop
        // broadcast; actionReceiver dispatches on the same strings.
        filter.addAction("epic.mychart.android.library.location.geolocationTriggered");
        filter.addAction("epic.mychart.android.library.location.stopMonitoringAppointment");
        if (Build.VERSION.SDK_INT >= 33)
        {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            // Below API 33 the app's own signature permission keeps other apps' broadcasts out.
            ContextCompat.registerReceiver(this, actionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Teardown order: stop receiving broadcasts, cancel the pending stop timer, end location
        // updates, then unbind and drop the beacon manager.
        unregisterReceiver(actionReceiver);
        if (scanTask != null)
        {
            scanTask.cancel();
            scanTask = null;
        }
        if (scheduledScan != null)
        {
            scheduledScan.cancel();
            scheduledScan = null;
        }
        fusedLocationClient.removeLocationUpdates(locationCallback);
        if (beaconManager != null)
        {
            if (beaconManager.isBound(this))
            {
                beaconManager.unbind(this);
            }
            beaconManager.removeAllMonitorNotifiers();
            beaconManager = null;
        }
        foregroundNotification = null;
        pendingAppointment = null;
        geofencingClient = null;
    }

    @Override
    public int onStartCommand(@Nullable final Intent intent, final int flags, final int startId)
    {
        // Cleared first so that an early return through stopIfIdle knows this command has not yet
        // called startForeground.
        setForegroundActive(false);
        if (intent == null)
        {
            return stopIfIdle();
        }

        // The extra holds a serialized appointment; a missing or empty value leaves the
        // appointment null and the service stops if nothing else is scheduled.
        String monitoredId = intent.getStringExtra("appt");
        MonitoredForArrivalAppointment appointment = null;
        if (!TextFormatter.isNullOrEmpty(monitoredId))
        {
            appointment = new MonitoredForArrivalAppointment(monitoredId);
        }
        if (appointment == null)
        {
            return stopIfIdle();
        }
        if (foregroundNotification == null)
        {
            foregroundNotification = NotificationUtil.buildArrivalNotification(this, LocationUtil.hasAddress(appointment));
        }
        // Foreground is entered before any location check, so every return after this point has
        // already called startForeground.
        startForeground(18420, foregroundNotification);
        setForegroundActive(true);

        boolean hasCoordinates = LocationUtil.hasCoordinates(appointment);
        boolean hasAddress = LocationUtil.hasAddress(appointment);

        // An appointment with neither coordinates nor an address cannot be monitored at all.
        if (!hasCoordinates && !hasAddress)
        {
            return stopIfIdle();
        }

        if (hasCoordinates)
        {
            // If the last fix is already inside the fence during the arrival window, arrival is
            // reported right away and no geofence is registered.
            Location location = LocationTracker.getInstance(this).getLastLocation();
            if (appointment.isLocationInsideGeofence(location) && appointment.isInArrivalWindow())
            {
                AppointmentLocationManager.getArrivalListener().onAppointmentArrived(this, appointment);
                return stopIfIdle();
            }
            startGeofenceMonitoring(appointment);
        }

        // Only a later end moves the timer. For example, with lastArrivalTime 0 and an end of
        // 5,000,000 ms the task is scheduled for 5,000,000; a later command ending at 4,000,000
        // leaves it there, while one ending at 6,000,000 cancels it and reschedules for 6,000,000.
        long arrivalEnd = appointment.getArrivalWindowEndMillis();
        if (arrivalEnd > lastArrivalTime)
        {
            if (scanTask != null)
            {
                scanTask.cancel();
            }
            if (scheduledScan != null)
            {
                scheduledScan.cancel();
            }
            scheduledScan = new Timer();
            scanTask = createScanTask();
            scheduledScan.schedule(scanTask, new Date(arrivalEnd));
            lastArrivalTime = arrivalEnd;
        }

        if (hasAddress)
        {
            beaconManager = BeaconManager.getInstanceForApplication(this);
            // Any earlier binding is released so that bind() below triggers a fresh
            // onBeaconServiceConnect for this appointment.
            if (beaconManager.isBound(this))
            {
                beaconManager.unbind(this);
            }
            beaconManager.getBeaconParsers().add(new BeaconParser().
                    setBeaconLayout("m:0-3=4c000215,i:4-19,i:20-21,i:22-23,p:24-24"));
            beaconManager.setEnableScheduledScanJobs(false);
            // A zero pause between background scans with a 1100 ms scan period gives back-to-back
            // scan cycles.
            beaconManager.setBackgroundBetweenScanPeriod(0);
            beaconManager.setBackgroundScanPeriod(1100);
            // Scanning runs under the same notification and id 18420 that the service already uses
            // for startForeground.
            beaconManager.enableForegroundServiceScanning(foregroundNotification, 18420);
            beaconManager.bind(this);
            // Saved for onBeaconServiceConnect, which starts monitoring once bind() has connected.
            pendingAppointment = appointment;
        }

        // Sticky, so the system may restart the service with a null intent, which onStartCommand
        // sends to stopIfIdle.
        return START_STICKY;
    }

    public final int stopIfIdle()
    {
        // The service stops only while no arrival window has been scheduled; after that, the scan
        // task does the stopping. The return value is always START_NOT_STICKY.
        if (lastArrivalTime == 0)
        {
            if(foregroundActive.get())
            {
                stopSelf();
            }
            else
            {
                // When this command has not entered the foreground, startForeground is called with
                // a plain notification before stopSelf.
                Notification notification = NotificationUtil.buildArrivalNotification(this, false);
                startForeground(18420, notification);
                stopSelf();
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Stops geolocation monitoring for an appointment
     * @param appointment the monitored appointment to stop
     */
    public final void stopMonitoring(MonitoredForArrivalAppointment appointment)
    {
        // Both kinds are stopped: the beacon region when the appointment has an address and a
        // manager exists, and its geofence when it has coordinates.
        if (LocationUtil.hasAddress(appointment) && beaconManager != null)
        {
            // The region is rebuilt with the same serialized key that was used to start it, which
            // is how the beacon library identifies it.
            Region region = buildRegion(appointment);
            try
            {
                beaconManager.stopMonitoringBeaconsInRegion(region);
            }
            catch (Exception ex)
            {
                //do nothing on purpose
            }
        }
        if ((LocationUtil.hasCoordinates(appointment)))
        {
            removeGeofence(appointment);
        }

        // Foreground and beacon scanning are released only when this appointment owns the latest
        // scheduled window; stopping an earlier appointment leaves the service running for the
        // others.
        if (appointment.getArrivalWindowEndMillis() == lastArrivalTime)
        {
            if (foregroundActive.get())
            {
                stopForeground(true);
            }
            if (beaconManager != null)
            {
                if (beaconManager.isBound(this))
                {
                    beaconManager.unbind(this);
                }
                beaconManager.disableForegroundServiceScanning();
            }
        }
    }

    /**
     * Receiver to listen for actions that require geofence or iBeacon monitoring.
     */
    public final BroadcastReceiver actionReceiver = new BroadcastReceiver()
    {
        // Created when the service is constructed, so it already exists when onCreate registers it
        // and onDestroy unregisters it.
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            if (intent == null)
            {
                return;
            }
            String action = intent.getAction();
            if (action == null)
            {
                return;
            }
            switch(action)
            {
                case "epic.mychart.android.library.location.geolocationTriggered":
                    handleGeofenceEvent(context, intent);
                    break;
                case "epic.mychart.android.library.location.stopMonitoringAppointment":
                    handleStopMonitoring(context, intent);
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Requests geofence monitoring for the given appointments.
     * @param appointment Geofence service and location service requires a coordinate.
     */
    public final void startGeofenceMonitoring(MonitoredForArrivalAppointment appointment)
    {
        // The client is created lazily and kept for later calls, including removeGeofence.
        if (geofencingClient == null)
        {
            geofencingClient = LocationServices.getGeofencingClient(this);
        }

        // Without fine location permission, neither the geofence nor location updates are
        // requested.
        if (geofencingClient == null ||
                !PermissionUtil.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION))
        {
            return;
        }

        GeofencingRequest.Builder geofencingRequest = new GeofencingRequest.Builder();
        geofencingRequest.addGeofence(appointment.buildGeofenceRequest());
        // Triggering on initial enter or dwell makes a device that is already inside the fence
        // report right away instead of waiting for a crossing.
        geofencingRequest.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_DWELL);
        geofencingClient.addGeofences(geofencingRequest.build(), createGeofencePendingIntent(appointment));
        try
        {
            // Updates are delivered on the calling thread's looper, which is the main looper when
            // this runs from onStartCommand; a SecurityException leaves geofencing in place
            // without updates.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        }
        catch (SecurityException securityException)
        {
            //do nothing on purpose
        }
    }

    /**
     * Builds a beacon region that has a key of the serialized appointment
     * @param appointment the appointment to build a region for.
     * @return A beacon region
     */
    public final Region buildRegion(@NonNull MonitoredForArrivalAppointment appointment)
    {
        // The serialized appointment becomes the region's unique id, which didEnterRegion relies
        // on to rebuild the appointment.
        String appointmentKey = appointment.serialize();
        Identifier uuid = Identifier.parse(appointment.getIBeaconUuid());
        // An empty major or minor becomes a null identifier, which the beacon library treats as
        // matching any value.
        Identifier major = TextFormatter.isNullOrEmpty(appointment.getIBeaconMajorValue())
                ? null
                : Identifier.parse(appointment.getIBeaconMajorValue());
        Identifier minor = TextFormatter.isNullOrEmpty(appointment.getIBeaconMinorValue())
                ? null
                : Identifier.parse(appointment.getIBeaconMinorValue());
        return new Region(appointmentKey, uuid, major, minor);
    }

    public void setForegroundActive(final boolean active)
    {
        foregroundActive.set(active);
    }

    /**
     * Creates a location request for the fused location client.
     */
    public final void createLocationRequest()
    {
        // High-accuracy fixes are requested every 10 s, and delivered no more often than every 5
        // s.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }


    /**
     * Handles the actions that follow a geofence event trigger.
     * @param context A context for the broadcast receiver.
     * @param intent An intent that is the pending intent for the geofence.
     */
    public final void handleGeofenceEvent(final Context context, final Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        // Parses the geofencing data that Play services added to the broadcast sent through
        // createGeofencePendingIntent; a null result means the intent carried none.
        GeofencingEvent geofenceEvent = GeofencingEvent.fromIntent(intent);
        if (geofenceEvent == null)
        {
            return;
        }

        if (geofenceEvent.hasError())
        {
            String errorMessage = getErrorMessage(this, geofenceEvent.getErrorCode());
            Log.e(TAG, errorMessage);
            return;
        }

        int geofenceTransition = geofenceEvent.getGeofenceTransition();
        // Test that the reported transition was of interest (enter or dwell).
        if (geofenceTransition == 1 || geofenceTransition == 4)
        {
            // Get the geofences that were triggered. A single event can trigger multiple geofences.
            List<Geofence> triggeringGeofences = geofenceEvent.getTriggeringGeofences();

            // When several geofences fire together, only the first one's request id is used to
            // look up an appointment.
            if (triggeringGeofences.size() > 0)
            {
                MonitoredForArrivalAppointment monitoredAppointment = AppointmentArrivalMonitoringManager.getMonitoredAppointment(
                        this,
                        triggeringGeofences.get(0).getRequestId(),
                        true);
                AppointmentLocationManager.getArrivalListener().onAppointmentArrived(context, monitoredAppointment);
            }
        }
    }

    /**
     * Get a pending intent that triggers the geolocation trigger method on the service.
     * @param appointment an appointment to serialize for identification during a geolocation trigger.
     * @return a pending intent for a geolocation event.
     */
    public final PendingIntent createGeofencePendingIntent(final MonitoredForArrivalAppointment appointment)
    {
        // The explicit package keeps this broadcast inside the app, where the not-exported
        // actionReceiver picks it up.
        Intent triggerIntent = new Intent("epic.mychart.android.library.location.geolocationTriggered");
        triggerIntent.setPackage(getPackageName());
        triggerIntent.putExtra("appt", appointment.serialize());
        // Request code 0 with FLAG_UPDATE_CURRENT means all appointments share one PendingIntent
        // whose "appt" extra is replaced each time. It is mutable from API 31 so Play services can
        // add the event data that GeofencingEvent.fromIntent reads.
        return PendingIntent.getBroadcast(this,
                0,
                triggerIntent,
                Build.VERSION.SDK_INT >= 31
                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public final void handleStopMonitoring(final Context context, final Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        // The appointment to stop arrives serialized under "apptstop"; a missing or empty value is
        // ignored.
        String serializedAppt = intent.getStringExtra("apptstop");

        if (TextFormatter.isNullOrEmpty(serializedAppt))
        {
            return;
        }
        MonitoredForArrivalAppointment apptToStop = new MonitoredForArrivalAppointment(serializedAppt);
        stopMonitoring(apptToStop);
    }

    /**
     * Removes geofence for the associated appointment.
     */
    public final void removeGeofence(MonitoredForArrivalAppointment appointment)
    {
        if (geofencingClient == null)
        {
            geofencingClient = LocationServices.getGeofencingClient(this);
        }

        if (geofencingClient == null ||
                !PermissionUtil.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        // The geofence is removed by the request id given by the appointment's encrypted org id.
        List<String> fenceRequestIds = new ArrayList<>();
        fenceRequestIds.add(appointment.getEncryptedOrgId());
        geofencingClient.removeGeofences(fenceRequestIds);
    }

    /**
     * A method to create a timer task that stops the service.
     * @return A TimerTask to schedule.
     */
    public final TimerTask createScanTask()
    {
        // Runs on the Timer's own thread at the arrival-window end; it stops the service, calling
        // startForeground first when the current command has not done so, and then ends location
        // updates.
        return new TimerTask()
        {
            @Override
            public void run()
            {
                if (foregroundActive.get())
                {
                    stopSelf();
                }
                else
                {
                    startForeground(18420,
                            NotificationUtil.buildArrivalNotification(AppointmentArrivalService.this, false));
                    stopSelf();
                }
                fusedLocationClient.removeLocationUpdates(locationCallback);
            }
        };
    }

}

package epic.mychart.android.library.api.geolocation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.general.WPAppointmentArrivalFeatureStatus;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager;
import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.utilities.LocationUtil;
import epic.mychart.android.library.utilities.PermissionUtil;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Use this class to interact with Appointment arrival monitoring features.
 */
public class WPAPIAppointmentLocationManager {
    /**
     * Internal use only.
     * Broadcast action sent when the appointment arrival feature setting changes.
     */
    public static final String APPOINTMENT_ARRIVAL_SETTING_CHANGED = "APPOINTMENT_ARRIVAL_SETTING_CHANGED";

    /**
     * An interface for providing custom arrival logic.
     * This callback is notified when a patient has arrived for a monitored appointment.
     */
    public interface IWPAppointmentArrivalCallback {
        /**
         * Called when the patient has arrived for the monitored appointment.
         * @param context Current context.
         * @param appointment Details for the appointment that has just been arrived for.
         */
        void didArriveForMonitoredAppointment(Context context, IWPAppointment appointment);
    }

    /**
     * An interface for custom logic desired on the refresh of a monitored appointment.
     */
    public interface IWPMonitoredAppointmentUpdateCallback {
        /**
         * Triggered when the SDK has finished updating the monitored appointment.
         * @param appointment Details of the updated monitored appointment.
         */
        void didFinishUpdate(IWPAppointment appointment);
    }

    /**
     * An interface used to inform external callers if a patient checks-in to an appointment, or cancels checking in.
     */
    public interface IWPAppointmentArrivalCheckInListener {
        /**
         * The patient checked in for an appointment.
         * @param status The status of the appointment that was checked in for.
         */
        void didFinishCheckInWorkflow(IWPAppointment.WPAppointmentArrivalStatus status);

        /**
         * The patient cancelled the check-in workflow.
         */
        void didCancelCheckInWorkflow();
    }

    /**
     * Returns the access status for an appointment arrival monitoring session
     * @param context Android application context
     * @return {@link WPAccessResult} enum
     */
    public static WPAccessResult accessResultForAppointmentMonitoring(Context context) {
        // The first failing check decides the result, so the order here fixes which reason a
        // caller sees when several apply.
        if (!ViewUtils.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }

        if (!SessionManager.hasFeature2017(AuthenticateResponse.Available2017Features.GEOLOCATION_SIGNIN)) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }

        // A Bluetooth adapter is required only when the session uses beacons.
        if (SessionManager.isUsingBluetoothBeacons() && !LocationUtil.hasBluetoothAdapter()) {
            return WPAccessResult.DEVICE_VERSION_NOT_SUPPORTED;
        }

        if (!LocationUtil.hasArrivalAccess()) {
            return WPAccessResult.MISSING_SECURITY;
        }

        // With background monitoring off, this returns ACCESS_ALLOWED without checking the feature
        // setting, location services or the fine location permission.
        if (!LocationUtil.isBackgroundMonitoringEnabled()) {
            return WPAccessResult.ACCESS_ALLOWED;
        }

        if (!LocationUtil.isArrivalMonitoringEnabled()) {
            return WPAccessResult.FEATURE_SETTING_DISABLED;
        }

        // Location services being off and a missing fine location permission both give
        // MISSING_APP_PERMISSION, so callers cannot tell them apart from the result.
        if (!LocationUtil.isLocationServiceEnabled(context)) {
            return WPAccessResult.MISSING_APP_PERMISSION;
        }

        if (!PermissionUtil.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return WPAccessResult.MISSING_APP_PERMISSION;
        }

        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Disables the feature for appointment arrival monitoring and stops current monitoring.
     * @param context Android Context
     */
    public static void disableAppointmentArrivalFeature(Context context) {
        // The setting is stored as disabled before monitoring stops and before the broadcast, so
        // receivers that read it see the new value.
        LocationUtil.setArrivalMonitoringEnabled(false);
        AppointmentArrivalMonitoringManager.stopAllMonitoring(context);

        Intent settingChangedIntent = new Intent(APPOINTMENT_ARRIVAL_SETTING_CHANGED);
        // A local broadcast is delivered only within this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(settingChangedIntent);
    }

    /**
     * Requests an update of the monitored appointment if appointment monitoring access is allowed.
     * @param context Android context for appointment monitoring.
     * @param callback Call back that is triggered when the update finishes.
     */
    public static void requestUpdateForMonitoredAppointment(Context context, final IWPMonitoredAppointmentUpdateCallback callback) {
        // When access is anything but ACCESS_ALLOWED, the callback is never invoked, so callers
        // must not wait on it.
        if (accessResultForAppointmentMonitoring(context) != WPAccessResult.ACCESS_ALLOWED) {
            // Die quietly
            return;
        }

        AppointmentLocationManager.refreshMonitoring(context, new AppointmentLocationManager.ArrivalUpdateListener() {
            @Override
            public void didFinishUpdate(IWPAppointment appointment) {
                callback.didFinishUpdate(appointment);
            }
        });
    }

    /**
     * Returns the status of the appointment arrival feature.
     * @param context Android application context
     * @return {@link WPAppointmentArrivalFeatureStatus} enum
     */
    public static WPAppointmentArrivalFeatureStatus getAppointmentArrivalFeatureStatus(final Context context) {
        // Maps by constant name. valueOf throws IllegalArgumentException if the internal status
        // has a name with no match in WPAppointmentArrivalFeatureStatus.
        return WPAppointmentArrivalFeatureStatus.valueOf(AppointmentLocationManager.getArrivalFeatureStatus(context).name());
    }

    /**
     * Gives access to the stored appointment data for the currently monitored appointment.
     * @param context Android context for appointment monitoring
     * @return Data for the monitored appointment.
     */
    public static IWPAppointment getCurrentMonitoredAppointment(Context context) {
        return AppointmentArrivalMonitoringManager.getCurrentAppointment(context);
    }

    /**
     * Sets the {@link IWPAppointmentArrivalCheckInListener} that is told when appointment check-in
     * finishes or is cancelled.
     * @param listener {@link IWPAppointmentArrivalCheckInListener} for closing out appointment check-in.
     */
    public static void setAppointmentArrivalCheckInListener(final IWPAppointmentArrivalCheckInListener listener) {
        // Adapts the public listener to the internal CheckInListener; both events are forwarded
        // unchanged.
        AppointmentLocationManager.setCheckInListener(new AppointmentLocationManager.CheckInListener() {
            @Override
            public void didFinishCheckInWorkflow(IWPAppointment.WPAppointmentArrivalStatus arrivalStatus) {
                listener.didFinishCheckInWorkflow(arrivalStatus);
            }

            @Override
            public void didCancelCheckInWorkflow() {
                listener.didCancelCheckInWorkflow();
            }
        });
    }

    /**
     * Removes the {@link IWPAppointmentArrivalCheckInListener} for closing
     * out appointment check-in.
     */
    public static void removeAppointmentArrivalCheckInListener() {
        AppointmentLocationManager.clearCheckInListener();
    }

}

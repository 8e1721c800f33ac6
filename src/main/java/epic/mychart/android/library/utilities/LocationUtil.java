package epic.mychart.android.library.utilities;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager;
import epic.mychart.android.library.location.models.MonitoredForArrivalAppointment;

import java.util.Date;

/**
 * Helpers for arrival-monitoring preferences, location and Bluetooth state, and deciding whether
 * an appointment is eligible for or matches the monitored one.
 */
public class LocationUtil {

    /**
     * Set the status of arrival monitoring.
     * @param enabled {@code true} if arrival monitoring has been enabled,
     *                otherwise {@code false}.
     */
    public static void setArrivalMonitoringEnabled(boolean enabled) {
        // Android Q and above keep this flag under a separate key, so a value saved under the
        // legacy key is not read on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PreferenceStore.saveBoolean(ViewUtils.getArrivalMonitoringKey(), enabled);
            return;

        }

        PreferenceStore.saveBoolean(ViewUtils.getLegacyArrivalMonitoringKey(), enabled);
    }

    /**
     * Check whether background monitoring for arrival has been enabled.
     *
     * @return {@code true} if background monitoring has been enabled, otherwise {@code false}.
     */
    public static boolean isBackgroundMonitoringEnabled() {
        // Uses the same version split as setArrivalMonitoringEnabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return PreferenceStore.getBoolean(ViewUtils.getBackgroundMonitoringKey(), false);
        }

        return PreferenceStore.getBoolean(ViewUtils.getLegacyBackgroundMonitoringKey(), false);
    }

    /**
     * Check whether the user has enabled arrival monitoring.
     *
     * @return {@code true} if arrival monitoring has been enabled, otherwise {@code false}.
     */
    public static boolean isArrivalMonitoringEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return PreferenceStore.getBoolean(ViewUtils.getArrivalMonitoringKey(), false);
        }

        return PreferenceStore.getBoolean(ViewUtils.getLegacyArrivalMonitoringKey(), false);
    }

    /**
     * Add backgound monitioring for arrival
     */
    public static void enableBackgroundMonitoring() {
        // Written under the same version-dependent key that isBackgroundMonitoringEnabled reads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PreferenceStore.saveBoolean(ViewUtils.getBackgroundMonitoringKey(), true);
            return;

        }

        PreferenceStore.saveBoolean(ViewUtils.getLegacyBackgroundMonitoringKey(), true);
    }

    /**
     * Check whether all location services are enabled.
     *
     * @param ctx The context used to access the location settings
     *
     * @return {@code true} if the location services are enabled, otherwise {@code false}
     */
    public static boolean isLocationServiceEnabled(Context ctx){
        // Before P, any location mode other than OFF counts as enabled, and a missing setting is
        // read as OFF.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            return lm.isLocationEnabled();

        }

        int locationMode = Settings.Secure.getInt(ctx.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);

        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * Check whether the conditions have been met to monitor for arrival
     *
     * @param appt Appointment to check
     *
     * @return {@code true} if arrival monitoring should be performed on {@param appt},
     *                      otherwise {@code false}.
     */
    public static boolean shouldMonitorArrival(Appointment appt){
        if (appt.isCanceled()){
            return false;
        }

        if(appt.isTelemedicine()){
            return false;
        }

        if (appt.getArrivalStatus() != Appointment.ArrivalStatus.DEFAULT){
            return false;
        }

        if(appt.isCheckedIn()){
            return false;
        }

        // isOrgInfoFlagSet is only evaluated when the feature is enabled for the session.
        if(Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED) && appt.isOrgInfoFlagSet()){
            return false;
        }

        if (appt.isAdmissionVisit() || appt.isSurgery()){
            return false;
        }

        // Either usable coordinates or a visible department address is enough.
        if (!hasAppointmentCoordinates(appt) && !hasArrivalAddress(appt)){
            return false;
        }

        // A null start date is excluded here, before the date comparison below uses it.
        if (appt.getAdjustedDateTime() == null){
            return false;
        }

        Date endDate = AppointmentService.getDefaultLoadEndDate();
        MonitoredForArrivalAppointment geoAppt = new MonitoredForArrivalAppointment(appt, 0);
        // Eligible if the start is before the default appointment load end date, or if the
        // appointment is in its arrival window right now.
        return appt.getAdjustedDateTime().before(endDate) || geoAppt.isInArrivalWindow();
    }

    /**
     * Check whether {@param appt} is currently being monitored for arrival.
     * @param appt Appointment to check
     * @param context The context used to find the monitored appointment
     * @return {@code true} if {@param appt} is currently being monitored for arrival,
     *          otherwise {@code false}.
     */
    public static boolean isCurrentlyMonitored(Appointment appt, Context context){
        if (appt.isCanceled()){
            return false;
        }
        MonitoredForArrivalAppointment monitoredApt = AppointmentArrivalMonitoringManager.getCurrentAppointment(context);

        if (monitoredApt == null) {
            return false;
        }

        // Built with the session's local user index so its fields can be compared with the
        // monitored entry.
        MonitoredForArrivalAppointment appointment = new MonitoredForArrivalAppointment(appt, Session.getLocalUserIndex());

        // CSN and start time must both match before location details are compared.
        if (!monitoredApt.getCsn().equals(appointment.getCsn())) {
            return false;
        }

        if (!monitoredApt.getAppointmentStartTime().equals(appointment.getAppointmentStartTime())) {
            return false;
        }

        // The coordinates path needs exact double equality of latitude and longitude, with no
        // tolerance.
        if (hasCoordinates(monitoredApt)) {
            // arrival by coords
            if ((appointment.getGeofence() != null)
                    && (monitoredApt.getGeofence() != null)) {

                double monitoredLat = monitoredApt.getGeofence().getLatitude();
                double monitoredLon = monitoredApt.getGeofence().getLongitude();
                double appointmentLat = appointment.getGeofence().getLatitude();
                double appointmentLon = appointment.getGeofence().getLongitude();

                if ( (monitoredLat == appointmentLat) && (monitoredLon == appointmentLon)) {
                    return true;
                }
            }
        } else if (hasAddress(monitoredApt)) {
            // arrival by address
            String monitoredAptUuid = monitoredApt.getIBeaconUuid();
            String appointmentUuid = appointment.getIBeaconUuid();
            if (TextFormatter.isNullOrEmpty(monitoredAptUuid)) {
                return false;
            } else if (TextFormatter.isNullOrEmpty(appointmentUuid)) {
                return false;
            } else if (!monitoredAptUuid.equalsIgnoreCase(appointmentUuid)) {
                return false;
            }

            String monitoredAptMajor = monitoredApt.getIBeaconMajorValue();
            String appointmentMajor = appointment.getIBeaconMajorValue();

            // An empty major on the monitored entry matches any appointment major. A set major
            // matches only an equal, non-empty one.
            if (TextFormatter.isNullOrEmpty(monitoredAptMajor) && TextFormatter.isNullOrEmpty(appointmentMajor)) {
                return true;
            }

            if (!TextFormatter.isNullOrEmpty(monitoredAptMajor) && TextFormatter.isNullOrEmpty(appointmentMajor)) {
                return false;
            } else if (TextFormatter.isNullOrEmpty(monitoredAptMajor) && !TextFormatter.isNullOrEmpty(appointmentMajor)) {
                return true;
            }

            if (!monitoredAptMajor.equalsIgnoreCase(appointmentMajor)) {
                return false;
            }

            String monitoredAptMinor = monitoredApt.getIBeaconMinorValue();
            String appointmentMinor = appointment.getIBeaconMinorValue();

            // Minor values follow the same rule as major values and are only checked once the
            // majors match.
            if (TextFormatter.isNullOrEmpty(monitoredAptMinor) && TextFormatter.isNullOrEmpty(appointmentMinor)) {
                return true;
            }

            if (!TextFormatter.isNullOrEmpty(monitoredAptMinor) && TextFormatter.isNullOrEmpty(appointmentMinor)) {
                return false;
            } else if (TextFormatter.isNullOrEmpty(monitoredAptMinor) && !TextFormatter.isNullOrEmpty(appointmentMinor)) {
                return true;
            }

            if (!monitoredAptMinor.equalsIgnoreCase(appointmentMinor)) {
                return false;
            }

            return true;
        }

        // Reached when the monitored entry has neither coordinates nor a UUID, or when its
        // coordinates do not match.
        return false;
    }

    /**
     * Check whether the physical device has a bluetooth adapter available.
     *
     * @return {@code true} if a bluetooth adapter is available,  otherwise {@code false}
     */
    public static boolean hasBluetoothAdapter(){
        // getDefaultAdapter returns null on devices without Bluetooth hardware.
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    /**
     * Check whether bluetooth is enabled or not.
     *
     * @return {@code true} if bluetooth is enabled,  otherwise {@code false}.
     */
    public static boolean isBluetoothEnabled(){
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Gets if the application has permission to access the location of this device, and arrival monitoring and location services are enabled.
     * @param context The context to check permissions with.
     * @return True if access is enabled, false otherwise.
     */
    public static boolean hasLocationPermissions(Context context) {
        // Above R, both background and fine location are needed. On Q and R, background location
        // alone is enough. Below Q, fine location is enough. A null context returns false.
        return context != null
                && isArrivalMonitoringEnabled()
                && isLocationServiceEnabled(context)
                && (
                    (Build.VERSION.SDK_INT > Build.VERSION_CODES.R &&
                    PermissionUtil.isPermissionGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) &&
                    PermissionUtil.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION))
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                            Build.VERSION.SDK_INT <= Build.VERSION_CODES.R &&
                            PermissionUtil.isPermissionGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                    || (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                            PermissionUtil.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)));

    }

    /**
     * Check whether the appointment has an arrival address.
     *
     * @param appt Appointment to check.
     *
     * @return {@code true} if {@param appt} has an arrival address, otherwise {@code false}.
     */
    public static boolean hasArrivalAddress(Appointment appt) {
        // A hidden department address counts as no address, even when one is present.
        if (appt.isDepartmentAddressHidden()) {
            return false;
        }

        return !TextFormatter.isNullOrEmpty(appt.getDepartment().getDisplayAddress());
    }

    /**
     * Check every patient access in the session to see if they have geolocation self arrival.
     *
     * @return {@code true} if arrival permission has been granted,
     *         otherwise {@code false}.
     */
    public static boolean hasArrivalAccess() {
        // One patient access with arrival access is enough.
        for (PatientAccess access : Session.getPatientAccessList()) {
            if (isArrivalAccessGranted(access)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check whether there are valid coordinates for {@param appt} to be used when monitoring
     * arrival.
     *
     * @param appt appointment to check
     *
     * @return {@code true} if valid coordinates are found, otherwise {@code false}.
     */
    public static boolean hasAppointmentCoordinates(Appointment appt) {
        // Departments that use messaging never count as having coordinates.
        if (appt.isDepartmentMessaging()) {
            return false;
        }

        if (appt.getLocationLatLng() == null) {
            return false;
        }

        // Only (0, 0) is treated as missing, so a point with only one zero coordinate is still
        // accepted.
        return (appt.getLocationLatLng().longitude != 0.0)
                || (appt.getLocationLatLng().latitude != 0.0);
    }

    /**
     * Check whether the {@param access} grants arrival permission.
     *
     * @param access Patient Access to check
     * @return {@code true} if arrival permission has been granted,
     *         otherwise {@code false}.
     */
    public static boolean isArrivalAccessGranted(PatientAccess access) {
        if (access == null) {
            return false;
        }

        // Both security keys must be present for the same patient index.
        return Session.patientHasKey("GEOLOCATIONSELFARRIVAL", access.getPatientIndex())
                && Session.patientHasKey("APPTREVIEW", access.getPatientIndex());
    }

    /**
     * Check whether the appointment has an arrival address
     *
     * @param appt {@link MonitoredForArrivalAppointment} to check
     *
     * @return {@code true} if {@param appt} has an arrival address, otherwise {@code false}.
     */
    public static boolean hasAddress(MonitoredForArrivalAppointment appt) {
        return !TextFormatter.isNullOrEmpty(appt.getIBeaconUuid());
    }

    /**
     * Check whether the appointment has valid coordinates
     *
     * @param appt {@link MonitoredForArrivalAppointment} to check
     *
     * @return {@code true} if {@param appt} has valid coordinates, otherwise {@code false}.
     */
    public static boolean hasCoordinates(MonitoredForArrivalAppointment appt) {
        // Same (0, 0) rule as hasAppointmentCoordinates, and it also needs a non-null geofence
        // location.
        return (appt.getGeofence() != null)
                && (appt.getGeofence().getLocation() != null)
                && ((appt.getGeofence().getLatitude() != 0) || (appt.getGeofence().getLongitude() != 0));
    }

}

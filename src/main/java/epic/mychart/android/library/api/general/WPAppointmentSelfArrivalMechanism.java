package epic.mychart.android.library.api.general;

/**
 * How the patient's arrival for an appointment was noticed.
 */
public enum WPAppointmentSelfArrivalMechanism {
    GEOLOCATION,
    BLUETOOTH_BEACONS,
    USER_INITIATED
}

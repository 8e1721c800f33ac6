package epic.mychart.android.library.api.general;

/**
 * State of the appointment arrival feature, as reported to the host app. The constants carry the
 * names of the internal AppointmentArrivalFeatureStatus, which is mapped by name.
 */
public enum WPAppointmentArrivalFeatureStatus {
    ENABLED,
    ONBOARDING_NOT_SHOWN,
    MISSING_SETUP_REQUIREMENT,
    DISABLED
}

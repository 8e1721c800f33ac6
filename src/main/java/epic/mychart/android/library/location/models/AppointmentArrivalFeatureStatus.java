package epic.mychart.android.library.location.models;

/**
 * State of the user's appointment arrival feature settings.
 */
public enum AppointmentArrivalFeatureStatus {
    ENABLED,
    ONBOARDING_NOT_SHOWN,
    MISSING_SETUP_REQUIREMENT,
    DISABLED
}

package arrivalsetup;

/**
 * Implemented by the activity hosting the arrival setup screens; told whether the user agreed to
 * appointment arrival monitoring.
 */
public interface ArrivalConfirmationListener {
    void confirmArrival(boolean updateMonitoring);
}

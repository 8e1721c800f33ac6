package epic.mychart.android.library.appointments.Models;

/**
 * How the patient can schedule an appointment: in the app, on the portal's web pages, or not at all.
 */
public enum SchedulingType {
    NATIVE,
    WEB,
    UNALLOWED
}

package epic.mychart.android.library.api.alerts;

/**
 * The UpcomingAppointment alert, as the host application sees it.
 */
public interface IWPUpcomingAppointmentsAlert extends IWPAlert {
    IWPFormattedDate getAppointmentDate();

    String getAppointmentId();

    String getProviderName();

    boolean isUserInitiatedArrivalAllowed();
}

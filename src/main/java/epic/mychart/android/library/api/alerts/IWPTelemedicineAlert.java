package epic.mychart.android.library.api.alerts;

/**
 * The Telemedicine alert, as the host application sees it.
 */
public interface IWPTelemedicineAlert extends IWPAlert {
    IWPFormattedDate getAppointmentDate();

    String getAppointmentId();

    String getProviderName();
}

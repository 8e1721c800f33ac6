package epic.mychart.android.library.api.geolocation;

import java.util.Date;

import epic.mychart.android.library.api.general.WPAppointmentSelfArrivalMechanism;
import epic.mychart.android.library.api.patient.IWPPatient;

/**
 * An appointment monitored for the patient's arrival.
 */
public interface IWPAppointment {

    /**
     * Where the patient was sent once the check-in workflow finished.
     */
    enum WPAppointmentArrivalStatus {
        ERROR,
        FRONT_DESK,
        SIT_DOWN,
        OTHER
    }

    String getCsn();

    IWPPatient getPatient();

    Date getAppointmentStartTime();

    Date getArrivalWindowEndTime();

    Date getArrivalWindowStartTime();

    Date getDisplayTime();

    WPAppointmentSelfArrivalMechanism getSelfArrivalMechanism();
}

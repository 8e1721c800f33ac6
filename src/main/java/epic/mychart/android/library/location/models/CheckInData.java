/*
 * Carries everything a check-in screen needs about one appointment, and crosses activity
 * boundaries as a Parcelable. Its state is held in public fields with matching getters. It is
 * filled either field by field or from an Appointment with check-in defaults. writeToParcel and
 * the Parcel constructor must handle the fields in exactly the same order, with the monitored
 * appointment travelling as its own serialized string.
 */
package epic.mychart.android.library.location.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.TextFormatter;

import java.util.Date;

/**
 * Data object containing the required information to execute an appointment check-in workflow.
 */
public class CheckInData implements Parcelable {

    public CheckInData() {}

    public CheckInData(String appointmentId, Date appointmentDate, PatientAccess patientAccess, boolean checkedIn, boolean monitoringActive, boolean eligible, MonitoredForArrivalAppointment monitoredAppointment) {
        this.appointmentId = appointmentId;
        this.appointmentDate = appointmentDate;
        this.patientAccess = patientAccess;
        this.checkedIn = checkedIn;
        this.monitoringActive = monitoringActive;
        this.eligible = eligible;
        this.monitoredAppointment = monitoredAppointment;
    }

    public CheckInData(PatientAccess patientAccess, Appointment appointment) {
        this.appointmentId = appointment.getContactSerialNumber();
        // The date comes from computeDisplayDate rather than a raw appointment field.
        this.appointmentDate = MonitoredForArrivalAppointment.computeDisplayDate(appointment);
        this.patientAccess = patientAccess;
        this.checkedIn = false;
        // These defaults make an object built this way never ready for check-in: eligible is false
        // and there is no monitored appointment.
        this.monitoringActive = true;
        this.eligible = false;
        this.monitoredAppointment = null;
    }

    //region Properties

    public boolean checkedIn;
    public boolean isCheckedIn() {
        return checkedIn;
    }

    public boolean monitoringActive;
    public boolean isMonitoringActive() {
        return monitoringActive;
    }

    public PatientAccess patientAccess;
    public PatientAccess getPatientAccess() {
        return patientAccess;
    }

    public String appointmentId;
    public String getAppointmentId() {
        return appointmentId;
    }

    public Date appointmentDate;
    public Date getAppointmentDate() {
        return appointmentDate;
    }

    public MonitoredForArrivalAppointment monitoredAppointment;
    public MonitoredForArrivalAppointment getMonitoredAppointment() {
        return monitoredAppointment;
    }

    // Whether or not this appointment is eligible.
    public boolean eligible;

    // True only when eligible and the monitored appointment has an org ID and a first user ID.
    public boolean isReadyForCheckIn() {
        return eligible && (getMonitoredAppointment() != null
                && !TextFormatter.isNullOrEmpty(getMonitoredAppointment().getOrgId())
                && !TextFormatter.isNullOrEmpty(getMonitoredAppointment().getFirstUserId()));
    }

    //endregion

    //region Parcelable Implementation

    public CheckInData(Parcel in) {
        // The read order mirrors writeToParcel: id, date, patient access, flags, then the
        // monitored appointment. Reordering either side silently shifts every later value.
        appointmentId = in.readString();
        appointmentDate = (Date)in.readSerializable();
        // PatientAccess's class loader is passed so the nested parcelable can be rebuilt outside
        // the framework's own loader.
        patientAccess = in.readParcelable(PatientAccess.class.getClassLoader());

        // The array length must match the three flags written. The flags are indexed as checkedIn,
        // eligible, monitoringActive, which differs from the field declaration order.
        boolean[] arr = new boolean[3];
        in.readBooleanArray(arr);
        checkedIn = arr[0];
        eligible = arr[1];
        monitoringActive = arr[2];

        // An empty or whitespace-only string is read back as no monitored appointment, matching
        // the empty string written for null.
        String serializedMonitoredAppointment = in.readString();
        if (StringUtils.isNullOrWhiteSpace(serializedMonitoredAppointment)) {
            monitoredAppointment = null;
        }
        else {
            monitoredAppointment = new MonitoredForArrivalAppointment(serializedMonitoredAppointment);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(appointmentId);
        out.writeSerializable(appointmentDate);
        out.writeParcelable(patientAccess, flags);

        // The three flags go out as one array, so the reader's indexes must follow this order.
        out.writeBooleanArray(new boolean[]{checkedIn, eligible, monitoringActive});

        if (monitoredAppointment != null) {
            out.writeString(monitoredAppointment.serialize());
        }
        else {
            // An empty string, rather than null, marks a missing monitored appointment, so the
            // reader always consumes exactly one string here.
            out.writeString("");
        }
    }

    /**
     * Parcelable classes need this static creator; getParcelableExtra uses it to rebuild the
     * object from the parcel.
     */
    public static final Creator<CheckInData> CREATOR = new Creator<CheckInData>() {
        public CheckInData createFromParcel(Parcel in) {
            return new CheckInData(in);
        }

        public CheckInData[] newArray(int size) {
            return new CheckInData[size];
        }
    };

    //endregion
}

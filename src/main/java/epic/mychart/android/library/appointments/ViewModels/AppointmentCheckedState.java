package epic.mychart.android.library.appointments.ViewModels;

import androidx.annotation.NonNull;

import epic.mychart.android.library.appointments.Models.Appointment;

/**
 * A wrapper class containing an {@link Appointment} object and information about its checked status.
 */
public class AppointmentCheckedState {
    /**
     * The main Appointment object.
     */
    public final Appointment appointment;

    /**
     * Determines whether the appointment is selected.
     */
    public boolean isChecked = false;

    /**
     * Get the checked state of the appointment.
     *
     * @return whether the appointment is checked
     */
    public boolean isCheckedState() {
        return isChecked;
    }

    /**
     * Sets up the checked state container.
     */
    public AppointmentCheckedState(@NonNull final Appointment appt, final boolean checked) {
        // appointment is fixed after construction, but isChecked can change later. The @NonNull
        // annotation is not checked here.
        appointment = appt;
        isChecked = checked;
    }
}

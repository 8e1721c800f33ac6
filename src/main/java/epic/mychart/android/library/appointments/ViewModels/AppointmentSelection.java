/*
 * Pairs an appointment with a flag telling whether it is selected; both fields are public and
 * mutable, and isSelected just reads the flag.
 */
package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Models.Appointment;

public class AppointmentSelection {

    public Appointment appointment;
    public boolean selected;

    public AppointmentSelection(Appointment appointment, boolean selected) {
        this.appointment = appointment;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}

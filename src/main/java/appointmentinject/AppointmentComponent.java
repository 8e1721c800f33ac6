package appointmentinject;

/** Entry point of the generated component through which the Hilt base injects AppointmentActivity. */
public interface AppointmentComponent {
    void inject(com.prinelio.client.ui.appointment.AppointmentActivity appointmentActivity);
}

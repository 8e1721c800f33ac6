package appointment;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class AppointmentActivityInjector {

    public static void injectPresenter(com.prinelio.client.ui.appointment.AppointmentActivity instance, com.prinelio.client.ui.appointment.AppointmentPresenter value) {
        instance.appointmentPresenter = value;
    }
}

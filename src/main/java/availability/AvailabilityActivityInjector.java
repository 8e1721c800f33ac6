package availability;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class AvailabilityActivityInjector {

    public static void injectPresenter(com.prinelio.client.ui.availability.network.AvailabilityActivity instance, com.prinelio.client.ui.availability.network.AvailabilityActivityPresenter value) {
        instance.presenter = value;
    }
}

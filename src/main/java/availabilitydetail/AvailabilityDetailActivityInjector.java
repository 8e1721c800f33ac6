package availabilitydetail;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class AvailabilityDetailActivityInjector {

    public static void injectPresenter(com.prinelio.client.ui.availability.details.AvailabilityDetailActivity instance, com.prinelio.client.ui.availability.details.AvailabilityDetailPresenter value) {
        instance.presenter = value;
    }
}

package availability;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class AvailabilityListFragmentInjector {

    public static void injectActionHandler(app.availability.map.AvailabilityListFragment instance, action.DeepLinkRouter value) {
        instance.actionHandler = value;
    }

    public static void injectPresenter(app.availability.map.AvailabilityListFragment instance, com.prinelio.client.ui.availability.network.AvailabilityListPresenter value) {
        instance.availabilityLocationsPresenter = value;
    }
}

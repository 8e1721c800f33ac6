package map;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class NetworkMapFragmentInjector {

    public static void injectNetworkMapPresenter(app.map.NetworkMapFragment instance, com.prinelio.client.ui.places.map.network.NetworkMapPresenter value) {
        instance.mapPresenter = value;
    }

    public static void injectMarkerIconFactory(app.map.NetworkMapFragment instance, app.map.MarkerIconFactory value) {
        instance.mapMarkerManager = value;
    }
}

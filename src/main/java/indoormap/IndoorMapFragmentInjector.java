package indoormap;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class IndoorMapFragmentInjector {

    public static void injectIndoorMapPresenter(app.indoor.IndoorMapFragment instance, com.prinelio.client.ui.places.map.indoor.IndoorMapPresenter value) {
        instance.mapPresenter = value;
    }
}

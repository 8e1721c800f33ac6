package melretra;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class MelreTraFragmentInjector {

    public static void injectMarkerIconFactory(melretra.MelreTraFragment instance, dagger.Lazy<app.map.MarkerIconFactory> value) {
        instance.mapMarkerManager = value;
    }
}

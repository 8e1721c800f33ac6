package melretra;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class CareNearYouMapFragmentInjector {

    public static void injectThemeColorApplier(melretra.CareNearYouMapFragment instance, app.theme2.ThemeColorApplier value) {
        instance.colorManager = value;
    }
}

package locationfilter;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class LocationFilterFragmentInjector {

    public static void injectPresenter(ui.distance.LocationFilterFragment instance, com.prinelio.client.ui.search.filter.location.LocationFilterPresenter value) {
        instance.presenter = value;
    }

    public static void injectThemeColorApplier(ui.distance.LocationFilterFragment instance, app.theme2.ThemeColorApplier value) {
        instance.colorManager = value;
    }
}

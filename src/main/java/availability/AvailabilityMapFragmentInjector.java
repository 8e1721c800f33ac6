/*
 * Static setters, one per injected member of AvailabilityMapFragment, each writing a single field
 * directly. The theme color applier lands in the field named colorManager.
 */
package availability;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class AvailabilityMapFragmentInjector {

    public static void injectPresenter(app.availability.map.AvailabilityMapFragment instance, com.prinelio.client.ui.availability.network.AvailabilityMapPresenter value) {
        instance.presenter = value;
    }

    public static void injectActionHandler(app.availability.map.AvailabilityMapFragment instance, action.DeepLinkRouter value) {
        instance.actionHandler = value;
    }

    public static void injectThemeColorApplier(app.availability.map.AvailabilityMapFragment instance, app.theme2.ThemeColorApplier value) {
        instance.colorManager = value;
    }
}

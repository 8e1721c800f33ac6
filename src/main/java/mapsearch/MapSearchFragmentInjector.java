/*
 * Each method writes exactly one field of the given fragment and reads nothing, so the calls may
 * come in any order; the value is stored as passed.
 */
package mapsearch;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class MapSearchFragmentInjector {

    public static void injectPresenter(app.mapsearch.MapSearchFragment instance, com.prinelio.client.ui.places.map.MapSearchPresenter value) {
        instance.presenter = value;
    }

    public static void injectActionHandler(app.mapsearch.MapSearchFragment instance, action.DeepLinkRouter value) {
        instance.actionHandler = value;
    }

    /**
     * The applier lands in the field named colorManager.
     */
    public static void injectThemeColorApplier(app.mapsearch.MapSearchFragment instance, app.theme2.ThemeColorApplier value) {
        instance.colorManager = value;
    }
}

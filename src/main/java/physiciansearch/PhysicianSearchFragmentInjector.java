/*
 * Each method writes one field of the search fragment from its argument, reading nothing, so the
 * calls are independent.
 */
package physiciansearch;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class PhysicianSearchFragmentInjector {

    /**
     * Stored in the field colorManager.
     */
    public static void injectThemeColorApplier(app.physician.PhysicianSearchFragment instance, app.theme2.ThemeColorApplier value) {
        instance.colorManager = value;
    }

    public static void injectActionHandler(app.physician.PhysicianSearchFragment instance, action.DeepLinkRouter value) {
        instance.actionHandler = value;
    }

    /**
     * The factory is kept in mapMarkerManager.
     */
    public static void injectMarkerIconFactory(app.physician.PhysicianSearchFragment instance, app.map.MarkerIconFactory value) {
        instance.mapMarkerManager = value;
    }

    /**
     * Stored in the field searchPresenter.
     */
    public static void injectPresenter(app.physician.PhysicianSearchFragment instance, com.prinelio.client.ui.providers.search.PhysicianSearchPresenter value) {
        instance.searchPresenter = value;
    }
}

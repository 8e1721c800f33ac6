/*
 * Each method assigns one field of the fragment and nothing else, so the calls are independent of
 * one another.
 */
package norbevik;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class NorbeVikFragmentInjector {

    public static void injectPresenter(app.norbevik.NorbeVikFragment instance, com.prinelio.client.ui.nav.NorbeVikPresenter value) {
        instance.presenter = value;
    }

    /**
     * Stored in the field colorManager.
     */
    public static void injectThemeColorApplier(app.norbevik.NorbeVikFragment instance, app.theme2.ThemeColorApplier value) {
        instance.colorManager = value;
    }

    public static void injectActionHandler(app.norbevik.NorbeVikFragment instance, action.DeepLinkRouter value) {
        instance.actionHandler = value;
    }
}

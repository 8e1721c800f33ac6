/*
 * Each method assigns one field of the panel fragment and reads nothing, so the calls can run in
 * any order.
 */
package placepanel;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class PlacePanelFragmentInjector {

    /**
     * Stored in placePanelPresenter.
     */
    public static void injectPresenter(com.prinelio.client.ui.places.detail.PlacePanelFragment instance, com.prinelio.client.ui.places.detail.PlacePanelPresenter value) {
        instance.placePanelPresenter = value;
    }

    public static void injectActionHandler(com.prinelio.client.ui.places.detail.PlacePanelFragment instance, action.DeepLinkRouter value) {
        instance.actionHandler = value;
    }

    /**
     * The applier is kept in colorManager.
     */
    public static void injectThemeColorApplier(com.prinelio.client.ui.places.detail.PlacePanelFragment instance, app.theme2.ThemeColorApplier value) {
        instance.colorManager = value;
    }
}

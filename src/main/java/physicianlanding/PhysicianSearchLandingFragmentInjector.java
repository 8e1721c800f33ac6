/*
 * Each method copies its argument into one field of the landing fragment and touches nothing else,
 * so the order of calls does not matter.
 */
package physicianlanding;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class PhysicianSearchLandingFragmentInjector {

    public static void injectActionHandler(ui.providers.landing.PhysicianLandingFragment instance, action.DeepLinkRouter value) {
        instance.actionHandler = value;
    }

    /**
     * The applier is kept in colorManager.
     */
    public static void injectThemeColorApplier(ui.providers.landing.PhysicianLandingFragment instance, app.theme2.ThemeColorApplier value) {
        instance.colorManager = value;
    }

    public static void injectPresenter(ui.providers.landing.PhysicianLandingFragment instance, com.prinelio.client.ui.providers.landing.PhysicianSearchLandingPresenter value) {
        instance.presenter = value;
    }
}

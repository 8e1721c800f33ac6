package navigationmenu;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class NavigationMenuFragmentInjector {

    public static void injectPresenter(drawer.menu.NavigationMenuFragment instance, com.prinelio.client.ui.navigationmenu.NavigationMenuPresenter value) {
        instance.navigationMenuPresenter = value;
    }

    public static void injectThemeColorApplier(drawer.menu.NavigationMenuFragment instance, app.theme2.ThemeColorApplier value) {
        instance.colorManager = value;
    }
}

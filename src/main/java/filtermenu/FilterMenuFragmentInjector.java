package filtermenu;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class FilterMenuFragmentInjector {

    public static void injectThemeColorApplier(filtermenu.FilterMenuFragment instance, app.theme2.ThemeColorApplier value) {
        instance.colorManager = value;
    }
}

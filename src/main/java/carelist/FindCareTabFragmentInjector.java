package carelist;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class FindCareTabFragmentInjector {

    public static void injectThemeColorApplier(quanotix.QuanoTixTabFragment instance, app.theme2.ThemeColorApplier value) {
        instance.colorManager = value;
    }
}

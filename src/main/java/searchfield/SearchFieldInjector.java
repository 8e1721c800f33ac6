package searchfield;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class SearchFieldInjector {

    public static void injectThemeColorApplier(com.prinelio.client.ui.widget.textfield.SearchField instance, app.theme2.ThemeColorApplier value) {
        instance.colorManager = value;
    }
}

package actionbutton;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class ActionButtonInjector {

    public static void injectActionHandler(com.prinelio.client.ui.widget.action.ActionButton instance, action.DeepLinkRouter value) {
        instance.actionHandler = value;
    }

    public static void injectThemeColorApplier(com.prinelio.client.ui.widget.action.ActionButton instance, app.theme2.ThemeColorApplier value) {
        instance.colorManager = value;
    }
}

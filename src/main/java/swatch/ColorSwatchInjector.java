package swatch;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class ColorSwatchInjector {

    public static void injectThemeColorApplier(com.prinelio.client.ui.widget.design.ColorSwatch instance, app.theme2.ThemeColorApplier value) {
        instance.colorManager = value;
    }
}

package debugmenu;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class DebugFragmentInjector {

    public static void injectPresenter(app.debug.ui.DebugFragment instance, com.prinelio.client.ui.debug.DebugPresenter value) {
        instance.debugPresenter = value;
    }
}

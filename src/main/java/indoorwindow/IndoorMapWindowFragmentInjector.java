package indoorwindow;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class IndoorMapWindowFragmentInjector {

    public static void injectPresenter(com.prinelio.client.ui.indoor.window.IndoorMapWindowFragment instance, com.prinelio.client.ui.indoor.window.IndoorMapWindowPresenter value) {
        instance.presenter = value;
    }
}

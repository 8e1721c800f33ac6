package debuglogs;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class LogViewerFragmentInjector {

    public static void injectPresenter(logs.LogViewerFragment instance, com.prinelio.client.ui.debug.logs.LogViewerPresenter value) {
        instance.presenter = value;
    }
}

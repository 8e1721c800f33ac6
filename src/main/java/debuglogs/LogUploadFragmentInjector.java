package debuglogs;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class LogUploadFragmentInjector {

    public static void injectPresenter(logs.LogUploadDialog instance, com.prinelio.client.ui.debug.logs.LogUploadPresenter value) {
        instance.presenter = value;
    }
}

package searchdebug;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class SearchDebugActivityInjector {

    public static void injectPresenter(com.prinelio.client.ui.debug.search.SearchDebugActivity instance, com.prinelio.client.ui.debug.search.SearchDebugPresenter value) {
        instance.presenter = value;
    }
}

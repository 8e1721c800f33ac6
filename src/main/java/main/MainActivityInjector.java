package main;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class MainActivityInjector {

    public static void injectPresenter(com.prinelio.client.ui.main.MainActivity instance, com.prinelio.client.ui.main.MainPresenter value) {
        instance.mainPresenter = value;
    }
}

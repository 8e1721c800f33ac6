package webview;

/** Sets the injected members that the application component (DaggerAppComponent) hands over. */
public final class WebViewActivityInjector {

    public static void injectPresenter(com.prinelio.client.ui.webview.WebViewActivity instance, com.prinelio.client.ui.webview.WebViewPresenter value) {
        instance.webViewPresenter = value;
    }
}

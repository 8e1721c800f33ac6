package webview;

/** Entry point of the generated component through which the Hilt base injects WebViewActivity. */
public interface WebViewComponent {
    void injectWebViewActivity(com.prinelio.client.ui.webview.WebViewActivity webViewActivity);
}

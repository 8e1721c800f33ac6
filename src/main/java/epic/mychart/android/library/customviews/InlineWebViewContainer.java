/*
 * Hides an InlineWebView behind a centered spinner while HTML loads, then fades it in. loadHtml
 * shows the spinner, clears contentShown, starts an 8-second timer and loads the data. The reveal
 * runs in onImagesLoaded, which the web view calls back through this container as its listener, or
 * the timer calls if that callback never comes. contentShown lets the first of the two win.
 * externalBrowser and organizationId must be set before initWebView, since they reach the web view
 * only when it is created.
 */
package epic.mychart.android.library.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.callbacks.ImagesLoadedListener;
import epic.mychart.android.library.utilities.UiStyleUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A container that shows a spinner while an {@link InlineWebView} loads HTML, then reveals the web view.
 */
public class InlineWebViewContainer extends RelativeLayout implements ImagesLoadedListener {

    public InlineWebView webView;
    public Timer timeoutTimer;
    public ProgressBar progressBar;
    public boolean contentShown;
    public boolean externalBrowser;
    public String organizationId;

    public InlineWebViewContainer(Context context) {
        super(context);
        initWebView();
    }

    public InlineWebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public InlineWebViewContainer(Context context, boolean externalBrowser) {
        super(context);
        this.externalBrowser = externalBrowser;
        initWebView();
    }

    public InlineWebViewContainer(Context context, boolean externalBrowser, String organizationId) {
        super(context);
        this.externalBrowser = externalBrowser;
        this.organizationId = organizationId;
        initWebView();
    }

    @Override
    public void onImagesLoaded() {
        // Ignores whichever of the two triggers, web view callback or timeout, arrives second, so
        // each load is revealed once.
        if (contentShown) {
            return;
        }

        contentShown = true;
        cancelTimeout();
        hideLoadingSpinner();
        revealWebView();
    }

    public void loadHtml(String html) {
        if (webView != null) {
            showLoadingSpinner();
            contentShown = false;
            startTimeout();
            // InlineWebView's loadData prepares and encodes the HTML itself, so the raw string is
            // passed.
            webView.loadData(html, "text/html", null);
        }
    }

    /**
     * Shows a spinner to represent the loading state of the web view. It is placed inside of this RelativeLayout and centered.
     * The web view is hidden, so becomes visible when this spinner is replaced with the web view.
     */
    public final void showLoadingSpinner() {
        if (progressBar == null) {
            progressBar = new ProgressBar(getContext());

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            progressBar.setLayoutParams(layoutParams);

            // Index 1 places the spinner after the web view at index 0, so it draws on top; a
            // spinner that already exists is reused.
            addView(progressBar, 1);
        }
        // INVISIBLE rather than GONE keeps the web view's space, 60 dp at first, so the container
        // does not collapse while loading.
        webView.setVisibility(View.INVISIBLE);
    }

    public final void revealWebView() {
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        // Switching from the fixed height to wrap content lets the container grow to fit the page,
        // and alpha goes from 0 to 1 over 400 ms.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        webView.setLayoutParams(layoutParams);
        webView.animate().setDuration(400).alpha(1);
    }

    public final void hideLoadingSpinner() {
        // Visible from here on, but still at alpha 0 until revealWebView fades it in.
        webView.setVisibility(View.VISIBLE);
        if (progressBar != null) {
            removeView(progressBar);
            progressBar = null;
        }
    }

    public final void initWebView() {
        webView = new InlineWebView(getContext(), this, externalBrowser, organizationId);
        webView.setFocusable(false);
        webView.getSettings().setLoadWithOverviewMode(true);

        int initialHeight = (int) UiStyleUtil.dpToPx(getContext(), 60);
        webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, initialHeight));
        // Stays transparent until the content is revealed
        webView.setAlpha(0);
        addView(webView, 0);
    }

    public final void startTimeout() {
        cancelTimeout();
        // Cancelling first keeps an older load's timer from revealing new content early; a
        // cancelled Timer can't be reused, so a new one is made.
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Context context = getContext();

                // The task runs on the timer's thread, so the reveal is posted to the UI thread.
                // If the context is not an Activity, the timeout does nothing and the spinner
                // stays until the web view calls back.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(this::onTimeout);
                }
            }

            private void onTimeout() {
                onImagesLoaded();
            }
        }, 8000);
    }

    public final void cancelTimeout() {
        if (timeoutTimer == null) {
            return;
        }

        timeoutTimer.cancel();
        timeoutTimer = null;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Notify scrollable div elements that the size of the webview may have changed and they need to scroll to their new offsets, if needed.
        if (contentShown) {
            // The script ends with the expression 1 so the evaluation yields a plain value, and
            // the null callback discards it.
            webView.evaluateJavascript("var scrollableDivs = document.getElementsByClassName('scrollableDiv');" +
                    "for (var i=0; i<scrollableDivs.length; i++) {" +
                    "scrollableDivs[i].onscroll();}" +
                    " 1;", null);
        }
    }
}

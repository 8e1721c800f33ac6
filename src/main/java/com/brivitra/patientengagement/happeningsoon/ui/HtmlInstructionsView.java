/*
 * Layout that shows HTML instructions in a WebView created on first use. showHtml prepares the
 * markup for inline display in the current layout direction, encodes it and loads it as data. Link
 * taps inside the page do not navigate.
 */
package com.brivitra.patientengagement.happeningsoon.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.utilities.HtmlUtil;
import com.brivitra.patientengagement.core.utilities.WebUtil;

public class HtmlInstructionsView extends LinearLayout {
    /**
     * Null until the first showHtml call creates the WebView and adds it.
     */
    public WebView webView;

    public HtmlInstructionsView(Context context) {
        super(context);
    }

    private void initWebView() {
        // create the actual WebView
        WebView webView = new WebView(HtmlInstructionsView.this.getContext());
        HtmlInstructionsView.this.addView(webView);
        HtmlInstructionsView.this.webView = webView;

        // Full width with the height wrapping the content, and scrolling and zoom turned off, so
        // the page sits inline in its parent.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(params);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(false);
        webView.setWebViewClient(new WebViewClient() {
            /**
             * Prevents the user from clicking on links in the web view.
             *
             * @param view     the web view
             * @param url      the url
             *
             * @return True, so the url is never loaded by the web view.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
    }

    public void showHtml(String html, EncounterContext encounterContext) {
        // Later calls reuse the same WebView rather than adding another child.
        if (this.webView == null) {
            this.initWebView();
        }

        // Right-to-left counts as false when resources are unavailable.
        boolean isRtl = getResources() != null && this.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        html = HtmlUtil.prepareHtmlForInlineWebView(this.getContext(), html, isRtl);
        this.webView.loadData(WebUtil.safeEncode(html), "text/html", null);
    }
}

/*
 * Displays a single URL in a WebView inside a fragment. newInstance puts the URL into the
 * arguments bundle, and onCreate reads it back. onCreateView builds the view and, after the first
 * layout, starts watching scrolls so the component host's toolbar collapses when the page leaves
 * the top. onViewCreated then configures the WebView and loads the page. The host is looked up
 * each time it is needed, with a parent fragment preferred over the activity, and the scroll
 * listener is removed in onDestroyView.
 */
package com.brivitra.patientengagement.core.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.model.WebUrl;
import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * Fragment to host a webview
 */
public class WebViewHostFragment extends Fragment {
    /**
     * Set in onCreate from the arguments and read by onViewCreated to load the page, so the
     * fragment has to be created through newInstance.
     */
    private WebUrl _url;
    private static final String KEY_WEB_URL = "WebViewHostFragment.KEY_WEB_URL";
    private WebView _webView;
    private ViewTreeObserver _scrollObserver;
    private ViewTreeObserver.OnScrollChangedListener _scrollListener;

    public WebViewHostFragment() { }

    /**
     * Creates a new instance that displays the given url.
     * @param url - The {@link WebUrl} to display in a {@link WebView}
     * @return A new Instance of {@link WebViewHostFragment}
     */
    public static WebViewHostFragment newInstance(@NonNull  WebUrl url) {
        WebViewHostFragment fragment = new WebViewHostFragment();
        Bundle args = new Bundle();

        // Keeping the URL in the arguments, not only in a field, lets it survive the system
        // recreating the fragment.
        args.putParcelable(KEY_WEB_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            _url = getArguments().getParcelable(KEY_WEB_URL);
        }
    }

    /**
     * Inflate the view and set title.
     *
     * @param inflater           LayoutInflater
     * @param container          Parent ViewGroup
     * @param savedInstanceState Bundle containing saved state.
     * @return The inflated view
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wp_simple_webview_host_fragment, container, false);
        _webView = (WebView) view.findViewById(R.id.wp_simplewebviewhost_webview);

        // A plain WebViewClient makes links the page follows load inside this WebView instead of
        // being handed to another app.
        WebViewClient webViewClient = new WebViewClient();
        _webView.setWebViewClient(webViewClient);

        Bundle args = getArguments();
        if(args != null){
            IComponentHost componentHost = getComponentHost();

            String title = args.getString(null);
            if(componentHost != null && !StringUtils.isNullOrWhiteSpace(title)){
                componentHost.setComponentTitle(title);
            }
        }

        // Scroll tracking waits for the first layout pass. The layout listener removes itself, so
        // the scroll listener is registered once per view.
        _webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = _webView.getViewTreeObserver();
                obs.removeOnGlobalLayoutListener(this);
                // The observer is kept so onDestroyView can unregister the listener from the same
                // observer it was added to.
                _scrollObserver = obs;
                _scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        if(getComponentHost() == null){
                            return;
                        }
                        // Only scrolling away from the top has an effect: it calls the host with
                        // false to collapse the toolbar. Scrolling back to the top leaves the
                        // toolbar as it is.
                        boolean isAtTop = (_webView.getScrollY() == 0);
                        if (!isAtTop) {
                            getComponentHost().setToolBarExpanded(isAtTop);
                        }
                    }
                };
                obs.addOnScrollChangedListener(_scrollListener);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // isAlive is checked because a dead ViewTreeObserver throws when used. Clearing the fields
        // lets a recreated view register its own listener.
        if (_scrollObserver != null && _scrollObserver.isAlive() && _scrollListener != null) {
            _scrollObserver.removeOnScrollChangedListener(_scrollListener);
        }
        _scrollObserver = null;
        _scrollListener = null;
        super.onDestroyView();
    }

    /**
     * Returns the parent fragment if it is a host, otherwise the activity if it is one, otherwise
     * null, so callers must handle null.
     */
    private IComponentHost getComponentHost() {
        if (getParentFragment() instanceof IComponentHost) {
            return (IComponentHost) getParentFragment();
        }

        if (getActivity() instanceof IComponentHost) {
            return (IComponentHost) getActivity();
        }

        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        _webView = null;
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView has assigned _webView, so these settings apply to the inflated
        // WebView before the page loads.
        WebSettings webSettings = _webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // With no cache, every load fetches the page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        _webView.loadUrl(_url.getUrl());
    }
}

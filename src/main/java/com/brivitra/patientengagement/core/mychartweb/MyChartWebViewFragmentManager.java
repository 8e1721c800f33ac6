/*
 * Default callback policy for a MyChartWebViewFragment. Page start and finish toggle its loading
 * view, errors show a toast and log out, close requests log out, and epichttp links go to a
 * deep-link component if one is registered. Most hooks are empty, so a subclass can override only
 * what it needs.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;

/**
 * Handles callback methods for MyChartWebViewFragment. By default it allows launching links outside the app and
 * logs out and closes the fragment when MyChart asks to close.
 */
public class MyChartWebViewFragmentManager {

    /**
     * Action used by the refresh intent filter.
     */
    public static final String ACTION_REFRESH = "MyChartWebViewFragmentManager.ACTION_REFRESH";

    private Bundle _args;

    /**
     * Never returns null: a missing Bundle, or one cleared through setArgs(null), is replaced with
     * a new empty one on the first call.
     */
    public Bundle getArgs() {
        if (_args == null) {
            _args = new Bundle();
        }
        return _args;
    }

    public void onCreateView(MyChartWebViewFragment fragment) {
    }

    public void onResume(MyChartWebViewFragment fragment) {
    }

    public void onPause(MyChartWebViewFragment fragment) {
    }

    public void onDetach(MyChartWebViewFragment fragment) {
    }

    public void onPageFinished(MyChartWebViewFragment myChartWebViewFragment) {
        myChartWebViewFragment.resetButtonVisibility();
        hideLoadingView(myChartWebViewFragment);
    }

    public void onHttpError(MyChartWebViewFragment fragment) {
    }

    public boolean allowLaunchOutsideApp() {
        return true;
    }

    public void onFallbackToJumpToken(MyChartWebViewFragment fragment) {
    }

    public void onWorkflowCompleteAndClose(MyChartWebViewFragment fragment) {
        fragment.logoutAndClose();
    }

    public void onWorkflowComplete(MyChartWebViewFragment fragment) {
    }

    /**
     * The toast is posted to the UI thread only while the fragment has both a context and an
     * activity; logoutAndClose runs either way.
     */
    public void onMyChartError(MyChartWebViewFragment fragment) {
        Context context = fragment.getContext();
        Activity activity = fragment.getActivity();
        if (context != null && activity != null) {
            activity.runOnUiThread(() -> Toast.makeText(context, R.string.wp_generic_servererror, Toast.LENGTH_SHORT)
                    .show());
        }
        fragment.logoutAndClose();
    }

    /**
     * Does nothing when no IDeepLinkComponentAPI is registered under ComponentAPIKey.Application.
     */
    public void onEpicHttpRequest(MyChartWebViewFragment fragment, Uri uri) {
        IDeepLinkComponentAPI deepLinkComponentAPI = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.Application, IDeepLinkComponentAPI.class);
        if (deepLinkComponentAPI != null) {
            deepLinkComponentAPI.launchActivity(fragment.getContext(), null, uri.toString(), null);
        }
    }

    /**
     * Always lets the WebView load the page and only inspects the URL for a finished workflow
     * along the way.
     */
    public boolean shouldOverrideAllowedPageLoad(MyChartWebViewFragment fragment, Uri url, boolean inCookie) {
        checkTaskStatus(fragment, url);
        return false;
    }


    // Checks the moworkflow parameter of the loading URL for a completed workflow and calls the corresponding method
    private void checkTaskStatus(MyChartWebViewFragment fragment, Uri url) {
        // Uri.getQueryParameter throws on opaque URIs such as mailto:, so those are skipped.
        if (url.isOpaque()) {
            return;
        }

        String moworkflow = url.getQueryParameter("moworkflow");
        // Compared case-insensitively. Example: moworkflow=completeandclose matches only the
        // second check and reaches logoutAndClose through onWorkflowCompleteAndClose.
        if ("complete".equalsIgnoreCase(moworkflow)) {
            onWorkflowComplete(fragment);
        }
        if ("completeandclose".equalsIgnoreCase(moworkflow)) {
            onWorkflowCompleteAndClose(fragment);
        }
    }

    public void onCloseWindow(MyChartWebViewFragment fragment) {
        onMyChartRequestsClose(fragment);
    }

    public void onMyChartRequestsClose(MyChartWebViewFragment fragment) {
        fragment.logoutAndClose();
    }

    public void onPageStarted(MyChartWebViewFragment myChartWebViewFragment, String url) {
        showLoadingView(myChartWebViewFragment);
    }

    public void hideLoadingView(MyChartWebViewFragment myChartWebViewFragment) {
        myChartWebViewFragment.hideLoadingView();
    }

    public void showLoadingView(MyChartWebViewFragment myChartWebViewFragment) {
        myChartWebViewFragment.showLoadingView();
    }

    public void setArgs(Bundle getArgs) {
        _args = getArgs;
    }

    /**
     * Builds a new filter on each call, matching broadcasts whose action is ACTION_REFRESH.
     */
    public IntentFilter getRefreshIntentFilter() {
        return new IntentFilter(ACTION_REFRESH);
    }
}

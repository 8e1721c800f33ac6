/*
 * Shows HTML text inside a WebView in a dialog and decides where each tapped link goes.
 * newInstance puts the text and an allowed-host list into the arguments, and the getters read them
 * back. The WebView itself never navigates to a link. An http or https link that passes
 * isAllowedUrl gets a confirmation alert and then opens in the browser. Any other link opens in
 * PreloginInternalWebViewActivity, which also receives the allowed hosts.
 */
package com.brivitra.patientengagement.authentication.login.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.login.activities.PreloginInternalWebViewActivity;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.IntentUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LongTextFragment extends DialogFragment {

    /**
     * Use this factory to create the fragment: getLongText and getAllowedHosts read the arguments
     * without a null check.
     */
    public static LongTextFragment newInstance(String longText, String[] allowedHosts) {
        LongTextFragment longTextFragment = new LongTextFragment();
        Bundle bundle = new Bundle();
        bundle.putString("long_text_key", longText);
        bundle.putStringArray("allowed_host_key", allowedHosts);
        longTextFragment.setArguments(bundle);
        return longTextFragment;
    }

    private void loadContent(View v) {
        WebView wv = v.findViewById(R.id.webView);
        wv.setWebViewClient(createWebViewClient());
        // With a null base URL, relative links in the HTML have nothing to resolve against. The
        // text is wrapped in alignment CSS before loading.
        wv.loadDataWithBaseURL(null, StringUtils.wrapHtmlContentInAlignmentCss(getContext(), getLongText()), "text/html", "UTF-8", null);

    }

    /**
     * The alert message includes the URL. "No" has no listener and only closes the alert. The
     * alert is shown through the child fragment manager, so it belongs to this dialog.
     */
    private void confirmExternalLink(final String url) {
        AlertUtil.AlertDialogFragment alertDialogFragment = AlertUtil.makeAlertFragment(getContext(), (IPETheme) null,
                (String) null,
                getResources().getString(R.string.wp_login_web_gotobrowser,url),
                false);
        alertDialogFragment.addNegativeButton(getResources().getString(R.string.wp_login_web_no), null);
        alertDialogFragment.addPositiveButton(getResources().getString(R.string.wp_login_web_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent browserIntent = IntentUtil.getBrowserIntent(url);
                        // NEW_TASK makes the browser start in its own task.
                        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(browserIntent);
                    }
                });
        alertDialogFragment.show(getChildFragmentManager(), null);
    }

    private String[] getAllowedHosts() {
        return getArguments().getStringArray("allowed_host_key");
    }
    private String getLongText() {
        return getArguments().getString("long_text_key");
    }

    public boolean isInternalUrl(WebView view, String url){
        Uri uri = Uri.parse(url);
        if (uri != null) {
            // Only http/https URLs are checked against the allowed hosts
            String protocol = uri.getScheme();
            if (protocol == null || !(protocol.equals("http") || protocol.equals("https"))) {
                return false;
            }

            if(isAllowedUrl(url)) {
                return  true;
            }
        }

        return false;
    }

    public boolean isAllowedUrl(String url) {
        // Arrays.asList throws NullPointerException if the fragment was created without an
        // allowed-host array.
        List<String> allowedUrlHostList = new ArrayList<String>(Arrays.asList(getAllowedHosts()));

        boolean allowedUrl= false;
        if (url.toLowerCase().endsWith(".txt")) {
            allowedUrl = true;
        } else {
            allowedUrl = WebUtil.applicationShouldHandleUrlWithAllowedHosts(url, allowedUrlHostList);
        }
        return allowedUrl;
    }

    public WebViewClient createWebViewClient() {

        // onPageFinished only calls super, so page loads need no extra handling.
        final WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The branch chooses between the confirmation alert and the internal web view
                // activity.
                if (isInternalUrl(webView, url)) {
                    confirmExternalLink(url);
                } else {
                    startActivity(PreloginInternalWebViewActivity.createIntent(getContext(), url, getAllowedHosts(), false));
                }
                // Stop loading in this WebView; the link is handled elsewhere
                webView.stopLoading();
                // Returning true tells the WebView that the app handled the URL, so the WebView
                // does not load it.
                return true;
            }


        };
        return webViewClient;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogView = inflater.inflate(R.layout.wp_login_long_text, null);
        loadContent(dialogView);
        // OK cancels the dialog. Nothing else happens when the dialog closes.
        builder.setView(dialogView)
                .setPositiveButton(R.string.wp_generic_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getDialog().cancel();
                    }
                });
        return builder.create();

    }
}

package com.brivitra.patientengagement.core.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.session.IPETheme;

import java.util.Collection;
import java.util.Collections;

/**
 * URL and browser helpers.
 */
public class WebUtil {
    private WebUtil() {
    }

    /**
     * Opens the URL in the device's browser; tells the user when there is none.
     */
    public static void launchBrowser(Activity activity, String url) {
        if (activity == null || StringUtils.isNullOrWhiteSpace(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ToastUtil.makeErrorText(activity, R.string.wp_generic_missingapplicationbrowser, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the URL in an in-app browser tab, its toolbar in the theme's bar color when a theme is
     * given; tells the user when the device has no browser.
     */
    public static void launchInternalWebView(Context context, String url, IPETheme theme) {
        if (context == null || StringUtils.isNullOrWhiteSpace(url)) {
            return;
        }
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder().setShowTitle(true);
        if (theme != null) {
            builder.setDefaultColorSchemeParams(new CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(theme.getBrandedColor(context, IPETheme.BrandedColor.BAR_TINT_COLOR)).build());
        }
        CustomTabsIntent intent = builder.build();
        if (!(context instanceof Activity)) {
            intent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            intent.launchUrl(context, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            ToastUtil.makeErrorText(context, R.string.wp_generic_missingapplicationbrowser, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds key=value to the URL's query, both encoded.
     */
    public static String addQueryParamToUrl(String url, String key, String value) {
        return addQueryParamToUrl(url, key, value, true);
    }

    /**
     * Adds key=value to the URL's query, encoding both when encode is set.
     */
    public static String addQueryParamToUrl(String url, String key, String value, boolean encode) {
        if (url == null || key == null) {
            return url;
        }
        String param = (encode ? Uri.encode(key) : key) + "=" + (value == null ? "" : (encode ? Uri.encode(value) : value));
        int fragment = url.indexOf('#');
        String base = fragment >= 0 ? url.substring(0, fragment) : url;
        String tail = fragment >= 0 ? url.substring(fragment) : "";
        String separator = base.contains("?") ? (base.endsWith("?") || base.endsWith("&") ? "" : "&") : "?";
        return base + separator + param + tail;
    }

    /**
     * True when the URL's host is none of the allowed hosts (or their subdomains), so another
     * application (the browser) should open it rather than the app.
     */
    public static boolean applicationShouldHandleUrlWithAllowedHosts(String url, Collection<String> allowedHosts) {
        String host = getHostFromUrl(url);
        if (host == null || allowedHosts == null) {
            return true;
        }
        for (String allowed : allowedHosts) {
            if (hostMatches(host, allowed)) {
                return false;
            }
        }
        return true;
    }

    public static boolean applicationShouldHandleUrlWithAllowedHost(String url, String allowedHost) {
        return applicationShouldHandleUrlWithAllowedHosts(url, allowedHost == null ? null : Collections.singletonList(allowedHost));
    }

    private static boolean hostMatches(String host, String allowed) {
        if (StringUtils.isNullOrWhiteSpace(allowed)) {
            return false;
        }
        String pattern = allowed.trim().toLowerCase();
        if (pattern.startsWith("*.")) {
            pattern = pattern.substring(2);
        }
        String lowerHost = host.toLowerCase();
        return lowerHost.equals(pattern) || lowerHost.endsWith("." + pattern);
    }

    public static String getHostFromUrl(String url) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url.trim()).getHost();
    }

    public static boolean hasInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Escapes the characters WebView.loadData would read as URL syntax (% # \ ?).
     */
    public static String safeEncode(String html) {
        if (html == null) {
            return null;
        }
        return html.replace("%", "%25").replace("#", "%23").replace("\\", "%5C").replace("?", "%3F");
    }
}

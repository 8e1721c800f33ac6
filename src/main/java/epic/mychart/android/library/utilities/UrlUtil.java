package epic.mychart.android.library.utilities;

import android.net.Uri;
import android.webkit.CookieManager;

import com.brivitra.patientengagement.core.mychartweb.CookieAllowListManager;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Helper methods for working with URLs.
 */
public final class UrlUtil {
    /**
     * Given a URI, remove a specific query parameter/value pair and generate a new URI
     *
     * @param uri The original URI
     * @param keyToRemove The key of the query param (i.e. "redirectPage")
     * @param valueMatch The value of the query param (i.e. "WP-STORY")
     * @return A new URI with that query parameter/value pair removed.
     */
    public static Uri removeQueryParam(Uri uri, String keyToRemove, String valueMatch) {
        // Any null argument returns null, not the original uri.
        if (uri == null || keyToRemove == null || valueMatch == null) {
            return null;
        }

        try {
            Uri.Builder builder = uri.buildUpon().clearQuery();

            for (String key : uri.getQueryParameterNames()) {
                // A pair is dropped only when the key matches and that key's first value equals
                // valueMatch. For example, "?redirectPage=WP-STORY&x=1" becomes "?x=1".
                if (!key.equals(keyToRemove) || !valueMatch.equals(uri.getQueryParameter(keyToRemove))) {
                    // getQueryParameter returns the first value, so a repeated key keeps only its
                    // first value in the rebuilt URI.
                    builder.appendQueryParameter(key, uri.getQueryParameter(key));
                }
            }

            uri = builder.build();
        } catch (Exception ignored) {
        }

        // If building fails, the original uri is returned unchanged.
        return uri;
    }

    public static String toRestBaseUrl(String baseUrl) {
        if (baseUrl == null) {
            return "";
        }
        String restEndpoint = "/WCF/Epic.MyChartMobile/MyChartMobile.svc/rest";
        if(!baseUrl.toLowerCase().endsWith(restEndpoint.toLowerCase())) {
            // Only one trailing slash is removed before appending.
            if(!baseUrl.isEmpty() && baseUrl.charAt(baseUrl.length() - 1) == '/') {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }
            baseUrl = baseUrl + restEndpoint;
        }
        return baseUrl;
    }

    /**
     * Adds the host of the given URL (with a scheme ensured) to the list.
     */
    public static void addHostToList(String url, List<String> hosts) {
        // The host is lowercased. Input that is not valid URI syntax makes URI.create throw
        // IllegalArgumentException.
        hosts.add(URI.create(TextFormatter.toLowerSafe(ensureHttpScheme(url))).getHost());
    }

     /**
     * Clear all cookies for the given URL from the application.
     */
    public static void clearCookies(final String url, final boolean isPrivacy) {
        if (TextFormatter.isNullOrEmpty(url)) {
             return;
        }

        // If this is for privacy, we need to retain certain essential cookies
        Set<String> whitelist = Collections.emptySet();
        // For privacy clears, the cookie names returned by getAllowedCookies are kept. Otherwise
        // every named cookie is expired.
        if (isPrivacy) {
            whitelist = CookieAllowListManager.getInstance().getCookiesInAllowList();
        }

        CookieManager manager = CookieManager.getInstance();
        String cookies = manager.getCookie(url);
        if (TextFormatter.isNullOrEmpty(cookies)) {
            return;
        }
        // getCookie returns "name=value; name2=value2". Names are trimmed because of the space
        // after each semicolon.
        String[] cookiesArr = cookies.split(";");
        for (String cookie : cookiesArr) {
            String[] splitCookie = cookie.split("=");
            if (splitCookie.length > 0) {
                String key = TextFormatter.trimSafe(splitCookie[0]);
                if (!whitelist.contains(key)) {
                    // Setting an expiry date in the past makes the cookie manager drop the cookie.
                    String expires = "; expires=Wed, 30 Dec 2015 23:59:59 GMT;";
                    manager.setCookie(url, key + "=" + expires);
                }
            } else {
                // Skip an entry that has no name.
                continue;
            }
        }

        // Writes the changes to persistent storage.
        manager.flush();
    }

    /**
     * Helper method to ensure a string value is formatted as a URL (i.e. starts with "http://" or "https://", and is trimmed).
     * If it is not, it will prepend the URL with "http://"
     * @param url the URL to parse.
     * @return the URL with a scheme (http://)
     */
    public static String ensureHttpScheme(String url) {
        if(url == null) {
            return "";
        }

        url = url.trim();
        String urlLowercase = TextFormatter.toLowerSafe(url);
        boolean isValid = urlLowercase.startsWith("http://") || urlLowercase.startsWith("https://");
        if(!isValid) {
            url = "http://" + url;
        }
        return url;
    }
}

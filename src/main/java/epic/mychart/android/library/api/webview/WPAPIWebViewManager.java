package epic.mychart.android.library.api.webview;

import com.brivitra.patientengagement.core.mychartweb.CookieAllowListManager;
import com.brivitra.patientengagement.core.mychartweb.HttpHeaderFieldsManager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.api.general.WPError;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.webapp.WebSessionLauncher;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static facade over WebSessionLauncher and WebSessionManager. Cookie allow-list, header and
 * launch-lock state are held by those classes, not here.
 */
public final class WPAPIWebViewManager {
    /**
     * Creates a MyChart url for a mode
     * @param context The current android context
     * @param mode The mode used for the url (required)
     * @param postData The post data to send when creating the url (optional)
     * @param callback The callback that handles the result from creating the url
     */
    public static void createCustomMyChartUrlForMode(@NonNull final Context context, @Nullable final String mode, @Nullable final Map<String, String> postData, @NonNull final IWPCreateMyChartUrlCallback callback) {
        // The guards run in order: mode, then login, then mobile-optimized web. Each failure calls
        // the callback once and returns, so a rejected request never reaches the launcher.
        if (StringUtils.isNullOrWhiteSpace(mode)) {
            callback.onUrlCreationFailed(new WPError("Must include a mode.", WPError.WPErrorType.GENERIC_FAILURE));
            return;
        }
        if (!ViewUtils.isLoggedIn()) {
            callback.onUrlCreationFailed(new WPError("User must be logged in.", WPError.WPErrorType.NOT_AUTHENTICATED));
            return;
        }
        // An error type of MISSING_SERVER_UPDATE tells the caller the server lacks
        // mobile-optimized web, which is separate from being logged out.
        if (!WebSessionLauncher.isMobileOptimizedWeb()) {
            callback.onUrlCreationFailed(new WPError("Mobile optimized feature is not available.", WPError.WPErrorType.MISSING_SERVER_UPDATE));
            return;
        }
        // postData may be null and is passed on unchanged. The launcher's callback is adapted into
        // the public callback interfaces.
        WebSessionLauncher.launchCustomWebSession(context, mode, postData, new WebSessionLauncher.UrlCreationCallback() {
            @Override
            public void onUrlCreated(final WebSessionLauncher.LoginTokenResult loginTokenResult) {
                // The response wraps loginTokenResult and reads it on every getter call rather
                // than copying the values once.
                callback.onUrlCreated(new IWPMyChartUrlResponse() {
                    @Override
                    public String getMyChartUrl() {
                        return loginTokenResult.getMyChartUrl();
                    }
                    @Override
                    public String getUriEncodedSsoPostData() {
                        return loginTokenResult.getUriEncodedSsoPostData();
                    }
                    @Override
                    public boolean isSsoPost() {
                        return loginTokenResult.isSsoPost();
                    }
                    @Override
                    public List<String> getAllowedHosts() {
                        return loginTokenResult.getAllowedHosts();
                    }
                });
            }

            @Override
            public void onUrlCreationFailed(NetworkCallResult networkCallResult) {
                // The network result is dropped. Callers only ever see a generic failure with this
                // fixed message.
                callback.onUrlCreationFailed(new WPError("An error occurred when making the request", WPError.WPErrorType.GENERIC_FAILURE));
            }
        });
    }

    /**
     * Adds a cookie to WebSessionLauncher's cookie allow-list.
     *
     * @param cookie the cookie to add.
     */
    public static void addCookieToAllowList(final String cookie) {
        CookieAllowListManager.getInstance().addCookieToAllowList(cookie);
    }

    /**
     * Clears all cookies from WebSessionLauncher's cookie allow-list.
     */
    public static void clearAllCookiesFromAllowList() {
        CookieAllowListManager.getInstance().clearAllCookiesFromAllowList();
    }

    /**
     * Ends the jump-token launch lock.
     */
    public static void endJumpTokenLaunchLock() {
        // Pairs with startJumpTokenLaunchLock. The lock state lives in WebSessionManager.
        WebSessionManager.endJumpTokenLaunchLock();
    }

    /**
     * Gets WebSessionLauncher's cookie allow-list.
     *
     * @return cookies in WebSessionLauncher's allow-list.
     */
    public static Set<String> getAllCookiesFromAllowList() {
        return CookieAllowListManager.getInstance().getCookiesInAllowList();
    }

    /**
     * Gets all HTTP header fields held by WebSessionLauncher.
     *
     * @return All HTTP header names and values.
     */
    public static Map<String, String> getAllHttpHeaderFields() {
        return HttpHeaderFieldsManager.getInstance().getAllHttpHeaderFields();
    }

    /**
     * Check if HTTP Header field is allowed or not throughout MyChart Web
     * @param headerField HTTP Header field to check
     * @return boolean on if header field is allowed or not
     */
    public static boolean isHttpHeaderFieldAllowed(String headerField) {
        return HttpHeaderFieldsManager.getInstance().isHttpHeaderFieldAllowed(headerField);
    }

    /**
     * Removes all HTTP header fields held by WebSessionLauncher.
     */
    public static void removeAllHttpHeaderFields() {
        HttpHeaderFieldsManager.getInstance().removeAllHttpHeaderFields();
    }

    /**
     * Removes a cookie from WebSessionLauncher's cookie allow-list.
     *
     * @param cookie the cookie to remove.
     */
    public static void removeCookieFromAllowList(String cookie) {
        CookieAllowListManager.getInstance().removeCookieFromAllowList(cookie);
    }

    /**
     * Removes the given HTTP header field.
     *
     * @param headerField The key of the HTTP header field.
     */
    public static void removeHttpHeaderField(String headerField) {
        HttpHeaderFieldsManager.getInstance().removeHttpHeaderField(headerField);
    }

    /**
     * Sets any HTTP header fields that you need to be passed through to the web session requests.
     * @param headerField the HTTP header field.
     * @param headerValue the HTTP header value.
     * @return boolean whether the header is allowed or not
     */
    public static boolean setHttpHeaderField(String headerField, String headerValue) {
        // The boolean comes straight from HttpHeaderFieldsManager.setHttpHeaderField and reports whether the
        // header was accepted.
        return HttpHeaderFieldsManager.getInstance().setHttpHeaderField(headerField, headerValue);
    }

    /**
     * Starts the jump-token launch lock.
     */
    public static void startJumpTokenLaunchLock() {
        WebSessionManager.startJumpTokenLaunchLock();
    }

    /**
     * Interface to provide results from a WebSessionLauncher call.
     */
    public interface IWPMyChartUrlResponse{
        /**
         * Returns if the API will be using an SSO POST to load the URL.
         * @return If the API will be using an SSO POST to load the URL.
         */
        boolean isSsoPost();

        /**
         * Returns the URI encoded post data.
         * @return The URI encoded post data.
         */
        String getUriEncodedSsoPostData();

        /**
         * Returns the MyChart URL.
         * @return The MyChart URL.
         */
        String getMyChartUrl();

        /**
         * Returns the Allowed Hosts.
         * @return The Allowed Hosts.
         */
        List<String> getAllowedHosts();
    }

    /**
     * Interface to handle the result from creating a MyChart url.
     */
    public interface IWPCreateMyChartUrlCallback {
        /**
         * Called when the MyChart url is successfully created.
         * @param response The MyChart url response.
         */
        void onUrlCreated(IWPMyChartUrlResponse response);

        /**
         * Called when the attempt to create the url fails.
         * @param error The error that caused the url creation failure.
         */
        void onUrlCreationFailed(WPError error);
    }

}

/*
 * Loads a site's branding configuration in one of two ways: fetch a mobile-assets manifest and
 * then the theme settings it points to, or build the settings path from a locale and fetch it
 * directly, retrying once in en-US. Both paths share one ServiceRequest, so fetchBrandingUrl
 * resets its call state before each fetch. loadAsync runs this work on an AsyncTask background
 * thread and reports through BrandingCallback. loadTheme adapts a successful result into the theme
 * interface a hosting listener expects.
 */
package epic.mychart.android.library.general;

import android.content.Context;
import android.os.AsyncTask;

import com.brivitra.patientengagement.authentication.IAuthenticationComponentHostingApplication;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.utilities.ServiceRequest;

import java.net.MalformedURLException;
import java.net.URL;

public class BrandingConfigLoader {

    /**
     * Receives the outcome of loadAsync: onSuccess only with a configuration that reported itself
     * configured, onFailure otherwise, and never both.
     */
    public interface BrandingCallback {
        void onSuccess(MyChartBrandingConfiguration brandingConfiguration);
        void onFailure();
    }

    /**
     * Loads branding configuration
     * @param websiteUrl The URL to load from
     * @param isMobileAssets Whether the mobile assets manifest is used
     * @param localeString The locale string to use (e.g. en-US)
     * @return The loaded MyChartBrandingConfiguration
     */
    public static MyChartBrandingConfiguration loadBrandingConfiguration(String websiteUrl, boolean isMobileAssets, String localeString) {
        // One request object serves both the manifest call and the settings fetch; its call state
        // holds the result of whichever ran last.
        ServiceRequest webService = new ServiceRequest("POST");

        MyChartBrandingConfiguration.BrandingAssets brandingAssets = null;
        if (isMobileAssets) {
            // The endpoint is built from the site URL and locale, and this branch has no en-US
            // retry, unlike the other one.
            final String manifestEndpoint = MyChartBrandingConfiguration.BrandingAssets.buildMobileAssetsUrl(websiteUrl, localeString);

            // Posts an empty body; the response is read back from the request's call state rather
            // than from a return value.
            webService.postWithParams(manifestEndpoint, "", null);
            final NetworkCallResult callResult = webService.getCallState();
            String manifestString = callResult.getResponseText();

            // A failed call or a blank body skips parsing and falls through to a configuration
            // with no assets and no theme.
            if (callResult.isSuccessful() && !StringUtils.isNullOrWhiteSpace(manifestString)) {
                Gson gson = GsonUtil.getGson();
                try {
                    brandingAssets = gson.fromJson(manifestString, MyChartBrandingConfiguration.BrandingAssets.class);
                    // The theme is fetched from the settings path named in the manifest; if that
                    // fetch fails the theme is null, but the parsed assets are still returned.
                    String themeJson = fetchBrandingUrl(websiteUrl, brandingAssets.getBrandingSettingsUrl(), webService);
                    return new MyChartBrandingConfiguration(websiteUrl, localeString, brandingAssets, themeJson);
                } catch (JsonSyntaxException | JsonIOException e) {
                    // Malformed manifest JSON is reported the same way as a failed call: assets
                    // and theme are both null.
                    return new MyChartBrandingConfiguration(websiteUrl, localeString, null, null);
                }
            }
            return new MyChartBrandingConfiguration(websiteUrl, localeString, null, null);
        } else {
            brandingAssets = new MyChartBrandingConfiguration.BrandingAssets(localeString);

            String themeJson = fetchBrandingUrl(websiteUrl, brandingAssets.getBrandingSettingsUrl(), webService);

            // Branding URL failed, attempt fallback en-US
            if (StringUtils.isNullOrWhiteSpace(themeJson) && !StringUtils.isEqual("en-US", localeString)) {
                // Overwriting the locale makes the returned configuration record the locale that
                // was actually fetched. For example, a blank theme for fr-FR leads to a second
                // fetch built from en-US, and the result carries en-US even if that fetch is blank
                // too.
                localeString = "en-US";
                brandingAssets = new MyChartBrandingConfiguration.BrandingAssets(localeString);
                themeJson = fetchBrandingUrl(websiteUrl, brandingAssets.getBrandingSettingsUrl(), webService);
            }

            return new MyChartBrandingConfiguration(websiteUrl, localeString, brandingAssets, themeJson);
        }
    }

    /**
     * Returns the response body only when the call succeeded and the body is not blank; otherwise
     * returns null.
     */
    public static String fetchBrandingUrl(String websiteUrl, String settingsUrl, ServiceRequest webService) {
        // Clears the shared request's earlier result, so the manifest response is not read back as
        // the theme.
        webService.getCallState().reset();

        URL settingsFullUrl = null;
        try {
            // Plain concatenation with no separator added, so settingsUrl must continue exactly
            // where websiteUrl ends; a malformed result only prints the stack trace and leaves the
            // URL null.
            settingsFullUrl = new URL(websiteUrl + settingsUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (settingsFullUrl != null) {
            webService.getUrl(settingsFullUrl, true);
        }

        final NetworkCallResult callResult = webService.getCallState();
        String themeJson = callResult.getResponseText();
        if (callResult.isSuccessful() && !StringUtils.isNullOrWhiteSpace(themeJson)) {
            return themeJson;
        }
        return null;
    }

    /**
     * Branding init must be on a background thread, to prevent network calls from happening on the UI thread.
     * @param websiteBrandingUrl The full branding URL for the MyChart instance
     * @param localeString The locale string to use (e.g. en-US)
     * @param callback BrandingCallback to get either the loaded MyChartBrandingConfiguration, or know that it failed.
     */
    public static void loadAsync(final String websiteBrandingUrl,
                                 final boolean isMobileAssets,
                                 final String localeString,
                                 final BrandingCallback callback) {

        new AsyncTask <String, String, MyChartBrandingConfiguration>() {

            @Override
            public MyChartBrandingConfiguration doInBackground(final String... resourceUri) {
                // Runs on the background thread, which keeps the blocking network calls in
                // loadBrandingConfiguration off the UI thread.
                MyChartBrandingConfiguration brandingConfiguration = loadBrandingConfiguration(websiteBrandingUrl, isMobileAssets, localeString);
                // A configuration that is not configured becomes null here, so onPostExecute
                // reports it as a failure.
                if (brandingConfiguration != null && brandingConfiguration.isConfigured()) {
                    return brandingConfiguration;
                }
                return null;
            }

            @Override
            public void onPostExecute(MyChartBrandingConfiguration branding) {
                super.onPostExecute(branding);
                if (branding == null) {
                    callback.onFailure();
                    return;
                }
                callback.onSuccess(branding);
            }
        }.execute();
    }

    /**
     * Starts an asynchronous load from the entry's branding URL; the listener gets a theme backed
     * by the loaded configuration on success, and onThemeFailed otherwise.
     */
    public static void loadTheme(IAuthenticationComponentAPI.IPhonebookEntry entry, boolean isMobileAssets, String localeString, final IAuthenticationComponentHostingApplication.IThemeListener listener) {
        loadAsync(entry.getWebsiteBrandingUrl(), isMobileAssets, localeString, new BrandingConfigLoader.BrandingCallback() {
            @Override
            public void onSuccess(final MyChartBrandingConfiguration configuration) {
                if (configuration == null) {
                    listener.onThemeFailed();
                } else {
                    listener.onThemeLoaded(new IPETheme() {
                        @Override
                        public String getBackgroundImageUrl() {
                            return configuration.getBackgroundImageUrl();
                        }

                        @Override
                        public int getBrandedColor(Context context, BrandedColor brandedColor) {
                            return configuration.getBrandedColor(context, brandedColor);
                        }

                        @Override
                        public boolean shouldTurnOffToDoTheme(Context context) {
                            // This theme never asks to turn off the to-do theme.
                            return false;
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                listener.onThemeFailed();
            }
        });
    }
}

package provider.photo;

import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.Session;

/**
 * Utility class to grab available features from Session.
 */
public final class PhotoFeatures {

    /**
     * @return Whether provider photos are enabled
     */
    public static boolean isProviderPhotosEnabled() {
        // Same check loadProviderPhoto uses to choose between a blob download and a URL fetch.
        return Session.hasFeature2016(AuthenticateResponse.Available2016Features.PROVIDER_PHOTOS);
    }
}

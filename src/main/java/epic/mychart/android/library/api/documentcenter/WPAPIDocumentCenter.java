package epic.mychart.android.library.api.documentcenter;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Contains methods related to Document Center
 */
public class WPAPIDocumentCenter {

    /**
     * Gets the access for Document Center
     *
     * @return a WPAccessResult enum that contains the access result
     * @see WPAccessResult
     */
    // This method is deprecated; please do not add additional logic to it.
    @Deprecated
    @NonNull
    public static WPAccessResult accessResultForDocumentCenter() {
        // Checks run as login, then server support, then security, so each earlier failure masks
        // the later ones.
        if (!ViewUtils.isLoggedIn()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }

        BaseFeatureType feature = BaseFeatureType.DOCUMENT_CENTER;
        if (!feature.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!feature.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }

        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Makes an intent to view Document Center
     *
     * @param context Activity context, such as <code>this</code> or <code>getActivity()</code>
     * @return the intent to open Document Center, or null if the user does not have access
     *         @see WPAPIDocumentCenter#accessResultForDocumentCenter()
     */
    // This method is deprecated; please do not add additional logic to it.
    @Deprecated
    @Nullable
    public static Intent makeDocumentCenterIntent(@NonNull Context context) {
        if (accessResultForDocumentCenter() == WPAccessResult.ACCESS_ALLOWED) {
            // Document Center opens through the deep-link handler for this URL rather than an
            // activity class.
            return DeepLinkManager.createIntentForUrl(context, "epichttp://mydocs");
        }
        else {
            return null;
        }
    }
}

package epic.mychart.android.library.api.letters;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Contains all public API methods provided for the Letters feature.
 *
 */
public class WPAPILetters {
    /**
     * Gets the WPAccessResult for Letters.
     *
     * @return WPAccessResult
     */
    @Deprecated
    public static WPAccessResult accessResultForLetters() {
        BaseFeatureType letters = BaseFeatureType.LETTERS;
        // Checks stop at the first failure, in the order authentication, server support, security,
        // so only one reason is ever reported.
        if (!ViewUtils.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (!letters.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!letters.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Creates an Intent that starts the Letters page.
     *
     * @param context The Context in which to start the Intent.
     * @see #accessResultForLetters()
     *
     * @return Intent
     */
    @Deprecated
    public static Intent makeLettersIntent(@NonNull Context context) {
        // Null whenever accessResultForLetters is not ACCESS_ALLOWED; otherwise the Letters
        // activity is opened by class.
        if (accessResultForLetters() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return new Intent(context, BaseFeatureType.LETTERS.getActivityClass());
    }
}

package epic.mychart.android.library.api.symptomchecker;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * API class for MyChart Android SDK's Symptom Checker feature.<p/>
 * <p/>
 * Determine if your server version supports the Symptom Checker feature by calling {@link #accessResultForSymptomChecker()}.
 * If the result is {@link WPAccessResult#MISSING_SERVER_UPDATE MISSING_SERVER_UPDATE}, then the feature is not supported.
 */
public final class WPAPISymptomChecker
{

    /**
     * Checks to see if the current application is configured to access the Symptom Checker functionality of the MyChart
     * server at the currently connected organization.
     *
     * @return A {@link WPAccessResult}, which will detail the current application's access configuration
     * with respect to the Symptom Checker.
     */
    @Deprecated
    public static WPAccessResult accessResultForSymptomChecker()
    {
        /// Validate they are authenticated
        if (!ViewUtils.isLoggedIn())
        {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        /// Validate the server supports the feature
        if (!BaseFeatureType.SYMPTOMCHECKER.isServerSupported())
        {
            // Server support is checked before security. An unsupported server reports
            // MISSING_SERVER_UPDATE even if security is also off.
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        /// Validate security is enabled for feature
        if (!BaseFeatureType.SYMPTOMCHECKER.isSecurityEnabled())
        {
            return WPAccessResult.MISSING_SECURITY;
        }
        // Reached only when all three checks pass, in the order login, server support, security.
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Create an Intent to push an Activity that contains a Symptom Checker interface.<p/>
     * <p/>
     * <strong>Note: This will only succeed if the Symptom Checker feature is accessible.</strong><p/>
     *
     * @param context the context to use for creating the intent.
     * @return The Activity intent, or null if Symptom Checker is not accessible.
     * @see #accessResultForSymptomChecker()
     */
    @Deprecated
    public static Intent makeSymptomCheckerIntent(Context context)
    {
        Intent intent = null;
        WPAccessResult result = accessResultForSymptomChecker();
        if (result == WPAccessResult.ACCESS_ALLOWED)
        {
            // The intent names the activity class directly and carries no patient context, unlike
            // the Share Everywhere intent.
            intent = new Intent(context, BaseFeatureType.SYMPTOMCHECKER.getActivityClass());
        }
        // Null for any result other than ACCESS_ALLOWED, so callers must check before starting it.
        return intent;
    }

}

package epic.mychart.android.library.api.insurance;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Contains all public API methods provided for the Insurance feature.
 *
 */
public final class WPAPIInsurance
{
    /**
     * Gets the WPAccessResult for Insurance.
     *
     * @return WPAccessResult
     */
    @Deprecated
    public static WPAccessResult accessResultForInsurance()
    {
        // The legacy insurance feature type is used both for this access check and for the intent
        // below.
        BaseFeatureType insurance = BaseFeatureType.INSURANCE_LEGACY;
        // The first failing check wins: authentication, then server support, then security.
        if (!ViewUtils.isAuthenticated())
        {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (!insurance.isServerSupported())
        {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!insurance.isSecurityEnabled())
        {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Creates an Intent that starts the Insurance page.
     *
     * @param context The Context in which to start the Intent.
     *
     * @return Intent
     */
    @Deprecated
    public static Intent makeInsuranceIntent(@NonNull Context context) {
        // Null whenever the access check fails; otherwise the legacy insurance activity is started
        // directly.
        if (accessResultForInsurance() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return new Intent(context, BaseFeatureType.INSURANCE_LEGACY.getActivityClass());
    }
}

package epic.mychart.android.library.api.medications;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Contains all public API methods provided for the Medications List feature.
 *
 */
public final class WPAPIMedications
{
    /**
     * The name of the medications list feature.
     */
    @Deprecated
    public static String getMyChartNowFeatureName() {
        // Returns the activity descriptor of MEDICATIONS_LIST, the same feature type that the
        // access check and the intent use.
        return BaseFeatureType.MEDICATIONS_LIST.getActivityDescriptor();
    }

    /**
     * Gets the WPAccessResult for Medications List.
     *
     * @return WPAccessResult
     */
    @Deprecated
    public static WPAccessResult accessResultForMedications()
    {
        BaseFeatureType medications = BaseFeatureType.MEDICATIONS_LIST;
        // Authentication is checked first, then server support, then security; the first failure
        // is returned.
        if (!ViewUtils.isAuthenticated())
        {
            return WPAccessResult.NOT_AUTHENTICATED;
        }

        if (!medications.isServerSupported())
        {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!medications.isSecurityEnabled())
        {
            return WPAccessResult.MISSING_SECURITY;
        }

        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Creates an Intent that starts the Medications List.
     *
     * @param context The Context in which to start the Intent.
     * @see #accessResultForMedications()
     *
     * @return Intent
     */
    @Deprecated
    public static Intent makeMedicationsIntent(@NonNull Context context)
    {
        // Only an allowed result yields an intent to the medications list activity; every other
        // result returns null.
        if (accessResultForMedications() == WPAccessResult.ACCESS_ALLOWED)
        {
            return new Intent(context, BaseFeatureType.MEDICATIONS_LIST.getActivityClass());
        }

        return null;
    }
}

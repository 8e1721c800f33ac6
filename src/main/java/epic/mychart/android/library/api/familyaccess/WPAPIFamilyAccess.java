package epic.mychart.android.library.api.familyaccess;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.familyaccess.WebFamilyAccessActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 *  Contains the method for launching web family access
 */
public class WPAPIFamilyAccess {

    /**
     * Gets the access result for Family Access
     * @return a WPAccessResult enum that contains the access result
     */
    @Deprecated
    @NonNull
    public static WPAccessResult accessResultForFamilyAccess() {
        // Checks run as login, then server support, then the feature-enabled flag, whose failure
        // is reported as MISSING_SECURITY.
        if (!ViewUtils.isLoggedIn()){
            return WPAccessResult.NOT_AUTHENTICATED;
        }

        BaseFeatureType feature = BaseFeatureType.FAMILY_ACCESS;
        if (!feature.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!feature.isFeatureEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }

        return WPAccessResult.ACCESS_ALLOWED;
    }
    /**
     * Calling this will launch the Web Family Access WebPath
     * @param context Activity context, or use getActivity() method.
     * @return The intent to open the Web Family Access WebPath
     */
    @Deprecated
    @Nullable
    public static Intent makeFamilyAccessIntent(@NonNull Context context) {
        // Null is returned for every result other than ACCESS_ALLOWED, so the reason is only
        // available from accessResultForFamilyAccess.
        if (accessResultForFamilyAccess() == WPAccessResult.ACCESS_ALLOWED) {
            return WebFamilyAccessActivity.newIntent(context);
        }
        return null;
    }
}

package epic.mychart.android.library.api.trackmyhealth;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Static entry points that check Track My Health access and build its navigation intent.
 */
public final class WPAPITrackMyHealth {
    /**
     * Checks Track My Health access for the current user.
     *
     * @return {@link WPAccessResult} for Track My Health
     */
    @Deprecated
    public static WPAccessResult accessResultForTrackMyHealth() {
        // Unlike the test results checks, this only asks ViewUtils.isLoggedIn. It does not require
        // FULLY_AUTHENTICATED status.
        if (!ViewUtils.isLoggedIn()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (!BaseFeatureType.TRACK_MY_HEALTH.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!BaseFeatureType.TRACK_MY_HEALTH.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Makes an intent to navigate to Track My Health.
     *
     * @return The intent to navigate to Track My Health.
     * @see WPAccessResult
     */
    @Nullable
    @Deprecated
    public static Intent makeTrackMyHealthIntent(@NonNull Context context) {
        if (accessResultForTrackMyHealth() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        // An explicit intent to the feature's activity class, built only after every access check
        // has passed.
        return new Intent(context, BaseFeatureType.TRACK_MY_HEALTH.getActivityClass());
    }
}

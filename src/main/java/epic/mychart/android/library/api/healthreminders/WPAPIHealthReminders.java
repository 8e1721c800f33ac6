package epic.mychart.android.library.api.healthreminders;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * @deprecated The Reminders feature is deprecated. This class is only included for legacy server support.
 */
@Deprecated
public final class WPAPIHealthReminders {

    /**
     * Returns the access status for viewing health reminders
     * @return {@link WPAccessResult} enum
     * @deprecated The Reminders feature is deprecated. This class is only included for legacy server support.
     */
    @Deprecated
    public static WPAccessResult accessResultForHealthReminders() {
        // The checks run in order: authentication, server support, security, then the deprecation
        // flag. FEATURE_DEPRECATED is reported only when all the earlier checks pass.
        if (!ViewUtils.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }

        BaseFeatureType featureType = BaseFeatureType.HEALTH_REMINDERS_LIST;
        if (!featureType.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }

        if (!featureType.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }

        // If the server has the deprecating feature flag, then return FEATURE_DEPRECATED
        if (SessionManager.hasFeature2017(AuthenticateResponse.Available2017Features.TODO)) {
            return WPAccessResult.FEATURE_DEPRECATED;
        }

        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns an Intent set to start a Health Reminders view
     * @param context Any type of Context the Intent will be used against (example: Activity to launch from, application context)
     * @return Null if the user is not authenticated, or if Health Reminders is not allowed
     * @deprecated The Reminders feature is deprecated. This class is only included for legacy server support.
     */
    @Deprecated
    public static Intent makeHealthRemindersIntent(Context context) {
        // FEATURE_DEPRECATED still opens the view, because that result also implies the earlier
        // checks passed. Any other result gives null. The access check can run twice here.
        if (accessResultForHealthReminders() == WPAccessResult.ACCESS_ALLOWED || accessResultForHealthReminders() == WPAccessResult.FEATURE_DEPRECATED) {
            return new Intent(context, BaseFeatureType.HEALTH_REMINDERS_LIST.getActivityClass());
        }
        return null;
    }
}

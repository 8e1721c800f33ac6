/*
 * Decides whether the current session may open Health Summary and builds the Intent that opens it.
 * The access check tests authentication, then server support, then security, and returns the first
 * failing reason. The Intent builder runs that check first and returns null unless access is
 * allowed. Otherwise it either builds a component Intent from a PatientContext assembled from
 * Session state, or a plain activity Intent.
 */
package epic.mychart.android.library.api.healthsummary;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * API class for the Health Summary feature.
 *
 */
public final class WPAPIHealthSummary
{
    /**
     * Gets the WPAccessResult for Health Summary.
     *
     * @return WPAccessResult
     */
    @Deprecated
    public static WPAccessResult accessResultForHealthSummary()
    {
        // Authentication is checked first, so a signed-out user gets NOT_AUTHENTICATED whatever
        // the server supports.
        if (!ViewUtils.isAuthenticated())
        {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        BaseFeatureType healthSummaryFeatureType = BaseFeatureType.HEALTH_SUMMARY;
        // Server support comes before security, so an outdated server reports
        // MISSING_SERVER_UPDATE even if security is also off.
        if (!healthSummaryFeatureType.isServerSupported())
        {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!healthSummaryFeatureType.isSecurityEnabled())
        {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Creates an Intent that starts the Health Summary page.
     *
     * @param context The context in which to start the activity.
     *
     * @return Intent
     */
    @Deprecated
    @Nullable
    public static Intent makeHealthSummaryIntent(@NonNull Context context)
    {
        // Any result other than ACCESS_ALLOWED yields null, so callers must handle a null Intent.
        if(accessResultForHealthSummary() != WPAccessResult.ACCESS_ALLOWED)
            return null;

        BaseFeatureType healthSummaryFeatureType = BaseFeatureType.HEALTH_SUMMARY;

        // Component features need a PatientContext built from the current Session; other features
        // launch their activity class directly.
        if (healthSummaryFeatureType.isComponentFeature()) {
            PatientContext patientContext = ContextProvider.get().getContext(
                    Session.getServer(),
                    Session.getAuthenticateResponse(),
                    Session.getCurrentPatientAccess()
            );
            return healthSummaryFeatureType.getComponentIntent(context, patientContext);
        } else {
            return new Intent(context, healthSummaryFeatureType.getActivityClass());
        }
    }
}

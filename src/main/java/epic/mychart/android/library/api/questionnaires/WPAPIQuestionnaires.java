/*
 * Gates the questionnaires feature behind three checks and builds its launch intent only when all
 * of them pass. accessResultForQuestionnaires tests authentication, then server support, then
 * security, and returns the first failing result. makeQuestionnairesIntent calls it and returns
 * null unless access is allowed; otherwise it builds the feature's component intent from a session
 * context made from SessionManager's server, authentication response and current patient access.
 */
package epic.mychart.android.library.api.questionnaires;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.session.ContextProvider;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * API used to access questionnaires feature.
 */
public final class WPAPIQuestionnaires {

    /**
     * Returns the access result for the questionnaires feature, based on authentication, server support and
     * security.
     */
    @Deprecated
    public static WPAccessResult accessResultForQuestionnaires() {
        // The order decides which failure is reported: an unauthenticated session gets
        // NOT_AUTHENTICATED even when the server also lacks support or security.
        if (!ViewUtils.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }

        if (!BaseFeatureType.QUESTIONNAIRES.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }

        if (!BaseFeatureType.QUESTIONNAIRES.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Generates the intent for the questionnaires activity
     */
    @Deprecated
    public static Intent makeQuestionnairesIntent(@NonNull Context context) {
        if (accessResultForQuestionnaires() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }

        // The session context is read from SessionManager at call time, so the intent reflects
        // whichever patient is current when this runs.
        return BaseFeatureType.QUESTIONNAIRES.getComponentIntent(context,
                ContextProvider.get().getContext(SessionManager.getServer(), SessionManager.getAuthenticateResponse(), SessionManager.getCurrentPatientAccess()));
    }

    /**
     * @return The MyChart Now feature name
     */
    @Deprecated
    public static String getMyChartNowFeatureName() {
        return BaseFeatureType.QUESTIONNAIRES.getActivityDescriptor();
    }
}

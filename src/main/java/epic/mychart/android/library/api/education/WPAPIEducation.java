/*
 * Decides whether the deprecated education feature may be opened and builds its intent. The
 * decision comes from the login state, a patient context built from the session's server,
 * authentication response and current patient, and an education component API looked up by key.
 * Only an ACCESS_ALLOWED result lets the intent method build an intent from that context.
 */
package epic.mychart.android.library.api.education;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IEducationComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Contains methods related to My Chart Now
 */
public final class WPAPIEducation {

    /**
     * Depreciated. This is the MyChartNow API - no longer supported
     * @return intent that opens up the MyChartNow Page
     */
    @Deprecated
    @Nullable
    public static Intent makeEducationIntent(@NonNull Context context) {
        // The access check runs again on every call, so any result other than ACCESS_ALLOWED
        // yields null.
        if (accessResultForEducation() == WPAccessResult.ACCESS_ALLOWED) {
            // This is the same session-based context call that the access check makes.
            PatientContext patientContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getCurrentPatientAccess());
            return BaseFeatureType.EDUCATION.getComponentIntent(context, patientContext);
        }
        else {
            return null;
        }
    }

    /**
     * Depreciated. This is the MyChartNow API - no longer supported
     * @return WPAccessResult
     */
    @Deprecated
    @NonNull
    public static WPAccessResult accessResultForEducation() {
        // The component is looked up before the login check; null means no education component is
        // registered.
        IEducationComponentAPI educationAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Education, IEducationComponentAPI.class);
        PatientContext patientContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getCurrentPatientAccess());
        // Login and context are checked before the component, so a logged-out user with no
        // component gets NOT_AUTHENTICATED rather than MISSING_CLIENT_COMPONENT.
        if (!ViewUtils.isLoggedIn() || (patientContext == null)) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        else if (educationAPI == null) {
            return WPAccessResult.MISSING_CLIENT_COMPONENT;
        }

        // The server and security checks are left to the component for outpatient education.
        ComponentAccessResult result = educationAPI.hasAccessForOutpatientEducation(patientContext);

        // The three known component results map to matching values; any other component result
        // falls through to UNKNOWN_ERROR.
        if (result == ComponentAccessResult.MISSING_SERVER_UPDATE) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        else if (result == ComponentAccessResult.MISSING_SECURITY) {
            return WPAccessResult.MISSING_SECURITY;
        }
        else if (result == ComponentAccessResult.ACCESS_ALLOWED) {
            return WPAccessResult.ACCESS_ALLOWED;
        }
        else {
            return WPAccessResult.UNKNOWN_ERROR;
        }
    }

    /**
     * Gets the feature string associated with My Chart Now
     * @return the string
     */
    @Deprecated
    @NonNull
    public static String getMyChartNowFeatureName() {
        // The feature name is the EDUCATION type's activity descriptor.
        return BaseFeatureType.EDUCATION.getActivityDescriptor();
    }


}

package epic.mychart.android.library.api.testresults;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.shared.WPAPIActivity;
import epic.mychart.android.library.api.springboard.WPAPIHomepage;
import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.testresults.TestResultDetailActivity;
import epic.mychart.android.library.utilities.Session;

/**
 * Static entry points that report test results access and build intents to open the list or a
 * single result.
 */
public final class WPAPITestResults {
    /**
     * Checks Test Results access for the current user.
     *
     * @return {@link WPAccessResult} for TestResultDetailActivity
     */
    @Deprecated
    public static WPAccessResult accessResultForTestResultDetails() {
        // Checks run in a fixed order and the first failure decides the result. A user with only
        // limited authentication gets NOT_AUTHENTICATED even when the server or security checks
        // would also fail.
        if (WPAPIUserManager.getAuthenticationStatus() != WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        // Server support is checked before security, so an older server reports
        // MISSING_SERVER_UPDATE whatever the security setting is.
        if (!BaseFeatureType.TEST_RESULTS_DETAIL.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!BaseFeatureType.TEST_RESULTS_DETAIL.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Checks Test Results list access for the current user.
     *
     * @return {@link WPAccessResult} for the Test Results list
     */
    @Deprecated
    public static WPAccessResult accessResultForTestResultsList() {
        // Uses the same order as the detail check but reads the TEST_RESULTS_LIST feature, so list
        // and detail access can differ.
        if (WPAPIUserManager.getAuthenticationStatus() != WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (!BaseFeatureType.TEST_RESULTS_LIST.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!BaseFeatureType.TEST_RESULTS_LIST.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }

        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Builds the intent needed to display the details of a Test Result.
     *
     * @param context The context in which to display the test result details.
     * @param id The id of the test result.
     *
     * @return The intent to display the test result details; null on error
     */
    @Nullable
    @Deprecated
    public static Intent makeTestResultDetailsIntent(@NonNull Context context, @NonNull String id) {
        // A null, empty or whitespace-only id returns null before any access check is made.
        if (StringUtils.isNullOrWhiteSpace(id)) {
            return null;
        }

        // When the homepage is reachable, the result opens through a deep link URL. In that case
        // the detail access check is not consulted here.
        if (WPAPIHomepage.accessResultForHomepage() == WPAccessResult.ACCESS_ALLOWED) {
            return DeepLinkManager.createIntentFromUrl(WPAPIActivity.TestResultDetails(id), context);
        }

        if (accessResultForTestResultDetails() == WPAccessResult.ACCESS_ALLOWED) {
            // This fallback opens the detail activity directly for the local user index.
            return TestResultDetailActivity.createIntent(context, Session.getLocalUserIndex(), id);
        }

        // Null when neither the homepage route nor direct detail access is allowed.
        return null;
    }

    /**
     * Builds the intent needed to navigate to the Test Results list.
     *
     * @param context The current context.
     *
     * @return The intent to navigate to the Test Results list; null on error.
     */
    @Nullable
    @Deprecated
    public static Intent makeTestResultsListIntent(@NonNull Context context) {
        if (accessResultForTestResultsList() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }

        // The patient context is built from the current session and handed to the feature, which
        // builds the intent.
        PatientContext patientContext = ContextProvider.get().getContext(Session.getServer(),
                Session.getAuthenticateResponse(), Session.getCurrentPatientAccess());

        return BaseFeatureType.TEST_RESULTS_LIST.getComponentIntent(context, patientContext);
    }

    /**
     * Returns the name of the Test Results list action in MyChart Now.
     *
     * @return The name of the action in MyChart Now.
     */
    @NonNull
    @Deprecated
    public static String getMyChartNowFeatureName() {
        return BaseFeatureType.TEST_RESULTS_LIST.getActivityDescriptor();
    }
}

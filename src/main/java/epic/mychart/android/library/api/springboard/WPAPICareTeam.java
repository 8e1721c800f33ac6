/*
 * Decides whether the Care Team screen may be shown and, if so, builds it for a caller.
 * accessResultForCareTeam runs its checks in a fixed order, and makeCareTeamFragment reruns them
 * on every call rather than trusting an earlier result. Only on ACCESS_ALLOWED does it start an
 * asynchronous care team fetch. Results never come back as a return value: the listener receives a
 * fragment, null, or a WPError.
 */
package epic.mychart.android.library.api.springboard;

import androidx.fragment.app.Fragment;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.general.WPError;
import epic.mychart.android.library.clinical.ClinicalInfoRequests;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.springboard.CareTeamFragment;
import epic.mychart.android.library.utilities.ViewUtils;
import fragments.FragmentFactory;

import java.util.List;

/**
 * API class for MyChart Android SDK's Care Team feature.
 */
public class WPAPICareTeam {
    public static final String CARE_TEAM_WIDGET_NEED_RELOADED = "epic.mychart.android.library.utilities.CARE_TEAM_WIDGET_NEED_RELOADED";

    /**
     * The first failing check wins, so a logged-out user gets NOT_AUTHENTICATED even when the
     * server also lacks the feature, and MISSING_SECURITY is reported only once server support is
     * confirmed.
     */
    public static WPAccessResult accessResultForCareTeam() {
        WPAccessResult accessResult;
        if (!ViewUtils.isLoggedIn()) {
            accessResult = WPAccessResult.NOT_AUTHENTICATED;
        } else if (!ClinicalInfoRequests.isClinicalInfoAvailable()) {
            accessResult = WPAccessResult.MISSING_SERVER_UPDATE;
        } else if (!ClinicalInfoRequests.isProviderWidgetListEnabled()) {
            accessResult = WPAccessResult.MISSING_SECURITY;
        } else {
            accessResult = WPAccessResult.ACCESS_ALLOWED;
        }
        return accessResult;
    }

    /**
     * Provides a Fragment for the Care Team screen through the listener.
     * If there are no providers, the Fragment passed to the listener will be null.
     *
     * @param listener an {@code IWPOnCreateCareTeamFragmentListener} to have the fragment injected into.
     */
    public static void makeCareTeamFragment(final IWPOnCreateCareTeamFragmentListener listener) {
        // Only four values can come from accessResultForCareTeam, so in practice the default
        // branch handles MISSING_SECURITY.
        switch (accessResultForCareTeam()) {
            case ACCESS_ALLOWED:
                ClinicalInfoRequests.fetchCareTeamDefault(new ClinicalInfoRequests.CareTeamCallback() {
                    @Override
                    public void onGetCareTeam(List<Provider> providers, List<OrganizationInfo> organizationInfoList) {
                        // An empty provider list is delivered as a null fragment through onCreated
                        // rather than as an error, so callers must null-check the fragment.
                        if (providers.isEmpty()) {
                            listener.onCreated(null);
                        } else {
                            CareTeamFragment careTeamFragment = CareTeamFragment.newInstance(providers, organizationInfoList);
                            // The fragment is passed through FragmentFactory.create before it
                            // reaches the listener, rather than being handed over directly.
                            listener.onCreated(FragmentFactory.create(careTeamFragment));
                        }
                    }

                    @Override
                    public void onNotGetCareTeam() {
                        // Any failed fetch is reported as GENERIC_FAILURE, whatever its cause.
                        listener.onFailed(new WPError("Server error occurs while getting providers", WPError.WPErrorType.GENERIC_FAILURE));
                    }
                });
                break;
            case NOT_AUTHENTICATED:
                listener.onFailed(new WPError("User not logged in", WPError.WPErrorType.NOT_AUTHENTICATED));
                break;
            case MISSING_SERVER_UPDATE:
                listener.onFailed(new WPError("Server not updated to use Care Team feature", WPError.WPErrorType.MISSING_SERVER_UPDATE));
                break;
            default:
                listener.onFailed(new WPError("Care Team security point is missing", WPError.WPErrorType.MISSING_SECURITY));
        }
    }

    /**
     * Returns the activity descriptor of the CARE_TEAM feature type, so callers can name the
     * feature the same way the springboard does.
     */
    public static String getMyChartNowFeatureName() {
        return BaseFeatureType.CARE_TEAM.getActivityDescriptor();
    }

    /**
     * Every branch of makeCareTeamFragment ends in a call to exactly one of these two methods.
     */
    public interface IWPOnCreateCareTeamFragmentListener {
        void onCreated(Fragment item);

        void onFailed(WPError error);
    }
}

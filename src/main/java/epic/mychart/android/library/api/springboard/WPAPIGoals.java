/*
 * Decides whether the patient goals screen may be shown and builds it on request.
 * accessResultForGoals checks login, then server support for clinical info, then the goals review
 * setting, in that order. makeGoalsFragment reruns that check on every call and fetches goals
 * asynchronously only when access is allowed. It reports through the listener: a
 * PatientGoalsFragment, null when there are no goals, or a WPError.
 */
package epic.mychart.android.library.api.springboard;

import androidx.fragment.app.Fragment;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.general.WPError;
import epic.mychart.android.library.clinical.ClinicalInfoRequests;
import epic.mychart.android.library.clinical.Goal;
import epic.mychart.android.library.springboard.PatientGoalsFragment;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.List;

/**
 * Class to create instance of PatientGoalsFragment.
 */
public class WPAPIGoals {

    /**
     * The checks stop at the first failure, so only one reason is ever reported, with login taking
     * priority.
     */
    public static WPAccessResult accessResultForGoals() {
        WPAccessResult accessResult;
        if (!ViewUtils.isLoggedIn()) {
            accessResult = WPAccessResult.NOT_AUTHENTICATED;
        } else if (!ClinicalInfoRequests.isClinicalInfoAvailable()) {
            accessResult = WPAccessResult.MISSING_SERVER_UPDATE;
        } else if (!ClinicalInfoRequests.isGoalsReviewEnabled()) {
            accessResult = WPAccessResult.MISSING_SECURITY;
        } else {
            accessResult = WPAccessResult.ACCESS_ALLOWED;
        }
        return accessResult;
    }

    /**
     * Creates the patient goals fragment that exists within MyChart
     *
     * @param listener The listener that will be notified when the fragment has been created
     */
    public static void makeGoalsFragment(final IWPOnCreateGoalsFragmentListener listener) {
        switch (accessResultForGoals()) {
            case ACCESS_ALLOWED:
                // The first argument is passed as an empty string; results arrive later on the
                // callback, not before this method returns.
                ClinicalInfoRequests.fetchGoalsDefault("", new ClinicalInfoRequests.GoalsCallback() {
                    @Override
                    public void onGetGoals(List<Goal> goals, boolean canAddGoal) {
                        if (goals.isEmpty()) {
                            // When there are no goals, onCreated receives null rather than
                            // onFailed being called, so listeners must handle a null fragment.
                            listener.onCreated(null);
                        } else {
                            PatientGoalsFragment goalsFragment = PatientGoalsFragment.newInstance(goals);
                            listener.onCreated(goalsFragment);
                        }
                    }

                    @Override
                    public void onNotGetGoals() {
                        listener.onFailed(new WPError("Server error occurs while getting goals", WPError.WPErrorType.GENERIC_FAILURE));
                    }
                });
                break;
            case NOT_AUTHENTICATED:
                listener.onFailed(new WPError("User not logged in", WPError.WPErrorType.NOT_AUTHENTICATED));
                break;
            case MISSING_SERVER_UPDATE:
                listener.onFailed(new WPError("Server not updated to use Goals feature", WPError.WPErrorType.MISSING_SERVER_UPDATE));
                break;
            // The default branch covers MISSING_SECURITY, the only remaining value
            // accessResultForGoals can return.
            default:
                listener.onFailed(new WPError("Goals security point is missing", WPError.WPErrorType.MISSING_SECURITY));
        }
    }

    public interface IWPOnCreateGoalsFragmentListener {
        void onCreated(Fragment item);

        void onFailed(WPError error);
    }
}

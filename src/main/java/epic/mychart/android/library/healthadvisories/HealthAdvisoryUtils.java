package epic.mychart.android.library.healthadvisories;

import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.Session;

/**
 * Utility class for Health Advisory components
 */

public class HealthAdvisoryUtils {
    public enum HealthAdvisoryActions{
        MARK_COMPLETE_AVAILABLE,
        NO_ACTION_AVAILABLE
    }
    /**
     * Gets the currently available advisory action from the given Health Advisory
     *
     * @param advisory Advisory to check for available actions
     * @return the currently available advisory action
     */
    public static HealthAdvisoryActions getAdvisoryAction(HealthAdvisory advisory){
        // Both session checks run first. After them, advisory.getUpdateInfo() must be non-null or
        // this throws.
        if(isMarkAsCompleteEnabled() && isMarkCompleteFeatureEnabled() &&
                advisory.getUpdateInfo().getCanMarkAsComplete() && !advisory.getUpdateInfo().isUpdatePending() && advisory.isActionable()){
            return HealthAdvisoryActions.MARK_COMPLETE_AVAILABLE;
        }
        else{
            return HealthAdvisoryActions.NO_ACTION_AVAILABLE;
        }
    }

    /**
     * Returns whether the Mark Health Advisories as Complete feature is enabled for the user.
     *
     * @return True if the Mark Health Advisories as Complete feature is enabled. False, otherwise
     */
    public static boolean isMarkCompleteFeatureEnabled() {
        // This is one of the two checks that createIntent and getAdvisoryAction both require; it
        // tests the session feature, while isMarkAsCompleteEnabled tests the patient key.
        return Session.hasFeature2017(AuthenticateResponse.Available2017Features.MARK_HMTOPIC_COMPLETE);
    }

    /**
     * Returns whether the user has the mark as complete key.
     *
     * @return True if the mark as complete key is present and False otherwise.
     */
    public static boolean isMarkAsCompleteEnabled() {
        return Session.currentPatientHasKey("HMMARKASCOMPLETE");
    }
}

package epic.mychart.android.library.personalize;

import ma.c_2;

/**
 * Response indicating whether a personalize request succeeded
 */
public class SuccessResult {
    /**
     * Stays false unless a value is assigned.
     */
    @c_2("Success")
    private boolean success;

    public boolean getSuccess() {
        return success;
    }

}

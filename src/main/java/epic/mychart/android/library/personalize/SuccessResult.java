package epic.mychart.android.library.personalize;

import com.google.gson.annotations.SerializedName;

/**
 * Response indicating whether a personalize request succeeded
 */
public class SuccessResult {
    /**
     * Stays false unless a value is assigned.
     */
    @SerializedName("Success")
    private boolean success;

    public boolean getSuccess() {
        return success;
    }

}

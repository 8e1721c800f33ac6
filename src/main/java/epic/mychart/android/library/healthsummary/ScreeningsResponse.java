/*
 * Gson fills this from the JSON "Screenings" array. The list stays null when that key is absent.
 */
package epic.mychart.android.library.healthsummary;

import java.util.List;

public class ScreeningsResponse {

    @com.google.gson.annotations.SerializedName("Screenings")
    private List<Screening> screenings;

    public List<Screening> getScreenings() {
        return screenings;
    }
}

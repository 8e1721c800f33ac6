package epic.mychart.android.library.healthsummary;

import java.util.List;

/**
 * Wrapper for the screenings payload, read from the "Screenings" field.
 */
public class ScreeningsResponse {

    @ma.c_2("Screenings")
    private List<Screening> screenings;

    public List<Screening> getScreenings() {
        return screenings;
    }
}

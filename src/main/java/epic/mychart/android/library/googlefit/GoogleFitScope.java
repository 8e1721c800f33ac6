package epic.mychart.android.library.googlefit;

import java.util.Arrays;
import java.util.List;

/**
 * The Google Fit read scopes the app asks for when the patient links Google Fit.
 */
public enum GoogleFitScope {
    ACTIVITY("https://www.googleapis.com/auth/fitness.activity.read"),
    BODY("https://www.googleapis.com/auth/fitness.body.read"),
    LOCATION("https://www.googleapis.com/auth/fitness.location.read"),
    NUTRITION("https://www.googleapis.com/auth/fitness.nutrition.read"),
    BLOOD_PRESSURE("https://www.googleapis.com/auth/fitness.blood_pressure.read"),
    BLOOD_GLUCOSE("https://www.googleapis.com/auth/fitness.blood_glucose.read"),
    OXYGEN_SATURATION("https://www.googleapis.com/auth/fitness.oxygen_saturation.read"),
    BODY_TEMPERATURE("https://www.googleapis.com/auth/fitness.body_temperature.read");

    private final String scope;

    GoogleFitScope(String scope) {
        this.scope = scope;
    }

    public String getScope() {
        return scope;
    }

    /**
     * The scopes to request, in this order.
     */
    public static List<GoogleFitScope> getEnabledScopes() {
        return Arrays.asList(values());
    }
}

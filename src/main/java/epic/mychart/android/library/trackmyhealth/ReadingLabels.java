package epic.mychart.android.library.trackmyhealth;

import android.content.Context;

import epic.mychart.android.library.R;

/**
 * Class for getting labels for readings.
 */
public class ReadingLabels {

    /**
     * Gets the user-friendly label for the reading metadata.
     * @param context Context
     * @param typeType The type of the reading metadata.
     * @param readingType The type of the reading.
     * @return The user-friendly reading type.
     */
    public static String getReadingLabel(Context context, String typeType, String readingType) {
        // First check for bail conditions.
        if (typeType == null || readingType == null) {
            // A null in either argument gives null, the same result as an unknown combination, so
            // callers must handle null.
            return null;
        }
        // Both codes are compared as exact strings, so "02" or " 2" match nothing.
        switch (typeType) {
            // Meal-based
            case "2":
                // The same readingType means different things under each typeType. For example,
                // "1" gives before meal here but basal under "3".
                if (readingType.equals("1")) {
                    return context.getString(R.string.wp_trackmyhealth_before_meal);
                } else if (readingType.equals("2")) {
                    return context.getString(R.string.wp_trackmyhealth_after_meal);
                }
                break;

            // Insulin
            case "3":
                if (readingType.equals("1")) {
                    return context.getString(R.string.wp_trackmyhealth_basal);
                } else if (readingType.equals("2")) {
                    return context.getString(R.string.wp_trackmyhealth_bolus);
                }
                break;

            // Exercise tests and predictions
            case "5":
                if (readingType.equals("1")) {
                    return context.getString(R.string.wp_trackmyhealth_max_exercise_test);
                } else if (readingType.equals("2")) {
                    return context.getString(R.string.wp_trackmyhealth_submax_exercise_prediction);
                } else if (readingType.equals("3")) {
                    return context.getString(R.string.wp_trackmyhealth_non_exercise_prediction);
                }
                break;
        }
        // Any typeType or readingType not listed above falls through to null.
        return null;
    }
}

package epic.mychart.android.library.googlefit;

import epic.mychart.android.library.utilities.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

/**
 * The Google Fit page token of each data type of a linked user: where the next sync of that type
 * continues. Kept in the preferences.
 */
public final class GoogleFitPageTokens {

    private static final String KEY_PREFIX = "epic.mychart.android.library.googlefit.GoogleFitPageTokens#";

    private GoogleFitPageTokens() {
    }

    private static String key(String linkedUserId, int dataType) {
        return KEY_PREFIX + linkedUserId + "#" + dataType;
    }

    /**
     * The stored tokens of the given data types; types without a token are left out.
     */
    public static Map<Integer, String> loadPageTokens(String linkedUserId, int[] dataTypes) {
        Map<Integer, String> tokens = new HashMap<>();
        if (dataTypes == null) {
            return tokens;
        }
        for (int dataType : dataTypes) {
            String token = PreferenceStore.getString(key(linkedUserId, dataType), null);
            if (token != null && !token.isEmpty()) {
                tokens.put(dataType, token);
            }
        }
        return tokens;
    }

    public static void savePageToken(String linkedUserId, int dataType, String token) {
        PreferenceStore.saveString(key(linkedUserId, dataType), token);
    }

    /**
     * A token for "from now on": the current time in nanoseconds.
     */
    public static String createCurrentTimeToken() {
        return System.currentTimeMillis() + "000000";
    }
}

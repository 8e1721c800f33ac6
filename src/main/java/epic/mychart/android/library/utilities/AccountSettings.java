package epic.mychart.android.library.utilities;

/**
 * Settings kept on the device for a linked account, in the preferences.
 */
public final class AccountSettings {

    private static final String KEY_GOOGLE_FIT_ACCESS_TOKEN = "epic.mychart.android.library.utilities.AccountSettings#googlefitaccesstoken#";

    private AccountSettings() {
    }

    /**
     * The stored Google Fit access token of the linked user, or null when none is stored.
     */
    public static String getGoogleFitAccessToken(String linkedUserId) {
        return PreferenceStore.getString(KEY_GOOGLE_FIT_ACCESS_TOKEN + linkedUserId, null);
    }

    public static void setGoogleFitAccessToken(String linkedUserId, String accessToken) {
        PreferenceStore.saveString(KEY_GOOGLE_FIT_ACCESS_TOKEN + linkedUserId, accessToken);
    }
}

package epic.mychart.android.library.utilities;

import android.content.Context;

/**
 * The device's Google Fit sync state, kept in the preferences.
 */
public final class SyncStateUtil {

    private static final String KEY_GOOGLE_FIT_LINKED_USER = "epic.mychart.android.library.trackmyhealth#KEY_GOOGLE_FIT_LINKED_USER";

    private SyncStateUtil() {
    }

    /**
     * Forgets the user this device syncs for, so that no relink is offered for a job that no longer
     * exists.
     */
    public static void resetSyncState(Context context) {
        PreferenceStore.initialize(context);
        PreferenceStore.removePreference(KEY_GOOGLE_FIT_LINKED_USER);
    }
}

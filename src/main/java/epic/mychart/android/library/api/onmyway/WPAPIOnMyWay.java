package epic.mychart.android.library.api.onmyway;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * API methods for operating with the On My Way feature. To present this screen in your app:
 * <ul>
 * 	<li>Check the result of {@link #accessResultForOnMyWay()} to determine if an On My Way intent can be made.</li>
 *  <li>Create an On My Way intent with {@link #makeOnMyWayIntent(Context)}</li>
 *  <li>Launch the intent with {@link Activity#startActivity(Intent)}</li>
 * </ul>
 */
public class WPAPIOnMyWay {
    /**
     * Returns whether On My Way is accessible on this server and by this user. If the user is not authenticated, NOT_AUTHENTICATED will always be returned.
     */
    @Deprecated
    public static WPAccessResult accessResultForOnMyWay() {
        // Authentication is checked before server support, so a signed-out user gets
        // NOT_AUTHENTICATED even on a server without On My Way.
        if (!ViewUtils.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (!BaseFeatureType.ONMYWAY.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }

        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * @return The intent to open the On My Way page, or null if not available.
     */
    @Deprecated
    public static Intent makeOnMyWayIntent(Context context) {
        // An intent is only built when the access check passes, so callers can treat null as "not
        // accessible".
        if (accessResultForOnMyWay() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }

        return new Intent(context, BaseFeatureType.ONMYWAY.getActivityClass());
    }
}

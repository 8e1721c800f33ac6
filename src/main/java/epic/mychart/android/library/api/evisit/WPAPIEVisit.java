package epic.mychart.android.library.api.evisit;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Contains methods related to eVisit
 */
public final class WPAPIEVisit {

    /**
     * @deprecated
     * @return an intent that opens up the eVisit page, or null if it wasn't possible (such as if the
     *         patient does not have eVisit functionality enabled).
     * @see WPAPIEVisit#accessResultForEvisit()
     */
    @Deprecated
    @Nullable
    public static Intent makeEvisitIntent(@NonNull Context context) {
        // Null covers every result other than ACCESS_ALLOWED; call accessResultForEvisit to learn
        // which one applies.
        if (accessResultForEvisit() == WPAccessResult.ACCESS_ALLOWED) {
            return new Intent(context, BaseFeatureType.EVISIT.getActivityClass());
        }
        else {
            return null;
        }
    }

    /**
     * @deprecated
     *
     * @return the access result
     */
    @Deprecated
    @NonNull
    public static WPAccessResult accessResultForEvisit() {

        // Order matters: login, then server support, then security. The first failing check
        // decides the result.
        if (!ViewUtils.isLoggedIn()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }

        BaseFeatureType feature = BaseFeatureType.EVISIT;
        if (!feature.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!feature.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }

        return WPAccessResult.ACCESS_ALLOWED;
    }
}

package epic.mychart.android.library.api.linkmyaccounts;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.community.WebCommunityManageMyAccountsActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Contains all public API methods provided for the link my accounts feature.
 *
 */
public class WPAPILinkMyAccounts {
    /**
     * Gets the WPAccessResult for Link My Accounts.
     *
     * @return WPAccessResult
     */
    @Deprecated
    public static WPAccessResult accessResultForLinkMyAccounts() {
        // Link My Accounts is backed by the COMMUNITY_MANAGE feature type.
        BaseFeatureType lmaFeature = BaseFeatureType.COMMUNITY_MANAGE;
        //verify that they are authenticated
        if (!ViewUtils.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        //check that the server supports the feature
        if (!lmaFeature.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        //make sure it is enabled
        if (!lmaFeature.isFeatureEnabled()) {
            // This check uses isFeatureEnabled, not isSecurityEnabled, and reports a disabled
            // feature as MISSING_SECURITY.
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Creates an Intent that starts the Link My Accounts page.
     *
     * @param context The Context in which to start the Intent.
     *
     * @return Intent
     */
    @Deprecated
    public static Intent makeLinkMyAccountIntent(@NonNull Context context) {
        // Null whenever access is not allowed.
        if(accessResultForLinkMyAccounts() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }

        // The intent comes from the activity's own factory rather than from the feature type's
        // activity class.
        return WebCommunityManageMyAccountsActivity.createIntent(context);
    }
}

package epic.mychart.android.library.api.premiumbilling;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * APIs related to the Premium Billing feature.
 */
public class WPAPIPremiumBilling {
    /**
     * Returns the access info for the Premium Billing feature
     * @deprecated The premium billing feature is deprecated.
     */
    @Deprecated
    public static WPAccessResult accessResultForPremiumBilling() {
        // The checks run in this order and the first failure decides the result. For example, a
        // signed-out user gets NOT_AUTHENTICATED even when the server lacks support.
        if (!ViewUtils.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (!BaseFeatureType.PREMIUM_BILLING.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!BaseFeatureType.PREMIUM_BILLING.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns an intent to launch the Premium Billing activity on Android
     * @deprecated The premium billing feature is deprecated.
     */
    @Deprecated
    public static Intent makePremiumBillingIntent(@NonNull Context context) {
        // Returns null instead of an intent whenever any access check fails, so callers must check
        // for null.
        if (accessResultForPremiumBilling() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return new Intent(context, BaseFeatureType.PREMIUM_BILLING.getActivityClass());
    }
}

package epic.mychart.android.library.api.billing;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.ContextProvider;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;

/**
 * Static entry points only. Each intent maker repeats its access check, so callers get null
 * instead of a screen the session cannot open.
 */
public final class WPAPIBilling {

    /**
     * Gets the access information for the Billing Account List.
     * @return a WPAccessResult enum that contains the access result
     * @see WPAccessResult
     */
    @Deprecated
    @NonNull
    public static WPAccessResult accessResultForBillingAccountList() {
        // Billing access on the authenticate response gates the check. A missing response and a
        // response without billing access both report NOT_AUTHENTICATED, even if a user is logged
        // in.
        if (Session.getAuthenticateResponse() != null && Session.getAuthenticateResponse().hasBillingAccess()) {
            BaseFeatureType feature = BaseFeatureType.BILLING_ACCOUNTS_LIST;
            // Server support is checked before security, so an outdated server reports
            // MISSING_SERVER_UPDATE even when security is also off.
            if (!feature.isServerSupported()) {
                return WPAccessResult.MISSING_SERVER_UPDATE;
            }
            if (!feature.isSecurityEnabled()) {
                return WPAccessResult.MISSING_SECURITY;
            }
            return WPAccessResult.ACCESS_ALLOWED;
        }
        return WPAccessResult.NOT_AUTHENTICATED;
    }

    /**
     * Gets the access information for the Billing Estimates.
     * @return a WPAccessResult enum that contains the access result
     * @see WPAccessResult
     */
    @Deprecated
    @NonNull
    public static WPAccessResult accessResultForBillingEstimates() {
        if (Session.getAuthenticateResponse() != null && Session.getAuthenticateResponse().hasBillingAccess()) {
            BaseFeatureType feature = BaseFeatureType.PATIENT_ESTIMATES;
            if (!feature.isServerSupported()) {
                return WPAccessResult.MISSING_SERVER_UPDATE;
            }
            if (!feature.isSecurityEnabled()) {
                return WPAccessResult.MISSING_SECURITY;
            }
            return WPAccessResult.ACCESS_ALLOWED;
        }
        return WPAccessResult.NOT_AUTHENTICATED;
    }

    /**
     * This makes an intent to view the billing account list.
     *
     * @param c the context used to build the intent
     * @return the intent if the user has access, null if not
     */
    @Deprecated
    @Nullable
    public static Intent makeBillingAccountListIntent(@NonNull Context c) {
        if (accessResultForBillingAccountList() == WPAccessResult.ACCESS_ALLOWED) {
            // The patient context is built from the session at call time, so the intent targets
            // whichever patient is selected now.
            return BaseFeatureType.BILLING_ACCOUNTS_LIST.getComponentIntent(c, ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getCurrentPatientAccess()));
        }
        else {
            return null;
        }
    }


    /**
     * This makes an intent to view the billing estimates.
     *
     * @param c the context used to build the intent
     * @return the intent if the user has access to billing estimates, null if not
     */
    @Deprecated
    @Nullable
    public static Intent makeBillingEstimatesIntent(@NonNull Context c) {
        if (accessResultForBillingEstimates() == WPAccessResult.ACCESS_ALLOWED) {
            // Estimates open their activity class directly, with no patient context attached.
            return new Intent(c, BaseFeatureType.PATIENT_ESTIMATES.getActivityClass());
        }
        else {
            return null;
        }
    }
}

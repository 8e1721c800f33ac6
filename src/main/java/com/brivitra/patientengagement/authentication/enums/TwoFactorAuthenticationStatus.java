package com.brivitra.patientengagement.authentication.enums;

import android.content.Context;

import com.brivitra.patientengagement.authentication.R;

/**
 * The answer to a two-factor code the user entered, with the error it shows.
 */
public enum TwoFactorAuthenticationStatus {
    Unknown(0),
    Success(1),
    WrongCode(2),
    CodeExpired(3),
    AccountDisabled(4),
    MustLogout(5),
    EnrollmentRequired(6);

    private final int value;

    TwoFactorAuthenticationStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The status of a server value; Unknown for a value it does not know.
     */
    public static TwoFactorAuthenticationStatus getEnum(int value) {
        for (TwoFactorAuthenticationStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return Unknown;
    }

    /**
     * Only the errors that end the workflow (shown in a dialog) have a title.
     */
    public String getTitleForErrorMessage(Context context) {
        switch (this) {
            case AccountDisabled:
                return context.getString(R.string.wp_two_factor_error_account_disabled_title);
            case MustLogout:
                return context.getString(R.string.wp_two_factor_error_must_logout_title);
            default:
                return "";
        }
    }

    public String getErrorMessage(Context context, TwoFactorWorkflow workflow) {
        switch (this) {
            case WrongCode:
                return context.getString(R.string.wp_two_factor_error_wrong_code);
            case CodeExpired:
                return context.getString(R.string.wp_two_factor_error_code_expired);
            case AccountDisabled:
                return context.getString(R.string.wp_two_factor_error_account_disabled_message);
            case MustLogout:
                return context.getString(R.string.wp_two_factor_error_must_logout_message_code);
            default:
                return context.getString(R.string.wp_two_factor_error_unknown);
        }
    }
}

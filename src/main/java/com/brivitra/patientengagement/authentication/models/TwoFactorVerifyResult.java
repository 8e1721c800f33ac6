/*
 * Holds the server's Status for a password and contact check during two-factor setup, and maps it
 * to text. getStatus turns a missing or unmatched value into Unknown, so every other method can
 * switch on it without a null check. shouldShowAlert and getTitle pick out the two statuses that
 * end the workflow, and getMessage gives the text for every status.
 */
package com.brivitra.patientengagement.authentication.models;

import android.content.Context;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.enums.TwoFactorWorkflow;
import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to checking the password (and new contact details) before two-factor is set up.
 */
public class TwoFactorVerifyResult {

    /**
     * Each constant is matched to the server's Status code by its SerializedName, from 0 to 6.
     */
    public enum Status {
        @SerializedName("0")
        Unknown,
        @SerializedName("1")
        Success,
        @SerializedName("2")
        IncorrectPassword,
        @SerializedName("3")
        InvalidEmail,
        @SerializedName("4")
        InvalidPhone,
        @SerializedName("5")
        AccountDisabled,
        @SerializedName("6")
        MustLogout
    }

    @SerializedName("Status")
    private Status status;

    public Status getStatus() {
        // Null here means the field was absent or matched no constant.
        return status == null ? Status.Unknown : status;
    }

    public boolean isSuccess() {
        return getStatus() == Status.Success;
    }

    /**
     * A disabled account or a forced logout ends the workflow: they are shown in a dialog.
     */
    public boolean shouldShowAlert() {
        return getStatus() == Status.AccountDisabled || getStatus() == Status.MustLogout;
    }

    public String getTitle(Context context) {
        switch (getStatus()) {
            case AccountDisabled:
                return context.getString(R.string.wp_two_factor_error_account_disabled_title);
            case MustLogout:
                return context.getString(R.string.wp_two_factor_error_must_logout_title);
            // Statuses other than the two alert ones get an empty title, so a title is only
            // meaningful when shouldShowAlert is true.
            default:
                return "";
        }
    }

    public String getMessage(Context context, TwoFactorWorkflow workflow) {
        switch (getStatus()) {
            case IncorrectPassword:
                return context.getString(R.string.wp_two_factor_error_incorrect_password);
            case InvalidEmail:
                return context.getString(R.string.wp_two_factor_error_invalid_email);
            case InvalidPhone:
                return context.getString(R.string.wp_two_factor_error_invalid_phone);
            case AccountDisabled:
                return context.getString(R.string.wp_two_factor_error_account_disabled_message);
            case MustLogout:
                return context.getString(R.string.wp_two_factor_error_must_logout_message_password);
            // Unknown and Success both fall through to the generic unknown-error text.
            default:
                return context.getString(R.string.wp_two_factor_error_unknown);
        }
    }
}

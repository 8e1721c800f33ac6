/*
 * Holds the server's numeric Status for a submitted two-factor code and turns it into an enum
 * value when read.
 */
package com.brivitra.patientengagement.authentication.models;

import com.brivitra.patientengagement.authentication.enums.TwoFactorAuthenticationStatus;
import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a two-factor code.
 */
public class TwoFactorAuthenticationResponse {
    @SerializedName("Status")
    private int status;

    /**
     * The raw int is converted again on each call.
     */
    public TwoFactorAuthenticationStatus getStatus() {
        return TwoFactorAuthenticationStatus.getEnum(status);
    }
}

/*
 * Holds the server's Status for a code-delivery request, mapped by Gson straight into the enum.
 */
package com.brivitra.patientengagement.authentication.models;

import com.brivitra.patientengagement.authentication.enums.TwoFactorDeliveryStatus;
import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to sending a two-factor code.
 */
public class TwoFactorDeliveryResponse {
    @SerializedName("Status")
    private TwoFactorDeliveryStatus status;

    /**
     * Null when the JSON had no Status field.
     */
    public TwoFactorDeliveryStatus getStatus() {
        return status;
    }
}

package com.brivitra.patientengagement.authentication.enums;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to sending a two-factor code.
 */
public enum TwoFactorDeliveryStatus {
    @SerializedName("0")
    Unknown,
    @SerializedName("1")
    CodeDelivered,
    @SerializedName("2")
    DeliveryFailed,
    @SerializedName("3")
    InvalidDestination
}

package com.brivitra.patientengagement.authentication.enums;

/**
 * Where a two-factor code is sent; the value is what the server names it.
 */
public enum TwoFactorDeliveryMethod {
    None(""),
    Email("email"),
    SMS("sms");

    private final String value;

    TwoFactorDeliveryMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The method the server names (case ignored); None when it names none of them.
     */
    public static TwoFactorDeliveryMethod fromValue(String value) {
        for (TwoFactorDeliveryMethod method : values()) {
            if (method.value.equalsIgnoreCase(value == null ? "" : value.trim())) {
                return method;
            }
        }
        return None;
    }
}

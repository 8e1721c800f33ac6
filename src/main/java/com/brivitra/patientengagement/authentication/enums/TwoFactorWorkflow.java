package com.brivitra.patientengagement.authentication.enums;

/**
 * The two-factor workflows: at login (with or without choosing where the code goes), turning two-factor on or
 * off from the account settings, and the enrollment a login may require.
 */
public enum TwoFactorWorkflow {
    Login,
    LoginWithoutDeliverySelection,
    OptIn,
    OptOut,
    Enrollment,
    Unknown;

    /**
     * Opting in or out happens from the account settings, after the login.
     */
    public boolean isPostLoginWorkflow() {
        return this == OptIn || this == OptOut;
    }
}

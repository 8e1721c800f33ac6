/*
 * Holds the user's two-factor settings as Gson reads them from the server. Most getters return a
 * field unchanged. getDeliveryMethods converts the raw method names on each call, and
 * getDefaultDeliveryMethod builds on it so that a default is still given when the server's own
 * default is not recognized.
 */
package com.brivitra.patientengagement.authentication.models;

import com.brivitra.patientengagement.authentication.enums.TwoFactorDeliveryMethod;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's two-factor settings from the server: whether two-factor is on or required, where codes can go, and
 * the contact details (masked for display, and as entered) with whether each is verified.
 */
public class TwoFactorInformation implements IAuthenticationComponentAPI.ITwoFactorInformation {

    @SerializedName("AllowOptIn")
    private boolean allowOptIn;

    @SerializedName("IsOptedIn")
    private boolean optedIn;

    @SerializedName("IsTwoFactorRequired")
    private boolean twoFactorRequired;

    /**
     * Raw names from the server; only getDeliveryMethods reads them.
     */
    @SerializedName("DeliveryMethods")
    private ArrayList<String> deliveryMethods;

    @SerializedName("DefaultDeliveryMethod")
    private String defaultDeliveryMethod;

    /**
     * Masked copy for display; the unmasked value is in emailAddress, and the same split holds for
     * the phone.
     */
    @SerializedName("MaskedEmail")
    private String email;

    @SerializedName("MaskedPhone")
    private String phone;

    @SerializedName("EmailAddress")
    private String emailAddress;

    @SerializedName("PhoneNumber")
    private String phoneNumber;

    @SerializedName("IsEmailVerified")
    private boolean emailVerified;

    @SerializedName("IsPhoneVerified")
    private boolean phoneVerified;

    @Override
    public boolean allowOptIn() {
        return allowOptIn;
    }

    @Override
    public boolean isOptedIn() {
        return optedIn;
    }

    public boolean isTwoFactorRequired() {
        return twoFactorRequired;
    }

    /**
     * The methods the server offers, in its order; names it does not know are left out.
     */
    public ArrayList<TwoFactorDeliveryMethod> getDeliveryMethods() {
        ArrayList<TwoFactorDeliveryMethod> methods = new ArrayList<>();
        // A missing list gives an empty result rather than null.
        if (deliveryMethods != null) {
            for (String value : deliveryMethods) {
                TwoFactorDeliveryMethod method = TwoFactorDeliveryMethod.fromValue(value);
                // Names that map to None are skipped, and so are repeats, so two names mapping to
                // the same method add it once, at its first place.
                if (method != TwoFactorDeliveryMethod.None && !methods.contains(method)) {
                    methods.add(method);
                }
            }
        }
        return methods;
    }

    public TwoFactorDeliveryMethod getDefaultDeliveryMethod() {
        TwoFactorDeliveryMethod method = TwoFactorDeliveryMethod.fromValue(defaultDeliveryMethod);
        List<TwoFactorDeliveryMethod> methods = getDeliveryMethods();
        // A default that maps to None falls back to the first offered method. With nothing
        // offered, None is returned. A recognized default is returned even if it is not among the
        // offered methods.
        return method == TwoFactorDeliveryMethod.None && !methods.isEmpty() ? methods.get(0) : method;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public boolean isPhoneVerified() {
        return phoneVerified;
    }
}

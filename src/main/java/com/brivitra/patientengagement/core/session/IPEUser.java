package com.brivitra.patientengagement.core.session;

import com.brivitra.patientengagement.core.webservice.annotation.TokenType;

/**
 * The signed-in user: the token, locale and device sent with each web service call.
 */
public interface IPEUser extends IPEPerson {
    String getToken(TokenType tokenType);

    void setToken(String token, TokenType tokenType);

    String getLocaleString();

    String getDeviceID();

    String getAppID();

    /**
     * The user's own patient record, or null when the user is not a patient.
     */
    IPEPatient getPatient();

    boolean isTimeout();
}

package com.brivitra.patientengagement.homepage.itemfeed.feedmodel;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Audit Payload for managing feed cell actions request.
 */
@SuppressWarnings("unused")
public class AuditActionPayload {

    /**
     * Gson writes these fields under the SerializedName keys, so renaming the Java fields leaves
     * the JSON unchanged.
     */
    @SerializedName("EncryptedCctId")
    private String encryptedCctId;

    @SerializedName("EncryptedLppId")
    private String encryptedLppId;

    @SerializedName("ActionAuditExtras")
    private Map<String, String> actionAuditExtras;

    /**
     * @param encryptedLppId - An encrypted value of the LPP Id for the feed item associated with the action.
     * @param encryptedCctId - An encrypted value of the CCT Id for the feed item associated with the action.
     * @param actionAuditExtras - Extra audit values for the action.
     */
    public AuditActionPayload(String encryptedLppId, String encryptedCctId, Map<String, String> actionAuditExtras) {
        // The constructor takes the LPP id first, then the CCT id, the reverse of the field order.
        this.encryptedCctId = encryptedCctId;
        this.encryptedLppId = encryptedLppId;
        this.actionAuditExtras = actionAuditExtras;
    }
}

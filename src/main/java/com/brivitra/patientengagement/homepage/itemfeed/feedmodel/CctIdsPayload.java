package com.brivitra.patientengagement.homepage.itemfeed.feedmodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payload holding a list of encrypted CCT ids.
 */
public class CctIdsPayload {

    /**
     * Written under EncryptedCctIds. The constructor stores the list as passed.
     */
    @SerializedName("EncryptedCctIds")
    public List<String> encryptedCctIds;

    public CctIdsPayload(List<String> encryptedCctIds) {
        this.encryptedCctIds = encryptedCctIds;
    }
}

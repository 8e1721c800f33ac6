package com.brivitra.patientengagement.homepage.itemfeed.feedmodel;

import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Navigation payload for a topic. Every field is set once, in the constructor, and written under
 * its SerializedName key.
 */
@SuppressWarnings("unused")
public class TopicPayload {

    /**
     * A primitive int, so it is always written and can never be null.
     */
    @SerializedName("TopicID")
    private int topicId;
    @SerializedName("OrganizationID")
    private String organizationId;
    @SerializedName("UriId")
    private String uriId;
    @SerializedName("Identifier")
    private String identifier;
    @SerializedName("AuditLppId")
    private String auditLppId;
    /**
     * GsonUtil.ListToMapAdapter handles this field's JSON form in place of Gson's default map
     * handling.
     */
    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    @SerializedName("AuditExtras")
    private Map<String, String> auditExtras;

    /**
     * @param topicId - A numeric ID for the topic to be navigated to.
     * @param organizationId - An organizational identifier for the entity associated with the topic.
     * @param uriId - Used to identify the deep link being navigated to.
     * @param identifier - An identifier for the topic.
     * @param auditLppId - An LPP Id value for the feed item associated with the topic navigation.
     * @param auditExtras - Details about the feed item associated with the topic navigation.
     */
    public TopicPayload(int topicId, String organizationId, String uriId, String identifier, String auditLppId, Map<String, String> auditExtras) {
        this.topicId = topicId;
        this.organizationId = organizationId;
        this.uriId = uriId;
        this.identifier = identifier;
        this.auditLppId = auditLppId;
        this.auditExtras = auditExtras;
    }
}

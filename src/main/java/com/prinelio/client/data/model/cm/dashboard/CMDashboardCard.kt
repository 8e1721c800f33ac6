/*
 * Base type for dashboard cards decoded from JSON by type: Jackson reads the "type" property,
 * picks the subclass registered for that name, and falls back to CMUnknownCard for any name not
 * listed. Each subclass must supply every abstract property below.
 */
package com.prinelio.client.data.model.cm.dashboard

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.prinelio.client.data.model.cm.dashboard.care.CMCareCard
import com.prinelio.client.data.model.cm.dashboard.ehr.CMEHRCard
import com.prinelio.client.data.model.cm.dashboard.waittime.CMExpandableCard

/**
 * visible = true also passes the type value to the chosen subclass, so its type property keeps the
 * exact JSON string; for example, "find_care_card" and "care_near_you_card" both decode as
 * CMCareCard but keep their own type.
 */
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.PROPERTY,
    property = "type",
    defaultImpl = CMUnknownCard::class,
    visible = true,
)
@JsonSubTypes(
    JsonSubTypes.Type(value = CMLinkCard::class, name = CARD_TYPE_LINK),
    JsonSubTypes.Type(value = CMExpandableCard::class, name = CARD_TYPE_EXPANDABLE),
    JsonSubTypes.Type(value = CMCareCard::class, names = [CARD_TYPE_FIND_CARE, CARD_TYPE_CARE_NEAR_YOU]),
    JsonSubTypes.Type(value = CMEHRCard::class, name = CARD_TYPE_EHR),
)
@JsonIgnoreProperties(ignoreUnknown = true)
abstract class CMDashboardCard {
    abstract val id: String
    abstract val type: String
    abstract val textColorRGBA: String
    abstract val backgroundColorRGBA: String
    abstract val endTime: String?
    abstract val startTime: String?
    abstract val dismissible: Boolean
    abstract val visibilityRule: String?
    abstract val title: String
    abstract val iconImageUrl: String?
    abstract val groupStart: Boolean
    abstract val height: CardHeight?
    abstract val layoutAlignment: AlignmentType?
}

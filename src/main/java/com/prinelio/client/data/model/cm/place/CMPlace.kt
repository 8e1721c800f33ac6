/*
 * Defines the shared shape of every place record and lets Jackson choose the concrete class from
 * the JSON "type" field. Callers deserialize to CMPlace and get a site, building, onsite point or
 * landmark, with CMUnknownPlace as the fallback.
 */
package com.prinelio.client.data.model.cm.place

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.prinelio.client.data.model.cm.action.CMActionLink
import com.prinelio.client.data.model.cm.brand.CMMedia
import com.prinelio.client.data.model.cm.map.CMMapLocation
import com.prinelio.client.data.model.cm.place.detail.PlacePresence
import com.prinelio.client.data.model.cm.place.hours.CMWeeklySchedule

/**
 * A type value missing from the table below, such as "parking", or an absent one, yields
 * CMUnknownPlace; visible = true also keeps the value for the type property.
 */
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.PROPERTY,
    property = "type",
    defaultImpl = CMUnknownPlace::class,
    visible = true
)
@JsonSubTypes(
    JsonSubTypes.Type(value = CMSite::class, name = "site"),
    JsonSubTypes.Type(value = CMBuilding::class, name = "building"),
    JsonSubTypes.Type(value = CMPoi::class, name = "onsite"),
    JsonSubTypes.Type(value = CMLandmark::class, name = "landmark")
)
@JsonIgnoreProperties(ignoreUnknown = true)
abstract class CMPlace {
    abstract val id: Int
    abstract val type: String

    abstract val shortName: String?
    abstract val name: String
    abstract val description: String

    abstract val visible: PlacePresence
    abstract val searchable: PlacePresence

    abstract val actions: List<CMActionLink>?
    abstract val actionsDashboard: List<CMActionLink>?
    abstract val departmentIds: List<String>?

    abstract val hours: CMWeeklySchedule
    abstract val mapLocation: CMMapLocation?
    abstract val media: List<CMMedia>

    /**
     * With an empty media list this returns null; otherwise only the first entry's imageUrl is
     * used.
     */
    fun getImageUrl() = if (media.isEmpty()) null else media[0].imageUrl
}

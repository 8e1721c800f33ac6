/*
 * Holds one building as read from JSON by Jackson, with snake_case keys mapped to properties
 * through @JsonProperty. It extends CMPlace and fills in the place members it overrides, such as
 * names, visibility, actions and hours. It also adds fields only a building has: map floors and a
 * default floor, display and destination coordinates, a display address, an indoor marker and a
 * parent id.
 */
package com.prinelio.client.data.model.cm.place

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.prinelio.client.data.model.cm.action.CMActionLink
import com.prinelio.client.data.model.cm.brand.CMMedia
import com.prinelio.client.data.model.cm.map.CMFloor
import com.prinelio.client.data.model.cm.map.CMGeoCoordinate
import com.prinelio.client.data.model.cm.map.CMMapLocation
import com.prinelio.client.data.model.cm.place.detail.CMStreetAddress
import com.prinelio.client.data.model.cm.place.detail.PlacePresence
import com.prinelio.client.data.model.cm.place.hours.CMWeeklySchedule

/**
 * Because ignoreUnknown is set, JSON keys that match no property are skipped rather than failing
 * the read, so new server fields do not break parsing of buildings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CMBuilding(
    override val id: Int,
    override val type: String,

    @JsonProperty("short_name") override val shortName: String?,
    override val name: String,
    override val description: String,
    override val visible: PlacePresence,
    override val searchable: PlacePresence,

    override val actions: List<CMActionLink>?,
    @JsonProperty("actions_dashboard") override val actionsDashboard: List<CMActionLink>?,

    @JsonProperty("default_destination_place_id") val defaultDestinationPlaceId: Int?,
    @JsonProperty("department_ids") override val departmentIds: List<String>?,
    @JsonProperty("indoor_display_map_marker") val indoorDisplayMapMarker: CMMapLocation?,
    @JsonProperty("destination_geo") val destinationGeo: CMGeoCoordinate?,
    @JsonProperty("display_geo") val displayGeo: CMGeoCoordinate,
    @JsonProperty("display_address") val displayAddress: CMStreetAddress,

    override val hours: CMWeeklySchedule,
    @JsonProperty("map_default_floor_id") val mapDefaultFloorId: Int?,
    @JsonProperty("map_enabled") val mapEnabled: Boolean = false,
    @JsonProperty("map_floors") val mapFloors: List<CMFloor>?,
    @JsonProperty("map_location") override val mapLocation: CMMapLocation?,
    override val media: List<CMMedia>,

    @JsonProperty("parent_id") val parentId: Int
) : CMPlace()

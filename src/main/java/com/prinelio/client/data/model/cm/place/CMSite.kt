/*
 * Holds one site record read from JSON by Jackson, adding site-only data to the shared fields of
 * CMPlace. The overridden properties fill the members declared by CMPlace. The other properties
 * describe the site itself: the place ids of its buildings and parking, a default destination,
 * display and destination coordinates, the address, a geofence, map and navigation switches and
 * parking rules. The class has no behaviour of its own: the deserializer builds instances and
 * callers only read them.
 */
package com.prinelio.client.data.model.cm.place

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.prinelio.client.data.model.cm.action.CMActionLink
import com.prinelio.client.data.model.cm.brand.CMMedia
import com.prinelio.client.data.model.cm.map.CMGeoCoordinate
import com.prinelio.client.data.model.cm.map.CMMapLocation
import com.prinelio.client.data.model.cm.map.CMSiteGeofence
import com.prinelio.client.data.model.cm.navigation.CMGeoTranslation
import com.prinelio.client.data.model.cm.place.detail.CMStreetAddress
import com.prinelio.client.data.model.cm.place.detail.PlacePresence
import com.prinelio.client.data.model.cm.place.detail.SiteType
import com.prinelio.client.data.model.cm.place.hours.CMWeeklySchedule
import com.prinelio.client.data.model.local.parking.ParkingType

@JsonIgnoreProperties(ignoreUnknown = true)
data class CMSite(
  override val id: Int,
  override val type: String,
  @JsonProperty("short_name") override val shortName: String?,
  override val name: String,
  override val description: String,
  override val visible: PlacePresence,
  override val searchable: PlacePresence,
  override val actions: List<CMActionLink>?,
  @JsonProperty("actions_dashboard") override val actionsDashboard: List<CMActionLink>?,
  @JsonProperty("building_place_ids") val buildingPlaceIds: List<Int>,
  @JsonProperty("default_destination_place_id") val defaultDestinationPlaceId: Int?,
  @JsonProperty("department_ids") override val departmentIds: List<String>?,
  @JsonProperty("destination_geo") val destinationGeo: CMGeoCoordinate?,
  @JsonProperty("display_address") val displayAddress: CMStreetAddress,
  @JsonProperty("display_geo") val displayGeo: CMGeoCoordinate,
  @JsonProperty("formatted_display_address") val formattedDisplayAddress: String,
  val geofence: CMSiteGeofence?,
  override val hours: CMWeeklySchedule,
  @JsonProperty("map_enabled") val mapEnabled: Boolean,
  @JsonProperty("map_location") override val mapLocation: CMMapLocation?,
  override val media: List<CMMedia>,
  @JsonProperty("navigation_enabled") val navigationEnabled: Boolean,
  @JsonProperty("navigation_fallback_enabled") val navigationFallbackEnabled: Boolean?,
  @JsonProperty("outdoor_navigation_enabled") val outdoorNavigationEnabled: Boolean,
  @JsonProperty("geo_translation") val geoTranslation: CMGeoTranslation,
  @JsonProperty("parking_place_ids") val parkingPlaceIds: List<Int> = emptyList(),
  @JsonProperty("parking_strict_arrival") val parkingStrictArrival: Boolean?,
  @JsonProperty("parking_type") val parkingType: ParkingType,
  @JsonProperty("site_type") val siteType: SiteType?
) : CMPlace()

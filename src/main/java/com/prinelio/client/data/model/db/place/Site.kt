/*
 * Represents a site place as an immutable value built from a CMSite. The secondary constructor
 * maps each CM field onto the primary constructor, turning geo values into LatLng and wrapping the
 * address, geofence and geo translation in local types. Optional CM fields such as the destination
 * geo and geofence stay null when they are absent. Code that needs an outdoor navigation target
 * reads externalNavCoordinates, which picks the first non-null of its three candidates.
 */
package com.prinelio.client.data.model.db.place

import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.cm.place.CMSite
import com.prinelio.client.data.model.cm.place.detail.SiteType
import com.prinelio.client.data.model.local.parking.ParkingType

data class Site(
    override val id: Int,
    override val detail: PlaceDetail,
    val siteType: SiteType?,
    val mapEnabled: Boolean,
    val defaultDestinationPlaceId: Int?,
    val destinationCoordinates: LatLng?,
    val displayCoordinates: LatLng,
    val streetAddress: StreetAddress,
    val formattedAddress: String,
    val geofence: SiteGeofence?,
    val geoTranslation: GeoTranslation,
    val buildingsOnSite: List<Int>,
    val parkingType: ParkingType,
    val surfaceParkingPlaceIds: List<Int>,
    val parkingStrictArrival: Boolean?,
    val navigationEnabled: Boolean,
    val outdoorNavigationEnabled: Boolean,
    val navigationFallbackEnabled: Boolean?,
) : Place() {

    /**
     * A site has no indoor marker location, so this getter returns null for every instance.
     */
    override val indoorMarkerLocation: MapLocation?
        get() = null

    // Falls back to the geofence center, then to the display coordinates.
    val externalNavCoordinates: LatLng
        get() = destinationCoordinates ?: geofence?.center ?: displayCoordinates

    /**
     * Builds the site from the CM model. The building and parking id lists are passed through as
     * they come, and the geofence goes through SiteGeofence's CM constructor only when the CM
     * value is non-null.
     */
    constructor(
        cmSite: CMSite,
    ) : this(
        id = cmSite.id,
        detail = PlaceDetail(cmSite),
        siteType = cmSite.siteType,
        mapEnabled = cmSite.mapEnabled,
        defaultDestinationPlaceId = cmSite.defaultDestinationPlaceId,
        destinationCoordinates = cmSite.destinationGeo?.toLatLng(),
        displayCoordinates = cmSite.displayGeo.toLatLng(),
        streetAddress = StreetAddress(cmSite.displayAddress),
        formattedAddress = cmSite.formattedDisplayAddress,
        geofence = cmSite.geofence?.let(::SiteGeofence),
        geoTranslation = GeoTranslation(cmSite.geoTranslation),
        buildingsOnSite = cmSite.buildingPlaceIds,
        parkingType = cmSite.parkingType,
        surfaceParkingPlaceIds = cmSite.parkingPlaceIds,
        parkingStrictArrival = cmSite.parkingStrictArrival,
        navigationEnabled = cmSite.navigationEnabled,
        outdoorNavigationEnabled = cmSite.outdoorNavigationEnabled,
        navigationFallbackEnabled = cmSite.navigationFallbackEnabled,
    )

}

/*
 * Stores a building as a Room entity keyed by id and indexed on name and placeType, and builds
 * that row from a CMBuilding through the secondary constructor. Two getters derive values from
 * stored fields: the indoor marker location and the target for external navigation.
 */
package com.prinelio.client.data.model.db.place

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.cm.place.CMBuilding

/**
 * Column-name prefixes for the three embedded location objects; without them, the two LatLng
 * fields would map to the same latitude and longitude columns.
 */
private const val INDOOR_DISPLAY_PREFIX = "indoorDisplay_"
private const val DEST_COORDS_PREFIX = "destinationCoordinates_"
private const val DISPLAY_COORDS_PREFIX = "displayCoordinates_"

@Entity(indices = [Index("name"), Index("placeType")],
        primaryKeys = ["id"])
data class Building(override val id: Int,
                    @Embedded override val detail: PlaceDetail,
                    val parentId: Int,
                    val mapEnabled: Boolean,
                    /**
                     * Also serves as this building's indoor marker location.
                     */
                    @Embedded(prefix = INDOOR_DISPLAY_PREFIX) val indoorDisplayMapLocation: MapLocation?,
                    val defaultMapFloorId: Int?,
                    val defaultDestinationPlaceId: Int?,
                    /**
                     * Preferred target for external navigation, when set.
                     */
                    @Embedded(prefix = DEST_COORDS_PREFIX) val destinationCoordinates: LatLng?,
                    /**
                     * Used for external navigation when no destination coordinates are set.
                     */
                    @Embedded(prefix = DISPLAY_COORDS_PREFIX) val displayCoordinates: LatLng,


                    @Embedded val streetAddress: StreetAddress) : Place() {
    /**
     * Optional source fields stay null through ?.let and ?.toLatLng, so a CMBuilding with no
     * marker or destination yields null embedded values.
     */
    constructor(cmBuilding: CMBuilding) : this(cmBuilding.id, PlaceDetail(cmBuilding), cmBuilding.parentId, cmBuilding.mapEnabled,
            cmBuilding.indoorDisplayMapMarker?.let { MapLocation(it) }, cmBuilding.mapDefaultFloorId, cmBuilding.defaultDestinationPlaceId,
            cmBuilding.destinationGeo?.toLatLng(), cmBuilding.displayGeo.toLatLng(), StreetAddress(cmBuilding.displayAddress))

    override val indoorMarkerLocation
        get() = indoorDisplayMapLocation

    /**
     * When a row's destination columns are all null, Room leaves destinationCoordinates null and
     * this falls back to displayCoordinates.
     */
    val externalNavCoordinates get() = destinationCoordinates ?: displayCoordinates
}

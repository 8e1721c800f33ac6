/*
 * Identifies a map position by site, building and floor ids plus a key, and converts to and from
 * CMMapLocation and GZMPlaceMapId. It can also pass through a Parcel, where writeToParcel and
 * CREATOR must agree on field order: three ints, then the key.
 */
package com.prinelio.client.data.model.db.place

import android.os.Parcel
import android.os.Parcelable

import com.prinelio.client.data.model.cm.map.CMMapLocation
import com.prinelio.map.GZMPlaceMapId

/**
 * When not supplied, each id defaults to -1 and mapKey to empty. Saved as JSON (ParkingRepository) with the
 * Parcelable's stability, which reading ignores.
 */
@com.fasterxml.jackson.annotation.JsonIgnoreProperties(ignoreUnknown = true)
data class MapLocation(
    val mapSiteId: Int = -1,
    val mapBuildingId: Int = -1,
    val mapFloorId: Int = -1,
    val mapKey: String = ""
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MapLocation> {
            override fun createFromParcel(parcel: Parcel): MapLocation {
                return MapLocation(
                    mapSiteId = parcel.readInt(),
                    mapBuildingId = parcel.readInt(),
                    mapFloorId = parcel.readInt(),
                    mapKey = parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<MapLocation?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor(
        cmMapLocation: CMMapLocation
    ) : this(
        mapSiteId = cmMapLocation.mapSiteId,
        mapBuildingId = cmMapLocation.mapBuildingId,
        mapFloorId = cmMapLocation.mapFloorId,
        mapKey = cmMapLocation.mapKey
    )

    constructor(
        gzmPlaceMapId: GZMPlaceMapId
    ) : this(
        mapSiteId = gzmPlaceMapId.siteId,
        mapBuildingId = gzmPlaceMapId.buildingId,
        mapFloorId = gzmPlaceMapId.floorId,
        mapKey = gzmPlaceMapId.key
    )

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * This is the reverse of the GZMPlaceMapId constructor, so a round trip keeps all four values.
     */
    fun toPlaceMapId() = GZMPlaceMapId(
        mapSiteId,
        mapBuildingId,
        mapFloorId,
        mapKey
    )

    /**
     * The write order must match createFromParcel. If two writes were swapped, the ids would be
     * swapped on read with no error.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(mapSiteId)
        parcel.writeInt(mapBuildingId)
        parcel.writeInt(mapFloorId)
        parcel.writeString(mapKey)
    }
}

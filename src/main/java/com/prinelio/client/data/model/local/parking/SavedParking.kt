/*
 * Records a parking: a point-of-interest location, an optional exact spot and the save time in
 * milliseconds. It is Parcelable by hand and also read with Jackson, which ignores unknown
 * properties. The map ids prefer the spot's values and fall back to the poi location's.
 */
package com.prinelio.client.data.model.local.parking

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.prinelio.client.data.model.db.place.MapLocation

/**
 * Jackson also writes the derived getters below, such as mapSiteId and x, so ignoreUnknown lets
 * them be skipped on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SavedParking(
    val poiLocation: MapLocation,
    val spot: ParkingSpot?,
    val timestamp: Long = System.currentTimeMillis()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        poiLocation.writeToParcel(parcel, flags)
        // A 0 or 1 flag marks whether spot bytes follow, and createFromParcel checks the flag
        // before reading a spot.
        if (spot == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            spot.writeToParcel(parcel, flags)
        }
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SavedParking> {
        override fun createFromParcel(parcel: Parcel): SavedParking {
            return SavedParking(
                MapLocation.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else ParkingSpot.CREATOR.createFromParcel(parcel),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<SavedParking?> = arrayOfNulls(size)
    }

    val mapSiteId: Int
        get() = spot?.mapSiteId ?: poiLocation.mapSiteId

    val mapBuildingId: Int
        get() = spot?.mapBuildingId ?: poiLocation.mapBuildingId

    val mapFloorId: Int
        get() = spot?.mapFloorId ?: poiLocation.mapFloorId

    /**
     * Without a spot, x and y are 0f and are not taken from poiLocation.
     */
    val x: Float
        get() = spot?.x ?: 0f

    val y: Float
        get() = spot?.y ?: 0f
}

/*
 * Holds a parking position as site, building and floor ids plus x and y coordinates, and makes it
 * Parcelable by hand. writeToParcel and CREATOR.createFromParcel must use the same field order,
 * three ints then two floats, because the parcel stores no field names and any change to one side
 * corrupts reads.
 */
package com.prinelio.client.data.model.local.parking

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import com.prinelio.client.data.model.db.place.MapLocation

// Saved inside SavedParking as JSON: Jackson also writes the Parcelable's getStability(), which must be skipped when read back.
@JsonIgnoreProperties(ignoreUnknown = true)
data class ParkingSpot(
    val mapSiteId: Int,
    val mapBuildingId: Int,
    val mapFloorId: Int,
    val x: Float,
    val y: Float
) : Parcelable {

    constructor(mapLocation: MapLocation, x: Float, y: Float)
            : this(mapLocation.mapSiteId, mapLocation.mapBuildingId, mapLocation.mapFloorId, x, y)

    /**
     * SavedParking calls this directly, so these five values end up nested inside its own parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(mapSiteId)
        parcel.writeInt(mapBuildingId)
        parcel.writeInt(mapFloorId)
        parcel.writeFloat(x)
        parcel.writeFloat(y)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParkingSpot> {
        /**
         * Reads from the parcel's current position, so it also works mid-parcel when SavedParking
         * reads a nested spot.
         */
        override fun createFromParcel(parcel: Parcel): ParkingSpot {
            return ParkingSpot(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<ParkingSpot?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Stores one practice location of a physician, linked by physicianId, with separate display and
 * destination coordinates. A secondary constructor copies every field from a CMPracticeLocation.
 */
package com.prinelio.client.data.model.db.physician

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.cm.physician.CMPracticeLocation

@Entity
data class PracticeLocation(
    @ColumnInfo @NonNull
    val physicianId: Int,

    @ColumnInfo(defaultValue = "1")
    val isPrimary: Boolean,

    @ColumnInfo @NonNull
    val name: String,

    @ColumnInfo @NonNull
    val formattedAddress: String,

    @ColumnInfo
    val phone: String?,

    @ColumnInfo
    val placeId: Int?,

    @ColumnInfo(typeAffinity = ColumnInfo.REAL) @NonNull
    val displayCoordinates: LatLng,

    @ColumnInfo(typeAffinity = ColumnInfo.REAL) @NonNull
    val destinationCoordinates: LatLng
) {
    /**
     * Left at 0 so Room's autoGenerate assigns the key on insert.
     */
    @PrimaryKey(autoGenerate = true) var id: Int = 0

    /**
     * Both coordinates are converted with toLatLng. isPrimary is copied as given, so the column
     * default of 1 only fills rows written without that column.
     */
    constructor(physicianId: Int, cmPracticeLocation: CMPracticeLocation
    ): this(
        physicianId,
        cmPracticeLocation.isPrimary,
        cmPracticeLocation.name,
        cmPracticeLocation.formattedAddress,
        cmPracticeLocation.phone,
        cmPracticeLocation.placeId,
        cmPracticeLocation.displayCoordinates.toLatLng(),
        cmPracticeLocation.destinationCoordinates.toLatLng()
    )
}

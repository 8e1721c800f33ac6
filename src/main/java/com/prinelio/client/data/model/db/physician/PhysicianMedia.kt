/*
 * Holds one media item for a physician, with the Media fields embedded as columns of this row. The
 * second constructor builds that Media from a CMMedia.
 */
package com.prinelio.client.data.model.db.physician

import androidx.annotation.NonNull
import androidx.room.Embedded
import androidx.room.PrimaryKey
import com.prinelio.client.data.model.cm.brand.CMMedia
import com.prinelio.client.data.model.db.brand.Media

data class PhysicianMedia (
    @NonNull
    val physicianId: Int,

    @Embedded @NonNull
    val media: Media
) {
    /**
     * Left at 0 so Room's autoGenerate assigns the key on insert.
     */
    @PrimaryKey(autoGenerate = true) var id: Int = 0
    val imageUrl get() = media.imageUrl
    val videoUrl get() = media.videoUrl

    constructor(physicianId: Int, cmMedia: CMMedia): this(
        physicianId,
        Media(cmMedia)
    )
}

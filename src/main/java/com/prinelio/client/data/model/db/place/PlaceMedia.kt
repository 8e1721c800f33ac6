/*
 * Pairs a place id with Media built from CMMedia and exposes that media's image and video URLs.
 */
package com.prinelio.client.data.model.db.place

import com.prinelio.client.data.model.cm.brand.CMMedia
import com.prinelio.client.data.model.db.brand.Media

data class PlaceMedia(
    val placeId: Int,
    val media: Media
) {
    constructor(placeId: Int, cmMedia: CMMedia) : this(placeId, Media(cmMedia))

    /**
     * Declared outside the primary constructor, so data-class equality and hashing ignore it. It
     * starts at 0.
     */
    var id = 0

    val imageUrl get() = media.imageUrl
    val videoUrl get() = media.videoUrl
}

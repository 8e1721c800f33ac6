package com.prinelio.client.data.model.db.brand

import com.prinelio.client.data.model.cm.brand.CMMedia

/**
 * Each [Media] corresponds to a single row describing a certain media
 * with an image and an optional video url.
 * @property imageUrl corresponding to the [Media]
 * @property videoUrl corresponding to the [Media]
 */
data class Media(
    val imageUrl: String,
    val videoUrl: String?
) {
    /**
     * Copies both URLs from the CM media; videoUrl stays null when the CM media has none.
     */
    constructor(
        cmMedia: CMMedia
    ) :
        this(
            imageUrl = cmMedia.imageUrl,
            videoUrl = cmMedia.videoUrl
        )
}

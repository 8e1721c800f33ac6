package app.map

import android.graphics.Bitmap

/**
 * Represents any icon drawn on top of a map marker, optionally tinted
 *
 * @param key A key (anything being displayed on the map is a map object) used to uniquely identify
 * the map object
 * @param icon Bitmap that will be placed on top of a map marker
 * @param tint If not null will tint the [icon] with this color
 */
data class MapMarkerInnerIcon(
    val key: String,
    val icon: Bitmap,
    val tint: Int?
)

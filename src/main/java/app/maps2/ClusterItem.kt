package app.maps2

import com.prinelio.client.ui.places.map.network.MarkerType

/**
 * One marker item handed to ClusterMapController: it carries its data, the marker type that picks
 * its icon and the count shown on it (cluster labels sum these counts). Subclasses give the
 * position by overriding getPosition() of android-maps-utils' ClusterItem.
 */
abstract class ClusterItem<T>(val data: T) : com.google.maps.android.clustering.ClusterItem {

    abstract val markerType: MarkerType

    abstract val count: Int

    // Markers show no title or snippet; the app draws its own selection and info windows.
    override fun getTitle(): String? = null

    override fun getSnippet(): String? = null

    // Null leaves the marker at the map's default z-index.
    override fun getZIndex(): Float? = null
}

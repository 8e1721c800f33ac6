/*
 * Shows items of one generic payload type on a Google map, either grouped by the maps-utils
 * ClusterManager or as standalone markers in a separate marker collection. It tracks one selected
 * item position and one selected cluster, and setting either one to a non-null value clears the
 * other. Clicks on markers and clusters go through selectPosition or selectCluster, which update
 * the selection, redraw the affected icons through the MarkerIconFactory and notify the caller's
 * listeners. The inner ClusterRenderer builds every icon with the same helpers, so markers drawn
 * later still show the current selection. initMap must run before any other call, because it
 * creates the lateinit manager, renderer and collection.
 */
package app.maps2

import android.content.Context
import androidx.fragment.app.FragmentManager
import logging.Logger
import app.map.MarkerIconFactory
import app.ui3.windowHeight
import app.ui3.windowWidth
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.algo.NonHierarchicalViewBasedAlgorithm
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.collections.MarkerManager
import com.prinelio.client.data.model.local.place.GoogleMapMarkerIcon
import com.prinelio.client.ui.places.map.network.MarkerType

class ClusterMapController<T>(
    context: Context,
    fragmentManager: FragmentManager,
    val clusterType: MarkerType,
    val mapMarkerManager: MarkerIconFactory,
    initialCamera: CameraPosition? = null,
    onMapReady: (() -> Unit)? = null,
    private val onItemClickListener: (ClusterItem<T>?) -> Unit,
    val onClusterClickListener: (Cluster<ClusterItem<T>>) -> Unit,
    mapCameraListener: ((CameraPosition) -> Unit)? = null
) : MapController(context, fragmentManager, initialCamera, onMapReady, mapCameraListener) {

    lateinit var clusterManager: ClusterManager<ClusterItem<T>>
    lateinit var clusterRenderer: ClusterRenderer
    lateinit var unclusteredMarkerCollection: MarkerManager.Collection
    /**
     * The selected item is identified by its coordinates, and each icon is built by comparing an
     * item's position with this value.
     */
    var selectedPosition: LatLng? = null
    private var selectedCluster: Cluster<ClusterItem<T>>? = null
    /**
     * Only showLocation updates this, so it holds the last requested zoom and not zoom changes
     * made by gestures.
     */
    var currentZoom = 0f

    // Items by their position
    private val itemsByPosition = mutableMapOf<LatLng, ClusterItem<T>>()

    // Clusters are only rendered while zoomed out
    private var zoomedOut = true

    override fun initMap(map: GoogleMap) {
        // Activate Cluster Manager
        clusterManager = ClusterManager(mapFragment.context, map)
        // The collection comes from the manager's own MarkerManager, so its click listener and the
        // cluster listeners share one dispatcher.
        unclusteredMarkerCollection = clusterManager.markerManager.newCollection()

        // Cluster items by the visible screen area
        val activity = mapFragment.activity
        // Without an activity, the manager keeps its default algorithm and no maximum item
        // distance is set.
        if (activity != null) {
            clusterManager.setAlgorithm(
                NonHierarchicalViewBasedAlgorithm<ClusterItem<T>>(activity.windowWidth(), activity.windowHeight())
            )
            clusterManager.algorithm.setMaxDistanceBetweenClusteredItems(MAX_DISTANCE_BETWEEN_ITEMS_PX)
        }

        // Set custom renderer to update selection icons
        clusterRenderer = ClusterRenderer(mapFragment.context, map, clusterManager)
        // With 2, any group of two or more items can be drawn as a single cluster marker.
        clusterRenderer.setMinClusterSize(MINIMUM_CLUSTER_SIZE)
        clusterManager.renderer = clusterRenderer

        // Map cluster click listeners
        unclusteredMarkerCollection.setOnMarkerClickListener { handleMarkerClick(it) }
        clusterManager.setOnClusterItemClickListener { handleClusterItemClick(it) }
        clusterManager.setOnClusterClickListener { handleClusterClick(it) }
        // The base setup runs only after the manager, renderer and click listeners exist.
        super.initMap(map)
    }

    /**
     * Clustered items are handed to the ClusterManager and are not drawn until recluster runs.
     * Unclustered items get a marker right away, with z-index 1 so they draw above z-index-0
     * markers.
     */
    fun addItem(
        item: ClusterItem<T>,
        selected: Boolean = false,
        clusteringAllowed: Boolean = true
    ) {
        // Items are keyed by position, so a second item at the same LatLng replaces the first, and
        // clicks there resolve to the later item.
        itemsByPosition[item.position] = item
        if (selected) {
            // No marker is refreshed here. The icon built below, or the one the renderer builds
            // later, reads this value and shows the item as selected.
            selectedPosition = item.position
        }
        if (clusteringAllowed) {
            clusterManager.addItem(item)
        } else {
            val icon = itemIcon(item)
            unclusteredMarkerCollection.addMarker(
                MarkerOptions().apply {
                    position(item.position)
                    icon(icon.bitmapDescriptor)
                    anchor(icon.anchorU, icon.anchorV)
                    zIndex(1f)
                }
            )
        }
    }

    fun deselect() {
        setSelectedPosition(null)
        setSelectedCluster(null)
    }

    /**
     * The count is the sum of each item's own count, not the number of items. For example, three
     * items with counts 1, 4 and 2 give a badge of 7.
     */
    private fun clusterIcon(cluster: Cluster<ClusterItem<T>>): BitmapDescriptor {
        val isSelected = cluster == selectedCluster
        val size = cluster.items.sumOf { it.count }
        return mapMarkerManager.buildMarkerIcon(
            type = clusterType,
            isSelected = isSelected,
            count = size
        ).bitmapDescriptor
    }

    private fun itemIcon(item: ClusterItem<T>): GoogleMapMarkerIcon {
        return mapMarkerManager.buildMarkerIcon(
            type = item.markerType,
            isSelected = item.position == selectedPosition,
            count = item.count
        )
    }

    /**
     * Clicking the cluster that is already selected does nothing. Any other cluster is selected,
     * the camera pans to it, and the listener is notified.
     */
    fun selectCluster(cluster: Cluster<ClusterItem<T>>) {
        if (selectedCluster != cluster) {
            setSelectedCluster(cluster, true)
            onClusterClickListener.invoke(cluster)
        }
    }

    /**
     * Fires the listener on every call, even for the position that is already selected. The
     * listener gets null when no item is registered at that position.
     */
    fun selectPosition(position: LatLng) {
        setSelectedPosition(position, false)
        onItemClickListener.invoke(itemsByPosition[position])
    }

    /**
     * Icons are redrawn only when the selection changes, but the camera move and the clearing of
     * the item selection happen on every non-null call. The mutual calls with setSelectedPosition
     * always pass null, so they stop after one step.
     */
    fun setSelectedCluster(cluster: Cluster<ClusterItem<T>>?, moveCamera: Boolean = false) {
        val prevSelected = selectedCluster
        if (cluster != selectedCluster) {
            selectedCluster = cluster
            if (prevSelected != null) {
                refreshCluster(prevSelected)
            }
            if (cluster != null) {
                refreshCluster(cluster)
            }
        }
        if (cluster != null) {
            if (moveCamera) {
                moveToLatLng(cluster.position, animate = true)
            }
            setSelectedPosition(null)
        }
    }

    /**
     * With zoomIn true, the camera goes to zoom 15. Otherwise a null zoom is passed along with the
     * position.
     */
    fun setSelectedPosition(position: LatLng?, zoomIn: Boolean = false) {
        val prevSelected = selectedPosition
        if (position != selectedPosition) {
            selectedPosition = position
            if (prevSelected != null) {
                refreshItemMarker(prevSelected)
            }
            if (position != null) {
                refreshItemMarker(position)
            }
        }
        if (position != null) {
            val zoom = if (zoomIn) SELECTED_ITEM_ZOOM else null
            moveToLatLng(position, zoom, animate = true)
            setSelectedCluster(null)
        }
    }

    fun hasSelection(): Boolean {
        return selectedPosition != null || selectedCluster != null
    }

    fun recluster() {
        clusterManager.cluster()
    }

    /**
     * getMarker returns null for a cluster that is not currently drawn, and then nothing changes.
     */
    fun refreshCluster(cluster: Cluster<ClusterItem<T>>) {
        val marker = clusterRenderer.getMarker(cluster) ?: return
        marker.setIcon(clusterIcon(cluster))
        setMarkerSelected(marker, cluster == selectedCluster)
    }

    /**
     * Looks first for the renderer's marker for the item, then for an unclustered marker at the
     * same position. An item hidden inside a drawn cluster has neither, so it stays unchanged.
     * Errors are logged and not thrown.
     */
    fun refreshItemMarker(position: LatLng) {
        try {
            val item = itemsByPosition[position] ?: return
            var marker = clusterRenderer.getMarker(item)
            if (marker == null) {
                marker = unclusteredMarkerCollection.markers
                    .firstOrNull { it.position == position }
            }
            if (marker != null) {
                val icon = itemIcon(item)
                marker.setIcon(icon.bitmapDescriptor)
                marker.setAnchor(icon.anchorU, icon.anchorV)
                marker.refreshMarkerSelection(item)
            }
        } catch (e: Exception) {
            Logger.logError(e)
        }
    }

    private fun Marker.refreshMarkerSelection(item: ClusterItem<T>) {
        setMarkerSelected(this, item.position == selectedPosition)
    }

    /**
     * Returning true consumes the click, so the map skips its default centering and info window.
     */
    private fun handleMarkerClick(marker: Marker): Boolean {
        Logger.log("onMarkerClick")
        selectPosition(marker.position)
        return true
    }

    private fun handleClusterItemClick(item: ClusterItem<T>): Boolean {
        Logger.log("onClusterItemClick")
        selectPosition(item.position)
        return true
    }

    private fun handleClusterClick(cluster: Cluster<ClusterItem<T>>): Boolean {
        Logger.log("onClusterClick")
        selectCluster(cluster)
        return true
    }

    /**
     * deselect runs after the item map is emptied, so its refresh calls find no item and only
     * reset the selection fields.
     */
    override fun clearMap() {
        unclusteredMarkerCollection.clear()
        clusterManager.clearItems()
        itemsByPosition.clear()
        deselect()
    }

    override fun onMapCleared() {
        // Clusters are drawn only below zoom 15. At zoom 14.5 items are grouped, and at 15 each
        // item gets its own marker. A null map counts as zoom 0.
        zoomedOut = (map?.cameraPosition?.zoom ?: 0f) < SELECTED_ITEM_ZOOM
        // Makes the manager recluster for the current camera, using the zoomedOut value just
        // computed.
        clusterManager.onCameraIdle()
    }

    /**
     * A null item tells the listener that nothing is selected.
     */
    override fun onMapLoaded() {
        deselect()
        onItemClickListener.invoke(null)
    }

    override fun showLocation(latLng: LatLng, zoom: Float) {
        super.showLocation(latLng, zoom)
        currentZoom = zoom
    }

    /**
     * Only item markers in the manager's default collection use this adapter. Markers added to
     * unclusteredMarkerCollection and cluster markers do not.
     */
    override fun setInfoWindowAdapter(adapter: GoogleMap.InfoWindowAdapter) {
        clusterManager.markerCollection.setInfoWindowAdapter(adapter)
    }

    /**
     * It is an inner class so that its icon and selection checks read the controller's current
     * selection state.
     */
    inner class ClusterRenderer(
        context: Context?,
        map: GoogleMap,
        clusterManager: ClusterManager<ClusterItem<T>>
    ) : DefaultClusterRenderer<ClusterItem<T>>(context, map, clusterManager) {
        override fun getDescriptorForCluster(cluster: Cluster<ClusterItem<T>>): BitmapDescriptor {
            return clusterIcon(cluster)
        }

        /**
         * The icon and anchor are set on the options before the marker exists, so a new marker
         * never appears with the default icon first.
         */
        override fun onBeforeClusterItemRendered(item: ClusterItem<T>, markerOptions: MarkerOptions) {
            val icon = itemIcon(item)
            markerOptions.icon(icon.bitmapDescriptor)
            markerOptions.anchor(icon.anchorU, icon.anchorV)
        }

        override fun onClusterItemRendered(item: ClusterItem<T>, marker: Marker) {
            super.onClusterItemRendered(item, marker)
            marker.refreshMarkerSelection(item)
        }

        /**
         * This runs when an existing marker is reused for an item, so its icon and selection are
         * rebuilt from the current state. Errors are logged.
         */
        override fun onClusterItemUpdated(item: ClusterItem<T>, marker: Marker) {
            try {
                val icon = itemIcon(item)
                marker.setIcon(icon.bitmapDescriptor)
                marker.setAnchor(icon.anchorU, icon.anchorV)
                marker.refreshMarkerSelection(item)
            } catch (e: Exception) {
                Logger.logError(e)
            }
        }

        /**
         * Even a group that meets the minimum size is drawn as separate items while zoomed in to
         * 15 or more.
         */
        override fun shouldRenderAsCluster(cluster: Cluster<ClusterItem<T>>): Boolean {
            return zoomedOut && super.shouldRenderAsCluster(cluster)
        }

        /**
         * Treats a cluster at the same position with the same item count as the same cluster.
         */
        private fun isSameCluster(cluster: Cluster<ClusterItem<T>>, other: Cluster<ClusterItem<T>>?): Boolean {
            return other != null && cluster.position == other.position && cluster.size == other.size
        }

        /**
         * If the new set has no match, the selection is cleared and the item listener gets null.
         * The check runs before the base class handles the new clusters.
         */
        override fun onClustersChanged(clusters: Set<out Cluster<ClusterItem<T>>>?) {
            // Keep the selected cluster selected if an equal one is rendered again
            if (selectedCluster != null) {
                val newCluster = clusters?.firstOrNull { isSameCluster(it, selectedCluster) }
                setSelectedCluster(newCluster)
                if (newCluster == null) onItemClickListener.invoke(null)
            }
            super.onClustersChanged(clusters)
        }
    }

    companion object {
        /**
         * The same value is both the zoom used when selecting an item with zoomIn and the level at
         * which clustering stops.
         */
        const val SELECTED_ITEM_ZOOM = 15f
        const val MINIMUM_CLUSTER_SIZE = 2
        const val MAX_DISTANCE_BETWEEN_ITEMS_PX = 20
    }
}

/*
 * Shows places on a clustered map inside a search screen by joining a ClusterMapController to a
 * NetworkMapPresenter and the parent search flow. The presenter calls back through the view
 * methods here, such as showMarkers, setPlaceVisibility and the camera moves, while marker and
 * cluster taps go through showPlaceList or selectPlace and back into the presenter.
 * selectedPlaceId is the shared selection state: it survives recreation in the saved state bundle,
 * decides panel visibility and back handling, and is cleared whenever a list is shown or the panel
 * is hidden. The map is initialised in a coroutine tied to the created state before markers are
 * refreshed and search state is restored, and the map fragment is attached only once resumed.
 */
package app.map

import app.base.BaseFragment
import app.mapsearch.MapSearchFragment
import analytics.AnalyticsManager
import analytics.hasLocationPermission
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.maps2.ClusterItem
import app.maps2.ClusterMapController
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.cm.place.detail.SiteType
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.model.local.search.SearchListSource
import com.prinelio.client.ui.places.map.network.MarkerType
import com.prinelio.client.ui.places.map.network.NetworkMapPresenter
import com.prinelio.client.ui.widget.toolbar.SearchToolbar
import edu.miami.uhealth.R
import javax.inject.Inject
import com.google.maps.android.clustering.Cluster

class NetworkMapFragment : MapSearchFragment(), NetworkMapView {
    @Inject
    lateinit var mapPresenter: NetworkMapPresenter

    @Inject
    lateinit var mapMarkerManager: MarkerIconFactory

    /**
     * Built once in onViewCreated; the null check there keeps the same controller when the view is
     * recreated, and every map call uses ?. so calls made before it exists do nothing.
     */
    private var mapDelegate: ClusterMapController<List<Place>>? = null
    private var selectedPlaceId: Int? = null
    /**
     * Passed to loadInitialPlace and set to false only after the first map initialisation
     * finishes, so a later view recreation counts as a non-first load.
     */
    private var firstLoad = true
    // Set by setPlaceVisibility before the map is there: the first marker refresh then handles the selection.
    private var initialPlaceHidden = false

    override fun getScreenName() = "NetworkMap"

    override fun SearchToolbar.styleToolbar() {
        enableMapMode()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapPresenter.attachView(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The key is written only when a place is selected, and onViewCreated checks containsKey,
        // so an absent key leaves the selection untouched.
        selectedPlaceId?.let {
            outState.putInt(SIS_PLACE_ID, it)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        savedInstanceState?.let {
            if (it.containsKey(SIS_PLACE_ID)) {
                selectedPlaceId = it.getInt(SIS_PLACE_ID)
            }
        }

        if (mapDelegate == null) {
            mapDelegate = ClusterMapController(
                requireContext(),
                childFragmentManager,
                MarkerType.SITE,
                mapMarkerManager,
                onItemClickListener = onPlacesLoaded,
                onClusterClickListener = onClusterClicked
            )
        }

        mapDelegate?.run {
            setAccessibilityDelegate(accessibilityDelegate)
            // The order matters: markers are refreshed only after initializeMap, so a
            // setPlaceVisibility call that arrives while the map loads is reflected in this first
            // refresh, and firstLoad changes last.
            lifecycleScope.launchWhenCreated {
                initializeMap()
                // The network's default places (the config's map markers) are drawn once the map is there.
                mapPresenter.refreshMarkers(initialPlaceHidden)
                presenter.restoreState(parentSearchFragment.consumeRestoredState())
                firstLoad = false
            }

            lifecycleScope.launchWhenResumed {
                attachMapFragment(R.id.mapContainer)
            }
        }

        // A Site tap opens the indoor map for its id, while any other place collapses the panel
        // and is handed to the presenter.
        placePanelFragment?.setPlaceClickListener {
            if (it is Site) {
                parentSearchFragment.launchIndoorMap(it.id)
            } else {
                placePanelFragment?.setFullyExpanded(false)
                presenter.onPlaceSelected(it.id)
            }
        }

        // Place detail arguments
        val passedPlaceId = arguments?.getInt(PLACE_ID, -1)
        // A saved flag wins; otherwise the flag is true only when the arguments held a
        // non-negative place id, because getInt falls back to -1 when the key is missing.
        showingPlaceDetailResult = savedInstanceState?.getBoolean(SIS_SHOWING_PLACE_DETAIL)
            ?: (passedPlaceId != null && passedPlaceId >= 0)

        // A restored selection takes precedence over the argument: saved id 12 with argument 5
        // gives 12, while no saved id and no arguments give -1.
        val currentPlaceId = selectedPlaceId ?: passedPlaceId ?: -1

        // Hide place panel unless there was an active place ID
        if (currentPlaceId == -1) {
            hidePlacePanel()
        }

        mapPresenter.loadInitialPlace(firstLoad, currentPlaceId)

        binding?.findMeButton?.root?.setOnClickListener {
            AnalyticsManager.trackEvent("FindMeButtonClick")
            mapPresenter.showCurrentLocation()
        }
    }

    /**
     * A single-marker tap: a null item or null data hides the panel, one place is selected and
     * remembered by the presenter, and a marker holding several places opens a list tagged
     * "location" at its position.
     */
    private val onPlacesLoaded = { cluster: ClusterItem<List<Place>>? ->
        val places = cluster?.data
        if (cluster == null || places == null) {
            hidePlacePanel()
        } else if (places.size == 1) {
            val place = places[0]
            selectPlace(place)
            mapPresenter.rememberPlace(place)
        } else {
            showPlaceList(places, SearchListSource("location", cluster.position))
        }
    }

    /**
     * Merges the places of every item in the cluster into one list, so markers holding 1, 2 and 1
     * places give a list of 4.
     */
    private val onClusterClicked = { cluster: Cluster<ClusterItem<List<Place>>> ->
        val places = mutableListOf<Place>()
        for (clusterItem in cluster.items) {
            places.addAll(clusterItem.data)
        }
        showPlaceList(places, SearchListSource("cluster", cluster.position))
    }

    private fun showPlaceList(places: List<Place>, source: SearchListSource) {
        // Both the presenter's selection and the local id are cleared before the list is shown, so
        // handleBack treats this as a list with no single place selected.
        mapPresenter.clearSelection()
        selectedPlaceId = null
        presenter.showPlaces(places, source)
    }

    override fun selectPlace(place: Place?) {
        // Reselecting the current place only re-shows the panel when it is hidden
        val hadPreviousSelection = selectedPlaceId != place?.id ||
                binding?.placePanelContainer?.isVisible == false
        selectedPlaceId = place?.id
        place?.run {
            setPlacePanel(this, hadPreviousSelection)
        }
    }

    override fun hidePlacePanel() {
        selectedPlaceId = null
        mapPresenter.clearSelection()
        super.hidePlacePanel()
    }

    override fun updateLocationSettings() {
        super.updateLocationSettings()
        // Waits until the fragment is started so the binding and map exist, and shows the find-me
        // button only when location permission is granted.
        lifecycleScope.launchWhenStarted {
            binding?.let {
                mapDelegate?.applyMapSettings()
                it.findMeButton.root.isVisible = hasLocationPermission(it.root.context)
            }
        }
    }

    override fun handleBack(): Boolean {
        // Back is left to the caller (false) when the parent did not consume it, no single place
        // is selected or a list is open, and the place group panel is not visible; otherwise the
        // panel is hidden and back is consumed.
        return when {
            super.handleBack() -> true
            (selectedPlaceId == null || isPlaceListOpen()) &&
                    binding?.placeGroupPanel?.root?.isVisible != true -> false
            else -> {
                hidePlacePanel()
                true
            }
        }
    }

    override fun onPlaceSelected(place: Place) {
        // The panel is updated first, then the presenter's own selection, passing true.
        selectPlace(place)
        mapPresenter.selectPlace(place, true)
    }

    override fun setPlaceVisibility(place: Place, visibleOnMap: Boolean) {
        // The markers are refreshed once the map is there (onViewCreated); a place that cannot be shown
        // on the map then sends the camera back to the configured map position.
        initialPlaceHidden = !visibleOnMap
        selectPlace(place)
        // With START_NAVIGATION set, the id that was just selected goes to showPlaceById; clearing
        // the arguments afterwards means that a recreated view or a repeated call no longer sees
        // the place id or the navigation flag.
        if (arguments?.getBoolean(START_NAVIGATION) == true) {
            selectedPlaceId?.let {
                presenter.showPlaceById(it)
            }
        }
        // We have processed these results once, let's remove from arguments.
        arguments?.clear()
    }

    override fun onSearchCleared(updateCamera: Boolean) {
        mapPresenter.refreshMarkers(updateCamera)
    }

    override fun zoomToLocation(latLng: LatLng, zoomIn: Boolean) {
        mapDelegate?.setSelectedPosition(latLng, zoomIn)
    }

    override fun onSearchResultsShown(places: List<Place>, keepCurrentPlaceSelected: Boolean) {
        mapPresenter.showPlaces(places, keepCurrentPlaceSelected)
    }

    override fun showMarkers(markerData: Map<LatLng?, List<Place>>, moveCamera: Boolean) {
        // Every call clears and rebuilds all markers. Entries without a position are skipped, and
        // only SITE clusters may merge with others, so hospital markers stay on their own; the
        // camera fits all non-null positions.
        mapDelegate?.clearMap()
        for (markerEntry in markerData.entries) {
            val position = markerEntry.key ?: continue
            val cluster = PlaceMarkerCluster(position, markerEntry.value)
            val delegate = mapDelegate ?: continue
            delegate.addItem(
                cluster,
                clusteringAllowed = cluster.markerType == MarkerType.SITE
            )
        }
        val delegate = mapDelegate
        if (delegate != null) {
            delegate.recluster()
            if (moveCamera) {
                delegate.fitBounds(markerData.entries.mapNotNull { it.key })
            }
        }
    }

    /** The map's empty state: a selected place that cannot be shown on the map. */
    override fun setEmptyStateVisible(visible: Boolean) {
        binding?.errorView?.root?.isVisible = visible
    }

    // The network map keeps no camera state of its own, so camera moves need no handling here.
    override fun onCameraPositionChanged(cameraLatLng: LatLng, zoom: Float) = Unit

    override fun setCameraPosition(cameraLatLng: LatLng, zoom: Float) {
        // An animated move lasting 300 ms, unlike animateCameraTo, which leaves the motion to
        // showLocation.
        mapDelegate?.moveToLatLng(cameraLatLng, zoom, animate = true, duration = 300)
    }

    override fun animateCameraTo(cameraLatLng: LatLng, zoom: Float) {
        mapDelegate?.showLocation(cameraLatLng, zoom)
    }

    override fun hideSearch() {
        mapDelegate?.deselect()
    }

    override fun updateAnchorHeight(bottomPadding: Int, recenterMap: Boolean) {
        mapDelegate?.setBottomPadding(bottomPadding, recenterMap)
    }

    /**
     * One marker for all places that share a position: its count is the number of places and its
     * type follows markerType below.
     */
    inner class PlaceMarkerCluster(
        private val latLng: LatLng,
        private val places: List<Place>
    ) : ClusterItem<List<Place>>(places) {

        override fun getPosition(): LatLng = latLng

        override val markerType: MarkerType
            get() {
                // Any hospital Site makes the whole marker a hospital: an office plus a hospital
                // site at one position gives HOSPITAL, while two offices give SITE.
                if (places.any { it is Site && it.siteType == SiteType.HOSPITAL }) {
                    return MarkerType.HOSPITAL
                }
                return MarkerType.SITE
            }

        override val count: Int
            get() = places.size
    }

    /**
     * Keys for the saved state bundle and for the fragment arguments read in onViewCreated and
     * setPlaceVisibility.
     */
    private companion object {
        // Saved instance state keys
        private const val SIS_PLACE_ID = "currentPlaceId"
        private const val SIS_SHOWING_PLACE_DETAIL = "showingPlaceDetailResult"

        // Argument keys
        private const val PLACE_ID = "placeId"
        private const val START_NAVIGATION = "startNavigation"
    }
}

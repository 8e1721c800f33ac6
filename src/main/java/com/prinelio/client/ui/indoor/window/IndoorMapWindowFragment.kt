package com.prinelio.client.ui.indoor.window

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import analytics.AnalyticsManager
import app.ui.binding.IndoorMapWindowBinding
import app.ui4.findBaseActivity
import androidx.appcompat.app.AlertDialog
import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.model.local.navigation.NavState
import com.prinelio.client.data.model.local.place.IndoorMapClick
import com.prinelio.ips.GZMLocation
import com.prinelio.map.GZMMapLabel
import com.prinelio.map.GZMMapViewNative
import com.prinelio.map.GZMNavStepInfo
import com.prinelio.map.GZMPlaceMapId
import edu.miami.uhealth.R
import app.base.BaseFragment
import map.listeners.MapEventListener as MapPresenterListener
import logging.Logger

/**
 * Manages a GZMMapView inside a view window.
 */
class IndoorMapWindowFragment : BaseFragment(), GZMMapViewNative.MapViewListener {

    private val presenterListener = object : MapPresenterListener {
        override fun onLocationSelected(location: GZMLocation) {
            //move the map pin before calling updates
            if (mapReady) {
                Logger.v("Updating indoor map location: s=${location.siteId} b=${location.buildingId} f=${location.floorId} x=${location.x} y=${location.y} timestamp=${location.timeStamp}")
                mapView?.updateUserLocation(
                    location.siteId, location.buildingId,
                    location.floorId, location.region, location.x, location.y,
                    location.accuracy, location.heading, location.timeStamp
                )
            }

            // The listener gets every location, even before the map is ready and the pin is moved.
            listener?.onLocationUpdated(location)
        }

        override fun setMapModeAndLanguage(mapMode: Int, language: String) {
            if (mapReady) {
                Logger.d("Map initialized. Mode = $mapMode, language = $language")

                mapView?.setMapMode(mapMode)
                mapView?.setLanguage(language)
            }
        }

        override fun onManifestLoaded(version: Int, manifestPath: String, mapSiteId: Int) {
            Logger.d("configure map: version = $version, data path = $manifestPath")
            // Unlike the other presenter callbacks, configure is not gated on mapReady.
            mapView?.configure(version, manifestPath, mapSiteId)
        }

        override fun onFloorSelected(mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int) {
            if (mapReady) {
                mapView?.setMapForBuilding(mapSiteId, mapBuildingId, mapBuildingId, mapFloorId)
            }
        }
    }

    lateinit var presenter: IndoorMapWindowPresenter

    var binding: IndoorMapWindowBinding? = null

    var listener: MapEventListener? = null

    private var navListener: NavigationListener? = null

    private var site: Site? = null

    /* User manually probes the map */
    private var userMovedMap = false

    private var mapVisible = false
    private var mapReady = false

    private val mapView: GZMMapViewNative?
        get() = binding?.mapView

    val mapSiteId: Int?
        get() = site?.mapSiteId

    private var bottomPadding = 0

    private var pendingClick: IndoorMapClick? = null

    /* When Auto-Focus mode is enabled the map will automatically move to the buildings/floors where the user is */
    private var autoFocusEnabled = true


    /**
     * Lifecycle Methods
     */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FrameLayout {
        return IndoorMapWindowBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // presenter is lateinit, so it must be assigned before onCreate or this throws.
        presenter.attachView(presenterListener)
    }

    override fun onStart() {
        super.onStart()
        mapView?.onResume()
    }

    override fun onStop() {
        // This uses the default mapInForeground = true, so stopping the fragment runs the full
        // pause sequence.
        hideMapView()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapView?.addListener(this)
    }

    override fun onDestroyView() {
        // The map is released while binding is still set. Once binding is null, mapView is null
        // and every mapView call becomes a no-op.
        mapView?.release()
        super.onDestroyView()
        binding = null
    }


    /**
     * Controlling the Map Methods
     */

    /**
     * Shows the map view
     * @param mapInForeground and whether the map is to be shown in the foreground
     */
    fun showMapView(mapInForeground: Boolean = true) {
        if (!mapVisible) {
            // The flag is set even when mapInForeground is false. A later showMapView(true) then
            // returns early without resuming rendering.
            mapVisible = true
            mapView?.visibility = View.VISIBLE

            if (mapInForeground) {
                mapView?.onResume()
                mapView?.resumeRendering()
                presenter.updatePcaps()
                listener?.onMapShown()
            }
        }
    }

    /**
     * Shows a parking pin on the GZMapView for a newly dropped pin
     * @see showParkingMarker
     * @see setParkingMarkerFollowCamera
     */
    fun dropParkingPin(mapBuildingId: Int, mapFloorId: Int, x: Float, y: Float, pinFollowCamera: Boolean, centerOnPin: Boolean) {
        if(mapReady) {
            Logger.d("Dropped parking pin")

            // The marker is placed first so that the optional centering and the follow-camera
            // setting act on it.
            showParkingMarker(mapBuildingId, mapFloorId, x, y)

            if(centerOnPin){
                mapView?.centerMapOnParkingMarker()
            }

            setParkingMarkerFollowCamera(pinFollowCamera)
        }
    }

    /**
     * Centers the map on the users last IPS location
     */
    fun centerMapOnUser(shouldCenterMapOnUser: Boolean) {
        if (mapReady) {
            Logger.d("centerMapOnUser $shouldCenterMapOnUser")
            // userMovedMap is reset only when centering is requested, so padding changes can move
            // the map again.
            if (shouldCenterMapOnUser) {
                userMovedMap = false
            }
            mapView?.centerMapOnUser(shouldCenterMapOnUser)
        }
    }

    /**
     * Shows maps at current map position
     * @param mapBuildingId map building id
     * @param mapFloorId map floor id
     * @param centerMap whether the map should be centered
     */
    fun showMap(mapBuildingId: Int, mapFloorId: Int, centerMap: Boolean) {
        //don't execute if map has not been initialized
        if (!mapReady) {
            return
        }

        // A programmatic move clears the manual-pan flag, so later padding changes may reposition
        // the map. With no site set, the call is skipped after the reset.
        userMovedMap = false
        mapSiteId?.let {
            Logger.d("showMap s=$it b=$mapBuildingId f=$mapFloorId centerMap=$centerMap")
            mapView?.showMap(it, mapBuildingId, mapFloorId, centerMap)
        }
    }

    /**
     * Shows map at x,y coordinates
     * @param mapBuildingId map building id
     * @param mapFloorId map floor id
     * @param x x-coordinate in the map
     * @param y y-coordinate in the map
     * @param animate should animate while moving the map
     */
    fun showMapAtXy(mapBuildingId: Int, mapFloorId: Int, x: Float, y: Float, animate: Boolean) {
        //don't execute if map has not been initialized
        if (!mapReady) {
            return
        }

        userMovedMap = false
        mapSiteId?.let {
            Logger.d("showMapAtXY s=$it b=$mapBuildingId f=$mapFloorId x=$x, y=$y, shouldAnimate=$animate")
            mapView?.showMapAtXY(it, mapBuildingId, mapFloorId, x, y, animate)
        }
    }

    /**
     * Shows the map of the given building and floor
     *
     * @see showPOI to highlight the POI as well
     *
     * @param mapBuildingId map building id
     * @param mapFloorId map floor id
     * @param animate should animate while moving the map
     */
    fun showMapOfPoi(mapBuildingId: Int, mapFloorId: Int, animate: Boolean) {
        //don't execute if map has not been initialized
        if (!mapReady) {
            return
        }

        userMovedMap = false
        mapSiteId?.let {
            Logger.d("showMapOfPoi s=$it b=$mapBuildingId f=$mapFloorId shouldAnimate=$animate")
            mapView?.showMapOfPOI(it, mapBuildingId, mapFloorId, animate)
        }
    }

    /**
     * Show map at point of interest with key @poiId and zoom for viewing
     *
     * @param mapBuildingId map building id
     * @param mapFloorId map floor id
     * @param poiId the poi id to zoom to the center of the view
     * @param animate should animate while moving the map
     */
    fun showMapAtPoi(mapBuildingId: Int, mapFloorId: Int, poiId: String, animate: Boolean) {
        //don't execute if map has not been initialized
        if (!mapReady) {
            return
        }

        userMovedMap = false
        mapSiteId?.let {
            Logger.d("showMapAtPoi s=$it b=$mapBuildingId f=$mapFloorId k=$poiId, shouldAnimate=$animate")
            mapView?.showMapAtPOI(it, mapBuildingId, mapFloorId, poiId, animate)
        }
    }

    /**
     * Highlights the Point of interest with key @poiId
     * @param mapBuildingId map building id
     * @param mapFloorId map floor id
     * @param poiId the POI id to highlight
     */
    fun showPoi(mapBuildingId: Int, mapFloorId: Int, poiId: String) {
        if (mapReady) {
            userMovedMap = false
            mapSiteId?.let {
                Logger.d("showPOI s=$it b=$mapBuildingId f=$mapFloorId k=$poiId")
                mapView?.showPOI(it, mapBuildingId, mapFloorId, poiId)
            }

        }
    }

    /**
     * Shows a distinct parking pin marker on the map
     * @param mapBuildingId map building id
     * @param mapFloorId map floor id
     * @see setParkingMarkerFollowCamera
     */
    fun showParkingMarker(mapBuildingId: Int, mapFloorId: Int, x: Float, y: Float) {
        if (mapReady) {
            mapSiteId?.let {
                mapView?.showParkingMarker(it, mapBuildingId, mapFloorId, x, y)
            }
        }
    }

    /**
     * Set the location tied with the parking marker that will follow the camera
     */ 
    fun setParkingMarkerFollowCamera(followCamera: Boolean) {
        if(mapReady){
            mapView?.setParkingMarkerFollowCamera(followCamera)
        }
    }

    /**
     * Hides the map view
     * @param mapInForeground and whether the map is to be hidden when it is in the foreground
     */
    fun hideMapView(mapInForeground: Boolean = true) {
        // The flag is cleared even when mapInForeground is false. A later call then skips the
        // pause steps because mapVisible is already false.
        if (mapVisible) {
            mapVisible = false

            if (mapInForeground) {
                // The presenter is unregistered first, so no presenter callbacks reach the map
                // while rendering and the view are paused below.
                pausePresenter()

                listener?.onMapHidden()
                mapView?.pauseRendering()
                presenter.refreshLocations()
                mapView?.onPause()

                // From Android O up, the view stays VISIBLE while hidden. Only the rendering and
                // the view lifecycle are paused.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    mapView?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Resumes rendering after the given delay
     */
    fun resumeRenderingDelayed(delayedMillis: Long) {
        mapView?.resumeRendering(delayedMillis)
    }

    /**
     * Sets the amount of padding to move the map focal point up when showing building/poi
     */
    fun setMapPadding(offset: Int, shouldMoveMap: Boolean) {
        // Repeating the current offset does nothing, so no redundant map move is triggered.
        if (bottomPadding != offset) {
            Logger.v("setMapPadding $offset")
            bottomPadding = offset
            // If the user has panned the map since the last programmatic move, the padding still
            // changes but the map is not moved. For example, with offset 200 and userMovedMap
            // true, the bottom padding becomes 200 with no camera move.
            val finalMapMove = shouldMoveMap && !userMovedMap
            mapView?.setViewPadding(0, 0, 0, offset, true, finalMapMove)
        }
    }

    /**
     * Navigation Methods
     */

    fun setNavStep(navStepIndex: Int, bottomPadding: Int) {
        // The padding is applied even when the map is not ready, so it is already in place once
        // init finishes.
        setMapPadding(bottomPadding, true)
        if (mapReady) {
            Logger.d("setNavStep $navStepIndex")
            mapView?.setNavStep(navStepIndex)
        }
    }

    fun setNavInstruction(show: Boolean) {
        if (mapReady) {
            // The map view takes an Int flag here: 1 shows the instruction and 0 hides it.
            mapView?.setNavInstruction(if (show) 1 else 0)
        }
    }

    fun setNavListener(navListener: NavigationListener) {
        this.navListener = navListener
    }

    fun startNavigation(
        destinationMapBuildingId: Int,
        destinationMapFloorId: Int,
        destinationMapKey: String,
        navState: NavState?,
        closedLandmarks: Array<GZMPlaceMapId>
    ) {
        // The destination goes to the presenter even when the map is not ready; only the map-view
        // calls are skipped.
        presenter.setMapLocation(destinationMapBuildingId, destinationMapFloorId, destinationMapKey)
        if (mapReady) {
            Logger.d("startNavigation mapBuildingId=$destinationMapBuildingId mapFloorId=$destinationMapFloorId mapKey=$destinationMapKey")
            mapView?.setClosedPois(closedLandmarks)

            mapSiteId?.let {
                // With no saved NavState, navigation starts fresh. Otherwise it resumes from the
                // saved origin and step index.
                if (navState == null) {
                    mapView?.startNavigation(
                        it, destinationMapBuildingId, destinationMapFloorId,
                        destinationMapKey
                    )
                } else {
                    Logger.d("startNavigation resume from buildingId=${navState.origin.buildingId} floorId=${navState.origin.floorId} x=${navState.origin.x} y=${navState.origin.y} step=${navState.currentNavStep}")
                    mapView?.startNavigation(
                        it, navState.origin.buildingId, navState.origin.floorId,
                        navState.origin.x, navState.origin.y, destinationMapBuildingId,
                        destinationMapFloorId, destinationMapKey, navState.currentNavStep
                    )
                }

            }
        }
    }

    /**
     * Starts navigation to a point on the map
     */
    fun startNavigationToPoint(
        destinationMapBuildingId: Int,
        destinationMapFloorId: Int,
        destinationX: Float,
        destinationY: Float,
        navState: NavState?,
        closedLandmarks: Array<GZMPlaceMapId>
    ) {
        if (mapReady) {
            Logger.d("startNavigation mapBuildingId=$destinationMapBuildingId mapFloorId=$destinationMapFloorId x=$destinationX y=$destinationY")
            mapView?.setClosedPois(closedLandmarks)

            // When no site is set, mapSiteId is null and no navigation starts, but the marker
            // steps below still run.
            mapSiteId?.let {
                if (navState == null) {
                    mapView?.startNavigation(
                        it, destinationMapBuildingId, destinationMapFloorId,
                        destinationX, destinationY
                    )
                } else {
                    Logger.d("startNavigation resume from buildingId=${navState.origin.buildingId} floorId=${navState.origin.floorId} x=${navState.origin.x} y=${navState.origin.y} step=${navState.currentNavStep}")
                    mapView?.startNavigation(
                        it, navState.origin.buildingId, navState.origin.floorId,
                        navState.origin.x, navState.origin.y, destinationMapBuildingId,
                        destinationMapFloorId, destinationX, destinationY, navState.currentNavStep
                    )
                }
            }
            //show parking marker at the destination after navigation has started
            showParkingMarker(destinationMapBuildingId, destinationMapFloorId, destinationX, destinationY)
            //ensure parking marker doesn't follow the camera by default
            setParkingMarkerFollowCamera(false)
        }
    }

    /**
     * POI Methods
     */

    fun setPlaces(places: List<Place>?) {
        presenter.setPlaces(places)
        if (mapReady) {
            // Existing labels are reset so they are rebuilt through getMapLabel with the new
            // places.
            mapView?.resetPoiLabels()
        }
    }

    fun deselectPoi() {
        if (mapReady) {
            Logger.d("deselectPoi")
            mapView?.deselectPoi()
        }
    }

    /**
     * Sets Indoor Map Site to use for the map view window
     */
    fun setSite(site: Site) {
        // The site is forwarded to the presenter only when it differs by equality, so repeated
        // calls with an equal site do nothing.
        if (site != this.site) {
            this.site = site
            presenter.setSite(site)
        }
    }

    /**
     * Setup Map Listener operations
     */
    fun attachListeners(mapMode: Int, autoFocus: Boolean, listener: MapEventListener) {
        // This value is applied to the map view only after init succeeds, in handleMapInit.
        autoFocusEnabled = autoFocus
        this.listener = listener
        presenter.setMapMode(mapMode)
    }

    fun pausePresenter() {
        presenter.unregister()
    }

    fun setPaused(flag: Boolean) {
        presenter.setPaused(flag)
    }

    /**
     * Map Listener
     */
    override fun onInit(success: Boolean) {
        mapReady = success
        // mapReady is set on the calling thread before the UI work is posted, so methods gated on
        // mapReady start passing as soon as init succeeds, even before handleMapInit runs.
        activity?.runOnUiThread {
            handleMapInit(success, this)
        }
    }

    override fun onFocusChange(mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int, triggerMapMove: Boolean) {
        Logger.d("onFocusChange : %d-%d-%d", mapSiteId, mapBuildingId, mapFloorId)
        activity?.runOnUiThread {
            notifyFocusChanged(this@IndoorMapWindowFragment, mapSiteId, mapBuildingId, mapFloorId)
        }
    }

    /**
     * Map Loaded
     * @param mapSiteId mapSiteId
     * @param mapBuildingId mapBuildingId
     * @param mapFloorId mapFloorId
     * @param primaryMap indicates whether the loaded map is the primary map or the secondary map
     */
    override fun onMapLoaded(mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int, handle: Long, primaryMap: Boolean) {
        Logger.d("onMapLoaded: $mapSiteId-$mapBuildingId-$mapFloorId, primary=$primaryMap")
        // Only primary-map loads are forwarded; secondary-map loads are just logged.
        if (primaryMap) {
            activity?.runOnUiThread {
                notifyMapLoaded(this@IndoorMapWindowFragment, mapSiteId, mapBuildingId, mapFloorId)
            }
        }
    }

    override fun onPOISelected(siteId: Int, buildingId: Int, floorId: Int, x: Float, y: Float, mapKey: String?) {
        Logger.v("onPOISelected($siteId, $buildingId, $floorId, $x, $y, $mapKey)")
        pendingClick = IndoorMapClick(siteId, buildingId, floorId, x, y, mapKey)
    }

    override fun onSingleTapEvent(x: Float, y: Float) {
        Logger.v("onSingleTapEvent")

        // The POI from onPOISelected is only delivered on the next single tap. It is captured here
        // because pendingClick is cleared below, before the posted block runs.
        pendingClick?.let { click ->
            activity?.runOnUiThread {
                dispatchMapClick(click, this@IndoorMapWindowFragment)
            }
        }

        // This is cleared even if no activity is attached, so a stale selection never leaks into a
        // later tap. A tap with no preceding onPOISelected dispatches nothing.
        pendingClick = null
    }

    override fun onLongTapEvent(x: Float, y: Float) {}

    override fun onNavEvent(navEvent: Int, iconIndex: Int, text: String) {
        Logger.d("onNavEvent: $navEvent - $text")
        activity?.runOnUiThread {
            notifyNavEvent(this@IndoorMapWindowFragment, navEvent, iconIndex, text)
        }
    }

    /**
     * Map Event listener
     */

    override fun onMapMoved() {
        AnalyticsManager.trackEvent("MapBrowse")
        // Setting this flag stops later padding changes from moving the map until a show or center
        // call resets it.
        userMovedMap = true
        activity?.runOnUiThread {
            notifyMapMoved(this@IndoorMapWindowFragment)
        }
    }


    /**
     * Custom POI label method
     */
    override fun getMapLabel(mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int, mapKey: String): GZMMapLabel {
        Logger.v("getMapLabel($mapSiteId, $mapBuildingId, $mapFloorId, $mapKey)")
        // The default label uses mapKey for both text fields. The same instance passed to the
        // presenter is returned, so any change the presenter makes to it is kept.
        var mapLabel = GZMMapLabel(false, -1, mapKey, mapKey)
        presenter.updateMapLabel(mapLabel, MapLocation(mapSiteId, mapBuildingId, mapFloorId, mapKey))

        return mapLabel
    }

    /*
     * Navigation listener
     */
    override fun onNavStepUpdate(index: Int, distToNextStep: Long, distToDest: Long, distToStep: Long) {
        Logger.d("onNavStepUpdate: $index, $distToNextStep, $distToDest, $distToStep")
        activity?.runOnUiThread {
            notifyNavStepUpdate(this@IndoorMapWindowFragment, index, distToNextStep, distToDest, distToStep)
        }
    }

    override fun onNavStep(stepInfo: GZMNavStepInfo) {
        Logger.d("onNavStep: ${stepInfo.index}, ${stepInfo.type}, ${stepInfo.text}, ${stepInfo.startMapKey}")
        activity?.runOnUiThread {
            dispatchNavStep(this@IndoorMapWindowFragment, stepInfo)
        }
    }

    override fun onNavNextStep(stepInfo: GZMNavStepInfo) {
        Logger.d("onNavNextStep: ${stepInfo.index}, ${stepInfo.type}, ${stepInfo.text}")
        activity?.runOnUiThread {
            notifyNavNextStep(this@IndoorMapWindowFragment, stepInfo)
        }
    }

    /**
     * Interfaces
     */
    interface MapEventListener {
        fun onMapFocusChanged(mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int)
        fun onLocationUpdated(location: GZMLocation)
        fun onMapShown()
        fun onMapReady()
        fun onMapInitFailed()
        fun onMapHidden()
        fun onMapClicked(mapClick: IndoorMapClick)
        fun onMapMoved()
    }

    interface NavigationListener {
        fun onNavStepStarted(currentStep: GZMNavStepInfo, allSteps: Array<GZMNavStepInfo>)
        fun onNavEvent(navEvent: Int, iconIndex: Int, text: String)
        fun onNavNextStep(stepInfo: GZMNavStepInfo)
        fun onNavStepUpdate(index: Int, distToNextStep: Long, distToDest: Long, distToStep: Long)
    }

    /**
     * Returns current offset on the center point for the gzm map
     */
    fun getMapViewPosition(): Pair<Float, Float>? {
        val viewState = mapView?.getMapViewState()
        // This returns null when there is no view or no view state, never a zeroed position.
        return if (viewState != null) {
            Pair(viewState.x, viewState.y)
        } else {
            null
        }
    }

    /**
     * These helpers take the fragment explicitly and run inside runOnUiThread, so listeners are
     * always called on the UI thread.
     */
    companion object {
        private fun notifyFocusChanged(fragment: IndoorMapWindowFragment, mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int) {
            fragment.listener?.onMapFocusChanged(mapSiteId, mapBuildingId, mapFloorId)
        }

        private fun handleMapInit(success: Boolean, fragment: IndoorMapWindowFragment) {
            if(success) {
                fragment.presenter.refreshMap()
                fragment.listener?.onMapReady()
                // The auto-focus mode is applied after the presenter refresh, using the value from
                // attachListeners.
                fragment.mapView?.setAutoFocusMode(fragment.autoFocusEnabled)
            } else {
                AnalyticsManager.trackEvent("InitializeMapFailure")

                // Without an attached base activity, init failure is tracked but no dialog is
                // shown.
                fragment.activity?.findBaseActivity()?.let { activity ->
                    val builder = AlertDialog.Builder(activity)
                        .setMessage(R.string.map_init_error)
                        .setNeutralButton(R.string.go_back) { dialog: DialogInterface, _ ->
                            fragment.listener?.onMapInitFailed()
                        }
                    activity.showAlertDialog(builder, false)
                }
            }
        }

        /**
         * A primary map load is reported through onMapFocusChanged, the same callback as a focus
         * change.
         */
        private fun notifyMapLoaded(fragment: IndoorMapWindowFragment, mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int) {
            fragment.listener?.onMapFocusChanged(mapSiteId, mapBuildingId, mapFloorId)
        }

        private fun notifyMapMoved(fragment: IndoorMapWindowFragment) {
            fragment.listener?.onMapMoved()
        }

        private fun notifyNavEvent(fragment: IndoorMapWindowFragment, navEvent: Int, iconIndex: Int, text: String) {
            fragment.navListener?.onNavEvent(navEvent, iconIndex, text)
        }

        private fun notifyNavNextStep(fragment: IndoorMapWindowFragment, stepInfo: GZMNavStepInfo) {
            fragment.navListener?.onNavNextStep(stepInfo)
        }

        private fun dispatchNavStep(fragment: IndoorMapWindowFragment, stepInfo: GZMNavStepInfo) {
            // onNavStepStarted is called only when the map view exists and returns a non-null step
            // array.
            fragment.mapView?.navSteps?.let { steps ->
                fragment.navListener?.onNavStepStarted(stepInfo, steps)
            }
        }

        private fun notifyNavStepUpdate(
            fragment: IndoorMapWindowFragment,
            index: Int,
            distToNextStep: Long,
            distToDest: Long,
            distToStep: Long
        ) {
            fragment.navListener?.onNavStepUpdate(index, distToNextStep, distToDest, distToStep)
        }

        private fun dispatchMapClick(click: IndoorMapClick, fragment: IndoorMapWindowFragment) {
            Logger.d("onMapClick s=${click.mapSiteId} b=${click.mapBuildingId} f=${click.mapFloorId} x=${click.x} y=${click.y} k=${click.mapKey}")
            fragment.listener?.onMapClicked(click)
        }
    }
}

/*
 * Wraps a Google Maps SupportMapFragment and drives its camera, padding and listeners for
 * subclasses. The constructor reuses a fragment tagged "mapFragment" or builds one, and
 * attachMapFragment places it. initializeMap then suspends until getMapAsync delivers the
 * GoogleMap, stores it, runs initMap and invokes onMapReady. Camera moves go through moveCamera,
 * which sets cameraMoving and keeps or clears savedCameraUpdate. initMap and setBottomPadding
 * replay that saved update, so the view re-fits after the map appears or its padding changes.
 */
package app.maps2

import analytics.AnalyticsManager
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import com.prinelio.client.data.model.local.place.LatLngZoom
import edu.miami.uhealth.R
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import androidx.core.content.ContextCompat

/**
 * initialCamera is used twice: as the start camera of a newly built fragment and as the first
 * savedCameraUpdate. mapCameraListener receives the position each time the camera goes idle.
 */
abstract class MapController(
    val context: Context,
    val fragmentManager: FragmentManager,
    initialCamera: CameraPosition?,
    val onMapReady: (() -> Unit)?,
    val mapCameraListener: Function1<CameraPosition, Unit>?,
)
{
    companion object

    /**
     * Stays null until initializeMap resolves; members that touch the map use ?. so they skip the
     * map before then.
     */
    var map: GoogleMap? = null
    /**
     * Set by showLocation and consumed once by the next setBottomPadding, which always clears it.
     */
    var pendingLatLng: LatLng? = null
    /**
     * moveCamera sets this before moving, so the move-start listener ignores camera moves made
     * through this class and only reacts to the first move after an idle.
     */
    var cameraMoving = false
    /**
     * Kept so that initMap can apply a padding that was set before the map was ready.
     */
    var bottomPadding = 0

    val isMapReady: Boolean
        get() = map != null
    val zoom: Float?
        get() = map?.cameraPosition?.zoom

    val mapFragment: SupportMapFragment
    init {
        // The tag matches the one used by attachMapFragment, so a fragment restored by the
        // FragmentManager is reused; in that case the options below, including initialCamera, are
        // not applied to it.
        mapFragment = (fragmentManager.findFragmentByTag("mapFragment") as? SupportMapFragment) ?: run {
            val options = GoogleMapOptions()
            options.mapId(context.getString(R.string.map_style_id))
            options.mapToolbarEnabled(false)
            options.rotateGesturesEnabled(false)
            options.tiltGesturesEnabled(false)
            // Start at the initial camera position, if one was given.
            if (initialCamera != null)
                options.camera(initialCamera)
            SupportMapFragment.newInstance(options)
        }
    }

    /**
     * Camera update to restore after padding changes or map setup; only moveCamera and the
     * move-start listener change it.
     */
    var savedCameraUpdate: CameraUpdate? = null
        private set

    init {
        savedCameraUpdate = initialCamera?.let{ CameraUpdateFactory.newCameraPosition(it) }
    }

    /**
     * Clears the saved camera and logs the browse screen only for moves not started by moveCamera,
     * such as user gestures.
     */
    private fun onCameraMoveStarted() {
        if (!cameraMoving) {
            cameraMoving = true
            savedCameraUpdate = null

            AnalyticsManager.openScreen("MapBrowse")
        }
    }

    /**
     * Fires the onMapCleared hook, resets cameraMoving so the next external move counts, then
     * reports the final position.
     */
    private fun onCameraIdle(map: GoogleMap) {
        onMapCleared()
        cameraMoving = false

        mapCameraListener?.invoke(map.cameraPosition)
    }

    private fun onMapClick(latLng: LatLng) {
        onMapLoaded()
    }

    /**
     * Listeners and padding are set before applyCurrentCameraUpdate so the replayed camera fits
     * the current bottom padding; the replay passes saveCamera true, so the saved update survives
     * it.
     */
    open fun initMap(map: GoogleMap) {
        moveWatermarkToTop()

        map.uiSettings.setMyLocationButtonEnabled(false)

        map.setOnCameraMoveStartedListener { onCameraMoveStarted() }
        map.setOnCameraIdleListener { onCameraIdle(map) }
        map.setOnMapClickListener { onMapClick(it) }

        map.setPadding(0, 0, 0, bottomPadding)
        applyCurrentCameraUpdate()

        // The adapter returns a non-null view from getInfoWindow for every marker, so Google Maps
        // never asks getInfoContents.
        setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            @SuppressLint("InflateParams")
            override fun getInfoWindow(m: Marker): android.view.View? {
                return mapFragment.layoutInflater.inflate(R.layout.view_dummy_info_window, null)
            }

            override fun getInfoContents(m: Marker): android.view.View? {
                return null
            }
        })

        applyMapSettings()
    }

    abstract fun setInfoWindowAdapter(adapter: GoogleMap.InfoWindowAdapter)

    /**
     * Points are added in order origin, polylinePoints, destination, and the bounds cover all of
     * them. The move is animated with saveCamera false, so any saved camera is dropped; errors
     * building or applying the bounds update are logged.
     */
    fun drawRoute(originLatLng: LatLng, destLatLng: LatLng, polylinePoints: List<LatLng>) {
        val polyline = PolylineOptions()
        polyline.width(10f)
        polyline.color(ContextCompat.getColor(context, R.color.blue))
        polyline.add(originLatLng)

        val builder = LatLngBounds.Builder().include(originLatLng)
        for (lng in polylinePoints) {
            polyline.add(lng)
            builder.include(lng)
        }
        polyline.add(destLatLng)

        builder.include(destLatLng)
        val bounds = builder.build()

        map?.addPolyline(polyline)

        try {
            val padding = 130 // offset from edges of the map in pixels
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding)
            moveCamera(cameraUpdate, true)
        } catch (e: Exception) {
            Logger.instance.error(e)
        }
    }

    /**
     * Finds the watermark view by tag in the fragment's view; if the view or tag is missing
     * nothing changes.
     */
    fun moveWatermarkToTop() {
        // Move "Google" watermark to top of map.
        val view = mapFragment.view
        if (view != null) {
            val googleWatermark = view.findViewWithTag<android.view.View>("GoogleWatermark")
            if (googleWatermark != null) {
                val layoutParams = googleWatermark.layoutParams as android.widget.RelativeLayout.LayoutParams
                // Clears the bottom-alignment rule, then the next call aligns the view to the
                // parent's top.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1)
                googleWatermark.layoutParams = layoutParams
            }
        }
    }

    /**
     * Replaces whatever is in the container; commit is asynchronous, so the fragment's view may
     * not exist right after this returns.
     */
    fun attachMapFragment(container: Int) {
        fragmentManager
            .beginTransaction()
            .replace(container, mapFragment, "mapFragment")
            .commit()
    }

    /**
     * Replays the saved update animated and with saveCamera true, so it remains saved for later
     * replays.
     */
    fun applyCurrentCameraUpdate() {
        Logger.instance.debug("applyCurrentCameraUpdate")
        savedCameraUpdate?.let {
            moveCamera(it, true, null, true)
        }
    }

    /**
     * Suspends until the fragment delivers its map; the map is not stored, so this.map is
     * unchanged.
     */
    suspend fun awaitMapReady() {
        suspendCancellableCoroutine<GoogleMap> { cont ->
            mapFragment.getMapAsync(MapReadyCallback(cont))
        }
    }

    /**
     * Example: fitBounds passes saveCamera true and keeps its update for replay; drawRoute and
     * showLocation pass false, which clears it. With map null no move happens, but the flag and
     * saved update are still updated.
     */
    fun moveCamera(cameraUpdate: CameraUpdate, animate: Boolean, duration: Int? = null, saveCamera: Boolean = false) {
        val logger = Logger.instance
        logger.debug("moveCamera")

        cameraMoving = true
        try {
            map?.let {
                if (animate) {
                    if (duration == null)
                        it.animateCamera(cameraUpdate)
                    else
                        it.animateCamera(cameraUpdate, duration, null)
                } else {
                    it.moveCamera(cameraUpdate)
                }
            }
        } catch (e: Exception) {
            // Logged, not rethrown: the replays from initMap and setBottomPadding have no catch.
            // A saved update stays saved, so a later replay can still apply it.
            cameraMoving = false
            Logger.instance.error(e)
        }

        savedCameraUpdate = if (saveCamera) cameraUpdate else null
    }

    /**
     * Nothing happens when the LatLngZoom yields no camera update.
     */
    fun moveToLatLngZoom(latLngZoom: LatLngZoom, animate: Boolean, duration: Int? = null, saveCamera: Boolean = false) {
        val cameraUpdate = latLngZoom.toCameraUpdate()
        if (cameraUpdate != null) {
            moveCamera(cameraUpdate, animate, duration, saveCamera)
        }
    }

    /**
     * If boundsOf returns null, the camera is left as it is. The fitted bounds are saved, so a
     * later padding change re-fits them with the new padding.
     */
    fun fitBounds(points: List<LatLng>) {
        val bounds = MarkerBuilder.boundsOf(points)
        if (bounds != null) {
            try {
                val padding = mapFragment.resources.getDimensionPixelSize(R.dimen.map_bounding_box_padding) // offset from edges of the map in pixels
                val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding)
                moveCamera(cameraUpdate, true, saveCamera = true)
            } catch (e: Exception) {
                Logger.instance.error(e)
            }
        }
    }

    /**
     * Example: with recenterMap true, a saved update present and padding going from 0 to 200, the
     * saved update is replayed; with the same 200 again nothing moves. With recenterMap false or
     * no saved update, any pendingLatLng is moved to without animation.
     */
    fun setBottomPadding(bottom: Int, recenterMap: Boolean) {
        val isPaddingChanged = bottom != bottomPadding

        bottomPadding = bottom
        map?.setPadding(0, 0, 0, bottom)

        if (recenterMap && savedCameraUpdate != null) {
            if (isPaddingChanged) {
                Logger.instance.info("Recenter map for new bottom padding: " + bottom)
                applyCurrentCameraUpdate()
            }
        } else {
            pendingLatLng?.let { moveToLatLng(it, animate = false) }
        }
        pendingLatLng = null
    }

    /**
     * Records the location so the next setBottomPadding can move to it again under the new
     * padding.
     */
    open fun showLocation(latLng: LatLng, zoom: Float) {
        moveToLatLng(latLng, zoom, animate = false)
        pendingLatLng = latLng
    }

    /**
     * Waits for the map and initializes it, unless it is already ready.
     */
    suspend fun initializeMap()
    {
        // A second call only reapplies the watermark position.
        val map = this.map
        if (map != null) {
            moveWatermarkToTop()
            return
        }

        // The map is stored before initMap runs, because initMap's helpers read this.map.
        this.map = suspendCancellableCoroutine<GoogleMap> { cont ->
            mapFragment.getMapAsync(MapLoadCallback(cont))
        }
        this.map?.let {
            initMap(it)
            onMapReady?.invoke()
        }
    }

    /**
     * A null zoom is passed unchanged into LatLngZoom.
     */
    fun moveToLatLng(latLng: LatLng, zoom: Float? = null, animate: Boolean, duration: Int? = null, saveCamera: Boolean = false) {
        return moveToLatLngZoom(LatLngZoom(latLng, zoom), animate, duration, saveCamera)
    }

    /**
     * Showing an info window displays the dummy view from the adapter set in initMap.
     */
    fun setMarkerSelected(marker: Marker, selected: Boolean) {
        if (selected) {
            marker.showInfoWindow()
        } else {
            marker.hideInfoWindow()
        }
    }

    /**
     * Resumes the coroutine in awaitMapReady with the delivered map.
     */
    private class MapReadyCallback(private val cont: Continuation<GoogleMap>) : OnMapReadyCallback {
        override fun onMapReady(map: GoogleMap) {
            cont.resume(map)
        }
    }

    /**
     * Resumes the coroutine in initializeMap with the delivered map.
     */
    private class MapLoadCallback(private val cont: Continuation<GoogleMap>) : OnMapReadyCallback {
        override fun onMapReady(map: GoogleMap) {
            cont.resume(map)
        }
    }

    /**
     * Does nothing before the map is ready.
     */
    fun applyMapSettings() {
        map?.let {
            MarkerBuilder.setup(it, context)
        }
    }


    /**
     * Called when the map is clicked.
     */
    abstract fun onMapLoaded()

    /**
     * GoogleMap.clear removes markers and polylines, including a drawn route; with no map the
     * expression evaluates to Unit.
     */
    open fun clearMap() {
        map?.clear() ?: Unit
    }

    /**
     * Called when the camera stops moving.
     */
    open fun onMapCleared() {}

    /**
     * Has no effect while the fragment has no view.
     */
    fun setAccessibilityDelegate(delegate: android.view.View.AccessibilityDelegate) {
        mapFragment.view?.accessibilityDelegate = delegate
    }
}

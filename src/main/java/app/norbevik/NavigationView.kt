/*
 * Declares, as an interface extending BaseMapView, the calls a navigation screen must answer:
 * setting and clearing a route, turn-by-turn text with optional speech, self-guided step lists,
 * map floor and location display, dialogs and event logging. It holds no state or logic of its
 * own, and every member is abstract, so an implementer must supply all of them.
 */
package app.norbevik

import android.widget.ImageView
import app.indoor.floor.BaseMapView
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.db.place.Landmark
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.local.navigation.NavState
import com.prinelio.client.data.model.local.navigation.SelfGuidedStep
import com.prinelio.client.data.model.local.parking.ParkingType
import com.prinelio.map.GZMPlaceMapId

interface NavigationView : BaseMapView {
    fun setRoutingPlace(routingPlaceName: String)
    fun setRoutingDestination(routingPlaceName: String, routingLatLng: LatLng, parkingType: ParkingType)
    fun clearRoute()
    fun setStopPressed(stopPressed: Boolean)
    fun setNavigationEnabled(isEnabled: Boolean)
    fun showDirections(directionsText: String, speak: Boolean)
    fun hideDirections()
    fun showRecalculating()
    /**
     * speak defaults to false here, and Kotlin does not let an override declare its own default,
     * so every implementation shares this one and callers that leave it out get silent directions.
     */
    fun setNavDirections(iconIndex: Int, text: String, speak: Boolean = false)
    fun resetNavigation()
    fun setTrackingVisible(isVisible: Boolean)
    fun logNavEvent(params: Map<String, Any>)
    fun logRouteEvent(params: Map<String, Any>)
    fun setSelfGuidedSteps(steps: List<SelfGuidedStep>, exitOnArrival: Boolean)
    fun highlightStep(navStepIndex: Int)
    fun setSpeechEnabled(on: Boolean)
    /** Reads the text aloud (a self-guided step picked while voice guidance is on). */
    fun speak(text: String)
    fun setNavInProgress(navInProgress: Boolean)
    /**
     * thumbnail defaults to null, so callers with no image view on hand can still ask for a
     * place's media.
     */
    fun showMediaView(place: Place, thumbnail: ImageView? = null)
    fun showInstructions(instructions: String?)
    fun showLandmarkInfo(landmark: Landmark)
    fun showArrival()
    fun setNextStep(nextNavStep: Int?)
    fun showNavigation(mapBuildingId: Int, mapFloorId: Int, mapKey: String, navState: NavState?, closedLandmarks: Array<GZMPlaceMapId>?)
    fun showMapFloor(mapBuildingId: Int, mapFloorId: Int, centerMap: Boolean, dimMap: Boolean)
    fun setNavInstructionVisible(enabled: Boolean)
    fun showPathDialog(pathString: String?, dialogClosedCallback: () -> Unit)
    fun dismissDialog()
    fun showMapLocation(mapBuildingId: Int, mapFloorId: Int, x: Float, y: Float, navState: NavState?, closedLandmarks: Array<GZMPlaceMapId>?)
    fun logEvent(params: Map<String, Any>)
    fun scheduleUpdate(delay: Long)
}

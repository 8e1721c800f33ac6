/*
 * Runs an indoor navigation session. onCreate attaches the presenter and reads the arguments, and
 * onViewCreated wires the buttons and speech and starts tracking. From STARTED on,
 * BuildingFloorController builds the map window, and this fragment forwards that window's map and
 * navigation callbacks to NorbeVikPresenter. The presenter answers through the overrides below,
 * which change the bound views or pass work on to the controller or its map window.
 * navParkingLocation, fixed at creation, decides both how onMapReady starts navigation and what
 * showArrival does.
 */
package app.norbevik

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import action.DeepLinkRouter
import analytics.AnalyticsManager
import analytics.ImageUrls
import app.base.BaseFragment
import app.indoor.floor.BuildingFloorController
import app.indoor.floor.IndoorMapListener
import app.theme2.ThemeColorApplier
import app.ui.binding.FragmentNorbeVikBinding
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayoutMediator
import com.prinelio.client.data.model.db.place.Landmark
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.model.local.navigation.NavState
import com.prinelio.client.data.model.local.navigation.SelfGuidedStep
import com.prinelio.client.data.model.local.parking.ParkingType
import com.prinelio.client.data.model.local.parking.SavedParking
import com.prinelio.client.data.model.local.place.IndoorMapClick
import com.prinelio.client.ui.indoor.window.IndoorMapWindowFragment
import com.prinelio.client.ui.nav.NorbeVikActivity
import com.prinelio.client.ui.nav.NorbeVikPresenter
import com.prinelio.client.util.extensions.clearOnDestroy
import com.prinelio.ips.GZMLocation
import com.prinelio.map.GZMNavStepInfo
import com.prinelio.map.GZMPlaceMapId
import edu.miami.uhealth.R
import java.util.Locale
import javax.inject.Inject

/**
 * Indoor turn-by-turn navigation (NorbeVikActivity's content). The activity hands over its intent
 * extras as arguments: placeId (destination), navParkingLocation (a SavedParking to walk back to),
 * continueToOutdoorNav / destPlaceId / routingPlaceName / routingLatitude / routingLongitude (the
 * destination to route to once the parking is reached). Map, floor and selection work goes through
 * the same BuildingFloorController as the other indoor map screens; NorbeVikPresenter drives the
 * screen through [NavigationView].
 */
class NorbeVikFragment(
    private val indoorFragmentHelper: BuildingFloorController = BuildingFloorController(1, true)
) : BaseFragment(), NavigationView,
    IndoorMapListener by indoorFragmentHelper,
    IndoorMapWindowFragment.MapEventListener,
    IndoorMapWindowFragment.NavigationListener {

    /**
     * Attached in onCreate and detached in onDestroy, so it stays bound across view re-creation
     * while the fragment lives.
     */
    @Inject
    lateinit var presenter: NorbeVikPresenter

    @Inject
    lateinit var colorManager: ThemeColorApplier

    /**
     * Starts the outdoor route preview once the parking is reached.
     */
    @Inject
    lateinit var actionHandler: DeepLinkRouter

    /**
     * Set in onCreateView; every view callback below reads it, so those callbacks need a live
     * view.
     */
    private var binding: FragmentNorbeVikBinding by clearOnDestroy()

    /**
     * Non-null means the walk leads back to a saved car. onMapReady then starts parking
     * navigation, and showArrival hands over to the parking route.
     */
    private var navParkingLocation: SavedParking? = null
    /**
     * Stays -1 when the arguments lack it; passed on unchanged to startParkingRoute.
     */
    private var destPlaceId: Int = -1
    private var routingPlaceName: String = ""
    private var stopPressed = false
    /**
     * Read by setNavigationEnabled to keep the stop button usable while no navigation runs.
     */
    private var navInProgress = false
    /**
     * The voice button asks for its negation, and speak stays silent while it is false.
     */
    private var speechEnabled = false
    /**
     * Exists from onViewCreated to onDestroyView and is null outside that span, so the ?. calls on
     * it then do nothing.
     */
    private var textToSpeech: TextToSpeech? = null
    /**
     * Holds the last alert shown, so dismissDialog and onDestroyView can close it; showing another
     * one replaces the reference.
     */
    private var dialog: Dialog? = null
    /**
     * Kept so a repeated setSelfGuidedSteps call can unregister the previous callback; otherwise
     * each old step list would keep reporting page changes.
     */
    private var selfGuidedPageCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Runs the delayed resumes of scheduleUpdate on the main thread; onDestroyView clears all of
     * them.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {
        binding = FragmentNorbeVikBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attachView(this)

        // Without arguments nothing is set: there is no parking, destPlaceId stays -1 and no
        // routing target exists.
        arguments?.let { args ->
            @Suppress("DEPRECATION")
            navParkingLocation = args.getParcelable("navParkingLocation")
            destPlaceId = args.getInt("destPlaceId", -1)
            val name = args.getString("routingPlaceName")
            // A routing target is handed on only when the extras carry all of it.
            if (name != null && destPlaceId >= 0 && args.containsKey("routingLatitude") && args.containsKey("routingLongitude")) {
                // With routingPlaceName "Lobby", destPlaceId 12 and both coordinates present, the
                // target is set; without routingLatitude it is not. A missing continueToOutdoorNav
                // counts as false.
                presenter.setRoutingTarget(
                    args.getBoolean("continueToOutdoorNav", false),
                    destPlaceId,
                    name,
                    LatLng(args.getDouble("routingLatitude"), args.getDouble("routingLongitude"))
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The map window configures its map view once the site is set, so the map is set up when its view exists
        // (as IndoorMapFragment does): from onStart on.
        runWhenAtLeast(androidx.lifecycle.Lifecycle.State.STARTED) {
            // savedInstanceState may carry currentPlaceId from onSaveInstanceState, and the
            // arguments carry the launch values; both go to the controller.
            indoorFragmentHelper.initialize(savedInstanceState, arguments, presenter, childFragmentManager, this)
            // Registers this fragment for step and event callbacks; if the controller has no map
            // window yet, nothing is registered.
            indoorFragmentHelper.mapWindow?.setNavListener(this)
        }
        indoorFragmentHelper.bindPcapButton(binding.pcapButton, parentFragmentManager)
        indoorFragmentHelper.refreshVisibility()

        colorManager.tintViewBackground(binding.stopButton, R.color.primary)
        // Both stop controls, this button and the self-guided cancel button, call
        // stopNavigation(true).
        binding.stopButton.setOnClickListener { presenter.stopNavigation(true) }
        // Asks for the opposite of speechEnabled, which itself changes only in setSpeechEnabled.
        binding.voiceButton.setOnClickListener { presenter.toggleVoiceEnabled(!speechEnabled) }
        // Turns centering back on after onMapMoved has turned it off.
        binding.myLocationButton.setOnClickListener { presenter.updateCenterMapOnUser(true) }
        binding.mediaCloseButton.setOnClickListener { binding.mediaView.isVisible = false }
        binding.selfGuidedView.cancelNavButton.setOnClickListener { presenter.stopNavigation(true) }

        // The application context keeps the engine from holding the activity. Initialisation
        // reports back later, and the language is set through the field, so an engine already shut
        // down by then is left alone.
        textToSpeech = TextToSpeech(requireContext().applicationContext) { status ->
            if (status == TextToSpeech.SUCCESS) textToSpeech?.language = Locale.getDefault()
        }

        // Order: speech state, navigation mode, the tracking overlay, then the wait for a usable
        // position. resetNavigation repeats the last two steps, and dismissDialog hides the
        // overlay again.
        presenter.refreshVoiceEnabled()
        presenter.enterNavigation()
        setTrackingVisible(true)
        presenter.awaitValidLocation()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved only when a place is selected; initialize reads it back from savedInstanceState.
        currentPlaceId?.let { outState.putInt("currentPlaceId", it) }
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // Drops pending scheduleUpdate posts so none run after the view is gone.
        handler.removeCallbacksAndMessages(null)
        // Dismissing also fires a path dialog's dismiss listener, so its callback runs here too.
        dialog?.dismiss()
        dialog = null
        // Shut down and cleared so that later speak or stop calls reach no engine.
        textToSpeech?.shutdown()
        textToSpeech = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    private val currentPlaceId: Int?
        get() = indoorFragmentHelper.selectedPlaceId

    /** NorbeVikActivity.onResume: the map runs again and navigation picks up where it was. */
    fun onStartNav() {
        indoorFragmentHelper.mapWindow?.setPaused(false)
        presenter.resumeNavIfNeeded()
    }

    /** NorbeVikActivity.onPause: the map stops and nothing is read aloud while away. */
    fun onPauseNav() {
        indoorFragmentHelper.mapWindow?.setPaused(true)
        textToSpeech?.stop()
    }

    override fun getScreenName(): String = "IndoorNavigation"

    // ---- BaseMapView

    override fun setSelectedSiteId(siteId: Int?) {
        indoorFragmentHelper.onPlaceIdChanged(siteId)
    }

    override fun setLocationButtonEnabled(enabled: Boolean) {
        binding.myLocationButton.isEnabled = enabled
    }

    override fun showSelectedPlace(place: Place) {
        indoorFragmentHelper.onPlaceChanged(place)
    }

    override fun setCenterOnUser(centerOnUser: Boolean) {
        indoorFragmentHelper.centerMapOnUser(centerOnUser)
    }

    /**
     * IndoorMapListener also declares showSite; this explicit override replaces the delegated
     * member and forwards to the same controller.
     */
    override fun showSite(site: Site) {
        indoorFragmentHelper.showSite(site)
    }

    override fun showFloorAnimated(mapBuildingId: Int, mapFloorId: Int, animate: Boolean) {
        // showFloorAnimated and showFloor both end in the controller's showFloor, with their flag
        // as its third argument.
        indoorFragmentHelper.showFloor(mapBuildingId, mapFloorId, animate)
    }

    override fun showUserPosition(buildingId: Int, floorId: Int, x: Float, y: Float) {
        indoorFragmentHelper.focusOnLocation(buildingId, floorId, x, y)
    }

    override fun showFloor(mapBuildingId: Int, mapFloorId: Int, centerMap: Boolean) {
        indoorFragmentHelper.showFloor(mapBuildingId, mapFloorId, centerMap)
    }

    override fun showMapLocation(mapBuildingId: Int, mapFloorId: Int, mapKey: String) {
        indoorFragmentHelper.showMapKey(mapBuildingId, mapFloorId, mapKey)
    }

    override fun showLocation(mapBuildingId: Int, mapFloorId: Int, x: Float, y: Float, animate: Boolean) {
        // Goes straight to the map window rather than through the controller; without a window
        // nothing moves.
        indoorFragmentHelper.mapWindow?.showMapAtXy(mapBuildingId, mapFloorId, x, y, animate)
    }

    override fun onMapLoaded(mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int) {
        indoorFragmentHelper.logIndoorMapLoad(mapSiteId, mapBuildingId, mapFloorId)
    }

    // ---- NavigationView

    override fun setRoutingPlace(routingPlaceName: String) {
        this.routingPlaceName = routingPlaceName
    }

    override fun setRoutingDestination(routingPlaceName: String, routingLatLng: LatLng, parkingType: ParkingType) {
        // The parking was reached: the trip goes on outdoors to the destination.
        actionHandler.startRoutePreview(
            requireContext(),
            name = routingPlaceName,
            destinationCoordinates = routingLatLng
        )
        // Closes this screen once the outdoor route preview has started.
        activity?.finish()
    }

    override fun clearRoute() {
        hideDirections()
        binding.selfGuidedPagerLayout.isVisible = false
    }

    override fun setStopPressed(stopPressed: Boolean) {
        // The buttons pass on the parameter captured here, so the answer carries the stop state of
        // this call.
        this.stopPressed = stopPressed
        // The path recording has ended: its result is kept only when the user reports an issue.
        val builder = AlertDialog.Builder(requireContext())
            .setMessage(R.string.path_capture_issue_prompt)
            .setPositiveButton(android.R.string.yes) { _, _ -> presenter.handleNavEnd(true, stopPressed) }
            .setNegativeButton(android.R.string.no) { _, _ -> presenter.handleNavEnd(false, stopPressed) }
        dialog = showAlertDialog(builder, false)
    }

    override fun setNavigationEnabled(isEnabled: Boolean) {
        // With navInProgress false the button stays enabled whatever isEnabled is; with it true,
        // isEnabled decides.
        binding.stopButton.isEnabled = isEnabled || !navInProgress
    }

    override fun showDirections(directionsText: String, speak: Boolean) {
        binding.navDirectionText.text = directionsText
        binding.navDirectionLayout.isVisible = true
        // Spoken only when asked for and, inside speak, only while speech is enabled.
        if (speak) speak(directionsText)
    }

    override fun hideDirections() {
        binding.navDirectionLayout.isVisible = false
    }

    override fun showRecalculating() {
        showDirections(getString(R.string.navigation_recalculating), false)
    }

    override fun setNavDirections(iconIndex: Int, text: String, speak: Boolean) {
        // The direction icon is a level list: the level picks the turn icon.
        binding.navDirectionIcon.setImageLevel(iconIndex)
        showDirections(text, speak)
    }

    override fun resetNavigation() {
        setTrackingVisible(true)
        presenter.awaitValidLocation()
    }

    override fun setTrackingVisible(isVisible: Boolean) {
        binding.navigationLoadingOverlay.isVisible = isVisible
    }

    override fun logNavEvent(params: Map<String, Any>) {
        // The three log calls differ only in the analytics event name they send.
        AnalyticsManager.trackEvent("ParkingNavigation", params)
    }

    override fun logRouteEvent(params: Map<String, Any>) {
        AnalyticsManager.trackEvent("ParkingRoute", params)
    }

    override fun logEvent(params: Map<String, Any>) {
        AnalyticsManager.trackEvent("VoiceNavigation", params)
    }

    override fun setSelfGuidedSteps(steps: List<SelfGuidedStep>, exitOnArrival: Boolean) {
        // An empty list leaves any pager already shown as it was.
        if (steps.isEmpty()) return
        val pager = binding.selfGuidedPager
        // Arrival confirmed from any page advances with the index of the last step's nav step,
        // using exitOnArrival as given here.
        pager.adapter = SelfGuidedStepAdapter(
            steps,
            showMedia = { thumbnail, landmark -> showMediaView(landmark, thumbnail) },
            showStep = { pager.currentItem = it },
            confirmArrival = { presenter.advanceToNextStep(exitOnArrival, steps.last().navStep.index) }
        )
        TabLayoutMediator(binding.selfGuidedPagerIndicator, pager) { _, _ -> }.attach()
        selfGuidedPageCallback?.let { pager.unregisterOnPageChangeCallback(it) }
        val pageCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // position indexes the same steps list the adapter was built from.
                presenter.onSelfGuidedStepSelected(steps[position])
            }
        }
        selfGuidedPageCallback = pageCallback
        pager.registerOnPageChangeCallback(pageCallback)
        // Turn directions give way to the pager while it is shown; clearRoute and a null next step
        // hide the pager again.
        hideDirections()
        binding.selfGuidedPagerLayout.isVisible = true
        presenter.setSelfGuidedStepsFromNav()
    }

    override fun highlightStep(navStepIndex: Int) {
        indoorFragmentHelper.mapWindow?.setNavStep(navStepIndex, binding.mapNavigationDetail.height)
    }

    override fun setSpeechEnabled(on: Boolean) {
        speechEnabled = on
        binding.voiceButton.isChecked = on
        if (!on) textToSpeech?.stop()
    }

    override fun speak(text: String) {
        if (speechEnabled) {
            // QUEUE_FLUSH drops queued and current speech, so only the newest instruction is
            // heard; the utterance id comes from the text's hash.
            textToSpeech?.speak(text, TextToSpeech.QUEUE_FLUSH, null, text.hashCode().toString())
        }
    }

    override fun setNavInProgress(navInProgress: Boolean) {
        this.navInProgress = navInProgress
        binding.stopButton.isVisible = navInProgress
    }

    override fun showMediaView(place: Place, thumbnail: ImageView?) {
        ImageUrls.loadImage(binding.mediaImage, place.imageUrl, R.drawable.ic_place_placeholder_header)
        binding.mediaImage.contentDescription = place.name
        binding.mediaView.isVisible = true
    }

    override fun showInstructions(instructions: String?) {
        binding.selfGuidedView.selfGuidedDescription.text = instructions
        // Null or blank instructions hide the whole panel.
        binding.selfGuidedView.root.isVisible = !instructions.isNullOrBlank()
    }

    override fun showLandmarkInfo(landmark: Landmark) {
        showInstructions(landmark.description)
        ImageUrls.loadImage(binding.selfGuidedView.selfGuidedImage, landmark.imageUrl, R.drawable.ic_place_placeholder_thumbnail)
        // The listener is replaced on each call, so only the latest landmark's confirmation is
        // active; it advances with exitOnArrival false and the presenter's lastNavIndex.
        binding.selfGuidedView.confirmArrivalButton.setOnClickListener {
            binding.selfGuidedView.root.isVisible = false
            presenter.advanceToNextStep(false, presenter.lastNavIndex)
        }
    }

    override fun showArrival() {
        hideDirections()
        setNavInProgress(false)
        // Outside NorbeVikActivity the method stops after hiding directions and ending the
        // in-progress state.
        val host = activity as? NorbeVikActivity ?: return
        val parking = navParkingLocation
        if (parking != null) {
            // The walk back to the car ends at the parking: its photo is shown and the trip goes
            // on to the destination when one was given.
            host.showParkingImage()
            presenter.startParkingRoute(parking, destPlaceId)
        } else {
            host.showArrivalContainer()
        }
    }

    override fun setNextStep(nextNavStep: Int?) {
        // Null means no step is left to show, so the pager is hidden; otherwise that step is
        // highlighted on the map.
        if (nextNavStep == null) {
            binding.selfGuidedPagerLayout.isVisible = false
        } else {
            highlightStep(nextNavStep)
        }
    }

    override fun showNavigation(
        mapBuildingId: Int,
        mapFloorId: Int,
        mapKey: String,
        navState: NavState?,
        closedLandmarks: Array<GZMPlaceMapId>?
    ) {
        // A null closedLandmarks becomes an empty array, so the map window always receives an
        // array.
        indoorFragmentHelper.mapWindow?.startNavigation(mapBuildingId, mapFloorId, mapKey, navState, closedLandmarks ?: arrayOf())
    }

    override fun showMapFloor(mapBuildingId: Int, mapFloorId: Int, centerMap: Boolean, dimMap: Boolean) {
        indoorFragmentHelper.selectBuildingFloor(mapBuildingId, mapFloorId, centerMap)
        binding.navigationDimOverlay.isVisible = dimMap
    }

    override fun setNavInstructionVisible(enabled: Boolean) {
        indoorFragmentHelper.mapWindow?.setNavInstruction(enabled)
    }

    override fun showPathDialog(pathString: String?, dialogClosedCallback: () -> Unit) {
        // The callback runs on every dismissal, including dismissDialog and onDestroyView as well
        // as the OK button.
        val builder = AlertDialog.Builder(requireContext())
            .setMessage(pathString)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { dialogClosedCallback() }
        dialog = showAlertDialog(builder, false)
    }

    override fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
        setTrackingVisible(false)
    }

    override fun showMapLocation(
        mapBuildingId: Int,
        mapFloorId: Int,
        x: Float,
        y: Float,
        navState: NavState?,
        closedLandmarks: Array<GZMPlaceMapId>?
    ) {
        // Like showNavigation, but the route ends at an x/y point; a null closedLandmarks again
        // becomes an empty array.
        indoorFragmentHelper.mapWindow?.startNavigationToPoint(mapBuildingId, mapFloorId, x, y, navState, closedLandmarks ?: arrayOf())
    }

    override fun scheduleUpdate(delay: Long) {
        // With delay 500, resumeNavIfNeeded runs half a second later, and only if the fragment is
        // still added; onDestroyView removes posts that have not yet run.
        handler.postDelayed({ if (isAdded) presenter.resumeNavIfNeeded() }, delay)
    }

    // ---- IndoorMapWindowFragment.MapEventListener

    override fun onMapFocusChanged(mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int) {
        // Each focus change on the map window asks the presenter to load that site, building and
        // floor.
        presenter.loadMap(mapSiteId, mapBuildingId, mapFloorId)
    }

    override fun onLocationUpdated(location: GZMLocation) {
        presenter.onLocationUpdate(location)
    }

    override fun onMapShown() {}

    override fun onMapReady() {
        // Navigation starts once the map can draw it: to the saved parking when one was handed
        // over, otherwise to the selected place.
        presenter.parkingNavigating = navParkingLocation != null
        // For place navigation navParkingLocation is null, so parkingNavigating is false and
        // startNavigation receives null.
        presenter.startNavigation(navParkingLocation)
    }

    override fun onMapInitFailed() {
        // Without a working map the whole navigation screen is closed.
        activity?.finish()
    }

    override fun onMapHidden() {}

    override fun onMapClicked(mapClick: IndoorMapClick) {
        presenter.onMapClick(mapClick)
    }

    override fun onMapMoved() {
        // A user pan ends centering on the user until myLocationButton turns it back on.
        presenter.updateCenterMapOnUser(false)
    }

    // ---- IndoorMapWindowFragment.NavigationListener

    override fun onNavStepStarted(currentStep: GZMNavStepInfo, allSteps: Array<GZMNavStepInfo>) {
        // Also tells the presenter whether the self-guided pager is showing at this moment.
        presenter.onNavStepChanged(currentStep, allSteps, binding.selfGuidedPagerLayout.isVisible)
    }

    override fun onNavEvent(navEvent: Int, iconIndex: Int, text: String) {
        presenter.onNavEvent(navEvent, iconIndex, text)
    }

    override fun onNavNextStep(stepInfo: GZMNavStepInfo) {
        presenter.setCurrentStepInfo(stepInfo)
    }

    override fun onNavStepUpdate(index: Int, distToNextStep: Long, distToDest: Long, distToStep: Long) {
        presenter.onDistanceUpdate(index, distToNextStep, distToDest)
    }
}

/*
 * Shows care locations on a Google map with wait-time markers and passes marker clicks and camera
 * moves to the presenter, which calls back through the view methods to add markers, move the
 * camera, show a location card or open external links. The presenter must be assigned before
 * onCreate, where it is attached. The map controller is created in onViewCreated. A coroutine then
 * waits for the map to initialize before it notifies the presenter, wires the buttons and asks the
 * host activity to load locations. The fields selectedMarker, cameraPosition and sheetOffset carry
 * state between map callbacks and later presenter calls.
 */
package app.availability.map

import app.base.BaseFragment
import action.DeepLinkRouter
import analytics.AnalyticsManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.availability.AvailabilitySheetDialog
import app.map.MarkerIconFactory
import app.maps2.MarkerMapController
import app.theme2.ThemeColorApplier
import app.ui3.setInsetsListener
import com.prinelio.client.data.model.api.availability.Location
import com.prinelio.client.data.model.api.availability.LocationAppointment
import com.prinelio.client.data.model.api.availability.LocationTypeEnum
import app.ui.binding.AvailabilityMapBinding as FragmentAvailabilityMapBinding
import com.prinelio.client.ui.availability.network.AvailabilityActivity
import com.prinelio.client.ui.availability.network.AvailabilityContract
import com.prinelio.client.ui.availability.network.AvailabilityMapPresenter
import com.prinelio.client.ui.base.BaseActivity
import com.prinelio.client.util.extensions.clearOnDestroy
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import edu.miami.uhealth.R
import logging.Logger
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker

class AvailabilityMapFragment : BaseFragment(), AvailabilityMapView {

    /**
     * Must be set before onCreate runs, because onCreate calls attachView on it and an unset
     * lateinit throws.
     */
    lateinit var presenter: AvailabilityMapPresenter
    lateinit var actionHandler: DeepLinkRouter
    lateinit var colorManager: ThemeColorApplier
    /**
     * Set in onCreate by casting the host activity, so a host that does not implement
     * AvailabilityContract fails there.
     */
    var contract: AvailabilityContract? = null
    private lateinit var mapHelper: MarkerMapController
    /**
     * Top inset from the insets listener, added to the card height in showSelectedLocation.
     */
    private var sheetOffset: Int = 0
    /**
     * Last position reported by onCameraMove, handed to presenter.onMapLoaded once the map is
     * ready.
     */
    private var cameraPosition: CameraPosition? = null
    /**
     * Set on marker click so that showLocationMarker can restyle this marker instead of adding a
     * second one for the same location.
     */
    private var selectedMarker : Marker? = null
    /**
     * Marker for the searched area, tagged with id -1 and removed by clearSearchArea.
     */
    private var destinationMarker: Marker? = null
    private var binding: FragmentAvailabilityMapBinding by clearOnDestroy()

    override fun showSelectedLocation(selectedLocation: Location, outsideCareRangeFlag: Boolean) {
        val locationListener = object : LocationSelectListener{
            override fun onLocationChosen(location: Location) {
                presenter.navigateToLocation(location)
            }

            override fun onLocationSaved(location: Location) {
                presenter.onSoonestAppointmentClicked(location)
            }
        }
        // Without a context no card is shown, and the presenter's selection stays until something
        // else clears it.
        context?.let {
            val bottomSheet = AvailabilitySheetDialog(
                it,
                android.R.style.Theme_Translucent_NoTitleBar,
                locationListener,
                outsideCareRangeFlag,
                actionHandler,
                timeClickListener = { appointment ->
                    presenter.openAppointmentBooking(appointment)
                }
            )

            bottomSheet.window?.setGravity(Gravity.BOTTOM)

            // Screen width minus the margin on both sides: for example, 1080 px with a 16 px
            // margin gives 1080 - 32 = 1048.
            val width =
                it.resources.displayMetrics.widthPixels - resources.getDimension(R.dimen.location_card_width_margin).toInt() * 2
            // URGENT and ER locations get the short card height and every other type gets the tall
            // one, each raised by sheetOffset.
            val height: Int = when (selectedLocation.type) {
                LocationTypeEnum.URGENT, LocationTypeEnum.ER -> {
                    resources.getDimension(R.dimen.availability_card_height_short).toInt() + sheetOffset
                }
                else -> {
                    resources.getDimension(R.dimen.availability_card_height_tall).toInt() + sheetOffset
                }
            }
            bottomSheet.window?.setLayout(width, height)
            bottomSheet.setLocation(selectedLocation)
            // Closing the card in any way clears the presenter's selected location.
            bottomSheet.setOnDismissListener {
                presenter.clearSelectedLocation()
            }
            bottomSheet.show()
        }
    }

    override fun showSearchArea(latLng: LatLng) {
        val options = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)

        destinationMarker = mapHelper.createMarkerFromIcon(options, latLng)
        destinationMarker?.locationId = -1
    }

    override fun setFindMeVisible(show: Boolean) {
        binding.findMe.root.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * If the host is not a BaseActivity or is null, the exception is logged and nothing opens.
     */
    override fun openPlace(name: String, id: Int) {
        try {
            actionHandler.openPlace(
                activity as BaseActivity,
                name,
                id
            )
        } catch (e: ClassCastException) {
            Logger.error(e.toString())
        } catch (e: NullPointerException) {
            Logger.error(e.toString())
        }
    }

    override fun openDirections(name: String, destinationCoordinates: LatLng) {
        actionHandler.openPlace(
            binding.root.context,
            name,
            destinationCoordinates = destinationCoordinates
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FrameLayout {
        binding = FragmentAvailabilityMapBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * Creates or updates one wait-time marker; the highlighted flag is passed on to the icon
     * factory.
     */
    fun showLocationMarker(
        latLng: LatLng,
        locationId: Int,
        iconId: Int,
        waitTime: Int,
        highlighted: Boolean
    ) {
        context?.let {
            val icon = MarkerIconFactory.createWaitTimeIcon(it, iconId, waitTime, highlighted)

            // Matching on the selected marker's locationId keeps a re-highlighted location from
            // getting a duplicate marker.
            if (selectedMarker?.locationId == locationId) {
                // already selected, change the existing marker rather than creating a new one
                selectedMarker?.setIcon(icon)
            } else {
                // The id is stored on the new marker so that later clicks and comparisons can
                // identify the location.
                mapHelper.createMarkerFromIcon(icon, latLng)?.apply {
                    this.locationId = locationId
                }
            }
        }
    }

    override fun setRefreshButtonVisible(show: Boolean) {
        binding.refreshButton.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun setLoadingVisible(show: Boolean) {
        binding.loadingOverlay.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contract = activity as AvailabilityContract
        presenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        // mapHelper is created in onViewCreated, which runs before onResume, so the lateinit is
        // set by this point.
        mapHelper.applyMapSettings()
        AnalyticsManager.EventTracker.openScreen("AvailabilityMap")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Records the top inset for later card sizing.
        binding.root.setInsetsListener { _, top, _ ->
            sheetOffset = top
        }

        //adjust the buttons colors
        colorManager.tintMaterialButtonIcon(binding.findMe.root, R.color.primary)

        // The two callback properties are declared below, but property initializers run at
        // construction, so they are already set here.
        mapHelper = MarkerMapController(
            binding.root.context,
            childFragmentManager,
            onMarkerClickListener = onMarkerSelected,
            mapCameraListener = onCameraMove
        )

        mapHelper.attachMapFragment(R.id.mapContainer)

        // The block runs only once the lifecycle is at least CREATED, and it suspends in
        // initializeMap. The buttons therefore get their listeners only after the map is ready.
        lifecycleScope.launchWhenCreated {
            mapHelper.initializeMap()

            Logger.info("initialized full providers map")

            presenter.showSearchButtonIfAvailable()
            // Passes the last known camera position, or null if the camera has not moved yet.
            presenter.onMapLoaded(cameraPosition)

            // setup listeners
            binding.findMe.root.setOnClickListener {
                presenter.centerOnCurrentLocation()
            }
            binding.refreshButton.setOnClickListener {
                presenter.onSearchAreaClicked()
            }

            (activity as AvailabilityActivity).loadLocations()
        }
    }

    /**
     * Null markers are ignored; otherwise the clicked marker is remembered as selected before the
     * presenter handles it.
     */
    private val onMarkerSelected: (Marker?) -> Unit = {
        if (it != null) {
            selectedMarker = it
            presenter.onMarkerClicked(it)
        }
    }

    /**
     * Passes the view's pixel size along with the position so the presenter can work out the
     * visible area.
     */
    private val onCameraMove: (CameraPosition) -> Unit = { cameraPosition ->
        this@AvailabilityMapFragment.cameraPosition = cameraPosition
        presenter.onCameraChanged(cameraPosition, binding.root.height, binding.root.width)
    }

    /**
     * The booking is tracked before the URL opens, and a cast or null failure is logged instead of
     * thrown.
     */
    override fun openAppointmentUrl(url: String, title: String, appointment: LocationAppointment) {
        try{
            AnalyticsManager.EventTracker.trackAppointmentScheduled(appointment.providerID,
                url, appointment.startTime)

            activity?.let {
                actionHandler.openExternalApp(
                    it,
                    url,
                    title
                )
            }
        } catch (e: ClassCastException) {
            Logger.error(e.toString())
        } catch (e: NullPointerException) {
            Logger.error(e.toString())
        }
    }

    override fun moveCameraTo(latLng: LatLng, zoomLevel: Float, animate: Boolean) {
        mapHelper.moveToLatLng(latLng, zoomLevel, animate)
    }

    override fun clearSearchArea() {
        destinationMarker?.remove()

    }

    override fun clearMap() {
        mapHelper.clearMap()
    }

    /**
     * Uses the save_spot string as the title and follows the same tracked path as a booking.
     */
    override fun saveAppointment(url: String, appointment: LocationAppointment) {
        val title = getString(R.string.save_spot)

        openAppointmentUrl(url, title, appointment)
    }

    /**
     * Entry point for the host: the presenter turns the list into addMarker calls.
     */
    fun showLocationsOnMap(list: List<Location>, customSearchPos: LatLng?) {
        presenter.displayLocations(list, customSearchPos)
    }

    override fun addMarker(latLng: LatLng, locationId: Int, iconId: Int, waitTime: Int, highlighted: Boolean) {
        showLocationMarker(latLng, locationId,iconId, waitTime,highlighted)
    }

    /**
     * Delegates the search to the host, which must be an AvailabilityActivity; a null position or
     * radius is passed through unchanged.
     */
    override fun searchAt(requestPosition: LatLng?, radius: Int?) {
        (activity as AvailabilityActivity).searchAt(requestPosition, radius)
    }
}

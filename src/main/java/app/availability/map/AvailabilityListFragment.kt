/*
 * Shows availability locations in a vertical RecyclerView and hands every user action to the
 * injected presenter, which drives the screen back through the AvailabilityListView methods. The
 * calls run in lifecycle order. onCreateView inflates the binding, onViewCreated attaches this
 * fragment to the presenter, and each onResume logs a screen view and calls openMap. Navigation to
 * places, directions and appointment pages goes through the DeepLinkRouter.
 */
package app.availability.map

import app.base.BaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.availability.Location
import com.prinelio.client.data.model.api.availability.LocationAppointment
import com.prinelio.client.ui.availability.network.AvailabilityActivity
import com.prinelio.client.ui.availability.network.AvailabilityListPresenter
import com.prinelio.client.ui.base.BaseActivity
import com.prinelio.client.util.extensions.clearOnDestroy
import app.ui.binding.AvailabilityListBinding
import analytics.AnalyticsManager
import app.availability.LocationAdapter
import action.DeepLinkRouter
import logging.Logger
import edu.miami.uhealth.R
import javax.inject.Inject

class AvailabilityListFragment : BaseFragment(), AvailabilityListView {

    @Inject
    lateinit var availabilityLocationsPresenter: AvailabilityListPresenter

    @Inject
    lateinit var actionHandler: DeepLinkRouter

    /**
     * This stays null until the first showLocations call, so a setLocations call made before then
     * does nothing.
     */
    private var adapter: LocationAdapter? = null
    /**
     * This is assigned in onCreateView, and showLocations and openDirections read it, so both
     * depend on the view already existing.
     */
    private var binding by clearOnDestroy<AvailabilityListBinding>()

    override fun showLocations(locations: List<Location>, outsideCareRangeFlag: Boolean) {
        // A plain selection opens the location through the presenter, while a details request
        // makes the presenter book that location's soonest appointment.
        val locationTouchListener = object : LocationClickListener {
            override fun onLocationSelected(location: Location) {
                availabilityLocationsPresenter.openLocation(location)
            }

            override fun onLocationDetailsRequested(location: Location) {
                availabilityLocationsPresenter.bookSoonestAppointment(location)
            }
        }

        // Each call builds a new adapter that replaces the previous one, and the trailing lambda
        // sends tapped appointments to showAppointmentConfirmation.
        adapter = LocationAdapter(locations, locationTouchListener, outsideCareRangeFlag) { appointment ->
            availabilityLocationsPresenter.showAppointmentConfirmation(appointment)
        }
        binding.locationList.let {
            it.layoutManager = LinearLayoutManager(context,  RecyclerView.VERTICAL, false)
            it.adapter = adapter
        }
    }

    override fun openPlace(name: String, id: Int) {
        // When the fragment is detached, activity is null and the call is skipped.
        activity?.let {
            actionHandler.openPlace(it, name, id)
        }
    }

    override fun openDirections(placeName: String, destinationCoordinates: LatLng) {
        // This takes the context from the binding's root view, not from the activity.
        val context = binding.root.context
        actionHandler.openPlace(context, placeName, destinationCoordinates = destinationCoordinates)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AvailabilityListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.EventTracker.trackScreenView("AvailabilityList")
        availabilityLocationsPresenter.openMap()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is attached only once the view exists, so its callbacks can reach the
        // binding.
        availabilityLocationsPresenter.attachView(this)
    }

    override fun openAppointmentUrl(url: String, title: String, appointment: LocationAppointment) {
        // The analytics event is logged before the tab opens. A null host or one that is not a
        // BaseActivity makes the cast throw, and that case is only logged, so no tab opens.
        try {
            AnalyticsManager.EventTracker.trackAppointmentScheduled(appointment.providerID, url, appointment.startTime)
            actionHandler.openCustomTab(activity as BaseActivity, url)
        } catch (e: ClassCastException) {
            Logger.error(e.toString())
        } catch (e: NullPointerException) {
            Logger.error(e.toString())
        }
    }

    override fun setLocations(newLocations: List<Location>) {
        adapter?.updateLocations(newLocations)
    }

    /**
     * The filtered list goes to the presenter's updateLocations and does not touch the adapter
     * directly.
     */
    fun filterLocations(list: List<Location>) {
        availabilityLocationsPresenter.updateLocations(list)
    }

    override fun saveAppointment(url: String, appointment: LocationAppointment) {
        // The save_spot string is passed as the title.
        openAppointmentUrl(url, getString(R.string.save_spot), appointment)
    }

    /**
     * This cast throws if the host is not an AvailabilityActivity or the fragment is detached.
     */
    override fun openAvailability() {
        (activity as AvailabilityActivity).openFromList()
    }
}

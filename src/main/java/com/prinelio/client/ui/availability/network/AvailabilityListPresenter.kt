/*
 * Holds and shows the locations given by its caller and turns the user's taps into booking,
 * confirmation, place or directions actions on the view. displayedLocations is the only state:
 * replaceLocations fills it, and showAppointmentConfirmation looks up the location and provider
 * from it. Booking links pass through resolveBookingUrl, which adjusts them by location type when
 * LocationHelper can build a link.
 */
package com.prinelio.client.ui.availability.network

import dagger.Lazy

import app.availability.LocationHelper
import app.availability.map.AvailabilityListView

import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.availability.Location
import com.prinelio.client.data.model.api.availability.LocationAppointment
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.PlacesRepository
import com.prinelio.client.ui.base.BasePresenter

import kotlinx.coroutines.launch

class AvailabilityListPresenter(val locationRepository: LocationRepository, private val placesRepository: Lazy<PlacesRepository>) : BasePresenter<AvailabilityListView>() {

	/**
	 * The presenter keeps its own copy, so changes to the caller's list later do not affect
	 * lookups.
	 */
	private val displayedLocations = ArrayList<Location>()

	override fun attachView(view: AvailabilityListView) {
		super.attachView(view)
		val currentLocation = locationRepository.getCurrentLatLng()
		// The flag tells the view whether the user is outside the service area, judged from the
		// repository's current position.
		view.showLocations(displayedLocations, LocationHelper.isOutsideServiceArea(currentLocation.latitude, currentLocation.longitude))
	}

	fun replaceLocations(newLocations: List<Location>) {
		displayedLocations.clear()
		displayedLocations.addAll(newLocations)
		view?.setLocations(newLocations)
	}

	fun updateLocations(list: List<Location>) {
		replaceLocations(list)
	}

	fun bookSoonestAppointment(location: Location) {
		// Nothing happens for a location with no soonest provider.
		location.soonestProvider?.let {provider ->
			val bookingUrl = resolveBookingUrl(location, provider.bookingUrl)
			val locationAppointment = LocationAppointment(location.soonestAvailability, provider.id, false, location.id)
			view?.saveAppointment(bookingUrl, locationAppointment)
		}
	}

	fun showAppointmentConfirmation(locationAppointment: LocationAppointment) {
		// Only locations passed through replaceLocations can be found. An unknown location or
		// provider ID gives a null URL, and then nothing opens.
		val selectedLocation = displayedLocations.firstOrNull { it.id == locationAppointment.locationID }
		val bookingUrl = selectedLocation?.providers?.firstOrNull { it.id == locationAppointment.providerID }?.bookingUrl?.let {
			resolveBookingUrl(selectedLocation, it)
		}
		selectedLocation?.name.let { locationName ->
			if (bookingUrl != null && locationName != null) {
				view?.openAppointmentUrl(bookingUrl, locationName, locationAppointment)
			}
		}
	}

	/**
	 * Returns the URL that buildActionLink produces from the location type and 0. It returns the
	 * initial URL when there is no location or type, or when buildActionLink returns null.
	 */
	private fun resolveBookingUrl(thisSelectedLocation: Location? , initialUrl: String): String {
		var url = initialUrl
		thisSelectedLocation?.let { selectedLocation ->
			selectedLocation.type?.let {
				url = LocationHelper.buildActionLink(it, initialUrl, 0) ?: initialUrl
			}
		}
		return url
	}

	fun openLocation(location: Location) {
		uiScope.launch {
			var place: Place? = null
			// Falls back to the site id when the navigation has no place id
			(location.navigation?.placeId ?: location.navigation?.siteId)?.toInt()?.let { placeId ->
				place = placesRepository.get().loadPlace(placeId)
			}
			when {
				// A place found in the local repository opens the place screen. If none is found,
				// the fallback is directions, and only when the navigation data has a position.
				// Otherwise nothing opens.
				place != null -> {
					view?.openPlace(location.name, place!!.id)
				}
				else -> {
					val latLng = location.navigation?.position?.let { LatLng(it.lat, it.lng) }
					latLng?.let {
						view?.openDirections(location.name, latLng)
					}
				}
			}
		}
	}

	fun openMap() {
		view?.openAvailability()
	}
}

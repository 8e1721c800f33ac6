/*
 * Builds the list of a physician's practice locations for the view, pairing each with an image
 * URL, an optional travel distance and a car icon. loadLocations reads the current location and
 * saved parking once, then resolves an image and a distance for each location before handing the
 * whole list to the view in one call. If the view is null by then, the result is dropped.
 */
package com.prinelio.client.ui.providers.detail.locations

import android.content.Context
import com.prinelio.client.data.model.db.physician.PracticeLocation
import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.local.physician.ExtendedPracticeLocation
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.ParkingRepository
import com.prinelio.client.data.repository.PhysiciansRepository
import com.prinelio.client.data.repository.PlacesRepository
import com.prinelio.client.data.repository.RoutingRepository
import com.prinelio.client.ui.base.BasePresenter
import com.prinelio.ips.GZMLocation
import edu.miami.uhealth.R
import kotlinx.coroutines.launch
import app.practice.locations.PracticeLocationsView
import app.maps.buildStaticMapUrl

class PracticeLocationPresenter(
  private val context: Context,
  private val locationRepository: LocationRepository,
  private val parkingRepository: ParkingRepository,
  private val physiciansRepository: PhysiciansRepository,
  private val placesRepository: PlacesRepository,
  private val routingRepository: RoutingRepository
) : BasePresenter<PracticeLocationsView>() {

  fun loadLocations(physicianId: Int) {
    uiScope.launch {
      val location = locationRepository.getCurrentLocationValue()
      val parking = parkingRepository.getSavedParking()?.poiLocation
      // Locations are handled one after another, each place lookup suspending before the next
      // starts, so nothing is shown until every entry is ready.
      val locations = physiciansRepository.getLocations(physicianId).map { p ->
        val image = loadImageUrl(p)
        val distance = calculateDistance(p, location, parking)
        // The same car icon is used for every entry.
        ExtendedPracticeLocation(p, image, distance, R.drawable.ic_directions_car_20)
      }
      view?.showLocations(locations)
    }
  }

  private fun calculateDistance(
    location: PracticeLocation,
    userLocation: GZMLocation,
    parkingPoiLocation: MapLocation?
  ): Double? {
    // No distance until a location fix has been received
    if (userLocation.coreTimeStamp <= 0) {
      return null
    }

    // The distance is taken from travel info computed with the saved parking spot, which is passed
    // through even when it is null.
    return routingRepository.getTravelInfoToParking(
      location.destinationCoordinates.latitude,
      location.destinationCoordinates.longitude,
      userLocation, parkingPoiLocation
    ).distance
  }

  // Uses the place's image, or a static map of the location when there is none
  private suspend fun loadImageUrl(location: PracticeLocation): String {
    // Falls back to the static map when there is no placeId, when no place is found, or when the
    // place has no imageUrl.
    return location.placeId
      ?.let { id -> placesRepository.loadPlace(id)?.imageUrl }
      ?: buildStaticMapUrl(context, location.displayCoordinates)
  }
}

/*
 * Presents nearby care locations on a map or list screen, taking them either from the polling
 * helper's feed around the user or from a repository search around a chosen point. Both sources
 * pass through applyFilters, which keeps the enabled location types, then through sorting, then to
 * updateLocations, which pushes the list to the view and picks the header message. customLocation
 * is the switch between the two sources: when it is set, new polling results are stored but not
 * shown. The view must be attached before other calls, because attachView seeds the type filters
 * that applyFilters walks over.
 */
package com.prinelio.client.ui.availability.network

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import analytics.DateFormats

import app.availability.LocationHelper
import app.availability.map.AvailabilityScreenView
import app.polling.PollingHelper

import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.availability.Location
import com.prinelio.client.data.model.api.availability.LocationTypeEnum
import com.prinelio.client.data.repository.AvailabilityRepository
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.ui.base.BasePresenter

import edu.miami.uhealth.R

import kotlinx.coroutines.launch

import logging.Logger

class AvailabilityActivityPresenter(private val availabilityRepository: AvailabilityRepository, private val availabilityPollingHelper: PollingHelper<List<@JvmWildcard Location>>, private val locationRepository: LocationRepository) : BasePresenter<AvailabilityScreenView>(), DefaultLifecycleObserver {

	private var nearbyLocations = emptyList<Location>()
	private var customLocations = emptyList<Location>()
	private var filteredLocations = mutableListOf<Location>()

	/**
	 * Maps each location type to whether it is filtered out: false keeps that type's locations and
	 * true drops them. Insertion order sets the grouping order of filtered results, and types
	 * absent from the map are never shown.
	 */
	val typeFilters = mutableMapOf<LocationTypeEnum, Boolean>()
	/**
	 * Non-null while results come from a point search instead of the polling feed.
	 */
	var customLocation: LatLng? = null
	private var isSortedByDistance = true
	var isExpanded: Boolean = true
	var isMapMode: Boolean = true

	override fun attachView(view: AvailabilityScreenView) {
		super.attachView(view)
		// Every type starts as not filtered out, so all four types are shown. This also resets any
		// earlier choices on each attach.
		typeFilters[LocationTypeEnum.ER] = false
		typeFilters[LocationTypeEnum.URGENT] = false
		typeFilters[LocationTypeEnum.PRIMARY] = false
		typeFilters[LocationTypeEnum.QUICKCARE] = false
		// Shows the last polled value at once instead of waiting for the next poll.
		availabilityPollingHelper.getCurrentValue()?.let {
			nearbyLocations = it
			filteredLocations = it.toMutableList()
		}
		determinePageTitle()
		view.showMap()
		availabilityPollingHelper.observe(view as? LifecycleOwner) {
			nearbyLocations = it.orEmpty()
			// New poll results are only stored while a custom point is active, so they don't
			// overwrite the search results.
			if(customLocation == null) { applyFilters() }
		}
	}

	private fun sortFilteredLocations() {
		when {
			// Lists of zero or one item need no sort, but updateLocations still runs so the view
			// and header refresh.
			isSortedByDistance && filteredLocations.size > 1 -> filteredLocations.sortBy { it.distance }
			!isSortedByDistance && filteredLocations.size > 1 -> filteredLocations.sortBy { LocationHelper.getSortDate(it) }
		}
		updateLocations()
	}

	fun toggleSheet() {
		// Leaving map mode comes first, so expanding or collapsing the sheet always ends with
		// isMapMode false.
		if (isMapMode) {
			toggleMapMode()
		}
		when {
			isExpanded -> {
				isExpanded = false
				view?.showList()
			}
			else -> {
				isExpanded = true
				view?.showMap()
			}
		}
	}

	fun toggleMapMode() {
		isMapMode = !isMapMode
		view?.setActive(isMapMode)
	}

	private fun updateLocations() {
		view?.showLocationsNear(filteredLocations, customLocation)
		determinePageTitle()
	}

	override fun onResume(owner : LifecycleOwner) {
		super<BasePresenter>.onResume(owner)
		updateLocations()
	}

	private fun determinePageTitle() {
		val latLng = locationRepository.getCurrentLatLng()
		//if use current location then customLocation will be null
		val isUserOutsideServiceArea = LocationHelper.isOutsideServiceArea(latLng.latitude, latLng.longitude)
		// With no custom point this stays false, so only the user's own position decides between
		// the two "near" messages.
		val isCustomLocationOutsideServiceArea = customLocation?.let { location ->
			LocationHelper.isOutsideServiceArea(location.latitude, location.longitude)
		} ?: false

		Logger.instance.info("determinePageTitle - customLocation:${customLocation} , userOutsideArea:${isUserOutsideServiceArea} , customPointOutside:${isCustomLocationOutsideServiceArea}")

		// Example: a custom point outside the service area gives "no results" even when locations
		// were found. With no custom point and the user outside the area, the header is
		// care_near_atlanta.
		if (filteredLocations.isNotEmpty() && isCustomLocationOutsideServiceArea == false) {
			if(customLocation != null && !isCustomLocationOutsideServiceArea) {
				view?.showMessage(R.string.care_near_location)
			} else if (customLocation == null && isUserOutsideServiceArea) {
				view?.showMessage(R.string.care_near_atlanta)
			} else if (customLocation == null && !isUserOutsideServiceArea) {
				view?.showMessage(R.string.care_near_you)
			}
		} else {
			view?.showMessage(R.string.no_results_found_camel_case)
		}
	}

	fun toggleTypeFilter(locationTypeEnum: LocationTypeEnum) {
		var tempFilterStatus: Boolean? = typeFilters[locationTypeEnum]
		// A type missing from the map is left as it is, but filters are still reapplied.
		if (tempFilterStatus != null) {
			tempFilterStatus = !tempFilterStatus
			typeFilters[locationTypeEnum] = tempFilterStatus
			when (locationTypeEnum) {
				LocationTypeEnum.ER -> view?.setErFilterChecked(tempFilterStatus)
				LocationTypeEnum.QUICKCARE -> view?.setQuickCareFilterChecked(tempFilterStatus)
				LocationTypeEnum.PRIMARY -> view?.setPrimaryFilterChecked(tempFilterStatus)
				LocationTypeEnum.URGENT -> view?.setUrgentFilterChecked(tempFilterStatus)
				else -> Logger.instance.warn("Incorrect location type, this shouldn't occur") //This should never occur, so just print an error message
			}
		}
		applyFilters()
	}

	private fun applyFilters() {
		// flatMap groups the results by type in the map's order, so a location of a type missing
		// from the map is dropped. Sorting afterwards restores a single ordering.
		filteredLocations = typeFilters
			.flatMap { (locationTypeEnum, isFilterRemoved) ->
				when(customLocation) {
					null -> nearbyLocations.filter { it.type == locationTypeEnum && !isFilterRemoved }
					else -> customLocations.filter { it.type == locationTypeEnum && !isFilterRemoved }
				}
			}
			.toMutableList()
		sortFilteredLocations()
	}

	fun sortByTravelTime() {
		isSortedByDistance = false
		sortFilteredLocations()
	}

	fun sortByDistance() {
		isSortedByDistance = true
		sortFilteredLocations()
	}

	fun closeView() { view?.close() }

	fun fetchLocationsNear(centerPoint: LatLng?, radius: Int?) {
		uiScope.launch {
			if(centerPoint == null) {
				// A null point with a radius clears the custom point and returns to the polled
				// locations. A null point with a null radius keeps the current source and only
				// refilters.
				if(radius == null) {} else{
					customLocation = null
				}
				applyFilters()
			} else {
				// The filter and search-area controls stay disabled while the fetch runs. They are
				// re-enabled after filtering ends.
				view?.setTypeFiltersEnabled(false)
				view?.setSearchAreaToggleEnabled(false)
				view?.showMessage(R.string.finding_care)
				customLocation = centerPoint
				// Searches a window that starts today and ends five days ahead.
				customLocations = availabilityRepository.fetchNearbyLocations(centerPoint.latitude, centerPoint.longitude, radius, DateFormats.currentDate(), DateFormats.dateInDays(5))
				applyFilters()
			}
			view?.setTypeFiltersEnabled(true)
			view?.setSearchAreaToggleEnabled(true)
		}
	}
}

/*
 * Drives the availability debug map. A persisted flag turns debug mode on or off, and while it is
 * on, a chosen coordinate is saved to preferences and marked on the map. The view is synced with
 * the flag on attach and in refreshLocation. Leaving the screen starts one availability refresh on
 * the IO dispatcher.
 */
package com.prinelio.client.ui.debug.availability

import app.debug.map.DebugMapListener
import app.polling.AvailabilityFetcher
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.repository.AppPreferenceStore
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.ui.base.BasePresenter
import kotlinx.coroutines.Dispatchers
import javax.inject.Inject
import kotlinx.coroutines.launch

class DebugAvailabilityPresenter @Inject constructor(
    private val locationRepository: LocationRepository,
    private val availabilityPollingHelper: AvailabilityFetcher,
    private val sharedPreferencesStash: AppPreferenceStore,
) : BasePresenter<DebugMapListener>() {

    override fun attachView(view: DebugMapListener) {
        super.attachView(view)

        view.setAvailabilityDebugging(sharedPreferencesStash.isAvailabilityDebug)
    }

    /**
     * Flips and persists the debug flag, then enables or disables the map to match the new value.
     */
    fun toggleAvailability() {
        val enabled =
            !sharedPreferencesStash.isAvailabilityDebug

        sharedPreferencesStash.isAvailabilityDebug = enabled

        if (enabled) {
            view?.enableMap()
        } else {
            view?.disableMap()
        }
    }

    fun setCoordinates(coordinates: LatLng) {
        // Coordinates are dropped while debugging is off, so nothing is saved or marked.
        if (sharedPreferencesStash.isAvailabilityDebug) {
            sharedPreferencesStash.saveAvailabilityLocation(coordinates)

            view?.showPointMarker(
                coordinates
            )
        }
    }

    /**
     * Clears the saved point and its marker even when debugging is off.
     */
    fun clearCoordinates() {
        sharedPreferencesStash.saveAvailabilityLocation(null)

        view?.showPointMarker(null)
    }

    fun refreshLocation() {
        // Shows the device's current location together with the saved point, which may be null,
        // then reapplies the map's enabled state from the flag.
        val position = LatLng(
            locationRepository.currentLocationValue.coreLatitude,
            locationRepository.currentLocationValue.coreLongitude
        )
        view?.showPositionAndPoint(
            position,
            sharedPreferencesStash.availabilityLocation
        )

        if (sharedPreferencesStash.isAvailabilityDebug) {
            view?.enableMap()
        } else {
            view?.disableMap()
        }
    }

    override fun detachView() {
        uiScope.launch(Dispatchers.IO) {
            availabilityPollingHelper.refresh()
        }

        super.detachView()
    }
}

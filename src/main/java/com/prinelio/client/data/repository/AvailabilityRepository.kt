/*
 * Fetches availability and nearby locations from the availability URL of the current environment.
 * Each request runs its blocking execute() call on the IO dispatcher. Any failure becomes a null
 * or empty result: no environment, no URL, a non-OK status or an exception. Two public fields keep
 * state between calls: fetchAvailability sets isLoading, and fetchNearbyLocations stores the last
 * searched coordinates in userLocation.
 */
package com.prinelio.client.data.repository

import app.availability.LocationHelper
import api.DataApi
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.availability.Location
import kotlinx.coroutines.Dispatchers
import java.net.HttpURLConnection
import kotlinx.coroutines.withContext
import timber.log.Timber

class AvailabilityRepository(
    private val apiService: DataApi,
    private val environmentRepository: EnvironmentRepository
) {

    /**
     * Starts true and is only changed by fetchAvailability, which sets it false when it finishes;
     * fetchNearbyLocations never touches it.
     */
    var isLoading: Boolean = true
        private set
    /**
     * Default coordinates returned until fetchNearbyLocations records a search.
     */
    var userLocation: LatLng = LatLng(33.749, -84.388)
        private set

    suspend fun fetchAvailability(
        carrierId: Int,
        carrierName: String,
        zip: String
    ): Location? {

        return withContext(Dispatchers.IO) {
            val environment = environmentRepository.findCurrentEnvironment()
            // When there is no environment or no availabilityUrl, let is skipped and location is
            // null; isLoading is then never set true, only false below.
            val location = environment?.availabilityUrl?.let {
                return@let try {
                    isLoading = true
                    val response = apiService.getLocationAvailability(it, carrierId.toString(), carrierName, zip)
                        .execute()
                    // Only status 200 returns the body, which may itself be null; any other code,
                    // including other 2xx codes, is logged and yields null.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        response.body()
                    } else {
                        Timber.e("Error occurred fetching availability - ${response.errorBody()}")
                        null
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                    null
                }
            }
            // Reached on every path, because exceptions are caught inside the let block.
            isLoading = false
            return@withContext location
        }
    }

    suspend fun fetchNearbyLocations(
        lat: Double,
        long: Double,
        radius: Int?,
        carrierName: String,
        zip: String
    ): List<Location> {

        return withContext(Dispatchers.IO) {
            try {
                // A missing environment returns early, before userLocation is updated.
                val environment = environmentRepository.findCurrentEnvironment() ?: return@withContext emptyList<Location>()

                return@withContext environment.availabilityUrl?.let {
                    //lets cache the last active search.
                    userLocation = LatLng(lat, long)

                    val response = apiService.getLocations(
                        it,
                        lat,
                        long,
                        radius,
                        carrierName,
                        zip
                    )
                    .execute()
                    Timber.d("Nearby locations request completed with code: ${response.code()}")
                    return@let when (response.code()) {
                        HttpURLConnection.HTTP_OK -> {
                            Timber.d(response.message())
                            // A null body makes !! throw; the catch below turns that into an empty
                            // list.
                            LocationHelper.filterInvalidLocations(response.body()!!)
                        }
                        HttpURLConnection.HTTP_UNAUTHORIZED -> {
                            Timber.e("Unauthorized Access!")
                            emptyList<Location>()
                        }

                        else -> {
                            emptyList<Location>()
                        }
                    }
                } ?: emptyList<Location>()
            } catch (e: Exception) {
                Timber.e(e)
                return@withContext emptyList<Location>()
            }
        }
    }

    companion object
}

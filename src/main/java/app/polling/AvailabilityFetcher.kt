/*
 * Polls an availability endpoint for locations by overriding the hooks of PollingHelper. Each
 * request is centred on the device position, or on fixed coordinates when that position is outside
 * the service area, and spans five days. Successful lists are filtered before they reach the base
 * class, and failures leave their text in errorMessage.
 */
package app.polling

import com.prinelio.client.data.model.api.availability.Location
import com.prinelio.client.data.repository.EnvironmentRepository
import com.prinelio.client.data.repository.LocationRepository
import analytics.DateFormats
import api.DataApi
import app.availability.LocationHelper
import retrofit2.Call
import retrofit2.Response

class AvailabilityFetcher(
    private val apiService: DataApi, private val locationRepository: LocationRepository,
    private val environmentRepository: EnvironmentRepository,
) : PollingHelper<List<Location>>() {

    /**
     * Null after a success; otherwise it holds the text of the last failure from handleError or
     * handleResponse.
     */
    private var _errorMessage: String? = null
    val errorMessage get() = _errorMessage

    override suspend fun fetchRemote(url: String, etag: String?): Call<List<Location>> {
        val latLng = locationRepository.getCurrentLatLng()
        val current = DateFormats.currentDate()
        val endDate = DateFormats.dateInDays(5)
        // Fall back to fixed coordinates when the current location is not usable.
        val lat = if (!LocationHelper.isOutsideServiceArea(
                latLng.latitude, latLng.longitude
            )
        ) latLng.latitude else 33.749
        // lng uses the same test on the same coordinates as lat, so both fall back together.
        val lng = if (!LocationHelper.isOutsideServiceArea(
                latLng.latitude, latLng.longitude
            )
        ) latLng.longitude else -84.388
        return apiService.getLocations(url, lat, lng, 30, current, endDate)
    }

    override fun getRetryAfterMillis(): Long {
        // Returns 60,000 ms (one minute) when frequent polling is on, and 900,000 ms (fifteen
        // minutes) otherwise.
        return if (sharedPreferencesStash.isFrequentPolling()) {
            1000 * 60L
        } else {
            1000 * 60 * 15L
        }
    }

    override fun handleError(exception: Exception) {
        super.handleError(exception)
        this._errorMessage = exception.toString()
    }

    override fun handleResponse(response: Response<List<Location>>) {
        // Null on success; on failure it is the error body text, or the bare status code such as
        // "503" when there is no body.
        _errorMessage =
            if (response.isSuccessful()) null else response.errorBody()?.string() ?: "${response.code()}"
        val filteredResponse = if (response.isSuccessful()) {
            // A success needs a body, because !! throws on null; only the filtered list is passed
            // on, under the same status code.
            val locations = LocationHelper.filterInvalidLocations(response.body()!!)
            Response.success(response.code(), locations)
        } else {
            Response.error(response.errorBody(), response.raw())
        }
        super.handleResponse(filteredResponse)
    }

    override suspend fun loadStoredEtag(): String? {
        return environmentRepository.findCurrentEnvironment()?.availabilityUrl
    }

    suspend fun refresh() {
        poll()
    }
}

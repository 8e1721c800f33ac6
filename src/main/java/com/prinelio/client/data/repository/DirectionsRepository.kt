/*
 * Looks up driving directions between two coordinates and geocodes postal codes to a LatLng
 * through MapsApi. Both calls run on the IO dispatcher and return null on failure instead of
 * throwing. Postal-code results are kept in a synchronized cache shared by every caller of the
 * same instance.
 */
package com.prinelio.client.data.repository

import app.maps.MapsApi
import app.network.executeOrNull
import app.network.runCatchingSuspend
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.google.directions.GDirection
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val GOOGLE_MAPS_API_KEY = "YOUR_GOOGLE_MAPS_API_KEY"

class DirectionsRepository(
        private val apiService: MapsApi
) {

    /**
     * Keyed by the raw postal code, and synchronized because lookups on the IO dispatcher can run
     * at the same time.
     */
    private val latLngCache: MutableMap<String, LatLng?> = Collections.synchronizedMap(mutableMapOf())


    /**
     * This will return a set of directions from google
     * @param origin LatLng
     * @param destination LatLng
     */
    suspend fun getDirections(origin: LatLng, destination: LatLng): GDirection? {
        // Coordinates are sent as "lat,lng" text, for example 43.65,-79.38. Any exception is
        // captured, and getOrNull turns it into null.
        return runCatchingSuspend(Dispatchers.IO) {
            apiService.fetchDirections(
                    apiKey = GOOGLE_MAPS_API_KEY,
                    originLatLng = "${origin.latitude},${origin.longitude}",
                    destinationLatLng = "${destination.latitude},${destination.longitude}"
            )
        }.getOrNull()
    }

    /**
     * @param postalCode String
     * @return LatLng?
     */
    suspend fun getLatLngForPostalCode(postalCode: String): LatLng? = withContext(
        Dispatchers.IO
    ) {
        // Check if LatLng is already cached
        if (latLngCache.containsKey(postalCode)) {
            // The check uses containsKey rather than a null test, so a cached null value is also
            // returned without a new request.
            return@withContext latLngCache[postalCode]
        }

        // Use the Geocoding API to get LatLng
        val address = "postal_code:$postalCode"
        val response = apiService.geocodeAddress(GOOGLE_MAPS_API_KEY, address).executeOrNull()

        // Failed calls, unsuccessful HTTP responses and any status other than OK all end in null
        // and are not cached, so the next call asks the API again.
        if (response != null && response.isSuccessful()) {
            val apiResponse = response.body()
            if (apiResponse?.status == "OK") {
                val location = apiResponse.getLatLng()
                // Cache the result
                latLngCache[postalCode] = location
                return@withContext location
            }
        }
        null
    }

}

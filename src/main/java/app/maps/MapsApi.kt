/*
 * Declares Retrofit calls to the Directions and Geocoding JSON endpoints, with paths resolved
 * against the client's base URL and each argument sent as a query parameter.
 */
package app.maps

import com.prinelio.client.data.model.google.directions.GDirection
import com.prinelio.client.data.model.google.geocode.GeocodeResults
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface MapsApi {
    @GET(value = "directions/json")
    suspend fun fetchDirections(@Query(value = "key") apiKey: String,
                                     @Query(value = "origin") originLatLng: String,
                                     @Query(value = "destination") destinationLatLng: String): GDirection

    /**
     * Unlike fetchDirections, which suspends and returns the parsed body, this returns an
     * unstarted Call that the caller must execute or enqueue.
     */
    @GET(value = "geocode/json")
    fun geocodeAddress(@Query(value = "key") apiKey: String,
                        @Query(value = "components") components: String): Call<GeocodeResults>
}

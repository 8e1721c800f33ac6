package app.maps

import com.prinelio.client.data.model.google.directions.GDirection
import com.prinelio.client.data.model.google.geocode.GeocodeResults
import jj.b_2
import mj.f_2
import mj.t_2

/**
 * The API key is a per-call parameter, so every caller has to supply it.
 */
interface MapsApi {
    @f_2(value = "directions/json")
    suspend fun fetchDirections(@t_2(value = "key") apiKey: String,
                                     @t_2(value = "origin") originLatLng: String,
                                     @t_2(value = "destination") destinationLatLng: String): GDirection

    /**
     * Unlike fetchDirections this is not suspending, so it returns a wrapped result rather than
     * GeocodeResults directly.
     */
    @f_2(value = "geocode/json")
    fun geocodeAddress(@t_2(value = "key") apiKey: String,
                        @t_2(value = "components") components: String): b_2<GeocodeResults>
}

/*
 * Declares the Retrofit endpoints for app data, from connectivity and version checks through
 * locations, manifests, discovery, banners, wait times, search and push registration. Most take a
 * full URL via @Url, which overrides the Retrofit base URL per call. Manifest and discovery
 * fetches are suspend functions returning parsed bodies, while the rest return a Call.
 */
package api

import com.prinelio.client.data.model.api.availability.Location
import com.prinelio.client.data.model.api.banner.BannerMessage
import com.prinelio.client.data.model.api.discovery.DiscoverChannelsResult
import com.prinelio.client.data.model.api.discovery.DiscoverDataResult
import com.prinelio.client.data.model.api.push.PushRegistrationRequest
import com.prinelio.client.data.model.api.search.SearchResponse
import com.prinelio.client.data.model.api.waittime.WaitTimeResponse
import com.prinelio.client.data.model.cm.manifest.CMManifest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DataApi {

    @GET
    @Streaming
    fun ping(@Header("Authorization") bearerAuth: String, @Url url : String): Call<ResponseBody>

    @GET
    @Streaming
    fun checkVersion(@Url versionUrl : String, @Query("network") network: String): Call<ResponseBody>

    /**
     * Because the url segment is encoded = true, slashes in it are kept, so it can carry a
     * multi-segment prefix; a null radius leaves that query parameter out.
     */
    @GET("{url}/location")
    fun getLocations(@Path(value = "url", encoded = true) url : String,
                     @Query("lat") lat: Double, @Query("lng") lng: Double,
                     @Query("radius") radius: Int?,
                     @Query("startDate") startDate: String,
                     @Query("endDate") endDate: String): Call<List<Location>>

    @GET("{url}/location/{locationAvailabilityId}/availability")
    fun getLocationAvailability(@Path(value = "url", encoded = true) url : String,
                                @Path("locationAvailabilityId") locationId: String,
                                @Query("startDate") startDate: String,
                                @Query("endDate") endDate: String): Call<Location>

    @GET
    @Streaming
    suspend fun fetchManifest(@Header("Authorization") bearerAuth: String, @Url manifestUrl: String) : CMManifest

    /**
     * No-cache forces revalidation, and sending the previous ETag in If-None-Match lets the server
     * answer 304; a null eTag sends no header.
     */
    @GET
    @Headers("Cache-Control: no-cache")
    fun getBannerMessage(@Url bannerMessageUrl: String, @Header("If-None-Match") eTag: String?) : Call<BannerMessage>

    @GET
    suspend fun fetchDiscoveryData(@Header("Authorization") bearerAuth: String, @Url discoveryUrl: String) : DiscoverDataResult

    @GET
    fun search(@Url searchUrl: String): Call<SearchResponse>

    /**
     * The request object is serialized by the converter the Retrofit instance was built with.
     */
    @POST
    fun registerPush(@Url registrationUrl: String, @Body pushRegistrationRequest: PushRegistrationRequest): Call<ResponseBody>

    @POST
    fun unregisterPush(@Url unregistrationUrl: String): Call<ResponseBody>

    @GET
    suspend fun fetchDiscoveryChannels(@Header("Authorization") bearerAuth: String, @Url discoveryUrl: String) : DiscoverChannelsResult

    /**
     * Same conditional fetch as the banner message: a null eTag sends no If-None-Match header.
     */
    @GET
    @Headers("Cache-Control: no-cache")
    fun getWaitTimes(@Url feedUrl: String, @Header("If-None-Match") eTag: String?): Call<WaitTimeResponse>
}

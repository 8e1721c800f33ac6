package app.network.api

import com.prinelio.client.data.model.api.pcap.Pcap
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The wayfinding server's path-capture (pcap) calls: list a site's captures, fetch one capture's
 * data, create a capture entry and upload its data.
 */
interface PcapApi {
    @GET
    suspend fun getPcapList(@Url url: String, @Header("Cache-Control") cacheControl: String?): List<Pcap>

    @Streaming
    @GET
    suspend fun downloadFile(@Url url: String): ResponseBody

    @POST
    suspend fun uploadPcap(@Url url: String, @Body pcap: Pcap): Pcap

    @POST
    suspend fun uploadFile(@Url url: String, @Body data: String): ResponseBody
}

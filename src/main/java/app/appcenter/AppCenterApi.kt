package app.appcenter

import com.prinelio.client.data.model.api.appcenter.Payload
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * App Center's log ingestion service: one call sends a batch of logs for this install.
 */
interface AppCenterApi {
    @POST("logs?api-version=1.0.0")
    fun uploadLogs(
        @Header("App-Secret") appSecret: String,
        @Header("Install-ID") installId: String,
        @Body payload: Payload
    ): Call<ResponseBody>
}

/*
 * Polls a banner message: fetchRemote forwards its url and etag to getBannerMessage. Every
 * response is logged to analytics before the base PollingHelper handles it.
 */
package app.polling

import com.prinelio.client.data.model.api.banner.BannerMessage
import com.prinelio.client.data.repository.EnvironmentRepository
import analytics.AnalyticsManager
import api.DataApi
import retrofit2.Call
import retrofit2.Response

/**
 * A [PollingHelper] for the banner message that polls the banner URL of the current
 * environment from the [EnvironmentRepository].
 */
class BannerFetcher(
    private val apiService: DataApi, private val environmentRepository: EnvironmentRepository,
) : PollingHelper<BannerMessage>("banner") {

    override fun handleResponse(response: Response<BannerMessage>) {
        // bannerId is an empty string when the response has no body, as happens with Retrofit
        // error responses.
        AnalyticsManager.trackEvent(
            "BannerMessageCheck", mapOf(
                "bannerId" to (response.body()?.id ?: ""),
                "responseCode" to response.code()
            )
        )
        super.handleResponse(response)
    }

    override suspend fun fetchRemote(url: String, etag: String?): Call<BannerMessage> {
        return apiService.getBannerMessage(url, etag)
    }

    override suspend fun loadStoredEtag(): String? {
        // Null when there is no current environment.
        return environmentRepository.findCurrentEnvironment()?.bannerUrl
    }
}

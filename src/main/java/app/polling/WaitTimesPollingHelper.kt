/*
 * Adapts the generic PollingHelper to the wait-time feed under the key "waitTimes". fetchRemote
 * sends the feed URL and etag to the API, and the retry delay comes from the ttl of the value last
 * held.
 */
package app.polling

import api.DataApi
import com.prinelio.client.data.model.api.waittime.WaitTimeResponse
import com.prinelio.client.data.repository.EnvironmentRepository
import retrofit2.Call
import java.util.concurrent.TimeUnit

@Deprecated(message = "Use WaitTimesDataSource instead")
class WaitTimesPollingHelper(
    private val environmentRepository: EnvironmentRepository,
) : PollingHelper<WaitTimeResponse>(
    "waitTimes"
) {

    /**
     * Must be assigned before fetchRemote runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var apiService: DataApi

    /**
     * Uses the refresh period from the feed, if it has one.
     */
    override fun getRetryAfterMillis(): Long? {
        val response = this.getCurrentValue()

        // The ttl is in seconds, so 30 becomes 30000 ms; null when there is no current value or no
        // ttl.
        return response?.ttl?.let {
            TimeUnit.SECONDS.toMillis(it.toLong())
        }
    }

    override suspend fun fetchRemote(feedUrl: String, etag: String?): Call<WaitTimeResponse> {
        return apiService.getWaitTimes(feedUrl, etag)
    }

    override suspend fun loadStoredEtag(): String? {
        return environmentRepository.findCurrentEnvironment()?.waitTimeFeedUrl
    }
}

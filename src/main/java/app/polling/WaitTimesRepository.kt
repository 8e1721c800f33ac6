/*
 * Polls the wait-time feed on the IO dispatcher and shares the results as a replaying SharedFlow.
 * loadFeedFlow reads the current environment's feed URL and builds a new flow only when that URL
 * changes.
 */
package app.polling

import timber.log.Timber

import dagger.Lazy
import api.DataApi
import com.prinelio.client.data.model.api.waittime.WaitTime
import com.prinelio.client.data.repository.EnvironmentRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.shareIn
import java.util.concurrent.TimeUnit

class WaitTimesRepository(
    private val externalScope: CoroutineScope,
    private val apiService: Lazy<DataApi>,
    private val environmentRepository: Lazy<EnvironmentRepository>
) {

    /**
     * Reused while the URL matches lastFeedUrl.
     */
    private var cachedFlow: SharedFlow<List<WaitTime>?>? = null
    /**
     * Written by the polling loop and read for its delay.
     */
    private var cacheTtlMillis = 60_000L
    private var lastFeedUrl: String? = null

    /**
     * Polls the feed, sending the last etag with each request and waiting for the
     * feed's ttl between requests. Emits null on errors and on 403 or 404.
     */
    fun waitTimesFlow(feedUrl: String): SharedFlow<List<WaitTime>?> {
        return flow {
            // Starts null, so the first request carries no etag.
            var retryEtag: String? = null
            while (true) {
                try {
                    val response = apiService.get().getWaitTimes(feedUrl, retryEtag).execute()
                    if (response.isSuccessful()) {
                        retryEtag = response.headers().get("etag")

                        val body = response.body()
                        // A missing body emits null.
                        body?.places.also {
                            emit(it)
                        }
                        val ttlSeconds = body?.ttl
                        // For example, a ttl of 30 gives 30000 ms, and a missing ttl gives 60000
                        // ms.
                        cacheTtlMillis = ttlSeconds?.let { TimeUnit.SECONDS.toMillis(it.toLong()) } ?: 60_000L
                    } else if (response.code() == HTTP_CODE_FORBIDDEN || response.code() == HTTP_CODE_NOT_FOUND) {
                        emit(null)
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                    // The loop goes on after the error and waits before retrying.
                    emit(null)
                }
                delay(cacheTtlMillis)
            }
        }.flowOn(Dispatchers.IO)
            .shareIn(
                externalScope,
                SharingStarted.WhileSubscribed(60_000L),
                replay = 1
            )
    }

    suspend fun loadFeedFlow(): SharedFlow<List<WaitTime>?>? {
        val feedUrl = environmentRepository
            .get()
            .findCurrentEnvironment()
            ?.waitTimeFeedUrl
            ?: return null

        if (feedUrl != lastFeedUrl) {
            cachedFlow = waitTimesFlow(feedUrl)
            lastFeedUrl = feedUrl
        }

        return cachedFlow
    }

    companion object {
        private const val HTTP_CODE_FORBIDDEN = 403
        private const val HTTP_CODE_NOT_FOUND = 404
    }
}

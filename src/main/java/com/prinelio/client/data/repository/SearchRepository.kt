/*
 * Serves search two ways: online searches go through an HTTP API whose responses are kept in an
 * LRU cache keyed by the full request URL, and offline searches run on a native engine. The native
 * engine must be configured by start before runNativeQuery or debugResults are used, and stop
 * releases it. runNativeQuery records the last query so debugResults can replay it for each entry
 * in bigrams.
 */
package com.prinelio.client.data.repository

import android.util.LruCache
import analytics.AnalyticsManager
import api.DataApi
import app.data.DispatcherProvider
import com.prinelio.client.data.model.api.search.SearchResponse
import com.prinelio.client.data.model.local.search.SearchDebugResult
import com.prinelio.search.GZMSearchNative
import com.prinelio.search.GZMSearchQuery
import com.prinelio.search.GZMSearchResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import logging.Logger

class SearchRepository(
    private val apiService: DataApi,
    private val dispatchers: DispatcherProvider,
    private val environmentRepository: EnvironmentRepository,
    private val environmentDataStash: EnvironmentDataStash
) : GZMSearchNative.GZMSearchNativeListener {
    // search cache
    inner class SearchResponseCache(maxSize: Int) : LruCache<String, SearchResponse>(maxSize) {
        /**
         * LruCache calls this on a miss inside get and blocks on a synchronous network call. A
         * null body caches nothing, so the next get retries, and a thrown exception passes out of
         * get to the caller.
         */
        override fun create(queryUrl: String): SearchResponse? {
            return apiService.search(queryUrl).execute().body()
        }
    }

    private val searchNative = GZMSearchNative()
    /**
     * Holds up to 100 responses, since the default sizeOf counts each entry as one.
     */
    private val cache = SearchResponseCache(100)

    var currentQuery: GZMSearchQuery? = null
    var bigrams: List<Pair<Int, String>> = listOf()

    /**
     * Each bigram's Int is passed to the native engine with the last query, and its String labels
     * those results, sorted highest rank first. The list is empty until a native query has run.
     */
    fun debugResults(): List<SearchDebugResult> {
        currentQuery?.run {
            return bigrams.map {
                SearchDebugResult(
                    it.second,
                    searchNative.debugResult(this, it.first).sortedByDescending { result -> result.rank }
                )
            }
        }
        return listOf()
    }

    suspend fun runQuery2(query: String): SearchResponse? {
        val environment = environmentRepository.findCurrentEnvironment()

        val queryUrl =
            "${environment?.searchUrl}/v3/search/gozio/${environmentDataStash.network.name}/v8/${environmentDataStash.manifestVersion}/${environmentDataStash.channel.id}?$query"
        val start = System.currentTimeMillis()

        val response =
            withContext(Dispatchers.Default) {
                try {
                    cache[queryUrl]
                } catch (exception: Exception) {
                    Logger.error("Error running online search\n$exception")
                    null
                }
            }

        val end = System.currentTimeMillis()

        Logger.debug("runQuery for \"$query\" executed in ${end - start} ms")

        return response
    }

    fun clearCache() {
        cache.evictAll()
    }

    fun start() {
        // Blocks the calling thread until configuration and listener registration finish.
        runBlocking(dispatchers.ioDispatcher) {
            searchNative.configure("${environmentDataStash.manifestPath}/")
            searchNative.addListener(this@SearchRepository)
        }
    }

    suspend fun runNativeQuery(query: GZMSearchQuery): List<GZMSearchResult> {
        return withContext(dispatchers.ioDispatcher) {
            val result = searchNative.runQuery(query)
            // Set only after runQuery returns, so a query that throws leaves the previous one for
            // debugResults.
            currentQuery = query
            result
        }
    }

    fun stop() {
        runBlocking(dispatchers.ioDispatcher) {
            searchNative.removeListener(this@SearchRepository)
            searchNative.release()
        }
    }

    override fun onSearchEvent(type: Int, data: String) {
        // log message
        if (type == 1) {
            // Only event type 1 is forwarded, and all other types are ignored.
            AnalyticsManager.logEvent("SearchBigramCache", mapOf("data" to data))
        }
    }
}

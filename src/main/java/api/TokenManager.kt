/*
 * Fetches and stores access tokens per environment, collapsing concurrent requests for the same
 * environment into one network call. The first caller for a key registers it in a shared set,
 * performs the request and saves a non-empty token in the stash. Later callers poll until the key
 * leaves the set, then read the token from the stash.
 */
package api

import android.content.Context
import app.network.createHttpBuilder
import app.network.createRetrofit
import app.network2.DefaultApiInterceptor
import com.prinelio.client.data.model.api.environment.Network
import com.prinelio.client.data.model.db.environment.Environment
import com.prinelio.client.data.repository.EnvironmentDataStash
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.Logger
import java.util.Collections

class TokenManager(context: Context, private val environmentDataStash: EnvironmentDataStash) {
    /**
     * One AuthApi instance serves every environment; the target URL is chosen per call.
     */
    private var api = createRetrofit("https://data.example/", createHttpBuilder(context, DefaultApiInterceptor(context))).create(AuthApi::class.java)

    // set of environment keys currently being requested
    private val mutex = Mutex()
    /**
     * The synchronized set lets waiters poll contains and the finally block remove the key without
     * taking the mutex.
     */
    private var pendingRequests: MutableSet<String> = Collections.synchronizedSet(mutableSetOf<String>())

    suspend fun fetchToken(environment: Environment? = null, network: Network = environmentDataStash.network): String? {
        val environmentKey = environment?.label ?: environmentDataStash.environmentLabel
        var isPending: Boolean? = null
        try {
            // add returns false when the key is already present, so isPending is true for waiters
            // and false only for the registering caller; it stays null if withLock throws, and
            // then nothing is removed.
            isPending = mutex.withLock { !pendingRequests.add(environmentKey) }
            if (isPending) {
                // there is already a request in progress, wait until it is done and return the token from the stash
                Logger.d("wait for pending token request for $environmentKey")
                // Polls every 100 ms with no timeout, so a waiter blocks as long as the owning
                // request runs.
                while (pendingRequests.contains(environmentKey)) {
                    // spinlock
                    delay(100L)
                }
                val token = environmentDataStash.getAccessTokenFor(environmentKey, network)
                Logger.d("pending token request completed for $environmentKey")
                return token
            }

            Logger.i("request new token for $environmentKey")
            // inject authorization manually
            val basicAuthToken = "Basic ${network.loginToken}"
            val dataUrl = (environment?.dataUrl ?: environmentDataStash.dataUrl) + "/m/auth/accesstoken"
            val token = try {
                api.requestAccessToken(basicAuthToken, dataUrl).token
            } catch (ex: Exception) {
                Logger.e(ex)
                null
            }
            // Null or empty tokens are not stored, so waiters then read whatever the stash already
            // held for this key.
            if(!token.isNullOrEmpty()) {
                environmentDataStash.putAccessToken(environmentKey, network, token)
                Logger.v("new token saved for $environmentKey")
            }
            return token
        } finally {
            // only the request that registered the key removes it again
            if (isPending == false) {
                Logger.d("pending request cleanup - $environmentKey")
                pendingRequests.remove(environmentKey)
            }
        }
    }

    suspend fun ensureAccessToken() : Boolean {
         val accessToken = environmentDataStash.getAccessToken()
        if(accessToken.isNullOrEmpty()) {
            // Returns true whenever a fetch was attempted, even if no token came back.
            fetchToken()
            return true
        }
        return false
    }
}

/*
 * Adds a bearer token to outgoing requests and retries once after a 401. If the caller sent no
 * Authorization header, a token is ensured before sending and the overridden withDefaultHeaders
 * inserts it. Callers that supply their own header get no token handling and no retry.
 */
package app.network2

import android.content.Context
import api.TokenManager
import app.data.resolveEntryPoint
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthInterceptor(
    appContext: Context,
) : BaseApiInterceptor(appContext) {

    interface TokenStoreProvider {
        fun getTokenStore(): TokenManager
    }

    private val tokenStore =
        appContext.resolveEntryPoint(TokenStoreProvider::class).getTokenStore()

    override fun intercept(chain: Interceptor.Chain): Response {
        val hasAuthorizationHeader = chain.request().hasAuthHeader()
        var hasTriedWithNewToken = false

        if (!hasAuthorizationHeader) {
            // If ensureAccessToken returns true, the token counts as freshly obtained, so a later
            // 401 is returned without a retry.
            hasTriedWithNewToken = runBlocking { tokenStore.ensureAccessToken() }
        }

        var response = super.intercept(chain)
        // On 401 without a caller-supplied token, fetch a new token and retry once.
        if (response.code == 401 && !hasAuthorizationHeader && !hasTriedWithNewToken) {
            // The first response is closed before the chain is called a second time. The retry
            // reruns withDefaultHeaders, which reads the access token again.
            response.close()
            runBlocking { tokenStore.fetchToken() }
            response = super.intercept(chain)
        }

        return response
    }

    override fun withDefaultHeaders(request: Request): Request.Builder {
        val builder = super.withDefaultHeaders(request)
        if (!request.hasAuthHeader()) {
            val accessToken = repository.getAccessToken()
            if (!accessToken.isNullOrEmpty()) {
                builder.addHeader(
                    "Authorization",
                    "Bearer $accessToken",
                )
            }
        }
        return builder
    }

    /**
     * An empty Authorization value counts as absent.
     */
    fun Request.hasAuthHeader(): Boolean = header("Authorization").isNullOrEmpty().not()
}

/*
 * A base OkHttp interceptor that sets User-Agent and accept-language on each request, sends it,
 * and logs when the reply came only from the cache. Subclasses add headers by overriding
 * withDefaultHeaders and building on the super result.
 */
package app.network2

import android.content.Context
import android.os.Build
import app.data.getSharedPrefsStash
import app.data.resolveEntryPoint
import logging.Logger
import com.prinelio.client.data.repository.ManifestPreferences
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

abstract class BaseApiInterceptor(val appContext: Context) : Interceptor {

    interface RepositoryProvider {
        fun getRepository(): ManifestPreferences
    }

    val repository = appContext.resolveEntryPoint(RepositoryProvider::class).getRepository()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val requestWithDefaultHeaders = withDefaultHeaders(request).build()

        val response = chain.proceed(requestWithDefaultHeaders)

        // A null network response with a non-null cache response means the reply was served
        // entirely from the cache.
        if (response.networkResponse == null && response.cacheResponse != null) {
            Logger.log("OkHttp CACHE RESPONSE for ${request.url}")
        }

        return response
    }

    open fun withDefaultHeaders(request: Request): Request.Builder {
        return request.newBuilder()
            .header("User-Agent", getUserAgent())
            .header("accept-language", appContext.getSharedPrefsStash().getLanguage())
    }

    fun getUserAgent(): String {
        val network = repository.getNetwork().name
        val platform = "Android ${Build.VERSION.RELEASE}; ${Build.MODEL}"
        // For example, network name X gives "X/5.1.0.17665 (Android <release>; <model>
        // Build/<display>) v8".
        return "$network/5.1.0.17665 ($platform Build/${Build.DISPLAY}) v8"
    }
}

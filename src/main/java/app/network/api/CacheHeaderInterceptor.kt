package app.network.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Network interceptor: copies the Cache-Control that the caller put on the request (PcapApi's
 * cacheControl header, "max-age=86400" or "no-cache") onto the response, so the HTTP cache keeps
 * the reply for as long as the caller asked.
 */
class CacheHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val cacheControl = request.header("Cache-Control") ?: return response
        return response.newBuilder()
            .removeHeader("Pragma")
            .header("Cache-Control", cacheControl)
            .build()
    }
}

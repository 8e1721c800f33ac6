package app.network.api

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Signs the path-capture (navis) calls with HTTP Basic credentials, unless the request already
 * carries an Authorization header. The credentials are placeholders, like the app's other secrets.
 */
class BasicAuthInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header("Authorization") != null) {
            return chain.proceed(request)
        }
        return chain.proceed(
            request.newBuilder()
                .header("Authorization", Credentials.basic("<navis-user>", "<navis-password>"))
                .build()
        )
    }
}

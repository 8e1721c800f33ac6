/*
 * Builds the app's Retrofit service interfaces, each with its own base URL and an OkHttp client
 * from createHttpBuilder; the services differ only in URL and interceptors.
 */
package app.network

import android.content.Context
import api.DataApi
import app.appcenter.AppCenterApi
import app.maps.MapsApi
import app.network.api.BasicAuthInterceptor
import app.network.api.CacheHeaderInterceptor
import app.network.api.PcapApi
import app.network2.AuthInterceptor

/**
 * Each service is built on first access with its own client (the clients share one cache), so
 * untouched services create nothing.
 */
class NetworkServices(
    context: Context,
) {
    /**
     * The base URL comes from the appcenter.url system property when it is set, otherwise the
     * default; mapsService reads maps.url the same way.
     */
    val appCenterService: AppCenterApi by lazy {
        createRetrofit(
            baseUrl = System.getProperty("appcenter.url") ?: "https://in.appcenter.ms/",
            httpBuilder = createHttpBuilder(context),
        ).create(AppCenterApi::class.java)
    }

    val mapsService: MapsApi by lazy {
        createRetrofit(
            baseUrl = System.getProperty("maps.url") ?: "https://maps.googleapis.com/maps/api/",
            httpBuilder = createHttpBuilder(context),
        ).create(MapsApi::class.java)
    }

    /**
     * AuthInterceptor is passed as the application interceptor, so it wraps each call once, even
     * one answered from the cache.
     */
    val dataService: DataApi by lazy {
        createRetrofit(
            baseUrl = "https://content.provider.example/",
            httpBuilder = createHttpBuilder(context, AuthInterceptor(context)),
        ).create(DataApi::class.java)
    }

    /**
     * CacheHeaderInterceptor is added as the network interceptor, so it runs only on requests that
     * reach the network.
     */
    val navisService: PcapApi by lazy {
        createRetrofit(
            baseUrl = "https://wayfinding.provider.example/",
            httpBuilder = createHttpBuilder(context, BasicAuthInterceptor(), CacheHeaderInterceptor()),
        ).create(PcapApi::class.java)
    }
}

package app.network

import android.content.Context
import logging.Logger
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

fun createRetrofit(
    baseUrl: String,
    httpBuilder: OkHttpClient.Builder,
): Retrofit =
    Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(httpBuilder.build())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(JacksonConverterFactory.create(jacksonObjectMapper()))
        .build()

// One cache per directory: the services' clients share it instead of each opening its own.
private val caches = mutableMapOf<File, Cache>()

private fun obtainCache(context: Context): Cache =
    synchronized(caches) {
        caches.getOrPut(context.cacheDir) { Cache(context.cacheDir, 10485760L) }
    }

fun createHttpBuilder(
    context: Context,
    applicationInterceptor: Interceptor? = null,
    networkInterceptor: Interceptor? = null,
) = OkHttpClient.Builder()
    .connectTimeout(20L, TimeUnit.SECONDS)
    .readTimeout(20L, TimeUnit.SECONDS)
    // 10 MiB disk cache
    .cache(obtainCache(context))
    .also { builder ->
        applicationInterceptor?.let { builder.addInterceptor(it) }
        // Network interceptors run only for requests that reach the network, while application
        // interceptors also see cached responses.
        networkInterceptor?.let { builder.addNetworkInterceptor(it) }
    }

/**
 * Any thrown exception is logged and turned into null, but a non-2xx HTTP reply still comes back
 * as a Response.
 */
fun <T> Call<T>.executeOrNull(): Response<T>? =
    try {
        execute()
    } catch (e: Exception) {
        Logger.d(e)
        null
    }

/**
 * Executes the block on the supplied dispatcher returning a success or failure result after execution of the block.
 * Fatal exceptions would be rethrown.
 */
suspend fun <T> runCatchingSuspend(
    dispatcher: CoroutineDispatcher,
    block: suspend () -> T,
): Result<T> {
    return withContext(dispatcher) {
        // Only Exception subclasses become failures; Errors propagate to the caller.
        try {
            Result.success(block())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}

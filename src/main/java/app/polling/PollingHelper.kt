/*
 * Polls a remote endpoint on a coroutine loop and publishes the latest body, or null, through
 * LiveData. Subclasses supply the request through fetchRemote and the token through
 * loadStoredEtag. poll loads the token, runs the call on the IO dispatcher, then passes the
 * response or exception to the main thread, which updates the value, the saved etag and the next
 * delay. start launches the loop in the given scope and stop cancels it.
 */
package app.polling

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.prinelio.client.data.repository.SharedPreferencesStash
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection.HTTP_FORBIDDEN
import java.net.HttpURLConnection.HTTP_NOT_FOUND
import retrofit2.Call
import retrofit2.Response
import timber.log.Timber

abstract class PollingHelper<T>(private val etagKey: String? = null) {
    /**
     * Must be assigned before any poll that reads or saves an etag, or the lateinit access throws.
     */
    lateinit var sharedPreferencesStash: SharedPreferencesStash
    open fun getRetryAfterMillis(): Long? = null

    companion object

    private var pollingJob: Job? = null
    private val responseLiveData: MutableLiveData<T?> = MutableLiveData(null)

    /**
     * Reset after each successful response to getRetryAfterMillis, or to 60 seconds when that
     * returns null.
     */
    private var pollIntervalMillis: Long = 60000L

    // True while a request is in flight
    var enabled = true
        private set

    fun clearValue() {
        responseLiveData.value = null
    }

    fun getCurrentValue(): T? {
        return responseLiveData.value
    }

    fun start(coroutineScope: CoroutineScope) {
        // Polls at once, then waits between polls until cancelled, reading the interval anew for
        // each wait.
        pollingJob = coroutineScope.launch {
            poll()
            while (true) {
                delay(pollIntervalMillis)
                poll()
            }
        }
    }

    fun stop() {
        pollingJob?.cancel()
    }

    fun observe(lifecycleOwner: LifecycleOwner?, observer: Observer<T?>) {
        // A null owner registers nothing.
        if (lifecycleOwner != null) {
            responseLiveData.observe(lifecycleOwner, observer)
        }
    }

    suspend fun poll() {
        // Without a token no request is made and the published value is cleared.
        val token = loadStoredEtag() ?: run {
            responseLiveData.value = null
            return
        }

        withContext(Dispatchers.IO) {
            try {
                // An etag is sent only while a value is held, so after a clear the full body is
                // fetched.
                val etag = if (getCurrentValue() != null) {
                    etagKey?.let { sharedPreferencesStash.getEtag(token, etagKey) }
                } else {
                    null
                }
                enabled = true
                val response = fetchRemote(token, etag).execute()
                enabled = false

                // Handlers run on Main because they assign LiveData.value, which must be set on
                // the main thread.
                withContext(Dispatchers.Main) {
                    handleResponse(response)
                }
            } catch (e: Exception) {
                enabled = false
                withContext(Dispatchers.Main) {
                    handleError(e)
                }
            }
        }
    }

    abstract suspend fun fetchRemote(
        url: String,
        etag: String?
    ): Call<T>

    abstract suspend fun loadStoredEtag(): String?

    open fun handleResponse(response: Response<T>) {
        if (response.isSuccessful) {
            etagKey?.let {
                sharedPreferencesStash.saveEtagResponse(response, it)
            }
            responseLiveData.value = response.body()
            pollIntervalMillis = getRetryAfterMillis() ?: 60000L
        } else {
            // Other failing codes, such as 304 Not Modified, keep the last value.
            when (response.code()) {
                HTTP_FORBIDDEN,
                HTTP_NOT_FOUND -> responseLiveData.value = null
            }
        }
    }

    open fun handleError(exception: Exception) {
        Timber.e(exception)
        responseLiveData.value = null
    }
}

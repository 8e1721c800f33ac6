package analytics

import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import org.json.JSONObject
import timber.log.Timber

/**
 * Plain file downloads (data files, bundles, images). A download goes to "<file>.part" first and
 * replaces [File] only when complete, so a failed download never leaves a half-written file.
 */
object FileDownloader {

    private val client by lazy { OkHttpClient() }

    /**
     * Downloads [url] into [file]; [onProgress] gets the share done, from 0 to 1, while the size
     * is known. Returns false on any HTTP or I/O failure.
     */
    suspend fun downloadFile(url: String, file: File, onProgress: ((Float) -> Unit)? = null): Boolean =
        withContext(Dispatchers.IO) {
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) {
                        Timber.w("Download of %s failed: HTTP %d", url, response.code)
                        false
                    } else {
                        saveResponseBody(body, file, onProgress)
                    }
                }
            } catch (e: IOException) {
                Timber.e(e, "Download of %s failed", url)
                false
            } catch (e: IllegalArgumentException) {
                Timber.e(e, "Bad download URL %s", url)
                false
            }
        }

    /** Writes [body] into [file]; false if it could not be written whole. */
    fun saveResponseBody(body: ResponseBody, file: File, onProgress: ((Float) -> Unit)? = null): Boolean {
        val part = File(file.path + ".part")
        return try {
            file.parentFile?.mkdirs()
            val total = body.contentLength()
            body.byteStream().use { input ->
                part.outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    var done = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        if (total > 0) onProgress?.invoke(done.toFloat() / total)
                    }
                }
            }
            file.delete()
            part.renameTo(file)
        } catch (e: IOException) {
            Timber.e(e, "Writing %s failed", file)
            part.delete()
            false
        }
    }

    /** Keeps the version list the server sent as the file [file]. */
    fun writeVersionList(versions: JSONObject, file: File) {
        file.parentFile?.mkdirs()
        file.writeText(versions.toString())
    }
}

suspend fun downloadFile(url: String, file: File): Boolean = FileDownloader.downloadFile(url, file)

/*
 * Base for loaders that read one JSON file from a manifest directory, parse it into dataClass with
 * Jackson and pass it to the subclass's apply. A flag in SharedPreferencesStash keyed by fileName
 * makes load skip files already loaded. The flag is set only after apply returns, so a failed
 * parse or apply is tried again on the next load.
 */
package com.prinelio.client.data.repository

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import kotlinx.coroutines.Dispatchers
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.withContext
import timber.log.Timber

 abstract class CacheLoader<T>(private val sharedPreferencesStash: SharedPreferencesStash) {
  abstract suspend fun apply(cmData: T, activeManifestDir: File)


  /**
   * Returns the first entry as a Pair, or null for an empty map; which entry comes first depends
   * on the map's iteration order.
   */
  fun <T, U> Map<T, List<U>>.firstEntry(): Pair<T, List<U>>? = entries.firstOrNull()?.let { Pair(it.key, it.value) }

  abstract val dataClass: Class<T>
  abstract val fileName: String

  suspend fun load(activeManifestDir: File): Boolean {
    // Returns true without reading the file.
    if (sharedPreferencesStash.isFileLoaded(fileName)) { return true }
    val start = System.currentTimeMillis()
    Timber.d("Loading $fileName")
    return try {
      val cmData = withContext(Dispatchers.IO) {
        val file = File(activeManifestDir, fileName)
        BufferedInputStream(FileInputStream(file)).let {
          jacksonObjectMapper().readValue(it, dataClass)
        }
      }

      apply(cmData, activeManifestDir)
      sharedPreferencesStash.setFileLoaded(fileName, true)
      Timber.d("$fileName loaded in ${System.currentTimeMillis() - start} ms")
      true
    } catch (e: Exception) {
      // Catches a missing file, bad JSON and failures in apply alike; the loaded flag stays unset.
      Timber.e("Missing or bad data in $fileName, ERROR:$e")
      false
    }
  }
}

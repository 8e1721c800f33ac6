/*
 * Keeps an on-disk copy of the server's version list and turns it into at most one user notice per
 * check. checkVersionFile fetches the list from the current environment's versionUrl on the IO
 * dispatcher, writes it under filesDir at data/versionFile/version.json and parses the same body.
 * When no URL exists, the request fails or anything throws, readVersionFile supplies the last
 * saved copy instead. showVersionNotices then compares the list's entries against a fixed version
 * string and posts the chosen IpsMessage on the default EventBus.
 */
package com.prinelio.client.data.repository

import analytics.FileDownloader
import android.content.Context
import api.DataApi
import org.greenrobot.eventbus.EventBus
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.prinelio.client.data.model.api.version.VersionList
import ips.model.IpsMessage
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import org.json.JSONObject

class VersionFileManager(
    private val apiService: DataApi,
    private val context: Context,
    private val environmentDataStash: EnvironmentDataStash,
    private val environmentRepository: EnvironmentRepository
) {

    /**
     * Reads the version file and parses into an object
     */
    fun readVersionFile(): VersionList? {
        try {
            val f =
                File(context.filesDir, "data/versionFile/version.json")
            val inStream = BufferedInputStream(FileInputStream(f))
            return jacksonObjectMapper().readValue(
                inStream,
                object : TypeReference<VersionList>() {})
        } catch (e: Exception) {
            // expected if no version file has been written yet
        }
        // Reached only when the file is missing or cannot be parsed as a VersionList, so callers
        // must handle null.
        return null
    }

    /**
     * Reads a version file from the server, writes it to disk, and shows version messaging to user
     */
    suspend fun checkVersionFile(canShowEoLMessage: Boolean) {
        // Runs on the IO dispatcher because execute() blocks on the network and the file is
        // written synchronously.
        withContext(Dispatchers.IO) {
            val millisStart = System.currentTimeMillis()
            Timber.d("Starting version file check")
            var latest: VersionList? = null
            val env = environmentRepository.findCurrentEnvironment()
            val versionUrl = env?.versionUrl
            // With no current environment or no versionUrl, no request is made and the code goes
            // straight to the disk fallback.
            if (versionUrl != null) {
                Timber.d("Updating version file")
                try {
                    val data = apiService.checkVersion(
                        versionUrl,
                        environmentDataStash.network.name
                    ).execute()
                    // A non-successful response leaves latest null, so the previously saved file
                    // is used instead.
                    if (data.isSuccessful) {
                        val rootDir =
                            File(context.filesDir, "data/versionFile").apply {
                                mkdirs()
                            }
                        File(rootDir, "version.json").also {
                            // A null body skips both the write and the parse; the directory may
                            // still have been created.
                            data.body()?.string()?.let { body ->
                                FileDownloader.writeVersionList(
                                    JSONObject(body),
                                    it
                                )
                                // Parsed from the same body just written, so the notices match the
                                // file now on disk.
                                latest =
                                    jacksonObjectMapper().readValue(
                                        body,
                                        object : TypeReference<VersionList>() {})
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception (network, write or parse) is only logged; latest stays null
                    // unless the parse had already succeeded.
                    Timber.e(e)
                }
            }
            if (latest == null) {
                // we got a null latest, so read from disk to get the most up to date data we have
                latest = readVersionFile()
            }
            latest?.let {
                showVersionNotices(it, canShowEoLMessage)
            }
            val millis = System.currentTimeMillis() - millisStart
            Timber.d("Version file check ran in $millis ms")
        }
    }

    companion object {
        /**
         * The loops do not break, so the last matching entry in each list wins. A not-supported
         * match always takes priority, and end-of-life entries are checked only when none matched
         * and canShowEoLMessage is true.
         */
        fun showVersionNotices(
            versionList: VersionList,
            canShowEoLMessage: Boolean
        ) {
            var toShow: IpsMessage? = null
            for (v in versionList.notSupported) {
                if (v.doesMatch("5.1.0.17665")) {
                    toShow = IpsMessage(
                        "appNotSupported",
                        v.message
                    )
                }
            }
            if (toShow == null && canShowEoLMessage) {
                for (v in versionList.endOfLife) {
                    if (v.doesMatch("5.1.0.17665")) {
                        toShow = IpsMessage(
                            "appEndOfLife",
                            v.message
                        )
                    }
                }
            }
            toShow?.let {
                // Posts at most one message per call; nothing is posted when no entry matches.
                EventBus.getDefault().post(it)
            }
        }
    }
}

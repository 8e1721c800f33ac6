/*
 * Keeps the app's content data set (a manifest plus its data files) on disk, loads it into the
 * app, and downloads newer sets. checkForNewManifest queues a unique DataDownloadWorker request.
 * fetchManifest and updateManifest run ManifestUpdateJob, which can call fetchManifestFiles or
 * fetchZstFromServer to fill the next numbered directory under manifestDir. loadManifestData takes
 * the highest-numbered directory and falls back to the bundled assets. Each set is imported
 * through RoomLoadJob; a set that fails is blacklisted, deleted, and the load is retried. Loads
 * are serialized by dataLoadMutex, and download progress is shared through downloadStatus and
 * downloadProgress.
 */
package com.prinelio.client.data.repository

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import analytics.AnalyticsManager
import analytics.DateUtils2
import analytics.FileDownloader
import androidx.annotation.Keep
import androidx.core.content.edit
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.workDataOf
import api.DataApi
import app.core.PlaceListState
import app.map.MarkerIconFactory
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.prinelio.client.data.model.api.environment.Network
import com.prinelio.client.data.model.cm.manifest.CMFileData
import com.prinelio.client.data.model.cm.manifest.CMManifest
import com.prinelio.client.data.model.local.data.DownloadReason
import com.prinelio.client.data.model.local.data.DownloadStatus
import com.prinelio.client.data.model.local.data.ManifestSourceInfo
import com.prinelio.client.data.model.local.data.WorkResult
import com.prinelio.client.data.worker.DataDownloadWorker
import com.prinelio.util.GZMZstd
import dagger.Lazy
import org.greenrobot.eventbus.EventBus
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Handles the manifest data sets on disk. The job objects it creates (ManifestActivator,
 * RoomLoadJob and the rollback jobs) receive the whole instance, so its internal members are
 * reachable from them. Each Lazy dependency is only built when get() is first called.
 */
@Keep
class ManifestRepository(
    internal val apiService: Lazy<DataApi>,
    internal val colorRepository: Lazy<ColorRepository>,
    internal val configRepository: Lazy<ConfigRepository>,
    internal val context: Context,
    internal val curatedPlacesRepository: Lazy<CuratedListRepository>,
    internal val dashboardRepository: Lazy<DashboardRepository>,
    internal val environmentDataStash: Lazy<ManifestPreferences>,
    internal val environmentRepository: Lazy<EnvironmentRepository>,
    internal val eventBus: Lazy<EventBus>,
    internal val exploreRepository: Lazy<ExploreRepository>,
    internal val favoritesRepository: Lazy<FavoritesRepository>,
    internal val mapMarkerManager: Lazy<MarkerIconFactory>,
    internal val menuRepository: Lazy<MenuRepository>,
    internal val navBarRepository: Lazy<NavBarRepository>,
    internal val physicianRepository: Lazy<PhysicianRepository>,
    internal val placeRepository: Lazy<PlaceRepository>,
    internal val placeSearchOrchestrator: Lazy<PlaceListState>,
    internal val pushRepository: Lazy<ConfigPushRegistrar>,
    private val sharedPreferences: SharedPreferences,
    internal val sharedPreferencesStash: AppPreferenceStore,
    internal val typeAheadRepository: Lazy<TypeAheadRepository>
) {

    /**
     * Outcome of one file in step 1 of fetchManifestFiles. UNCHANGED means the file was already in
     * tmp or was copied from the active set, UPDATED means it was downloaded, and any FAILED makes
     * the call return RETRY.
     */
    enum class FileStatus {
        UNCHANGED,
        UPDATED,
        FAILED
    }

    /**
     * The native decompressor is only created when a .zst archive is first handled.
     */
    private val zstd: GZMZstd by lazy {
        GZMZstd()
    }

    /**
     * Holds numbered set directories ("1", "2", …) and a "tmp" directory for downloads in
     * progress; only names that parse as integers count as sets.
     */
    internal val manifestDir by lazy {
        File(context.filesDir, "manifest")
    }

    /**
     * Scratch area where a bundled or downloaded archive is extracted before its files are moved
     * into a numbered set; it is deleted afterwards.
     */
    private val bundleDir by lazy {
        File(context.filesDir, "bundle")
    }

    /**
     * Stays null until loadManifest runs with onlyIfNeeded = true; a plain reload does not update
     * it.
     */
    internal var manifestValidity: Boolean? = null
        private set
    /**
     * Set together with manifestValidity, so it holds the same value after
     * loadManifest(onlyIfNeeded = true).
     */
    internal var colorsLoaded: Boolean? = null
    internal val dataDownloadMutex = Mutex()
    var downloadStatus = DownloadStatus.NONE
    /**
     * Fraction from 0 to 1: in fetchManifestFiles it counts completed download and decompression
     * steps, and in fetchZstFromServer FileDownloader writes it through the setter.
     */
    var downloadProgress = 0f
    /**
     * Makes concurrent loadManifest calls run one after another, so two imports never touch the
     * same directories at once.
     */
    private val dataLoadMutex = Mutex()
    /**
     * The fetch started by the most recent updateManifest call; a newer call cancels it before
     * starting its own.
     */
    private var downloadJob: Deferred<WorkResult>? = null

    /**
     * With onlyIfNeeded = false it always reloads and returns the result directly. With true it
     * skips the reload when the preference store says the current set can be used, and it records
     * the outcome in manifestValidity and colorsLoaded.
     */
    suspend fun loadManifest(onlyIfNeeded: Boolean = false): Boolean {
        return dataLoadMutex.withLock {
            if (!onlyIfNeeded) {
                return@withLock loadManifestData()
            }

            // Only reload when the latest manifest isn't already valid; otherwise mark the colors as loaded
            val latestManifestValid = sharedPreferencesStash.canSkipManifestDownload()
            Logger.d("Latest manifest valid = $latestManifestValid")

            if (latestManifestValid) {
                manifestValidity = true
                colorsLoaded = true
            } else {
                manifestValidity = loadManifestData()
                colorsLoaded = manifestValidity
                Logger.d("Loaded manifest valid = $manifestValidity")
            }

            return@withLock manifestValidity ?: false
        }
    }

    internal fun checkForNewManifest(
        reason: DownloadReason,
        reasonId: String = "",
        forced: Boolean = false,
        expedited: Boolean = false,
        environmentLabel: String? = null,
        network: Network? = null,
        channelId: String? = null,
        dataVersion: Int? = null,
        useZst: Boolean = false
    ) {
        // With auto-updates off, only MANUAL, DEBUG and LANGUAGE requests get through; every other
        // reason returns here without scheduling anything.
        if (!environmentDataStash.get().autoUpdatesEnabled && reason !in listOf(
                DownloadReason.MANUAL,
                DownloadReason.DEBUG,
                DownloadReason.LANGUAGE
            )
        ) {
            return
        }

        // Unless forced, the request is dropped when DateUtils2.isOlderThan says the stored
        // last-check time is not older than five minutes; this method does not update that time
        // itself.
        if (!forced && !DateUtils2.isOlderThan(sharedPreferencesStash.lastManifestCheck, 5L, TimeUnit.MINUTES)) {
            return
        }

        // Each argument left null falls back to the stored environment, so a request without
        // overrides targets the current label, network and channel.
        val label = environmentLabel ?: environmentDataStash.get().environmentLabel
        val networkSelection = network ?: environmentDataStash.get().network
        val channel = channelId ?: environmentDataStash.get().channel.id
        // Work input data holds only primitives and strings, so the Network object travels to the
        // worker as a JSON string.
        val mapper = jacksonObjectMapper()

        // The unique name with REPLACE means a newer request replaces one that is still pending.
        // The forced flag travels as show_update_prompt, and retries back off exponentially from
        // 30 seconds.
        WorkManager.getInstance(context).enqueueUniqueWork(
            "cm_data_download",
            ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequestBuilder<DataDownloadWorker>()
                .setInputData(
                    workDataOf(
                        "environment_label" to label,
                        "network" to mapper.writeValueAsString(networkSelection),
                        "channel_id" to channel,
                        "data_version" to dataVersion,
                        "reason" to reason.name,
                        "reason_id" to reasonId,
                        "show_update_prompt" to forced,
                        "use_zst" to useZst
                    )
                )
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30000, TimeUnit.MILLISECONDS)
                .apply {
                    // Expedited work is only requested on Android 12 and later. When the expedited
                    // quota is used up, the policy runs it as normal work rather than dropping it.
                    if (expedited && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        this.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    }
                }.build()
        )
    }

    /**
     * A missing label, network or channel returns FAILURE before ManifestUpdateJob runs; otherwise
     * that job's result is returned unchanged.
     */
    internal suspend fun fetchManifest(
        environmentLabel: String?,
        network: Network?,
        channelId: String?,
        dataVersion: Int?,
        reason: DownloadReason,
        reasonId: String = "",
        showUpdatePrompt: Boolean = false,
        useZst: Boolean = false
    ): WorkResult {
        return withContext(Dispatchers.IO) {
            ManifestUpdateJob(
                downloadReason = reason,
                environmentLabel = environmentLabel ?: return@withContext WorkResult.FAILURE,
                network = network ?: return@withContext WorkResult.FAILURE,
                minManifestVersion = dataVersion,
                channelId = channelId ?: return@withContext WorkResult.FAILURE,
                forceDownloadAttempt = showUpdatePrompt,
                isZstCompressed = useZst,
                pushId = reasonId
            )
        }
    }

    internal fun cancelPendingDownloads() {
        // Uses the same unique work name as checkForNewManifest, so it cancels a request queued
        // there.
        WorkManager.getInstance(context).cancelUniqueWork("cm_data_download")
    }

    /**
     * Cancels the previous fetch and resets progress before starting a new fetch as a child
     * coroutine and awaiting it. If no job is stored when awaiting, the result is RETRY.
     */
    internal suspend fun updateManifest(
        environmentLabel: String?,
        network: Network?,
        channelId: String?,
        dataVersion: Int?,
        reason: DownloadReason,
        reasonId: String = "",
        showUpdatePrompt: Boolean = false,
        useZst: Boolean = false
    ): WorkResult {
        return withContext(Dispatchers.Default) {
            downloadJob?.cancel()

            resetDownloadStatus()

            downloadJob = async {
                fetchManifest(
                    environmentLabel,
                    network,
                    channelId,
                    dataVersion,
                    reason,
                    reasonId,
                    showUpdatePrompt,
                    useZst
                )
            }
            val result = downloadJob?.await() ?: WorkResult.RETRY

            // Let push registration run again
            if (result == WorkResult.SUCCESS && reason == DownloadReason.LANGUAGE) {
                sharedPreferences.edit {
                    putBoolean("pushRegistrationHasRun", false)
                }
            }
            return@withContext result
        }
    }

    /**
     * Looks in the directory stored as manifestPath. When that is null, File(null, name) resolves
     * the name relative to the process working directory.
     */
    internal fun manifestFileExists(filename: String): Boolean {
        val manifestPath = environmentDataStash.get().manifestPath

        val manifestDir = if (manifestPath != null) {
            File(manifestPath)
        } else null

        val file = File(manifestDir, filename)
        val exists = file.exists()

        if (exists) {
            Logger.d("File ${file.absolutePath} exists")
        } else {
            Logger.d("File ${file.absolutePath} does not exist")
        }

        return exists
    }

    fun resetDownloadStatus() {
        downloadStatus = DownloadStatus.NONE
        downloadProgress = 0f
    }

    private suspend fun loadManifestData(): Boolean = withContext(Dispatchers.IO) {
        Logger.d("loadManifestData starting")
        val startTime = System.currentTimeMillis()
        // Takes the highest integer directory name; for example, "2", "7" and "tmp" give 7. The
        // result is null when the directory is missing or has no numbered sets.
        val latestManifestNumber: Int? =
            manifestDir.listFiles()?.asSequence()?.filter { it.isDirectory }
                ?.mapNotNull { it.name.toIntOrNull() }?.maxOrNull()
        Logger.d("latestManifestNumber = $latestManifestNumber")

        // The downloaded set is used only when its source_info.json reads and its manifest has
        // schema 8. Otherwise, or in the downgrade case, the let yields null and the bundle is
        // unpacked into set "1".
        val (directory, sourceInfo: ManifestSourceInfo?, manifest: CMManifest?) =
            latestManifestNumber?.let {
                // Try loading the latest downloaded data first
                val directory = File(manifestDir, "${latestManifestNumber}")
                val info = getSourceInfo(directory) ?: return@let null
                val manifest = loadManifestFromDirectory(directory)
                if (manifest != null) {
                    // Downloaded data for the default environment older than the bundled version
                    // is discarded while auto-updates are on: version 440 deletes every set, while
                    // 450 is kept.
                    return@let if (info.isDefaultEnvironment && manifest.version < 445 && environmentDataStash.get().autoUpdatesEnabled) {
                        Logger.d("bundled version (445) > downloaded version (${manifest.version}). Deleting downloaded data.")
                        manifestDir.deleteRecursively()
                        null
                    } else {
                        Triple(directory, info, manifest)
                    }
                }
                return@let null
            } ?: run {
                // Load the bundled manifest data if downloaded data is unloadable
                val manifest = loadManifestFromBundle()
                // loadManifestFromBundle has already removed manifestDir and recreated set "1".
                // Source info is null here if the bundled manifest could not be read.
                val directory = File(manifestDir, "1")
                val info = getSourceInfo(directory)
                return@run Triple(directory, info, manifest)
            }

        var successfulLoad = false
        // Stops before the import if the caller was cancelled during the file work above.
        ensureActive()
        if (sourceInfo != null && manifest != null) {
            Logger.d("Manifest #${directory.name} loaded")
            successfulLoad = loadManifestDataIntoRoom(directory, manifest, sourceInfo)
        }

        return@withContext when {
            successfulLoad -> {
                // withContext waits for its child coroutines, so the activator finishes before
                // this load returns true.
                launch {
                    ManifestActivator(this@ManifestRepository, directory).startJobForResult()
                }
                sharedPreferencesStash.clearPendingManifestVersion()
                Logger.d("Loaded manifest data in ${System.currentTimeMillis() - startTime} ms.")
                true
            }

            // Reached only when no downloaded set existed and the bundle import also failed. This
            // ends the recursion below, because a failed set is deleted before each retry.
            latestManifestNumber == null -> {
                Logger.e("Failed to load any manifest data.")
                false
            }

            else -> {
                // A set that imported badly is blacklisted so the same version is not accepted
                // again; sets that never parsed are only deleted.
                if (manifest != null && sourceInfo != null) {
                    blacklistDataVersion(sourceInfo)
                }
                Logger.d("Deleting invalid manifest data and attempting a rollback.")
                // With sets 3 and 4, a failed import of 4 deletes it and the recursive call tries
                // 3. Once no sets remain, the recursion falls back to the bundle.
                directory.deleteRecursively()
                sharedPreferencesStash.clearLoadedManifestFiles()
                ensureActive()
                // The rollback job runs on the main thread, and only for non-default environments.
                if (sourceInfo != null && !sourceInfo.isDefaultEnvironment) {
                    withContext(Dispatchers.Main) {
                        ManifestRollbackJob(this@ManifestRepository).startJobForResult()
                    }
                }
                val reloaded = loadManifestData()
                launch {
                    ManifestRollbackCompleteJob(this@ManifestRepository).startJobForResult()
                }
                reloaded
            }
        }
    }

    /**
     * Runs the import on the Default dispatcher and returns RoomLoadJob's success flag.
     */
    private suspend fun loadManifestDataIntoRoom(
        manifestDirectory: File,
        manifest: CMManifest,
        sourceInfo: ManifestSourceInfo
    ): Boolean = withContext(Dispatchers.Default) {
        RoomLoadJob(manifestDirectory, this@ManifestRepository, manifest, sourceInfo).startJobForResult()
    }

    /**
     * @param manifest the version of the manifest downloaded from the server
     * @param sourceInfo details about the org, environment, etc from the server
     * @return [WorkResult.SUCCESS] when the files are ready or were already downloaded,
     * [WorkResult.RETRY] when a download failed, [WorkResult.FAILURE] when decompression failed
     */
    internal suspend fun fetchManifestFiles(
        manifest: CMManifest,
        sourceInfo: ManifestSourceInfo
    ): WorkResult = withContext(Dispatchers.IO) {
        // A set for this source info is already downloaded and waiting to be loaded, so nothing is
        // fetched again.
        if (sharedPreferencesStash.isPendingManifestVersion(sourceInfo)) {
            Logger.d("New files already downloaded.")
            return@withContext WorkResult.SUCCESS
        }

        sharedPreferencesStash.clearPendingManifestVersion()

        val tmpDir = File(manifestDir, "tmp")
        val tempManifestFile = File(tmpDir, "manifest.json")
        // A manifest.json left in tmp marks an interrupted earlier run whose files may be reused.
        val resumed = tempManifestFile.exists()

        // An unreadable temp manifest is treated the same as no resume: tmp is wiped and
        // recreated.
        val tempManifest = if (resumed) getManifest(tempManifestFile) else null
        if (tempManifest == null) {
            // Start fresh
            tmpDir.deleteRecursively()
            tmpDir.mkdirs()
        } else {
            Logger.d("Previous download was interrupted. Successfully downloaded files will be reused.")
            val lang = sourceInfo.language
            val oldFileMap = tempManifest.getFileMap(lang)
            val newFileMap = manifest.getFileMap(lang)

            // Delete any downloaded files that may have changed between interruption
            tmpDir.listFiles({ file ->
                val key = getManifestKey(file)
                // Keys strip ".zst", so "a.json.zst" is checked as "a.json". Files absent from the
                // old temp manifest, or with a changed etag, are deleted; stored JSON such as
                // manifest.json is deleted too and rewritten just below.
                val oldEtag = oldFileMap[key]
                val newEtag = newFileMap[key]
                oldEtag == null || oldEtag != newEtag
            })?.forEach {
                Logger.d("Deleting temp file ${it.name}")
                it.delete()
            }
        }

        // Written before any download so a later interruption can resume against this manifest.
        saveManifestFile(manifest, tempManifestFile)
        saveSourceInfo(sourceInfo, tmpDir)
        ensureActive()

        val startTime = System.currentTimeMillis()
        val fileList = manifest.getFileList(sourceInfo.language)
        val downloads = fileList.size
        // Each file counts once when fetched and once when decompressed: 5 files give 10 steps, so
        // progress is 0.5 after all downloads.
        val totalSteps = downloads * 2f
        val fileCount = AtomicInteger(0)

        val dirPath = environmentDataStash.get().manifestPath
        val activeDir = if (dirPath == null) null else File(dirPath)
        // Etags of the active set, keyed by that set's own language. This is null when there is no
        // active path or its manifest or source info cannot be read, and then nothing is copied.
        val oldFileMap = activeDir?.let {
            readManifestFromDirectory(activeDir)?.let { oldManifest ->
                getSourceInfo(activeDir)?.let { oldSourceInfo ->
                    oldManifest.getFileMap(oldSourceInfo.language)
                }
            }
        }

        // Step 1: Download all files
        val downloadJobs = fileList.map { fileData ->
            async {
                // All files are handled concurrently; the AtomicInteger keeps the shared step
                // count correct across coroutines.
                val status = when {
                    fetchExisting(fileData, tmpDir, activeDir, oldFileMap) -> FileStatus.UNCHANGED
                    download(fileData, tmpDir) -> FileStatus.UPDATED
                    else -> FileStatus.FAILED
                }
                if (status != FileStatus.FAILED) {
                    downloadProgress = fileCount.incrementAndGet() / totalSteps
                }
                status
            }
        }

        // Start loading in parallel
        val fileStatuses = downloadJobs.awaitAll()

        // Download time covers step 1 only; decompression is timed on its own.
        val endTime = System.currentTimeMillis()

        var decompressionTime: Long? = null
        var localDir = tmpDir.absolutePath
        val failures = fileStatuses.count { it == FileStatus.FAILED }
        // Any failed file skips step 2 and resets progress; the result is RETRY and tmp is kept
        // for a resume.
        val validSet = if (failures > 0) {
            Logger.d("Unable to download manifest data")
            downloadProgress = 0f
            false
        } else {
            // Step 2: Unzip and decompress files
            decompressionTime = System.currentTimeMillis()
            var decompressSuccess = true
            // Decompression runs one file at a time. The first failure blacklists the version and
            // stops, and because no download failed, the result is FAILURE.
            for (fileData in fileList) {
                if (!decompress(fileData, tmpDir)) {
                    blacklistDataVersion(sourceInfo)
                    decompressSuccess = false
                    break
                }
                ensureActive()
                downloadProgress = (fileCount.incrementAndGet()) / totalSteps
            }

            decompressionTime = System.currentTimeMillis() - decompressionTime
            decompressSuccess
        }

        when {
            validSet -> {
                Logger.d("Downloaded Manifest is valid")

                // The new set takes the stored manifest number plus one. Any leftover directory of
                // that number is removed first so tmp can be renamed onto that path.
                val newNumber = environmentDataStash.get().manifestNumber + 1
                val dir = File(manifestDir, "$newNumber")
                dir.deleteRecursively()
                ensureActive()

                // The rename of tmp happens inside this log argument, so it runs whenever this
                // line runs and must stay if the logging changes.
                Logger.d("New manifest data set located: ${dir.also { tmpDir.renameTo(it) }}")
                localDir = dir.absolutePath
            }

            else -> Unit // Leave the tmp directory in place for potential resume during download
        }

        val logDetails = mutableMapOf(
            "resumedFromInterruption" to resumed,
            "totalDownloadTime" to endTime - startTime,
            "updatedFileCount" to fileStatuses.filter {
                it == FileStatus.UPDATED
            }.size,
            "unchangedFileCount" to fileStatuses.filter {
                it == FileStatus.UNCHANGED
            }.size,
            "downloadDirectory" to localDir,
            "validSet" to validSet
        )

        decompressionTime?.let {
            logDetails["totalDecompressionTime"] = it
        }

        AnalyticsManager.trackEvent("FileDownload", logDetails)

        // Saving the pending version is what makes a later call for the same source info return
        // early at the check above.
        return@withContext when {
            validSet -> {
                sharedPreferencesStash.savePendingManifestVersion(sourceInfo)
                WorkResult.SUCCESS
            }

            failures > 0 -> WorkResult.RETRY
            else -> WorkResult.FAILURE
        }
    }

    /**
     * Adds the version string to the preference set read by isDataVersionBlacklisted. The returned
     * set is copied before adding, because the set from getStringSet must not be modified in
     * place.
     */
    private fun blacklistDataVersion(sourceInfo: ManifestSourceInfo) {
        val version = sourceInfo.sourceVersionString
        Logger.d("Blacklisting $version")
        val versions =
            (sharedPreferences.getStringSet("dataVersionBlacklist", null)?.toMutableSet() ?: mutableSetOf())
                .apply {
                    add(version)
                }
        sharedPreferences.edit { putStringSet("dataVersionBlacklist", versions) }
    }

    /**
     * Wipes all downloaded sets and the bundle area, then unpacks the first .zst under assets/data
     * into set "1". It writes source info built from the current environment and the manifest
     * version. Any exception gives null.
     */
    private fun loadManifestFromBundle(): CMManifest? {
        return try {
            val startTime = System.currentTimeMillis()
            Logger.d("Started copying bundled assets to internal storage")

            // Delete any old manifest data
            manifestDir.deleteRecursively()
            bundleDir.deleteRecursively()

            val assets = context.assets
            // Extract the first bundled .zst archive into the bundle directory
            assets.list("data")?.firstOrNull { it.endsWith(".zst") }?.let { file ->
                val filePath = "data/$file"
                val outputDir = bundleDir.path

                zstd.decompressAndExtractAsset(
                    assets,
                    filePath,
                    outputDir
                )
            }

            // A device language of "fr" uses the bundle's fr folder if it was extracted; a
            // language with no folder falls back to "en".
            var lang = Locale.getDefault().language
            if (!File(bundleDir, lang).exists()) {
                lang = "en"
            }

            val dir = moveBundleFilesToManifestDir(1, lang)
            val totalTime = System.currentTimeMillis() - startTime
            Logger.d("Copy bundled assets to internal storage job ran in $totalTime ms.")

            val manifest = loadManifestFromDirectory(dir)
            if (manifest == null) {
                Logger.e("Fatal error loading data from app bundle")
            } else {
                val prefs = environmentDataStash.get()
                saveSourceInfo(
                    ManifestSourceInfo(
                        prefs.environmentLabel,
                        prefs.network,
                        prefs.channel,
                        lang,
                        manifest.version
                    ),
                    dir
                )
            }
            AnalyticsManager.trackEvent("UnbundleData", mapOf("totalTime" to (System.currentTimeMillis() - startTime)))
            manifest
        } catch (ex: Exception) {
            Logger.d(ex)
            null
        }
    }

    /**
     * The bundle's "en" folder becomes the numbered set, and the chosen language's files are then
     * moved into it by name. Archives in the set are then decompressed, and the loaded-file record
     * is cleared. Used for both the bundled data and a downloaded bundle.
     */
    private fun moveBundleFilesToManifestDir(manifestNumber: Int, lang: String): File {
        manifestDir.mkdirs()
        return File(manifestDir, "$manifestNumber").apply {
            deleteRecursively()
            File(bundleDir, "en").renameTo(this)

            if (lang != "en") {
                File(bundleDir, lang).listFiles()?.forEach {
                    it.renameTo(File(this, it.name))
                }
            }

            Logger.d("New manifest data set located: $this")
            bundleDir.deleteRecursively()
            decompressFilesInDirectory(this)
            sharedPreferencesStash.clearLoadedManifestFiles()
        }
    }

    /**
     * Only schema version 8 is accepted; a missing, unparsable or other-schema manifest gives
     * null.
     */
    private fun loadManifestFromDirectory(manifestDirectory: File): CMManifest? {
        Logger.d("Loading manifest data, Manifest #:${manifestDirectory.name}")
        val manifest = readManifestFromDirectory(manifestDirectory)
        if (manifest == null) {
            Logger.d("Manifest ${manifestDirectory.name} is invalid")
        } else if (manifest.schemaVersion == 8) {
            return manifest
        } else {
            Logger.d("Schema version mismatch: ${manifest.schemaVersion} is not supported, 8 is supported.")
        }
        return null
    }

    /**
     * Gives null both when manifest.json is missing and when it fails to parse, logging which case
     * occurred.
     */
    private fun readManifestFromDirectory(manifestDataDir: File): CMManifest? {
        val manifestFile = File(manifestDataDir, "manifest.json")

        if (manifestFile.exists()) {
            return try {
                jacksonObjectMapper().readValue(manifestFile, CMManifest::class.java)
            } catch (ex: Exception) {
                Logger.e("Manifest file contains missing or invalid data! Error:$ex")
                null
            }
        }

        Logger.e("Manifest file: ${manifestFile.absolutePath} does not exist!")
        return null
    }

    /**
     * Replaces any existing file with a fresh JSON write of the manifest.
     */
    private fun saveManifestFile(manifest: CMManifest, manifestFile: File) {
        if (manifestFile.exists()) {
            manifestFile.delete()
        }
        jacksonObjectMapper().writeValue(manifestFile, manifest)
    }

    private fun getManifest(manifestFile: File): CMManifest? {
        return try {
            BufferedInputStream(FileInputStream(manifestFile)).use {
                jacksonObjectMapper().readValue(it, CMManifest::class.java)
            }
        } catch (ex: Exception) {
            Logger.d(ex)
            null
        }
    }

    /**
     * A missing or unreadable source_info.json gives null; loadManifestData treats that as an
     * unusable set.
     */
    internal fun getSourceInfo(manifestDir: File): ManifestSourceInfo? {
        return try {
            val manifestFile = File(manifestDir, "source_info.json")
            BufferedInputStream(FileInputStream(manifestFile)).use {
                jacksonObjectMapper().readValue(it, ManifestSourceInfo::class.java)
            }
        } catch (ex: Exception) {
            Logger.d(ex)
            null
        }
    }

    private fun saveSourceInfo(sourceInfo: ManifestSourceInfo, manifestDir: File) {
        val manifestFile = File(manifestDir, "source_info.json")
        if (manifestFile.exists()) {
            manifestFile.delete()
        }
        jacksonObjectMapper().writeValue(manifestFile, sourceInfo)
    }

    /**
     * True only when the exact version string was stored by blacklistDataVersion.
     */
    internal fun isDataVersionBlacklisted(versionString: String): Boolean {
        return sharedPreferences.getStringSet("dataVersionBlacklist", null)?.contains(versionString) == true
    }

    /**
     * Streams each entry through a 4 KB buffer. An entry whose canonical path is not under the
     * target directory plus a separator is skipped, so a sibling such as "target2" is rejected.
     * The zip is deleted only after it was fully read; on an exception it stays.
     */
    private fun unzip(zipFile: File, targetDirectory: File) {
        try {
            ZipInputStream(BufferedInputStream(FileInputStream(zipFile))).use { zipInputStream ->
                var zipEntry: ZipEntry?
                val buffer = ByteArray(4096)
                var count: Int
                // Each pass stores the next entry in zipEntry and stops once the stream returns
                // null.
                while (zipInputStream.nextEntry.also { zipEntry = it } != null) {
                    if (zipEntry?.isDirectory != true) {
                        Logger.d("Unzipping ${zipEntry?.name}")
                        zipEntry?.name?.let { entryName ->
                            val file = File(targetDirectory, entryName)
                            // Skip entries that would resolve outside the target directory
                            if (!file.canonicalPath.startsWith(targetDirectory.canonicalPath + File.separator)) {
                                Logger.e("Zip path traversal detected in file ${entryName}. Skipping that file.")
                            } else {
                                file.parentFile?.mkdirs()
                                FileOutputStream(file).use { outputStream ->
                                    while (zipInputStream.read(buffer).also { count = it } != -1) {
                                        outputStream.write(buffer, 0, count)
                                    }
                                }
                            }
                        }
                    }
                    zipInputStream.closeEntry()
                }
            }
            zipFile.delete()
        } catch (ex: Exception) {
            Logger.e("Failed to unzip file\n$ex")
        }
    }

    /**
     * Maps "x.zst" to "x" so compressed and decompressed copies share one manifest key.
     */
    private fun getManifestKey(file: File): String =
        if (file.isZst()) file.nameWithoutExtension else file.name

    private fun File.isZip(): Boolean = name.endsWith(".zip")

    private fun File.isZst(): Boolean = name.endsWith(".zst")

    /**
     * Zips are handled before .zst files, and the listing is taken once. Archives produced by this
     * call, such as a .zst extracted from a zip, are not processed again.
     */
    private fun decompressFilesInDirectory(directory: File) {
        val files = directory.listFiles() ?: return
        files.asSequence().filter { it.isZip() }.forEach {
            unzip(it, directory)
        }
        files.asSequence().filter { it.isZst() }.forEach {
            decompress(zstd, it, directory)
        }
    }

    /**
     * Writes the output under the name without ".zst", then deletes the .zst after the
     * decompressor returns.
     */
    private fun decompress(
        zstd: GZMZstd,
        zstFile: File,
        targetDirectory: File,
        targetFileName: String = zstFile.nameWithoutExtension
    ) {
        Logger.d("Decompressing ${zstFile.name}")
        zstd.decompress(zstFile.path, targetDirectory.path, targetFileName)
        zstFile.delete()
    }

    /**
     * Uses a decompressed file already present (resumed or copied) and reports false when neither
     * form exists. For example, "d.zip.zst" becomes "d.zip", which is then unzipped and deleted,
     * giving true.
     */
    private suspend fun decompress(
        fileData: CMFileData,
        directory: File
    ): Boolean {
        coroutineContext.ensureActive()
        val file = File(directory, fileData.name)
        val zstFile = File(directory, "${fileData.name}.zst")

        if (!file.exists() && zstFile.exists()) {
            decompress(zstd, zstFile, directory, fileData.name)
        }

        coroutineContext.ensureActive()

        // A zip is unpacked into the same directory and deleted. The step succeeds only when the
        // zip was fully read and therefore removed.
        return if (file.exists()) {
            // Because unzip keeps the zip when it fails, the zip's continued existence signals
            // that failure.
            if (file.isZip()) {
                unzip(file, directory)
                return !file.exists()
            }
            true
        } else {
            Logger.d("Missing file ${file.name}")
            false
        }
    }

    internal suspend fun download(
        fileData: CMFileData,
        directory: File
    ): Boolean {
        coroutineContext.ensureActive()
        Logger.d("Downloading: ${fileData.url} : ${fileData.etag}")
        // Every download is saved with a ".zst" suffix, so decompress expects all fetched files in
        // that form.
        val file = File(directory, "${fileData.name}.zst")

        val success = FileDownloader.downloadFile(
            fileData.url,
            file
        )

        coroutineContext.ensureActive()

        return if (success) {
            // Marks the file as not loaded in the preference store once its new copy is on disk.
            sharedPreferencesStash.setFileLoaded(fileData.name, false)
            true
        } else {
            Logger.e("Error downloading file ${fileData.url}")
            false
        }
    }

    internal fun fetchExisting(
        fileData: CMFileData,
        directory: File,
        oldDir: File?,
        oldFileMap: Map<String, String>?,
    ): Boolean {
        val file = File(directory, fileData.name)

        // A file already in tmp, in either form, comes from an earlier interrupted run and is
        // reused.
        if (file.exists()) {
            return true
        }

        val zstFile = File(directory, "${fileData.name}.zst")

        if (zstFile.exists()) {
            return true
        } else if (oldDir != null && oldFileMap?.get(fileData.name) == fileData.etag) {
            val oldFile = File(oldDir, fileData.name)
            if (oldFile.exists()) {
                Logger.d("Copying ${fileData.name} : ${fileData.etag}")
                oldFile.copyTo(file, overwrite = true)
                return true
            }
        }
        return false
    }

    internal suspend fun fetchZstFromServer(
        manifest: CMManifest,
        sourceInfo: ManifestSourceInfo
    ): WorkResult {
        Logger.d("Fetching data bundle from ${manifest.zstUrl}")
        bundleDir.deleteRecursively()
        bundleDir.mkdirs()
        val file = File(bundleDir, "bundle.tar.zst")
        // Progress is reported through the downloadProgress setter while the single archive
        // downloads.
        val success = FileDownloader.downloadFile(
            manifest.zstUrl,
            file,
            ::downloadProgress.setter
        )
        // A failed bundle download returns FAILURE, unlike fetchManifestFiles, which returns RETRY
        // for download failures.
        if (!success) {
            return WorkResult.FAILURE
        }

        Logger.d("Decompressing downloaded data bundle")
        zstd.decompressAndExtract(file.path, bundleDir.path)
        coroutineContext.ensureActive()

        val env = environmentDataStash.get()
        // The bundle becomes the next numbered set, with the given source info written into it; no
        // pending version is saved on this path.
        val newNumber = env.manifestNumber + 1
        val dir = moveBundleFilesToManifestDir(newNumber, sourceInfo.language)

        saveSourceInfo(sourceInfo, dir)
        return WorkResult.SUCCESS
    }
}

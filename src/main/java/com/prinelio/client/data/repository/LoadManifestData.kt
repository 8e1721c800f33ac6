package com.prinelio.client.data.repository

import com.prinelio.client.data.model.cm.manifest.CMManifest
import com.prinelio.client.data.model.local.data.ManifestSourceInfo
import timber.log.Timber
import analytics.AnalyticsManager
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Loads [dataDir] into Room and runs the post-load steps.
 *
 * **Phase 1** loads the colors and the other repositories in parallel. It runs in a
 * [coroutineScope] so an exception in one child cancels its siblings and propagates.
 *
 * **Phase 2** runs the remaining steps sequentially, only if Phase 1 succeeded.
 *
 * @return `true` when every Phase 1 load succeeded.
 */
suspend fun ManifestRepository.loadManifestData(
    dataDir: File,
    manifest: CMManifest,
    info: ManifestSourceInfo
): Boolean {
    Timber.i("Loading manifest data into Room from ${dataDir.absolutePath}")
    // Taken before Phase 1 so totalTime spans both phases, failed loads included.
    val loadStartMs = System.currentTimeMillis()

    val success = coroutineScope {
        // Colors are awaited on their own so colorsLoaded is set even when another load fails.
        val colorsLoad = async { colorRepository.get().load(dataDir) }

        // Load the remaining repositories in parallel.
        val coldCacheRepos = listOf(
            configRepository,
            curatedPlacesRepository,
            dashboardRepository,
            environmentRepository,
            exploreRepository,
            menuRepository,
            navBarRepository,
            physicianRepository,
            placeRepository,
            typeAheadRepository,
        )
        val coldLoads = coldCacheRepos.map { repo -> async { repo.get().load(dataDir) } }

        // Runs while the loads are still in flight, not after them.
        placeSearchOrchestrator.get().clearFilters(
            clearSearchTerm = true,
            clearSiteFilter = true,
        )

        val colorsOk = colorsLoad.await()
        if (colorsOk) {
            Timber.i("Colors loaded into Room successfully")
            colorsLoaded = true
        }
        // all stops at the first false, but coroutineScope still waits for every unfinished load
        // before returning.
        colorsOk && coldLoads.all { it.await() }
    }

    // Phase 2 — dependent post-load work, run sequentially only if Phase 1 succeeded.
    if (success) {
        environmentRepository.get().applyManifest(dataDir, manifest, info)
        Timber.i("All manifest data loaded into Room successfully")

        mapMarkerManager.get().clearCache()

        pushRepository.get().registerPushPath()

        favoritesRepository.get().syncFavorites()

        sharedPreferencesStash.clearPendingManifestVersion()

        Timber.w("Active manifest source: ${info.sourceVersionString}")
    } else {
        Timber.e("Failed to load manifest data into Room")
    }

    // Report the load time and outcome.
    val metadata = mapOf(
        "dataVersion" to manifest.version,
        "totalTime" to (System.currentTimeMillis() - loadStartMs),
        "parsedSuccessfully" to success,
    )
    // Sent on success and on a false result, but an exception from Phase 1 skips it.
    AnalyticsManager.sendEvent("DataLoad", metadata)

    return success
}

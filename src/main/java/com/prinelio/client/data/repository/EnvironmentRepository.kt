/*
 * Keeps the list of environments in a database table with an in-memory copy, and uses it to call
 * discovery and network endpoints. As a CacheLoader it receives parsed environment arrays through
 * apply, which replaces the stored rows and refreshes the copy; label lookups go through
 * getEnvironments, which fills the copy from the DAO on first use. Remote calls first resolve a
 * bearer token, and any exception inside them is logged and turned into an empty list.
 */
package com.prinelio.client.data.repository

import timber.log.Timber

import app.network.runCatchingSuspend
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.prinelio.client.data.model.api.discovery.DataChannelMetadata
import com.prinelio.client.data.model.api.environment.Network
import com.prinelio.client.data.model.cm.environment.CMEnvironment
import com.prinelio.client.data.model.cm.manifest.CMManifest
import com.prinelio.client.data.model.db.environment.Environment
import com.prinelio.client.data.model.local.data.ManifestSourceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import api.DataApi
import api.TokenManager
import app.data.place.EnvironmentDao
import java.io.File

class EnvironmentRepository(
    private val accessTokenFetcher: dagger.Lazy<TokenManager>,
    private val apiService: dagger.Lazy<DataApi>,
    private val environmentDao: EnvironmentDao,
    private val environmentDataStash: ManifestPreferences,
    sharedPreferencesStash: AppPreferenceStore
) : CacheLoader<Array<CMEnvironment>>(sharedPreferencesStash) {

    private val environmentsArrayType = Array<CMEnvironment>::class.java

    // In-memory copy of the stored environments; null until loaded or after a reset
    private var cachedEnvironments: List<Environment>? = null

    override suspend fun apply(
        cmData: Array<CMEnvironment>,
        activeManifestDir: File
    ) {
        // Cleared first so that, if the delete or save throws, the old list is not kept and the
        // next getEnvironments reads the DAO instead.
        this.cachedEnvironments = null
        environmentDao.deleteEnvironments()
        val envList = cmData.map { Environment(it) }
        environmentDao.saveEnvironments(envList)
        cachedEnvironments = envList
    }

    /**
     * A token stored for this label and network wins; the token manager is asked only when none is
     * stored, and the result may still be null.
     */
    suspend fun resolveToken(environment: Environment, network: Network): String? =
        environmentDataStash.getAccessTokenFor(environment.label, network)
            ?: accessTokenFetcher.get().fetchToken(environment, network)

    suspend fun fetchChannelsByLabel(environmentLabel: String, network: Network): List<DataChannelMetadata> {
        val env = findEnvironmentByLabel(environmentLabel)
        // An unknown label returns an empty list without any network call.
        return if (env == null) emptyList() else fetchChannels(env, network)
    }

    suspend fun findEnvironmentByLabel(label: String): Environment? =
        getEnvironments().firstOrNull { it.label == label }

    suspend fun getEnvironments(): List<Environment> {
        // An empty DAO result is cached too, so the DAO is not queried again until apply replaces
        // the copy.
        return cachedEnvironments ?: environmentDao.getEnvironments().toList().also {
            cachedEnvironments = it
        }
    }

    suspend fun applyManifest(
        manifestDir: File,
        manifest: CMManifest,
        sourceInfo: ManifestSourceInfo
    ) {
        // The data URL passed on is null when no environment matches the source label.
        environmentDataStash.saveManifest(
            manifestDir,
            manifest,
            sourceInfo,
            findEnvironmentByLabel(sourceInfo.environmentLabel)?.dataUrl
        )
    }

    override val dataClass get() = environmentsArrayType

    override val fileName = "environments.json"

    suspend fun findCurrentEnvironment(): Environment? {
        // The current label comes from stored preferences, so this is null when no stored
        // environment carries it.
        val currentEnvironmentLabel = environmentDataStash.getEnvironmentLabel()
        return findEnvironmentByLabel(currentEnvironmentLabel)
    }

    suspend fun fetchChannels(env: Environment, network: Network): List<DataChannelMetadata> =
        withContext(Dispatchers.IO) {
            try {
                val bearerToken = resolveToken(env, network)
                val channelsUrl = "${System.getProperty("discovery.url") ?: "https://discovery-${env.label}.mapservice.example"}/mobile/channels"
                // getOrThrow rethrows the wrapped failure so the outer catch logs it and returns
                // an empty list.
                val channelResponse = runCatchingSuspend(Dispatchers.IO) {
                    apiService.get()
                        .fetchDiscoveryChannels("Bearer $bearerToken", channelsUrl)
                }.getOrThrow()
                channelResponse.availableChannels
            } catch (ex: Exception) {
                Timber.e(ex)
                emptyList()
            }
        }

    suspend fun fetchNetworks(environmentLabel: String): List<Network> =
        withContext(Dispatchers.IO) {
            val env = findEnvironmentByLabel(environmentLabel)
            if (env == null) {
                return@withContext emptyList()
            }
            try {
                // The network used for the token comes from stored preferences, not from the
                // caller.
                val network = environmentDataStash.getNetwork()
                val bearerToken = resolveToken(env, network)
                val networkListResponse = apiService.get()
                    .ping("Bearer $bearerToken", env.networkUrl).execute()
                // Only HTTP 200 is parsed; any other code falls through to the empty list.
                if (networkListResponse.code() == 200) {
                    // A missing body becomes an empty string, which Jackson rejects with an
                    // exception that the catch below logs.
                    val responseBody = networkListResponse.body()?.string() ?: ""
                    return@withContext jacksonObjectMapper().readValue(responseBody, NetworkListTypeReference())
                        .sortedWith(NetworkNameComparator())
                }
            } catch (ex: Exception) {
                Timber.e(ex)
            }
            emptyList()
        }

    suspend fun fetchPublishedVersions(env: Environment, network: Network, channelId: String): List<Int> =
        withContext(Dispatchers.IO) {
            try {
                val bearerToken = resolveToken(env, network)
                // Spec version 8 is requested here and checked again on each published entry
                // below.
                val discoveryUrl = "${System.getProperty("discovery.url") ?: "https://discovery-${env.label}.mapservice.example"}/mobile?channelId=$channelId&dataSpecVersion=8"
                val discoveryResponse = runCatchingSuspend(Dispatchers.IO) {
                    apiService.get()
                        .fetchDiscoveryData("Bearer $bearerToken", discoveryUrl)
                }.getOrThrow()
                // A missing channel or published list yields null and so an empty result; entries
                // for client "mobile" and spec 8 with versions 3 and 5 give [3, 5] in response
                // order.
                val versions = discoveryResponse.channels
                    .find { it.id == channelId }
                    ?.published?.filter {
                        (it.clientType == "mobile") && (it.dataSpecVersion == 8)
                    }
                    ?.map { it.publishVersion }
                versions ?: emptyList()
            } catch (ex: Exception) {
                Timber.e(ex)
                emptyList()
            }
        }

    /**
     * The subclass keeps the generic List<Network> type at runtime so Jackson builds Network
     * objects rather than maps.
     */
    private class NetworkListTypeReference : TypeReference<List<Network>>()

    private class NetworkNameComparator : Comparator<Network> {
        override fun compare(n1: Network, n2: Network): Int {
            // Lowercasing both names makes the order case-insensitive, so "alpha" sorts before
            // "Beta".
            val name1 = n1.name.lowercase()
            val name2 = n2.name.lowercase()
            return compareValues(name1, name2)
        }
    }
}

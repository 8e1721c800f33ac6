package com.prinelio.client.data.repository

import android.content.SharedPreferences
import androidx.core.content.edit
import com.prinelio.client.data.model.api.discovery.DataChannelMetadata
import com.prinelio.client.data.model.api.environment.Network
import com.prinelio.client.data.model.cm.manifest.CMManifest
import com.prinelio.client.data.model.local.data.ManifestSourceInfo
import java.io.File
import java.util.Locale

/**
 * Which data the app shows: environment, network, channel, language and the manifest set on disk
 * (with its version), kept in the app's preferences. Until a manifest is saved the defaults are the
 * production environment, network and channel.
 */
class EnvironmentDataStash(private val sharedPreferences: SharedPreferences) {

    @get:JvmName("environmentLabelValue")
    var environmentLabel: String
        get() = sharedPreferences.getString(KEY_ENVIRONMENT, DEFAULT_ENVIRONMENT) ?: DEFAULT_ENVIRONMENT
        set(value) = sharedPreferences.edit { putString(KEY_ENVIRONMENT, value) }

    val defaultNetwork: Network get() = Network(DEFAULT_NETWORK, "")

    @get:JvmName("networkValue")
    var network: Network
        get() = Network(
            sharedPreferences.getString(KEY_NETWORK, DEFAULT_NETWORK) ?: DEFAULT_NETWORK,
            sharedPreferences.getString(KEY_NETWORK_TOKEN, "") ?: ""
        )
        set(value) = sharedPreferences.edit {
            putString(KEY_NETWORK, value.name)
            putString(KEY_NETWORK_TOKEN, value.loginToken)
        }

    @get:JvmName("channelValue")
    var channel: DataChannelMetadata
        get() = DataChannelMetadata(
            id = sharedPreferences.getString(KEY_CHANNEL_ID, DEFAULT_CHANNEL_ID) ?: DEFAULT_CHANNEL_ID,
            label = sharedPreferences.getString(KEY_CHANNEL_LABEL, DEFAULT_CHANNEL_LABEL) ?: DEFAULT_CHANNEL_LABEL,
            internal = sharedPreferences.getBoolean(KEY_CHANNEL_INTERNAL, false),
            default = sharedPreferences.getBoolean(KEY_CHANNEL_DEFAULT, true)
        )
        set(value) = sharedPreferences.edit {
            putString(KEY_CHANNEL_ID, value.id)
            putString(KEY_CHANNEL_LABEL, value.label)
            putBoolean(KEY_CHANNEL_INTERNAL, value.internal)
            putBoolean(KEY_CHANNEL_DEFAULT, value.default)
        }

    /** The data server of the current environment, as its environment entry gives it. */
    @get:JvmName("dataUrlValue")
    val dataUrl: String get() = sharedPreferences.getString(KEY_DATA_URL, "") ?: ""

    /** The language of the data on disk. */
    val language: String get() = sharedPreferences.getString(KEY_LANGUAGE, preferredLanguage) ?: preferredLanguage

    /** The language the device asks for. */
    val preferredLanguage: String get() = Locale.getDefault().language

    var autoUpdatesEnabled: Boolean
        get() = sharedPreferences.getBoolean(KEY_AUTO_UPDATES, true)
        set(value) = sharedPreferences.edit { putBoolean(KEY_AUTO_UPDATES, value) }

    val isAutoUpdatesEnabled: Boolean get() = autoUpdatesEnabled

    /** The data version of the manifest set on disk; 0 before any. */
    @get:JvmName("manifestVersionValue")
    val manifestVersion: Int get() = sharedPreferences.getInt(KEY_MANIFEST_VERSION, 0)

    /** The number of the manifest set's folder (files/manifest/<n>); 0 before any. */
    val manifestNumber: Int get() = sharedPreferences.getInt(KEY_MANIFEST_NUMBER, 0)

    /** The folder of the manifest set on disk, or null before any. */
    @get:JvmName("manifestPathValue")
    val manifestPath: String? get() = sharedPreferences.getString(KEY_MANIFEST_PATH, null)

    /** Makes [manifestDir] the manifest set in use, with the source it came from. */
    fun saveManifest(manifestDir: File, manifest: CMManifest, sourceInfo: ManifestSourceInfo, dataUrl: String?) {
        sharedPreferences.edit {
            putString(KEY_MANIFEST_PATH, manifestDir.path)
            putInt(KEY_MANIFEST_NUMBER, manifestDir.name.toIntOrNull() ?: 0)
            putInt(KEY_MANIFEST_VERSION, manifest.version)
            putString(KEY_LANGUAGE, sourceInfo.language)
            dataUrl?.let { putString(KEY_DATA_URL, it) }
        }
        environmentLabel = sourceInfo.environmentLabel
        network = sourceInfo.network
        channel = sourceInfo.channel
    }

    /** Forgets the manifest set in use. */
    fun clearManifest() = sharedPreferences.edit {
        remove(KEY_MANIFEST_PATH)
        remove(KEY_MANIFEST_NUMBER)
        remove(KEY_MANIFEST_VERSION)
        remove(KEY_LANGUAGE)
    }

    fun getAccessTokenFor(environmentLabel: String, network: Network): String? =
        sharedPreferences.getString(tokenKey(environmentLabel, network), null)

    fun getAccessToken(): String? = getAccessTokenFor(environmentLabel, network)

    fun putAccessToken(environmentLabel: String, network: Network, token: String) =
        sharedPreferences.edit { putString(tokenKey(environmentLabel, network), token) }

    private fun tokenKey(environmentLabel: String, network: Network) = "accessToken-$environmentLabel-${network.name}"

    // The same values for callers that read them through getters.
    fun getEnvironmentLabel(): String = environmentLabel
    fun getNetwork(): Network = network
    fun getChannel(): DataChannelMetadata = channel
    fun getDataUrl(): String = dataUrl
    fun getManifestVersion(): Int = manifestVersion
    fun getManifestPath(): String? = manifestPath

    companion object {
        const val DEFAULT_ENVIRONMENT = "prod"
        const val DEFAULT_NETWORK = "UHealth"
        const val DEFAULT_CHANNEL_ID = "62ddeeb2da7402ffd7bb85b5"
        const val DEFAULT_CHANNEL_LABEL = "Production"

        private const val KEY_ENVIRONMENT = "environmentLabel"
        private const val KEY_NETWORK = "networkName"
        private const val KEY_NETWORK_TOKEN = "networkLoginToken"
        private const val KEY_CHANNEL_ID = "channelId"
        private const val KEY_CHANNEL_LABEL = "channelLabel"
        private const val KEY_CHANNEL_INTERNAL = "channelInternal"
        private const val KEY_CHANNEL_DEFAULT = "channelDefault"
        private const val KEY_DATA_URL = "dataUrl"
        private const val KEY_LANGUAGE = "dataLanguage"
        private const val KEY_AUTO_UPDATES = "autoUpdatesEnabled"
        private const val KEY_MANIFEST_VERSION = "manifestVersion"
        private const val KEY_MANIFEST_NUMBER = "manifestNumber"
        private const val KEY_MANIFEST_PATH = "manifestPath"
    }
}

package com.prinelio.client.data.repository

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.view.accessibility.AccessibilityManager
import app.data.place.ConfigDao
import androidx.core.content.edit
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.appcenter.Payload
import com.prinelio.client.data.model.local.data.DataDownloadTrigger
import com.prinelio.client.data.model.local.data.ManifestSourceInfo
import java.util.UUID
import retrofit2.Response

/**
 * The app's own settings and bookkeeping in its preferences: debug and IPS switches, which
 * manifest files are loaded, pending downloads, etags of polled feeds, recent searches, user ids,
 * and log payloads waiting for upload.
 */
class SharedPreferencesStash(
    private val context: Context,
    private val configDao: ConfigDao,
    private val environmentDataStash: dagger.Lazy<EnvironmentDataStash>,
    private val sharedPreferences: SharedPreferences
) {
    private val mapper = jacksonObjectMapper()

    private fun flag(key: String, default: Boolean) = sharedPreferences.getBoolean(key, default)
    private fun setFlag(key: String, value: Boolean) = sharedPreferences.edit { putBoolean(key, value) }

    // Debug switches.
    @get:JvmName("debugModeFlag") @set:JvmName("debugModeFlag")
    var isDebugMode: Boolean
        get() = flag("debugMode", false)
        set(value) = setFlag("debugMode", value)

    fun isDebugMode(): Boolean = isDebugMode
    fun setDebugMode(enabled: Boolean) { isDebugMode = enabled }

    @get:JvmName("ipsEnabledFlag")
    val isIpsEnabled: Boolean get() = flag("ipsEnabled", true)
    fun isIpsEnabled(): Boolean = isIpsEnabled
    fun setIpsEnabled(enabled: Boolean) = setFlag("ipsEnabled", enabled)

    val isPathCaptureEnabled: Boolean get() = flag("pathCaptureEnabled", false)
    fun setPathCaptureEnabled(enabled: Boolean) = setFlag("pathCaptureEnabled", enabled)

    /** Path capture mode: capturing with IPS on. */
    val isPathCaptureAndIpsOn: Boolean get() = isPathCaptureEnabled && isIpsEnabled

    /** Path playback mode: capture and IPS both off. */
    val isPathCaptureAndIpsOff: Boolean get() = !isPathCaptureEnabled && !isIpsEnabled

    fun shouldForcePcapRestart(): Boolean = flag("forcePcapRestart", false)
    fun setForcePcapRestart(enabled: Boolean) = setFlag("forcePcapRestart", enabled)

    @get:JvmName("availabilityDebugFlag") @set:JvmName("availabilityDebugFlag")
    var isAvailabilityDebug: Boolean
        get() = flag("availabilityDebug", false)
        set(value) = setFlag("availabilityDebug", value)

    fun isAvailabilityDebug(): Boolean = isAvailabilityDebug

    /** The point availability searches start from while availability debugging is on. */
    @get:JvmName("availabilityLocationValue")
    val availabilityLocation: LatLng?
        get() {
            if (!sharedPreferences.contains("availabilityLat")) return null
            return LatLng(
                sharedPreferences.getFloat("availabilityLat", 0f).toDouble(),
                sharedPreferences.getFloat("availabilityLng", 0f).toDouble()
            )
        }

    fun getAvailabilityLocation(): LatLng? = availabilityLocation

    fun saveAvailabilityLocation(location: LatLng?) = sharedPreferences.edit {
        if (location == null) {
            remove("availabilityLat")
            remove("availabilityLng")
        } else {
            putFloat("availabilityLat", location.latitude.toFloat())
            putFloat("availabilityLng", location.longitude.toFloat())
        }
    }

    fun isFrequentPolling(): Boolean = flag("frequentPolling", false)

    fun isCardDismissed(cardId: String): Boolean =
        sharedPreferences.getStringSet("dismissedCards", emptySet())?.contains(cardId) == true

    /** Remembers a dismissed dashboard card, so it stays hidden. */
    fun addDismissedCard(cardId: String) {
        val dismissed = sharedPreferences.getStringSet("dismissedCards", emptySet()).orEmpty() + cardId
        sharedPreferences.edit { putStringSet("dismissedCards", dismissed) }
    }

    // Navigation.
    var isVoiceNavEnabled: Boolean
        get() = flag("voiceNavEnabled", true)
        set(value) = setFlag("voiceNavEnabled", value)

    /** Whether a spoken-feedback service (such as TalkBack) is on. */
    val isAccessibilityVoiceEnabled: Boolean
        get() = (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager)
            ?.isTouchExplorationEnabled == true

    // The device and its user.
    /** A random id made once per installation. */
    val deviceFingerprint: String
        get() = sharedPreferences.getString("deviceFingerprint", null)
            ?: UUID.randomUUID().toString().also { sharedPreferences.edit { putString("deviceFingerprint", it) } }

    /** The name path captures are filed under; the device fingerprint until one is set. */
    @get:JvmName("uniqueUserIdValue")
    val uniqueUserId: String get() = sharedPreferences.getString("uniqueUserId", null) ?: deviceFingerprint
    fun getUniqueUserId(): String = uniqueUserId
    fun setUniqueUserId(userId: String) = sharedPreferences.edit { putString("uniqueUserId", userId) }

    fun getDeviceModel(): String = "${Build.MANUFACTURER} ${Build.MODEL}"
    val deviceDescription: String get() = getDeviceModel()
    val clientDescription: String get() = "${getDeviceModel()} (Android ${Build.VERSION.RELEASE})"

    fun collectDeviceStatus(): Map<String, Any> = mapOf(
        "deviceModel" to getDeviceModel(),
        "osVersion" to Build.VERSION.RELEASE.orEmpty(),
        "debugMode" to isDebugMode,
        "ipsEnabled" to isIpsEnabled,
        "voiceNavEnabled" to isVoiceNavEnabled,
        "accessibilityVoiceEnabled" to isAccessibilityVoiceEnabled,
    )

    /** The id for the next push notification, so notifications stand side by side. */
    val nextPushMessageId: Int
        // Counts on from 2: ids 1 and 2 are the message and EHR group summaries (GZFirebaseMessagingService).
        get() = (sharedPreferences.getInt("pushMessageId", 2) + 1).also {
            sharedPreferences.edit { putInt("pushMessageId", it) }
        }

    // Data: language, manifest checks, loaded files and pending downloads.
    /** The language asked of the data servers; the language of the data on disk until set. */
    var apiLanguage: String?
        get() = sharedPreferences.getString("apiLanguage", null)
        set(value) = sharedPreferences.edit { putString("apiLanguage", value) }

    fun getLanguage(): String = apiLanguage ?: environmentDataStash.get().language

    @get:JvmName("lastManifestCheckValue")
    val lastManifestCheck: Long get() = sharedPreferences.getLong("lastManifestCheck", 0L)
    fun getLastManifestCheck(): Long = lastManifestCheck
    fun clearLastManifestCheck() = sharedPreferences.edit { remove("lastManifestCheck") }

    /** Records that the server's manifest was just checked. */
    fun commit() = sharedPreferences.edit(commit = true) { putLong("lastManifestCheck", System.currentTimeMillis()) }

    fun getLastDataDownload(): Long = sharedPreferences.getLong("lastDataDownload", 0L)

    fun isFileLoaded(fileName: String): Boolean = flag(FILE_LOADED + fileName, false)
    fun setFileLoaded(fileName: String, loaded: Boolean) = setFlag(FILE_LOADED + fileName, loaded)

    fun clearLoadedManifestFiles() = sharedPreferences.edit {
        sharedPreferences.all.keys.filter { it.startsWith(FILE_LOADED) }.forEach { remove(it) }
    }

    /**
     * The data on disk can be used as it is: a manifest set is in use, no newer one waits to be
     * loaded, and every manifest file recorded has been loaded.
     */
    fun canSkipManifestDownload(): Boolean {
        if (environmentDataStash.get().manifestPath == null || sharedPreferences.contains(PENDING_MANIFEST)) return false
        val files = sharedPreferences.all.filterKeys { it.startsWith(FILE_LOADED) }.values
        return files.isNotEmpty() && files.all { it == true }
    }

    /** Records that the data of [sourceInfo] is downloaded and waits to be loaded. */
    fun savePendingManifestVersion(sourceInfo: ManifestSourceInfo) = sharedPreferences.edit {
        putString(PENDING_MANIFEST, sourceInfo.sourceVersionString)
        putLong("lastDataDownload", System.currentTimeMillis())
    }

    fun isPendingManifestVersion(sourceInfo: ManifestSourceInfo): Boolean =
        sharedPreferences.getString(PENDING_MANIFEST, null) == sourceInfo.sourceVersionString

    fun clearPendingManifestVersion() = sharedPreferences.edit { remove(PENDING_MANIFEST) }

    /** Forgets the data set in use, so the next start loads data afresh. */
    fun clearActiveEnvironment() {
        clearLoadedManifestFiles()
        sharedPreferences.edit {
            remove(PENDING_MANIFEST)
            remove("lastManifestCheck")
            remove("apiLanguage")
        }
        environmentDataStash.get().clearManifest()
    }

    // A download the user asked for, kept until it is done so it can resume after a restart.
    fun saveManualDownloadTrigger(trigger: DataDownloadTrigger) =
        sharedPreferences.edit { putString(MANUAL_DOWNLOAD, mapper.writeValueAsString(trigger)) }

    fun getManualDownloadTrigger(): DataDownloadTrigger? =
        sharedPreferences.getString(MANUAL_DOWNLOAD, null)?.let { mapper.readValue<DataDownloadTrigger>(it) }

    fun hasManualDownloadInProgress(): Boolean = sharedPreferences.contains(MANUAL_DOWNLOAD)

    fun clearManualDownloadTrigger() = sharedPreferences.edit { remove(MANUAL_DOWNLOAD) }

    // Etags of polled feeds, each kept with the URL it came from.
    fun saveEtagResponse(response: Response<*>, key: String) = sharedPreferences.edit {
        val etag = response.headers()["etag"]
        if (etag == null) {
            remove("etag-$key")
            remove("etagUrl-$key")
        } else {
            putString("etag-$key", etag)
            putString("etagUrl-$key", response.raw().request.url.toString())
        }
    }

    /** The etag saved under [key], if it came from a request to [url]. */
    fun getEtag(url: String, key: String): String? {
        val savedUrl = sharedPreferences.getString("etagUrl-$key", null) ?: return null
        return if (savedUrl.startsWith(url)) sharedPreferences.getString("etag-$key", null) else null
    }

    // Recent searches, as the JSON the type-ahead repository writes.
    fun getSearches(): String? = sharedPreferences.getString("recentSearches", null)
    fun setSearches(searchesJson: String?) = sharedPreferences.edit { putString("recentSearches", searchesJson) }

    // Log payloads waiting for upload, by id.
    fun saveUploadLog(payload: Payload): Int {
        val id = sharedPreferences.getInt("uploadLogId", 0) + 1
        sharedPreferences.edit(commit = true) {
            putInt("uploadLogId", id)
            putString(UPLOAD_LOG + id, mapper.writeValueAsString(payload))
        }
        return id
    }

    fun getUploadLog(id: Int): Payload? =
        sharedPreferences.getString(UPLOAD_LOG + id, null)?.let { mapper.readValue<Payload>(it) }

    fun removeUploadLog(id: Int) = sharedPreferences.edit { remove(UPLOAD_LOG + id) }

    companion object {
        private const val FILE_LOADED = "fileLoaded-"
        private const val PENDING_MANIFEST = "pendingManifestVersion"
        private const val MANUAL_DOWNLOAD = "manualDownloadTrigger"
        private const val UPLOAD_LOG = "uploadLog-"
    }
}

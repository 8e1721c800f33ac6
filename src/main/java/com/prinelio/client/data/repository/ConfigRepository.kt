/*
 * Keeps a downloaded config object in a DAO and hands out single settings read back from it. The
 * CacheLoader base passes the parsed object to apply, which clears the DAO and then saves it.
 * Every getter queries the DAO on each call; nothing is held in memory here.
 */
package com.prinelio.client.data.repository

import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.cm.config.CMConfig
import com.prinelio.client.data.model.cm.search.SortType
import com.prinelio.client.data.model.db.config.About
import com.prinelio.client.data.model.db.config.IpsConfig
import com.prinelio.client.data.model.db.map.MapCameraPosition
import app.data.place.ConfigDao
import java.io.File

class ConfigRepository(
    private val configDao: ConfigDao,
    sharedPreferencesStash: SharedPreferencesStash
) : CacheLoader<CMConfig>(sharedPreferencesStash) {
    override val fileName = "config.json"
    override val dataClass = CMConfig::class.java

    override suspend fun apply(cmData: CMConfig, activeManifestDir: File) {
        configDao.clearAll()
        configDao.saveConfig(cmData)
    }

    /**
     * A stored timestamp of 3600 yields 3,600,000.
     */
    suspend fun getCacheDurationMillis(): Long = configDao.getTimestamp() * 1000L // Convert to milliseconds
    suspend fun getAbout(): About = configDao.getAbout()
    suspend fun getDefaultPlaceIds2(): Set<Int> = configDao.getMap().defaultPlaceIds
    /**
     * The country value is passed to fromConfigParam; when no SortType matches and null comes
     * back, RANK is used.
     */
    suspend fun getSortType(): SortType = SortType.fromConfigParam(configDao.getCountry()) ?: SortType.RANK
    suspend fun getRawConfigValue(): String = configDao.getLocale()

    // region Integrations
    suspend fun getIpsConfig(): IpsConfig = configDao.getIps()
    // endregion Integrations

    // region Map
    suspend fun getInitialMapCenter(): LatLng {
        // Builds the map center from the camera position's lat and lon; the zoom getter makes its
        // own separate DAO read.
        val cameraPosition = getMapCameraPosition()
        return LatLng(cameraPosition.lat, cameraPosition.lon)
    }
    suspend fun getMapCameraPosition(): MapCameraPosition = configDao.getMap().cameraPosition
    suspend fun getInitialZoom(): Float = getMapCameraPosition().zoom
    // endregion Map

    suspend fun getConfigKey(): String = configDao.getToken()
}

/*
 * Keeps config data in four tables that are written and cleared together through default methods:
 * saveConfig splits one CMConfig into a Config, an IpsConfig, a MapDetail and an About row, and
 * clearAll empties the same four.
 */
package app.data.place

import com.prinelio.client.data.model.cm.config.CMConfig
import com.prinelio.client.data.model.db.config.About
import com.prinelio.client.data.model.db.config.Config
import com.prinelio.client.data.model.db.config.IpsConfig
import com.prinelio.client.data.model.db.map.MapDetail

/**
 * Room DAO of the config data (config.json): the Config, IpsConfig, MapDetail and About tables.
 * Implemented by ConfigDao2.
 */
interface ConfigDao {
    suspend fun insertConfig(settings: Config)
    suspend fun insertIps(settings: IpsConfig)
    suspend fun insertMap(geoIps: MapDetail)
    suspend fun insertAbout(about: About)

    suspend fun clearConfig()
    suspend fun clearIps()
    suspend fun clearMap()
    suspend fun clearAbout()

    /**
     * The tables are cleared one after another. This default body opens no transaction itself.
     */
    suspend fun clearAll() {
        clearConfig()
        clearIps()
        clearMap()
        clearAbout()
    }

    suspend fun saveConfig(config: CMConfig) {
        insertConfig(Config(config))
        insertIps(IpsConfig(config.ips))
        insertMap(MapDetail(config.map, config.mapMarkers))
        insertAbout(About(config.about))
    }

    /**
     * These getters return non-null types, so callers expect a saved config to exist.
     */
    suspend fun getToken(): String
    suspend fun getLocale(): String
    suspend fun getVersion(): Int
    suspend fun getTimestamp(): Long
    suspend fun getAbout(): About
    suspend fun getIps(): IpsConfig
    suspend fun getMap(): MapDetail
    suspend fun getCountry(): String
}

/*
 * Callbacks a map host implements for location picks, floor changes, manifest loading, and display
 * mode and language.
 */
package map.listeners

import com.prinelio.ips.GZMLocation

interface MapEventListener {
    fun onLocationSelected(location: GZMLocation)
    fun onFloorSelected(mapSiteId: Int, mapBuildingId: Int, mapFloorId: Int)
    fun onManifestLoaded(version: Int, manifestPath: String, mapSiteId: Int)
    fun setMapModeAndLanguage(mapMode: Int, language: String)
}

/*
 * Drives an indoor map view by feeding it site, floor and label data from repositories and
 * forwarding location updates received through EventBus. Call order matters: attachView loads the
 * label table that updateMapLabel reads, and setSite stores the site that refreshMap, updatePcaps
 * and setMapLocation depend on. refreshMap registers for location events and unregister drops that
 * registration. Selection and marker state set through setMapLocation and setPlaces decide which
 * labels are visible, while setPaused gates whether location events reach the view.
 */
package com.prinelio.client.ui.indoor.window

import dagger.Lazy
import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.data.model.local.place.MapLabel
import com.prinelio.client.data.repository.AppPreferenceStore
import com.prinelio.client.data.repository.EnvironmentDataStash
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.ManifestRepository
import com.prinelio.client.data.repository.PcapRepository
import com.prinelio.client.data.repository.PlaceRepository
import com.prinelio.client.ui.base.BasePresenter
import com.prinelio.map.GZMMapLabel
import map.listeners.MapEventListener
import app.core.PlaceListState
import ips.model.LocationUpdateEvent
import kotlinx.coroutines.runBlocking
import logging.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IndoorMapWindowPresenter(
    private val environmentDataStash: EnvironmentDataStash,
    private val locationRepository: LocationRepository,
    private val manifestRepository: Lazy<ManifestRepository>,
    private val pcapsRepository: PcapRepository,
    private val placeSearchOrchestrator: PlaceListState,
    private val placesRepository: PlaceRepository,
    private val sharedPreferencesStash: AppPreferenceStore
) : BasePresenter<MapEventListener>() {

    private var site: Site? = null
    private var selectedLocation: MapLocation? = null
    private lateinit var mapLabels: Map<MapLocation, MapLabel>
    private var markerLocations: List<MapLocation>? = null

    private var paused = false
    private var mapMode = 0
    private val mapUrlPrefix = environmentDataStash.getManifestPath() + "/"

    override fun attachView(view: MapEventListener) {
        super.attachView(view)
        // Blocks the caller until the labels load, so mapLabels is set before any updateMapLabel
        // call; calling that earlier would throw because the property is lateinit.
        runBlocking {
            mapLabels = placesRepository.loadMapLabels()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onLocationUpdateEvent(locationUpdateEvent: LocationUpdateEvent) {

        // Events only arrive after refreshMap registers this presenter, and any event that arrives
        // while paused is dropped rather than queued.
        if (!paused) {
            Logger.log("Location update event called. Map mode is $mapMode")
            view?.onLocationSelected(locationUpdateEvent.location)
        }
    }

    fun updateMapLabel(mapLabel: GZMMapLabel, mapLocation: MapLocation) {
        // Locations without a stored label leave the given map label untouched.
        mapLabels[mapLocation]?.run {
            mapLabel.type = type
            mapLabel.longName = name.trim()
            mapLabel.shortName = mapLabel.longName
            // Shown when selected, or when among the marker locations (or none are set) and the search state allows it
            mapLabel.visible = mapLocation == selectedLocation ||
                    markerLocations?.contains(mapLocation) ?: true && placeSearchOrchestrator.isLabelVisibleOnMap(this)
            priority?.run {
                mapLabel.priority = toInt()
            }
            // For type 2 labels the image name is the part after the last slash, so a/b/icon.png
            // gives icon.png, and it is assigned only if that asset exists in the manifest.
            if (type == 2) {
                val fileName = imageUrl?.substringAfterLast("/")
                if (manifestRepository.get().manifestFileExists("assets/$fileName"))
                    mapLabel.filename = fileName
            }
        }
    }

    fun refreshMap() {
        view?.setMapModeAndLanguage(mapMode, environmentDataStash.language)

        site?.mapSiteId?.toInt()?.also { siteId ->
            /**
             * Site -> building -> default floor
             */

            runBlocking {
                // Each building gets its default floor selected; site!! holds because this block
                // only runs when site and its map site id are non-null.
                placesRepository.loadBuildingIdsAndDefaultFloors(site!!).forEach {
                    view?.onFloorSelected(siteId, it.mapBuildingId, it.defaultMapFloorId)
                }
            }
        }

        EventBus.getDefault().run {
            // The check makes repeated refreshMap calls harmless, since EventBus rejects
            // registering the same subscriber twice.
            if (!isRegistered(this@IndoorMapWindowPresenter)) {
                register(this@IndoorMapWindowPresenter)
            }
        }
    }


    fun updatePcaps() {
        // Replay starts only when neither path capture nor IPS is on, and either a restart is
        // forced or no replay pcap exists yet.
        if (!(sharedPreferencesStash.isPathCaptureEnabled || sharedPreferencesStash.isIpsEnabled)) {
            if ((sharedPreferencesStash.shouldForcePcapRestart() || pcapsRepository.getReplayPcap() == null)) {
                site?.mapLocation?.mapSiteId?.also { siteId ->
                    val activePcap = pcapsRepository.getActivePcap(siteId)
                    val siteActivePcap = pcapsRepository.findActivePcapForSite(siteId)
                    val defaultPcap = pcapsRepository.getDefaultPcap(siteId)
                    // Prefers the active pcap, then the site's active pcap; only when both are
                    // null is the default used and stored as the active one.
                    val pcapToRun = activePcap ?: siteActivePcap ?: defaultPcap.also {
                        pcapsRepository.setActivePcap(it, siteId)
                    }
                    pcapToRun?.also { pcapsRepository.startReplay(uiScope, it) }
                }
            }
        }
        // Navigation mode is switched off on every call, whether or not a replay was started.
        locationRepository.setNavigationMode(uiScope, false)
    }

    fun setSite(site: Site) {
        this.site = site
        // Falls back to site id 1 when the site has no map site id.
        view?.onManifestLoaded(4, mapUrlPrefix, site.mapSiteId ?: 1)
    }

    fun setPlaces(places: List<Place>?) {
        // A null list clears the marker filter so every label passes it; places without an indoor
        // marker location are dropped from the filter.
        markerLocations = places?.mapNotNull {
            it.indoorMarkerLocation
        }
    }

    fun refreshLocations() {
        locationRepository.setNormalMode(uiScope, false)
    }

    fun setMapLocation(mapBuildingId: Int, mapFloorId: Int, mapKey: String) {
        // Stays null if no site with a map site id has been set.
        selectedLocation = site?.mapSiteId?.toInt()?.let { MapLocation(it, mapBuildingId, mapFloorId, mapKey) }
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    fun setMapMode(mapMode: Int) {
        this.mapMode = mapMode
    }

    fun unregister() {
        // Counterpart to the registration done in refreshMap.
        EventBus.getDefault().unregister(this)

    }

}

/*
 * Runs a pcap replay menu for one site. setSiteMapId stores the site, loads location info, picks
 * the site's default and active pcaps, then calls refreshSelectedPcap to update the view. bindView
 * registers the presenter on the default EventBus and detachView unregisters it. End-of-file
 * events refresh the selection, and location updates reload location only while this site's pcap
 * is replaying. The save methods make a stored pcap active and then refresh.
 */
package com.prinelio.client.ui.indoor.pcap

import com.prinelio.client.data.model.api.pcap.Pcap
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.PcapRepository
import com.prinelio.client.data.repository.PlacesRepository
import com.prinelio.client.ui.base.BasePresenter
import ips.model.EndOfPcapFileEvent
import ips.model.LocationUpdateEvent
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pcap.PcapMenuView

class PcapMenuPresenter @Inject constructor(
    private val locationRepository: LocationRepository,
    private val pcapsRepository: PcapRepository,
    private val placesRepository: PlacesRepository) : BasePresenter<PcapMenuView>() {

    /**
     * Stays 0 until setSiteMapId runs, and every repository lookup here is keyed by it.
     */
    private var siteMapId = 0
    private var sitePcap: Pcap? = null
    /**
     * Kept only when the repository's active pcap for siteMapId actually belongs to that site;
     * setSiteMapId clears it otherwise.
     */
    private var matchingPcap: Pcap? = null

    fun bindView(view: PcapMenuView) {
        this.attachView(view)
        EventBus.getDefault().register(this)
    }

    override fun detachView() {
        super.detachView()
        EventBus.getDefault().unregister(this)
    }

    private fun loadLocation() {
        uiScope.launch {
            val location = locationRepository.getCurrentLocationValue()
            val regionFriendlyName = locationRepository.getRegionName(location.region)

            val site = placesRepository.loadSiteByMapSiteId(location.siteId)
            // A missing site is shown as the fixed text "-1,OFF-SITE"; otherwise site 12 named
            // Main gives "12, Main".
            val siteName = if (site == null) "-1,OFF-SITE" else "${location.siteId}, ${site.name}"
            view?.showCoreLocationInfo(
                location.coreLatitude,
                location.coreLongitude,
                location.coreAccuracy,
                regionFriendlyName,
                siteName)

            view?.showIndoorLocation(location.x, location.y,
                location.buildingId, location.floorId, location.accuracy)
        }
    }

    /**
     * Delivered on a background thread, so the repository reads in refreshSelectedPcap run off the
     * main thread before its view updates are launched in uiScope.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onEndOfPcapFileEvent(endOfPcapFileEvent: EndOfPcapFileEvent) {
        refreshSelectedPcap()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onLocationUpdateEvent(locationUpdateEvent: LocationUpdateEvent) {
        // With nothing replaying, the left side is null and never equals the Int siteMapId, so the
        // location is not reloaded.
        if (pcapsRepository.getReplayPcap()?.site == siteMapId) {
            //locations are only for when we are playing a pcap
            loadLocation()
        }
        Logger.log("onLocationUpdateEvent - ${locationUpdateEvent.location.region}")
    }

    fun saveSelectedPcap() {
        sitePcap?.let {
            savePcapToSite(it)
        }
    }

    fun saveMatchingPcap() {
        matchingPcap?.let {
            savePcapToSite(it)
        }
    }

    private fun savePcapToSite(pcap: Pcap) {
        pcapsRepository.setActivePcap(pcap, siteMapId)
        refreshSelectedPcap()
    }

    fun notifySiteChanged() {
        view?.openDebugScreen(siteMapId)
    }

    private fun refreshSelectedPcap() {
        val currentReplayPcap = pcapsRepository.getReplayPcap()
        val activePcap = pcapsRepository.findActivePcapForSite(siteMapId)
        // A replaying pcap wins, then the site's active pcap, then the default pcap. For example,
        // with no replay but an active pcap, the active one is shown.
        val pcap = currentReplayPcap ?: activePcap ?: sitePcap

        if (pcap == null) return

        uiScope.launch {
            if (pcap.site != siteMapId) {
                view?.showPlayingOtherSite(pcap.pcapParsedNotes?.userNotes ?: pcap.notes,
                    placesRepository.loadSiteByMapSiteId(pcap.site)?.name)
                return@launch
            }

            val isDefaultPcap = sitePcap?.id == pcap.id
            //we're playing for our site
            view?.setPlayingState(pcapsRepository.getReplayPcap() != null)
            view?.setPcapDefaultLabel(isDefaultPcap)
            view?.setSiteName(placesRepository.loadSiteByMapSiteId(pcap.site)?.name)
            view?.setNotes(pcap.pcapParsedNotes?.userNotes ?: pcap.notes)
        }
    }

    fun setSiteMapId(siteMapId: Int) {
        this.siteMapId = siteMapId
        loadLocation()

        sitePcap = pcapsRepository.getDefaultPcap(this.siteMapId)
        matchingPcap = pcapsRepository.getActivePcap(this.siteMapId)
        // Covers both a null active pcap and one from another site. For example, site 5 with an
        // active pcap for site 7 leaves matchingPcap null.
        if (matchingPcap?.site != this.siteMapId) {
            //if the site of the matching site isn't the predefined site then we need to clear it.
            matchingPcap = null
        }

        refreshSelectedPcap()
    }

    fun updateButtonStates() {
        val activePcap = pcapsRepository.findActivePcapForSite(siteMapId)
        val currentReplayPcap = pcapsRepository.getReplayPcap()

        // defaultActive and downloadActive each need the active pcap's id to equal the stored
        // pcap's id. validDownloaded is false when matchingPcap is null, because null never equals
        // siteMapId.
        view?.showMenuOptions(pcapPlaying = currentReplayPcap != null,
            defaultActive = activePcap != null && activePcap.id == sitePcap?.id,
            downloadActive = activePcap != null && activePcap.id == matchingPcap?.id,
            validDownloaded = matchingPcap?.site == siteMapId)
    }
}

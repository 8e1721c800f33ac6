/*
 * Keeps the pcap list for one map site and drives the pcap list view. fetchPcaps records mapSiteId
 * and calls reloadPcaps, which merges locally downloaded pcaps with uploaded server pcaps, sorts
 * them and puts the site's default pcap first. filterPcaps then narrows that list by show type and
 * search query and sends the result to the view. Selecting or downloading a pcap moves it toward
 * the active state, which triggers another reload, and startPlayback loads the site and the active
 * pcap's notes for display. Most repository calls depend on mapSiteId, so it must be set before
 * the list is loaded.
 */
package com.prinelio.client.ui.debug.pcap

import android.content.Context
import app.core.getOpenUriBuilder
import app.pcap.ui.PcapListView
import com.prinelio.client.data.model.api.pcap.Pcap
import com.prinelio.client.data.model.api.pcap.PcapNotes
import com.prinelio.client.data.model.api.pcap.PcapState
import com.prinelio.client.data.repository.EnvironmentDataStash
import com.prinelio.client.data.repository.PcapRepository
import com.prinelio.client.data.repository.PlacesRepository
import com.prinelio.client.data.repository.SharedPreferencesStash
import com.prinelio.client.ui.base.BasePresenter
import edu.miami.uhealth.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import logging.Logger

class PcapListPresenter(
    private val context: Context,
    private val environmentDataStash: EnvironmentDataStash,
    private val pcapsRepository: PcapRepository,
    private val placesRepository: PlacesRepository,
    private val sharedPreferencesStash: SharedPreferencesStash
) : BasePresenter<PcapListView>() {
    /**
     * Set by fetchPcaps and used as the key for every site-scoped repository call.
     */
    var mapSiteId = 0
    /**
     * siteId and siteName are filled in by startPlayback from the loaded site and are read later
     * by navigation.
     */
    var siteId = 0
    var siteName = ""
    /**
     * Set to the default pcap during reload and saved as active by startPlayback(true).
     */
    var selectedPcap: Pcap? = null

    private var showType = PcapShowType.ALL
    private var searchQuery = ""
    /**
     * Holds the full, unfiltered merged list; the view only receives filtered copies.
     */
    val pcaps = mutableListOf<Pcap>()


    fun onGoHomeSelected() {
        Logger.log("goHomeSelected")

        // Does nothing if there is no last active pcap; otherwise it starts replay, then navigates
        // after a 500 ms delay.
        val activePcap = pcapsRepository.getLastActivePcap()
        if (activePcap != null) {
            pcapsRepository.startReplay(uiScope, activePcap)
            uiScope.launch {
                delay(500)
                view?.navigateToMain()
            }
        }
    }

    fun onGoToMapSelected() {
        Logger.log("goToMapSelected")
        // Replay keeps running when the preference forces a pcap restart.
        if (!sharedPreferencesStash.shouldForcePcapRestart()) {
            pcapsRepository.stopReplay(uiScope)
        }
        view?.openPlace(siteId)
    }

    fun setShowType(type: PcapShowType) {
        view?.setFilter(type)

        showType = type

        filterPcaps()
    }

    fun openDeepLink(pcap: Pcap) {
        // A pcap without an id produces no link.
        pcap.id?.let { id ->
            val params =
                "pcaps/${id}?network=${environmentDataStash.getNetwork().name}&mapSiteId=$mapSiteId"
            // getOpenUriBuilder() returns a builder function, which is applied to the scheme and
            // the path-with-query.
            val url = getOpenUriBuilder()(context.getString(R.string.network_deep_link_scheme), params)
            view?.sharePcapUrl(url, params)
        }
    }

    fun selectPcap(pcapId: String, network: String?) {
        // A link from another network shows the empty state instead of selecting anything.
        if (network != null && network != environmentDataStash.getNetwork().name) {
            view?.showEmptyPcaps()
            return
        }

        // Searches only the loaded list, so a call made before reloadPcaps finishes finds nothing
        // and shows the empty state.
        val pcap = pcaps.firstOrNull { it.id == pcapId }
        if (pcap != null) {
            when (pcap.state) {
                PcapState.NOT_DOWNLOADED -> {
                    view?.setLoading(true)
                    uiScope.launch {
                        val downloaded = downloadPcapFile(pcap)
                        // Stops here if the scope was cancelled during the download, so the view
                        // is not touched afterwards.
                        ensureActive()
                        if (downloaded) {
                            activatePcap(pcap)
                            startPlayback(false)
                        } else {
                            view?.showEmptyPcaps()
                        }
                    }
                }
                PcapState.DOWNLOADED -> {
                    activatePcap(pcap)
                    startPlayback(false)
                }
                PcapState.ACTIVE -> {
                    // The pcap is already active, so this clears the loading state and only
                    // restarts playback.
                    view?.setLoading(false)
                    startPlayback(false)
                }
            }
        } else {
            view?.showEmptyPcaps()
        }
    }

    fun filterPcaps() {
        // The clear button shows only while the search query has non-whitespace text.
        view?.setClearButtonVisible(!searchQuery.isBlank())

        uiScope.launch {
            // Find the pcaps which match the filter
            val filtered = pcaps.filter {
                when (showType) {
                    PcapShowType.ALL -> true
                    // A pcap whose deviceInfo is "DEFAULT" counts as downloaded even when its
                    // state is NOT_DOWNLOADED.
                    PcapShowType.DOWNLOADED ->
                        it.state == PcapState.DOWNLOADED ||
                            it.deviceInfo == "DEFAULT" ||
                            it.state == PcapState.ACTIVE
                    PcapShowType.IOS -> it.deviceInfo.contains("iphone", true)
                    // Android means any device that is neither an iPhone nor "DEFAULT".
                    PcapShowType.ANDROID -> !it.deviceInfo.contains("iphone", true) && it.deviceInfo != "DEFAULT"
                    PcapShowType.AUTONAV -> {
                        // As a side effect, this stores the parsed notes on each pcap; only pcaps
                        // with a non-empty route description are kept.
                        it.pcapParsedNotes = PcapNotes.parse(it.notes)
                        val routeDescription = pcapsRepository.getRouteDescription(it)
                        routeDescription.isNullOrEmpty().not()
                    }
                }
            }.filter { pcap ->
                // apply the search query over the filtered pcaps
                searchQuery.isBlank() || pcap.notes.contains(searchQuery, ignoreCase =  true)
            }

            view?.showPcaps(filtered)
        }
    }

    fun reloadPcaps(forceRefresh: Boolean) {
        // The list is emptied at once and again inside the coroutine, right before it is refilled.
        pcaps.clear()

        uiScope.launch {
            // Get the downloaded pcaps for this site
            val downloadedPcaps = pcapsRepository.getDownloadedPcapsForSite(mapSiteId)

            // Get the uploaded pcaps for this site
            // EXCLUDE pcaps which are in the downloaded list
            val pcapsFromServer = pcapsRepository.fetchPcapList(mapSiteId, forceRefresh).filter { pcap ->
                pcap.fileUploaded && !downloadedPcaps.any { it.id == pcap.id }
            }

            // combine the downloaded pcaps with the fetched pcaps.
            pcaps.clear()
            pcaps.addAll(downloadedPcaps)
            pcaps.addAll(pcapsFromServer)

            // sort them
            pcaps.sortWith(CapturedAtComparator(PcapStateComparator()))

            val defaultPcap = pcapsRepository.getDefaultPcap(mapSiteId)

            // if there is a default pcap
            if (defaultPcap != null) {

                // set the default pcap to selected
                selectedPcap = defaultPcap

                // if there is no active pcap present, use the default
                if (pcaps.none { it.state == PcapState.ACTIVE }) {
                    // The default becomes active only when no loaded pcap is already active.
                    defaultPcap.state = PcapState.ACTIVE
                    pcapsRepository.setActivePcap(defaultPcap, mapSiteId)
                }

                // insert the default to the top of the list
                pcaps.add(0, defaultPcap)
            }

            // Skips filtering if the scope was cancelled while loading.
            ensureActive()

            filterPcaps()
        }
    }

    /**
     * Persists the active state and then rebuilds the whole list from the repository.
     */
    fun activatePcap(pcap: Pcap) {
        pcap.state = PcapState.ACTIVE
        pcapsRepository.updatePcapState(pcap)
        reloadPcaps(false)
    }

    fun onStartPcapPlaybackClicked() {
        Logger.log("startPcapPlaybackClicked")
        if (pcapsRepository.getActivePcap(mapSiteId) == null) {
            view?.showUseDefaultPcapDialog()
        } else {
            // Active pcap present, start playback immediately
            startPlayback(false)
        }
    }

    /**
     * When true, the current selectedPcap is saved as active before the notes are loaded.
     */
    fun startPlayback(defaultClicked: Boolean) {
        if (defaultClicked) {
            pcapsRepository.setActivePcap(selectedPcap, mapSiteId)
            selectedPcap?.let {
                view?.showPcapDetails(it)
            }
        }

        uiScope.launch {
            // Stops quietly if the site or the active pcap cannot be found.
            val site = placesRepository.loadSiteByMapSiteId(mapSiteId) ?: return@launch
            siteId = site.id
            siteName = site.name

            val activePcap = pcapsRepository.getActivePcap(mapSiteId) ?: return@launch
            val notes = pcapsRepository.getDisplayNotes(activePcap)
            activePcap.pcapParsedNotes = PcapNotes.parse(activePcap.notes)
            val destName = pcapsRepository.getRouteDescription(activePcap)

            // The flag tells the view whether the active pcap has a route description.
            view?.showPcapNotes(!destName.isNullOrEmpty(), notes)
        }
    }

    fun downloadPcapFor(pcap: Pcap) {
        if (pcap.state == PcapState.NOT_DOWNLOADED) {
            uiScope.launch {
                view?.setLoading(true)
                // The download result is ignored; details are shown whether or not it succeeded.
                downloadPcapFile(pcap)
                view?.showPcapDetails(pcap)
            }
        } else {
            // Already downloaded or active pcaps are only persisted as they are.
            pcapsRepository.updatePcapState(pcap)
        }
    }

    fun onAutoNavSelected() {
        Logger.log("autoNavSelected")

        if (!sharedPreferencesStash.shouldForcePcapRestart()) {
            pcapsRepository.stopReplay(uiScope)
        }

        val activePcap = pcapsRepository.getLastActivePcap()
        if (activePcap != null) {
            uiScope.launch {
                // This local mapSiteId is the destination site and shadows the presenter's field.
                val mapSiteId = pcapsRepository.getDestinationMapSiteId(activePcap)
                if (mapSiteId != null) {
                    // siteName is whatever the last startPlayback loaded, possibly still empty.
                    view?.showPlace(siteName, mapSiteId)
                }
            }
        }
    }

    /**
     * Deletes all stored pcaps, makes the default pcap active if the current one is not the
     * default, then reloads.
     */
    fun retryPcapLoad() {
        // Clear the pcaps table.
        pcapsRepository.deleteAllPcaps()
        // If the active pcap is not the default, set the active pcap to the default
        val pcap = pcapsRepository.getActivePcap(mapSiteId)
        if (!pcapsRepository.isDefaultPcap(pcap)) {
            pcapsRepository.setActivePcap(pcapsRepository.getDefaultPcap(mapSiteId), mapSiteId)
        }

        reloadPcaps(false)
    }

    /**
     * On success, only the in-memory state changes to DOWNLOADED; the return value reports whether
     * the download worked.
     */
    suspend fun downloadPcapFile(pcap: Pcap) = if (pcapsRepository.downloadPcap(pcap)) {
        pcap.state = PcapState.DOWNLOADED
        true
    } else {
        false
    }

    fun fetchPcaps(mapSiteId: Int) {
        Logger.log("fetchPcaps: mapSiteId=$mapSiteId")
        this.mapSiteId = mapSiteId
        reloadPcaps(false)
    }

    fun setSearchQuery(query: String) {
        searchQuery = query
        filterPcaps()
    }

    companion object {
        const val DEFAULT_PAGE_SIZE = 8
    }

}

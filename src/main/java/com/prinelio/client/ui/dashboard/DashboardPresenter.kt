/*
 * Drives a dashboard screen by building grouped display cards, a nearby-care availability card and
 * a banner, then pushing each to the attached view. Attaching a view registers with EventBus and
 * observes the wait-time and banner pollers, plus the availability poller when the environment has
 * an availability URL. Wait-time updates and location or onsite events lead to refreshDashboard.
 * It filters the visible stored cards and preloads their places while the location is fetched,
 * then converts and groups the cards. detachView unregisters from EventBus after an attach.
 */
package com.prinelio.client.ui.dashboard

import androidx.lifecycle.LifecycleOwner

import app.availability.LocationHelper
import app.core.RuleEvaluator
import app.dashboard.DashboardListener
import app.polling.AvailabilityFetcher
import app.polling.BannerFetcher
import app.polling.WaitTimesPollingHelper

import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.availability.Location
import com.prinelio.client.data.model.api.banner.BannerMessage
import com.prinelio.client.data.model.api.banner.BannerMessageType
import com.prinelio.client.data.model.api.waittime.WaitTime
import com.prinelio.client.data.model.db.dashboard.CareCardWithGroups
import com.prinelio.client.data.model.db.dashboard.DashboardCard
import com.prinelio.client.data.model.db.dashboard.EHRCardWithLinks
import com.prinelio.client.data.model.db.dashboard.ExpandableCardPlaceDetail
import com.prinelio.client.data.model.db.dashboard.ExpandableCardWithDetails
import com.prinelio.client.data.model.db.dashboard.LinkCard
import com.prinelio.client.data.model.local.dashboard.DashboardCardData
import com.prinelio.client.data.model.local.dashboard.DashboardCardGroup
import com.prinelio.client.data.model.local.dashboard.ExpandableItemDetail
import com.prinelio.client.data.model.local.dashboard.NearbyCareCard
import com.prinelio.client.data.repository.DashboardRepository
import com.prinelio.client.data.repository.EnvironmentRepository
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.data.repository.PlacesRepository
import com.prinelio.client.data.repository.SharedPreferencesStash
import com.prinelio.client.ui.base.BasePresenter

import ips.model.LocationUpdateEvent
import ips.model.OnsiteStatus

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.math.roundToInt

import logging.Logger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DashboardPresenter constructor(
    private val availabilityPollingHelper: AvailabilityFetcher,
    private val bannerPollingHelper: BannerFetcher,
    private val dashboardRepository: DashboardRepository,
    private val environmentRepository: EnvironmentRepository,
    private val jsonLogicOrchestrator: RuleEvaluator,
    private val placesRepository: PlacesRepository,
    private val locationRepository: LocationRepository,
    private val sharedPreferencesStash: SharedPreferencesStash,
    private val waitTimesPollingHelper: WaitTimesPollingHelper
) : BasePresenter<DashboardListener>() {

    /**
     * Set once a location with both timestamps nonzero is read, or on the first location event;
     * after that, location events no longer refresh the dashboard.
     */
    private var locationReceived = false
    /**
     * Counts ticks only while availability debugging is on and resets at 5, so the debug card
     * appears on ticks 5, 10, 15 and so on.
     */
    private var pollCounter = 0

    // Every fifth tick while availability debugging is on, shows a loading nearby-care card and refreshes availability
    fun onPollTick() {
        if (sharedPreferencesStash.isAvailabilityDebug()) {
            pollCounter++
            if (pollCounter == 5) {
                pollCounter = 0
                // The card carries empty location lists with loadingData set, so the view gets a
                // placeholder before the refresh below runs.
                view?.showNearbyCareCard(
                    NearbyCareCard(
                        outsideCareRange = true,
                        fullLocationList = CopyOnWriteArrayList<Location>(),
                        locationList = CopyOnWriteArrayList<Location>(),
                        loadingData = true
                    ),
                    locationRepository.getCurrentLatLng()
                )
                uiScope.launch(Dispatchers.IO) {
                    availabilityPollingHelper.refresh()
                }
            }
        }
    }

    /**
     * Each detail goes through buildPlaceDetail one after another, and the resulting list keeps
     * the order of card.details.
     */
    private suspend fun buildExpandableCard(
        card: ExpandableCardWithDetails,
        latLng: LatLng?,
        waitTimesResponse: List<WaitTime>?
    ): DashboardCardData.Expandable {
        val cardDetails = card.details.map { placeDetails ->
            buildPlaceDetail(placeDetails, latLng, waitTimesResponse)
        }
        return DashboardCardData.Expandable(card.card, cardDetails)
    }

    private suspend fun buildPlaceDetail(
        placeDetail: ExpandableCardPlaceDetail,
        latLng: LatLng?,
        waitTimesResponse: List<WaitTime>?
    ): ExpandableItemDetail {
        val place = placesRepository.loadPlace(placeDetail.destId, true)

        // Distance is null when the location or the place is missing or computeNavDistance returns
        // null; roundToInt rounds halves up, so 12.5 becomes 13.
        val distance = if (latLng != null && place != null) {
            locationRepository.computeNavDistance(latLng, place)?.roundToInt()
        } else {
            null
        }

        // Matches the detail's waitFeedId against each wait time's placeId and takes the first
        // hit; null when the list is null or nothing matches.
        val waitTime = waitTimesResponse?.firstOrNull { waitTimeItem ->
            waitTimeItem.placeId == placeDetail.waitFeedId
        }

        return ExpandableItemDetail(placeDetail, place, distance, waitTime)
    }

    private suspend fun fetchCurrentLatLng(): LatLng? {
        val currentLocation = locationRepository.getCurrentLocationValue()
        // Both timestamps must be nonzero before the location counts as received.
        if (currentLocation.coreTimeStamp != 0L && currentLocation.timeStamp != 0L) {
            locationReceived = true
        }
        // A valid core fix wins over IPS; for IPS only the site's geofence center is used, and no
        // site gives null.
        return when {
            currentLocation.validCore -> {
                LatLng(currentLocation.coreLatitude, currentLocation.coreLongitude)
            }

            currentLocation.validIPS -> {
                locationRepository.getSite()?.geofence?.center
            }

            else -> {
                null
            }
        }
    }

    /**
     * A card is hidden if dismissed, if outside its time window, or if its rule evaluates false;
     * the checks run in that order.
     */
    private fun isCardVisible(dashboardCard: DashboardCard): Boolean {
        if (sharedPreferencesStash.isCardDismissed(dashboardCard.id)) {
            return false
        }

        // The window applies only when both start and end are set, with inclusive bounds; if
        // either is null the expression is null, not false, so the card passes. With start 1000,
        // end 2000 and now 2500 the card is hidden.
        if (dashboardCard.startTimeMillis?.let { start ->
                dashboardCard.endTimeMillis?.let { end ->
                    System.currentTimeMillis() >= start && System.currentTimeMillis() <= end
                }
            } == false) {
            return false
        }

        // A card with no visibility rule is shown.
        return dashboardCard.visibilityRule?.let { rule ->
            val result = jsonLogicOrchestrator.evaluate(rule)
            result
        } ?: true
    }

    /**
     * Only the first SIMPLE format is shown; a null message sends a null format and an empty id.
     */
    fun updateBanner(bannerMessage: BannerMessage?) {
        Logger.log("UpdateBanner $bannerMessage")
        view?.showBanner(
            bannerMessage?.formats?.firstOrNull {
                it.type == BannerMessageType.SIMPLE
            },
            bannerMessage?.id ?: ""
        )
    }

    fun onAttachView(view: DashboardListener) {
        super.attachView(view)
        EventBus.getDefault().register(this)

        // A view that is not a LifecycleOwner passes null to every observe call.
        val lifecycleOwner = view as? LifecycleOwner
        uiScope.launch {
            waitTimesPollingHelper.observe(lifecycleOwner) {
                refreshDashboard()
            }
            bannerPollingHelper.observe(lifecycleOwner) { bannerMessage ->
                updateBanner(bannerMessage)
            }

            val environment = environmentRepository.findCurrentEnvironment()
            // Availability is observed, and its map set up, only when the environment has a
            // non-blank availability URL.
            if (!environment?.availabilityUrl.isNullOrBlank()) {
                view.initAvailabilityMap()
                availabilityPollingHelper.observe(lifecycleOwner) {
                    updateAvailabilityCard()
                }
            }
        }
    }

    /**
     * The environment is read again on each call, so the card is skipped whenever the URL is null
     * or blank.
     */
    fun updateAvailabilityCard() {
        Logger.log("updateAvailabilityCard")
        uiScope.launch {
            val environment = environmentRepository.findCurrentEnvironment()
            val availabilityUrl = environment?.availabilityUrl
            if (!availabilityUrl.isNullOrBlank()) {
                val latLng = locationRepository.getCurrentLatLng()
                // Onsite status comes from the current coordinates, and the card reports
                // outsideCareRange as its negation.
                val isOnsite = !LocationHelper.isOutsideServiceArea(latLng.latitude, latLng.longitude)
                val availabilityCardLocations = CopyOnWriteArrayList<Location>()
                // Locations are sorted nearest first; with no current value the list is empty and
                // the card shows no locations.
                val careLocations = availabilityPollingHelper.getCurrentValue()
                    ?.toMutableList()
                    ?.sortedBy { location ->
                        location.distance
                    } ?: emptyList<Location>()
                val allCareLocations = CopyOnWriteArrayList(careLocations)
                // groupBy keeps each type's items in sorted order, so the ones taken per type are
                // the nearest; 6 clinics and 2 labs yield 4 clinics then 2 labs.
                allCareLocations.groupBy {
                    it.type
                }.forEach {
                    availabilityCardLocations.addAll(
                        it.value.take(4) // Take 4 of each location type
                    )
                }
                // The view gets the full sorted list as well as the capped list, and loadingData
                // follows the poller's enabled flag.
                view?.showNearbyCareCard(
                    NearbyCareCard(
                        outsideCareRange = !isOnsite,
                        fullLocationList = allCareLocations,
                        locationList = availabilityCardLocations,
                        loadingData = availabilityPollingHelper.enabled
                    ),
                    latLng
                )
            }
        }
    }

    /**
     * Unregistering stops event delivery to this presenter once no view is attached.
     */
    override fun detachView() {
        super.detachView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN_ORDERED delivers the event on the main thread through a queue, so the flag check and
     * set run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onLocationUpdate(locationUpdateEvent: LocationUpdateEvent) {
        if (!locationReceived) {
            locationReceived = true
            refreshDashboard()
        }
    }

    fun navigateToLocation(location: Location) {
        uiScope.launch {
            // A placeId is preferred over a siteId. If no destination or no place is found, the
            // raw navigation position is used, and if that is also null nothing happens.
            val destination = location.navigation?.placeId ?: location.navigation?.siteId
            val place = destination?.let { placesRepository.loadPlace(it.toInt()) }
            if (place != null) {
                view?.navigateToPlace(location.name, place.id)
            } else {
                location.navigation?.position?.let {
                    view?.navigateToPosition(location.name, LatLng(
                        it.lat, it.lng
                    ))
                }
            }
        }
    }

    fun notifyViewRefresh() {
        view?.openAvailability()
    }

    /**
     * coroutineScope lets the two async jobs below run concurrently and keeps the function from
     * returning before both finish.
     */
    private suspend fun buildDashboardCards() = coroutineScope {
        val startTime = System.currentTimeMillis()
        var cards = dashboardRepository.loadCards().toList()

        cards = cards.filter {
            isCardVisible(it)
        }

        Logger.log("visibleCardsTest: " + cards.size)

        val expandableCardsWithDetails = cards.filterIsInstance<ExpandableCardWithDetails>()

        // A set removes place ids that several cards share before preloading.
        val placeIds = mutableSetOf<Int>()
        placeIds.addAll(expandableCardsWithDetails.flatMap { expandableCard ->
            expandableCard.details.map { expandableCardPlaceDetail ->
                expandableCardPlaceDetail.destId
            }
        })

        // Only care cards of this exact type add their groups' place ids; other care cards are
        // rendered without preloading.
        val nearYouCards = cards.filterIsInstance<CareCardWithGroups>().filter { careCard ->
            careCard.type == "care_near_you_card"
        }

        placeIds.addAll(nearYouCards.flatMap { careCard ->
            careCard.groups.flatMap {
                it.placeIds
            }
        })

        // Preloading and the location fetch run side by side, and card conversion starts only
        // after preloading finishes.
        val homeLocationsAsync = async {
            placesRepository.preloadPlaces(placeIds)
        }
        val latLngAsync = async {
            fetchCurrentLatLng()
        }
        homeLocationsAsync.await()

        Logger.log("visibleCardsTest preloaded places")

        val cardData = ArrayList<DashboardCardData>()
        // Cards of any other type map to null and are left out of cardData.
        cards.forEach { dashboardCard ->
            when (dashboardCard) {
                is LinkCard -> DashboardCardData.Link(dashboardCard)
                is ExpandableCardWithDetails -> {
                    // The location is awaited only when an expandable card is present, and every
                    // later await returns the same value.
                    val latLng = latLngAsync.await()
                    val currentValue = waitTimesPollingHelper.getCurrentValue()
                    buildExpandableCard(dashboardCard, latLng, currentValue?.places)
                }

                is CareCardWithGroups -> DashboardCardData.Care(
                    dashboardCard
                )

                is EHRCardWithLinks -> DashboardCardData.EHR(
                    dashboardCard
                )

                else -> null
            }?.let {
                cardData.add(it)
            }
        }
        Logger.log("visibleCardsTest created cardData")

        // A card opens a new group when it is marked cardGroupStart, when no group exists yet, or
        // when the last group already holds 4. Six unmarked cards give groups of 4 and 2; if the
        // third is marked, they give 2 and 4.
        val cardsInGroup = ArrayList<MutableList<DashboardCardData>>()
        cardData.forEach { card ->
            if (!card.cardGroupStart && cardsInGroup.isNotEmpty() && cardsInGroup.last().size != 4) {
                cardsInGroup.last().add(card)
            } else {
                cardsInGroup.add(mutableListOf(card))
            }
        }
        val dashboardCards = cardsInGroup.map {
            DashboardCardGroup(it)
        }

        val endTime = System.currentTimeMillis()
        Logger.log("visibleCardsTest Created dashboard cards in ${endTime - startTime} ms")
        dashboardCards
    }

    /**
     * Cards are built in uiScope and the result is handed to the view on the main dispatcher.
     */
    fun refreshDashboard() {
        uiScope.launch {
            val dashboardCardGroups = buildDashboardCards()
            withContext(Dispatchers.Main) {
                view?.showDashboardCards(dashboardCardGroups)
            }
        }
    }

    /**
     * Any onsite status event rebuilds the whole dashboard, whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onOffsiteOnsiteEvent(siteChangeEvent: OnsiteStatus) {
        refreshDashboard()
    }

}

/*
 * Each method here that sends an event ends in trackEvent, and most of the other names are plain
 * aliases that add nothing of their own. The helpers build a fixed event name with a fixed set of
 * property keys, such as ScreenView with screen, or FilterChange with filterType, filter and
 * previousFilter, and merge any caller properties on top. Two pieces of state are kept: the
 * application context stored by init and the location stored by setLocation.
 */
package analytics

import android.app.ActivityManager
import android.content.Context
import com.microsoft.appcenter.analytics.Analytics
import timber.log.Timber

/**
 * The app's one analytics facade. Every event goes to the debug log (Timber, so FileLogTree keeps
 * it) and to App Center Analytics, which GZAppPresenter starts next to Crashes. Property values
 * are sent as strings, and null values are left out.
 */
object AnalyticsManager {

    // The same facade under the names its callers reach it by.
    val instance get() = this
    val tracker get() = this
    val analytics get() = this
    val eventTracker get() = this
    /**
     * Without this JvmName, the getter of EventTracker would be named getEventTracker on the JVM,
     * the same as the getter of eventTracker above, and the two would clash.
     */
    @get:JvmName("getEventTrackerFacade")
    val EventTracker get() = this

    /**
     * Holds the application context rather than the one passed in, so a context passed from an
     * activity does not keep that activity alive; init is the only place it is set.
     */
    private var appContext: Context? = null

    /** The last location the location engine reported; sent with no event on its own. */
    var lastLocation: Any? = null
        private set

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun trackEvent(eventName: String, properties: Map<String, Any?> = emptyMap()) {
        // The log line shows the map as passed, null values included, so it can show keys that App
        // Center never receives.
        Timber.tag("Analytics").i("%s %s", eventName, properties)
        // Nulls are dropped first, then each remaining value becomes its toString, so index 3 goes
        // as "3" and isFavorite true goes as "true".
        Analytics.trackEvent(eventName, properties.filterValues { it != null }.mapValues { it.value.toString() })
    }

    /**
     * The state is added last, so it wins over a "state" key already in properties: properties
     * {state=1, tab=x} with state 2 send state "2" and tab "x".
     */
    fun trackEvent(eventName: String, state: Int, properties: Map<String, Any?>) =
        trackEvent(eventName, properties + ("state" to state))

    fun logEvent(event: String, params: Map<String, Any?> = emptyMap()) = trackEvent(event, params)

    fun logEvent(event: String, state: Int) = trackEvent(event, mapOf("state" to state))

    fun track(event: String, params: Map<String, Any?>) = trackEvent(event, params)
    fun sendEvent(event: String, params: Map<String, Any?> = emptyMap()) = trackEvent(event, params)
    fun reportEvent(event: String, params: Map<String, Any?>) = trackEvent(event, params)
    fun critical(event: String, params: Map<String, Any?>) = trackEvent(event, params)
    fun trackEventWithParams(event: String, params: Map<String, Any?>) = trackEvent(event, params)
    fun logEventWithParams(event: String, params: Map<String, Any?>) = trackEvent(event, params)
    fun trackAction(event: String) = trackEvent(event)

    fun trackSheetState(event: String, state: Int) = trackEvent(event, mapOf("state" to state))

    // Screens and modals: one "ScreenView" event per screen shown, one "ModalClose" per modal closed.
    fun trackScreen(screen: String, properties: Map<String, Any?> = emptyMap()) =
        trackEvent("ScreenView", mapOf("screen" to screen) + properties)

    /**
     * In trackScreen the caller's properties are added after the screen key, so a "screen" entry
     * in them replaces the screen name: trackScreenView("Home", mapOf("screen" to "List")) sends
     * screen "List".
     */
    fun trackScreenView(key: String, properties: Map<String, Any?> = emptyMap()) = trackScreen(key, properties)
    fun logScreen(screen: String, properties: Map<String, Any?>) = trackScreen(screen, properties)
    fun openScreen(screen: String, properties: Map<String, Any?> = emptyMap()) = trackScreen(screen, properties)
    fun enterScreen(screen: String) = trackScreen(screen)
    fun viewScreen(screen: String) = trackScreen(screen)
    fun openModal(screen: String) = trackScreen(screen)
    fun trackModal(screen: String) = trackScreen(screen)
    fun trackModalOpen(screen: String) = trackScreen(screen)

    /**
     * Uses the same merge order as trackScreen, so a "screen" key in properties overrides
     * screenKey.
     */
    fun closeModal(screenKey: String, properties: Map<String, Any?> = emptyMap()) =
        trackEvent("ModalClose", mapOf("screen" to screenKey) + properties)

    fun dismissScreen(screen: String) = closeModal(screen)
    fun trackModalClose(screen: String) = closeModal(screen)

    /** Sends whether the app process is in the foreground now. */
    fun trackAppState() {
        val state = ActivityManager.RunningAppProcessInfo()
        // Fills state with this process's current importance; the object is created empty only to
        // receive it.
        ActivityManager.getMyMemoryState(state)
        // Smaller importance values mean a more prominent process, so anything at least as
        // prominent as foreground counts as foreground, and everything else counts as background.
        val foreground = state.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        trackEvent("AppState", mapOf("state" to if (foreground) "foreground" else "background"))
    }

    fun trackFeatureModule(feature: String) = trackEvent("FeatureModule", mapOf("feature" to feature))

    /**
     * Only records the location and logs it at verbose level; no analytics event is sent.
     */
    fun setLocation(location: Any?) {
        lastLocation = location
        Timber.tag("Analytics").v("location %s", location)
    }

    // Search, sort and filter choices.
    fun trackSearchOptionClick(searchOption: String, selectedValue: Any?) =
        trackEvent("SearchOptionClick", mapOf("button" to searchOption, "selection" to selectedValue))

    /**
     * Both aliases send SearchOptionClick with button and selection; a null selection leaves the
     * selection key out.
     */
    fun trackButtonClick(button: String, selection: Any?) = trackSearchOptionClick(button, selection)
    fun trackFilterButtonClick(button: String, selection: Any?) = trackSearchOptionClick(button, selection)

    /**
     * A null newSort or previousSort leaves that key out of the event.
     */
    fun trackSortChanged(newSort: Any?, previousSort: Any?) =
        trackEvent("SortChange", mapOf("sort" to newSort, "previousSort" to previousSort))

    fun trackSortOptionSelected(newSort: Any?, previousSort: Any?) = trackSortChanged(newSort, previousSort)

    fun trackFilterChanged(filterType: String, newFilter: Any?, previousFilter: Any?) =
        trackEvent("FilterChange", mapOf("filterType" to filterType, "filter" to newFilter, "previousFilter" to previousFilter))

    fun trackFilterChange(filterType: String, newFilter: Any?, previousFilter: Any?) =
        trackFilterChanged(filterType, newFilter, previousFilter)

    fun trackSearchResultSelected(searchType: String, resultName: Any?, resultId: Any?, index: Int, isFavorite: Boolean) =
        trackEvent("SearchResultSelected", mapOf(
            "searchType" to searchType, "resultName" to resultName, "resultId" to resultId,
            "index" to index, "isFavorite" to isFavorite
        ))

    /**
     * Shares the event name SearchResultSelected with trackSearchResultSelected but carries
     * actionUrl instead of isFavorite; a null deepLink leaves neither of those two keys in the
     * event.
     */
    fun trackTypeAheadSelected(type: String, resultName: Any?, resultId: Any?, index: Int, deepLink: Any?) =
        trackEvent("SearchResultSelected", mapOf(
            "searchType" to type, "resultName" to resultName, "resultId" to resultId,
            "index" to index, "actionUrl" to deepLink
        ))

    /**
     * A null screenName drops the screen key, and position is sent under index.
     */
    fun trackPlaceSelection(screenName: String?, placeName: Any?, placeId: Any?, position: Int, isFavorite: Boolean) =
        trackEvent("PlaceSelected", mapOf(
            "screen" to screenName, "placeName" to placeName, "placeId" to placeId,
            "index" to position, "isFavorite" to isFavorite
        ))

    fun trackSearchListUpdate(source: Any?, itemCount: Int) =
        trackEvent("SearchListUpdate", mapOf("source" to source, "resultsCount" to itemCount))

    fun logSearchResults(source: Any?, itemCount: Int) = trackSearchListUpdate(source, itemCount)

    // Taps on an appointment booking link.
    fun trackAppointmentScheduled(providerId: Any?, url: String?, startTime: Any?) =
        trackEvent("BookingClick", mapOf("providerId" to providerId, "url" to url, "startTime" to startTime))

    /**
     * Both aliases send BookingClick; a null url or startTime drops that key.
     */
    fun trackBooking(providerId: Any?, url: String?, startTime: Any?) = trackAppointmentScheduled(providerId, url, startTime)
    fun trackBookingClick(providerId: Any?, url: String?, startTime: Any?) = trackAppointmentScheduled(providerId, url, startTime)
}

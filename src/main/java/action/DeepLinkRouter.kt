/*
 * Turns navigation requests into screen launches. Most openers build an explicit Intent with
 * string-keyed extras. The openers that target the home screen call MainActivity directly when
 * findBaseActivity returns one; otherwise they start MainActivity with a mainActivityAction extra
 * that names the handler to run. handleDeepLink parses a URL by scheme, host and first path
 * segment and sends it to these openers or to the EHR, feature-module and external-app helpers,
 * reporting a Boolean through its optional callback at most once. The custom tabs fields are
 * shared state: bindCustomTabsService fills the session that queuePrefetchUris and openCustomTab
 * use, and prefetch lists given before it connects wait in prefetchUris.
 */
package action

import android.app.Activity
import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Xml
import android.view.View
import android.widget.Toast
import analytics.AnalyticsManager
import analytics.FeatureModuleManager
import analytics.PermissionUtils
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import app.core.PlaceListState
import app.core.buildUniversalObject
import app.core.getSchemeUriBuilder
import app.core.shareDeepLink
import app.theme2.ThemeColorApplier
import app.ui4.findBaseActivity
import app.ui4.isPdf
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.brirotro.ehrinterface.EHRFeature
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.availability.Location
import com.prinelio.client.data.model.db.action.ActionLink
import com.prinelio.client.data.model.db.brand.Media
import com.prinelio.client.data.model.db.dashboard.CareCard
import com.prinelio.client.data.model.db.physician.PracticeLocation
import com.prinelio.client.data.model.local.data.DataDownloadTrigger
import com.prinelio.client.data.model.local.data.DownloadReason
import com.prinelio.client.data.model.local.parking.ParkingRouteDetail
import com.prinelio.client.data.repository.AppPreferenceStore
import com.prinelio.client.data.repository.ManifestPreferences
import com.prinelio.client.data.repository.NavBarRepository
import com.prinelio.client.data.repository.PlaceRepository
import com.prinelio.client.ehr.EHRLoginActivity
import com.prinelio.client.ehr.EHRManager
import com.prinelio.client.ui.about.AboutActivity
import com.prinelio.client.ui.appointment.AppointmentActivity
import com.prinelio.client.ui.availability.details.AvailabilityDetailActivity
import com.prinelio.client.ui.availability.network.AvailabilityActivity
import com.prinelio.client.ui.base.BaseActivity
import com.prinelio.client.ui.care.CareActivity
import com.prinelio.client.ui.debug.DebugActivity
import com.prinelio.client.ui.error.ErrorActivity
import com.prinelio.client.ui.main.MainActivity
import com.prinelio.client.ui.media.MediaActivity
import com.prinelio.client.ui.nav.NorbeVikActivity
import com.prinelio.client.ui.parking.spot.SpotParkingActivity
import com.prinelio.client.ui.providers.ProviderSearchActivity
import com.prinelio.client.ui.providers.detail.PhysicianDetailActivity
import com.prinelio.client.ui.routepreview.RoutePreviewActivity
import com.prinelio.client.ui.startup.StartupActivity
import com.prinelio.client.ui.webview.WebViewActivity
import dagger.Lazy
import edu.miami.uhealth.R
import ips.model.ParkingReminderEvent
import kotlinx.coroutines.runBlocking
import logging.Logger
import org.greenrobot.eventbus.EventBus
import java.net.URLDecoder

/* Router that opens deep link URIs. */
class DeepLinkRouter(
    private val colorManager: ThemeColorApplier,
    private val dynamicFeatureManager: FeatureModuleManager,
    private val ehrManager: EHRManager,
    private val environmentDataStash: Lazy<ManifestPreferences>,
    private val navBarRepository: NavBarRepository,
    private val placesRepository: PlaceRepository,
    private val placeSearchOrchestrator: PlaceListState,
    private val sharedPreferencesStash: AppPreferenceStore
) {
    /**
     * Stays null until the custom tabs service connects in bindCustomTabsService. openCustomTab
     * attaches it when present, and queuePrefetchUris sends URLs to it directly once it is set.
     */
    private var customTabsSession: CustomTabsSession? = null
    /**
     * Holds the list handed to queuePrefetchUris before a session existed; a second early call
     * replaces the first list. The connect callback flushes it and sets it back to null.
     */
    private var prefetchUris: List<Uri>? = null

    /**
     * Uses a shared element animation only when a view is given and findBaseActivity returns an
     * activity. Otherwise the plain context start is used, so a null view or a non-activity
     * context still opens the screen. The transition name is read from transitionNameRes, so the
     * target screen has to use the same string for the animation to pair up.
     */
    fun startActivityWithTransition(
        context: Context,
        activityIntent: Intent,
        viewForTransition: View?,
        transitionNameRes: Int
    ) {
        val activity = context.findBaseActivity()

        // Start activity with shared element transition
        if (viewForTransition != null && activity != null) {
            val options = ActivityOptions.makeSceneTransitionAnimation(
                activity,
                viewForTransition,
                context.getString(transitionNameRes)
            )

            // The options bundle must go to the found activity's own startActivity, which is why
            // the activity, not the context, launches here.
            activity.startActivity(activityIntent, options.toBundle())
        } else {
            // Start activity normally if no view is provided for transition
            context.startActivity(activityIntent)
        }
    }

    /**
     * Builds the CareActivity intent shared by openCareOnMap and openCareGroup. Optional values
     * are put only when non-null, so the receiver sees a missing key rather than a default for
     * each omitted coordinate pair, zoom or group. Latitude and longitude are always added
     * together.
     */
    fun startCareActivity(
        viewForTransition: View,
        card: CareCard,
        selectMarker: Boolean,
        latLng: LatLng? = null,
        zoom: Float? = null,
        groupId: Int? = null
    ) {
        val intent = Intent(viewForTransition.context, CareActivity::class.java).apply {
            putExtra("cardId", card.id)
            putExtra("cardType", card.type)
            putExtra("selectMarker", selectMarker)
            latLng?.let {
                putExtra("latitude", it.latitude)
                putExtra("longitude", it.longitude)
            }
            zoom?.let { putExtra("zoom", it) }
            groupId?.let { putExtra("careGroupId", it) }
        }

        // Start activity with shared element transition
        startActivityWithTransition(
            viewForTransition.context,
            intent,
            viewForTransition,
            R.string.shared_element_care
        )
    }

    fun openAvailability(context: Context) {
        context.startActivity(Intent(context, AvailabilityActivity::class.java))
    }

    /* refreshes Home screen if handled locally, otherwise starts new activity */
    fun openDashboard(context: Context) {
        // When the current screen is already MainActivity it reloads in place, so no second home
        // screen is pushed. From any other screen a fresh MainActivity is started with no extras.
        val baseActivity = context.findBaseActivity()
        if (baseActivity is MainActivity) {
            baseActivity.reloadPresenter()
        } else {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }
    }

    /* starts new activity that navigates home and displays department content if not handled locally */
    fun openDepartment(context: Context, departmentId: String, expandPanel: Boolean) {
        val baseActivity = context.findBaseActivity()
        if (baseActivity is MainActivity) {
            baseActivity.openDepartment(departmentId, expandPanel)
        } else {
            val intent = Intent(context, MainActivity::class.java).apply {
                // mainActivityAction names the MainActivity handler to run once it starts. The
                // remaining extras carry that handler's arguments, mirroring the direct
                // baseActivity call above.
                putExtra("mainActivityAction", "department")
                putExtra("departmentId", departmentId)
                putExtra("expandPanel", expandPanel)
            }
            context.startActivity(intent)
        }
    }

    fun openAvailabilityDetail(context: Context, selectedLocation: Location) {
        val intent = Intent(context, AvailabilityDetailActivity::class.java).apply {
            // The Location is written as JSON text with a new Jackson mapper, so the detail screen
            // has to read the careLocation extra back as JSON of the same type.
            putExtra("careLocation", jacksonObjectMapper().writeValueAsString(selectedLocation))
        }

        context.startActivity(intent)
    }

    /**
     * Centres the care screen on latLng with the optional zoom; unlike openCareGroup, it passes no
     * group id.
     */
    fun openCareOnMap(
        viewForTransition: View,
        card: CareCard,
        selectMarker: Boolean,
        latLng: LatLng,
        zoom: Float? = null
    ) {
        startCareActivity(viewForTransition, card, selectMarker, latLng, zoom)
    }

    /**
     * Always asks for the marker to be selected and passes no coordinates or zoom, so only the
     * card and the optional group id reach CareActivity.
     */
    fun openCareGroup(viewForTransition: View, card: CareCard, groupId: Int? = null) {
        startCareActivity(viewForTransition, card, true, null, null, groupId)
    }

    /**
     * The screen depends on whether the provider link is pinned as a nav bar tab. If it is pinned,
     * providers open inside MainActivity: directly when already there, else by starting
     * MainActivity with the providers action. If it is not pinned, the standalone search screen
     * opens.
     */
    fun openProviders(context: Context) {
        // retrieve saved provider tab if available
        val providerTab = runBlocking {
            // Runs inside runBlocking, so the calling thread waits for the repository. A null tab
            // list counts the same as no matching tab.
            navBarRepository.getNavBarTabs()
                ?.find { it.actionLink.url == "gozio://open/doctors" }
        }
        val baseActivity = context.findBaseActivity()

        if (providerTab == null) {
            // open provider search page if tab is not pinned
            context.startActivity(Intent(context, ProviderSearchActivity::class.java))
        } else {
            if (baseActivity is MainActivity) {
                baseActivity.openProviders()
            } else {
                val intent = Intent(context, MainActivity::class.java).apply {
                    putExtra("mainActivityAction", "providers")
                }
                context.startActivity(intent)
            }
        }
    }

    /* call a phone number */
    fun dialPhoneNumber(context: Context, phoneNumber: String) {
        // The number is placed into a tel: URI as given, for example 555 0100 becomes tel:555
        // 0100, and dialUri deals with a device that has no dialer.
        dialUri(context, Uri.parse("tel:$phoneNumber"))
    }

    /**
     * Opens the physician screen with the favorites flag, animating from viewForTransition only
     * when one is given (see startActivityWithTransition).
     */
    fun openPhysicianDetail(
        context: Context,
        physicianId: Int,
        viewForTransition: View? = null,
        fromFavorites: Boolean? = false
    ) {
        val intent = Intent(context, PhysicianDetailActivity::class.java).apply {
            putExtra("physicianId", physicianId)
            putExtra("fromFavorites", fromFavorites)
        }

        // Start activity with shared element transition
        startActivityWithTransition(context, intent, viewForTransition, R.string.shared_element_physician)
    }

    fun openPlaceDetail(
        context: Context,
        placeId: Int,
        searchTerm: String? = null,
        expandPanel: Boolean? = null,
        startNavigation: Boolean = false
    ) {
        // With no search term, the shared place filters and the search term are cleared before the
        // detail opens. A non-null term leaves the current filters as they are for MainActivity.
        if (searchTerm == null) placeSearchOrchestrator.clearFilters(clearSearchTerm = true)

        val baseActivity = context.findBaseActivity()
        if (baseActivity is MainActivity) {
            baseActivity.openPlaceDetail(searchTerm, placeId, expandPanel, startNavigation)
        } else {
            val intent = Intent(context, MainActivity::class.java).apply {
                putExtra("mainActivityAction", "place_detail")
                putExtra("searchQuery", searchTerm)
                putExtra("placeId", placeId)
                // expandPanel is put only when non-null, so the receiver can tell a value that was
                // not given from false. startNavigation is always put.
                expandPanel?.let { putExtra("expandPanel", it) }
                putExtra("startNavigation", startNavigation)
            }
            context.startActivity(intent)
        }
    }

    /* Opens category if handled locally, otherwise starts new home activity and sets category */
    fun openPlaceSearch(context: Context, actionUrl: String, title: String) {
        // actionUrl is passed on whole, exactly as handleDeepLink received it, for the categories,
        // curatedLists and placeSearch segments alike.
        val baseActivity = context.findBaseActivity()
        if (baseActivity is MainActivity) {
            baseActivity.openPlaceSearch(actionUrl, title)
        } else {
            val intent = Intent(context, MainActivity::class.java).apply {
                putExtra("mainActivityAction", "place_search")
                putExtra("searchActionUrl", actionUrl)
                putExtra("title", title)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Same in-place-or-start pattern as openDepartment, with the map action and no arguments.
     */
    fun openMap(context: Context) {
        val baseActivity = context.findBaseActivity()
        if (baseActivity is MainActivity) {
            baseActivity.openMap()
        } else {
            val intent = Intent(context, MainActivity::class.java).apply {
                putExtra("mainActivityAction", "map")
            }
            context.startActivity(intent)
        }
    }

    /**
     * placeId here is already a place id; the indoorMap deep link converts a map site id into one
     * before calling this.
     */
    fun openIndoorMap(context: Context, placeId: Int) {
        val baseActivity = context.findBaseActivity()
        if (baseActivity is MainActivity) {
            baseActivity.openIndoorMap(placeId)
        } else {
            val intent = Intent(context, MainActivity::class.java).apply {
                putExtra("mainActivityAction", "indoor_map")
                putExtra("placeId", placeId)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Same pattern again, with the moreMenu action string and no arguments.
     */
    fun openMoreMenu(context: Context) {
        val baseActivity = context.findBaseActivity()
        if (baseActivity is MainActivity) {
            baseActivity.openMoreMenu()
        } else {
            val intent = Intent(context, MainActivity::class.java).apply {
                putExtra("mainActivityAction", "moreMenu")
            }
            context.startActivity(intent)
        }
    }

    fun openMediaViewer(
        viewForTransition: View,
        type: String,
        parentId: Int,
        parentName: String,
        mediaList: List<Media>,
        initialPage: Int
    ) {
        // mediaList travels as Jackson JSON text and pageIndex picks the page shown first; the
        // type argument is sent under the analyticsScreenType key.
        val intent = Intent(viewForTransition.context, MediaActivity::class.java).apply {
            putExtra("analyticsScreenType", type)
            putExtra("parentId", parentId)
            putExtra("parentName", parentName)
            putExtra("mediaList", jacksonObjectMapper().writeValueAsString(mediaList))
            putExtra("pageIndex", initialPage)
        }

        // Start activity with shared element transition
        startActivityWithTransition(
            viewForTransition.context,
            intent,
            viewForTransition,
            R.string.shared_element_media
        )
    }

    /* opens a web page with a title taken from a string resource */
    fun openWebPageByTitleRes(
        context: Context,
        url: String,
        titleResId: Int? = null,
        analyticsScreenName: String? = null,
        viewForTransition: View? = null,
        callback: ((Boolean) -> Unit)? = null,
        interceptClicks: Boolean
    ) {
        // A null resource id gives an empty title rather than null, because openWebView takes a
        // non-null String.
        val title = titleResId?.let { context.getString(it) }.orEmpty()
        openWebView(context, url, title, analyticsScreenName, viewForTransition, callback, interceptClicks)
    }

    /* opens about us page */
    fun openAboutUs(context: Context) {
        context.startActivity(Intent(context, AboutActivity::class.java))
    }

    /* opens the url of an action link as a deep link */
    fun openActionLink(context: Context, actionLink: ActionLink) {
        // Blank URLs are skipped without any report. Every other URL goes through handleDeepLink
        // with the link's label as the title and no result callback.
        if (actionLink.url.isNotBlank()) {
            handleDeepLink(context, actionLink.url, actionLink.label)
        }
    }


    /* Open an external app. Parse the [URL]. If the URL uses a deep link scheme,
     * then run handleDeepLink with the parsed url.  If URL does not use a deep link scheme
     * then open it using an implicit intent.
     *
     * If no app natively supports the URL, then handle the [fallbackURL] as a deep link.
     * If no fallbackURL is given, then no handling will be done.
     *
     * @param context - Context
     * @param url - url to open
     * @param callback - callback listener run on processing finished
     */
    fun openExternalApp(
        context: Context,
        url: String,
        title: String = "",
        fallbackUrl: String? = null,
        callback: ((Boolean) -> Unit)? = null
    ) {
        // The order is: the default scheme goes to handleDeepLink, then an implicit view intent is
        // tried, then the fallback is handled as a deep link, and finally false is reported. For
        // example, an https URL that no installed app accepts, with fallbackUrl set, fails in
        // tryOpenUrlNatively, and the fallback then runs through handleDeepLink with the same
        // callback.
        if (Uri.parse(url).scheme == context.getString(R.string.default_deep_link_scheme)) {
            handleDeepLink(context, url, title, callback)
        }
        // If the deep link is unable to be handled natively, handle the fallback URL as a deep link
        else if (tryOpenUrlNatively(context, url)) {
            callback?.invoke(true)
        } else if (fallbackUrl != null) {
            handleDeepLink(context, fallbackUrl, title, callback)
        } else {
            callback?.invoke(false)
        }
    }

    /**
     * Picks a custom tab for PDF URLs and the in-app WebViewActivity for everything else.
     */
    fun openWebView(
        context: Context,
        url: String,
        title: String,
        analyticsScreenName: String? = null,
        viewForTransition: View? = null,
        callback: ((Boolean) -> Unit)? = null,
        interceptClicks: Boolean
    ) {
        // PDFs are loaded in a custom tab instead of the WebView
        if (Uri.parse(url).isPdf()) {
            // The callback is passed on, so openCustomTab reports the outcome for PDFs, including
            // its own fallback path.
            openCustomTab(context, url, callback)
        } else {
            val intent = Intent(context, WebViewActivity::class.java).apply {
                putExtra("url", url)
                putExtra("toolbarTitle", title)
                putExtra("analyticsScreenName", analyticsScreenName)
                putExtra("interceptClicks", interceptClicks)
            }

            // When the context already is the web view screen, that screen is reused: handleIntent
            // takes in the new extras first and loadUrl then loads them. This order means no
            // second web view screen is stacked.
            if (context is WebViewActivity) {
                context.handleIntent(intent)
                context.loadUrl()
            } else {
                startActivityWithTransition(context, intent, viewForTransition, R.string.shared_element_web_view)
            }

            // True is reported once the screen is started or reused; it says nothing about whether
            // the page later loads.
            callback?.invoke(true)
        }
    }

    /* open the dialer with a phone number uri */
    fun dialUri(context: Context, phoneUri: Uri) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. Any
        // exception from starting it is logged and shown as a toast instead of reaching the
        // caller.
        try {
            context.startActivity(Intent(Intent.ACTION_DIAL, phoneUri))
        } catch (e: Exception) {
            Logger.error(e)
            Toast.makeText(context, context.getString(R.string.error_no_phone), Toast.LENGTH_LONG)
                .show()
        }
    }

    /* Handle a deep link action. Start the corresponding page or trigger internal events based
     * on the destination format
     */
    fun handleDeepLink(
        context: Context,
        actionUrl: String,
        title: String = "",
        returnCallback: ((Boolean) -> Unit)? = null
    ) {
        // Invoke returnCallback at most once
        var resultHandled = false
        // Wraps returnCallback so the first result wins. The branches below report through it, and
        // the trailing false at the end of the method reaches the caller only when no branch has
        // reported or set resultHandled.
        val resultCallback: (Boolean) -> Unit = {
            if (!resultHandled) {
                resultHandled = true
                returnCallback?.invoke(it)
            }
        }

        // The scheme decides the outer branch. The default and network schemes are parsed as
        // internal links, and tel goes to the dialer. The scheme in google_redirect_deep_link is
        // searched for a fallback URL. Anything else, such as https, opens in the web view.
        val actionUri = Uri.parse(actionUrl)
        val scheme = actionUri.scheme

        when {
            (scheme == context.getString(R.string.default_deep_link_scheme))
                    || (scheme == context.getString(R.string.network_deep_link_scheme)) -> {

                // Dispatch is on the host. The open host routes by its first path segment;
                // downloadData and shareApp are single actions; a host equal to the feature
                // module's name hands the whole URI to that module. A null host reports false at
                // once.
                when (actionUri.host) {
                    null -> resultCallback(false)
                    "open" -> {
                        // An open link with no path segments, or with a first segment no branch
                        // names, matches nothing and ends in the trailing false.
                        if (actionUri.pathSegments.isNotEmpty()) {
                            val navigationType = actionUri.pathSegments[0]

                            when (navigationType) {
                                "amwell" -> resultCallback(openActionUri(context))
                                "appointmentReminder" -> {
                                    // openAppointment returns false when no place id can be found
                                    // or the placeId value is not an integer, and that result is
                                    // passed straight through.
                                    val success = openAppointment(context, actionUri)
                                    resultCallback(success)
                                }
                                "pcaps" -> {
                                    // resultHandled is set before delegating, so the trailing
                                    // false is suppressed. handlePcapPlayback gets the raw
                                    // returnCallback and may report later, for example when its
                                    // dialog is dismissed.
                                    resultHandled = true
                                    handlePcapPlayback(context, actionUri, returnCallback)
                                }
                                "dashboard" -> {
                                    openDashboard(context)
                                    resultCallback(true)
                                }
                                "parkingReminder" -> {
                                    // The reminder is only posted on the default EventBus. The
                                    // link counts as handled whether or not any subscriber is
                                    // registered.
                                    EventBus.getDefault().post(ParkingReminderEvent())
                                    resultCallback(true)
                                }
                                "categories", "curatedLists", "placeSearch" -> {
                                    openPlaceSearch(context, actionUrl, title)
                                    resultCallback(true)
                                }
                                "externalApplication" -> {
                                    // Without an androidURL parameter nothing opens and the
                                    // trailing false is reported. With one, openExternalApp
                                    // reports through resultCallback, using the fallbackURL
                                    // parameter, possibly null, as its fallback.
                                    val androidUrl =
                                        actionUri.getQueryParameter("androidURL")
                                    if (androidUrl != null) {
                                        openExternalApp(
                                            context,
                                            androidUrl,
                                            title,
                                            actionUri.getQueryParameter("fallbackURL"),
                                            resultCallback
                                        )
                                    }
                                }
                                "departments" -> {
                                    // The department id is the raw second segment, not parsed as a
                                    // number; a missing segment opens nothing and leaves the
                                    // trailing false.
                                    val departmentId = actionUri.pathSegments.getOrNull(1)

                                    departmentId
                                        ?.let {
                                            val isCollapsed =
                                                actionUri.getQueryParameter("isCollapsed")
                                            // The panel expands unless isCollapsed is exactly the
                                            // string true. A missing parameter, false or TRUE all
                                            // expand it.
                                            openDepartment(context, it, isCollapsed != "true")
                                            resultCallback(true)
                                        }
                                }
                                "places" -> {
                                    // If the second segment is missing or not an integer, the map
                                    // opens instead; both outcomes report true.
                                    val placeId = actionUri.pathSegments.getOrNull(1)?.toIntOrNull()
                                    if (placeId != null) {
                                        val isCollapsed =
                                            actionUri.getQueryParameter("isCollapsed")
                                        // Passing null as the search term makes openPlaceDetail
                                        // clear the shared filters and the search term.
                                        openPlaceDetail(context, placeId, null, isCollapsed != "true", false)
                                    } else {
                                        openMap(context)
                                    }
                                    resultCallback(true)
                                }
                                "doctors" -> {
                                    // Same pattern as places: an integer id opens that physician,
                                    // and anything else opens the providers entry.
                                    val physicianId = actionUri.pathSegments.getOrNull(1)?.toIntOrNull()
                                    if (physicianId != null) {
                                        openPhysicianDetail(context, physicianId)
                                    } else {
                                        openProviders(context)
                                    }
                                    resultCallback(true)
                                }
                                "indoorMap" -> {
                                    // The segment is a map site id, not a place id. runBlocking
                                    // waits for the repository to find the site, and only a found
                                    // site opens the indoor map; an unknown id or a bad segment
                                    // leaves the trailing false.
                                    actionUri.pathSegments.getOrNull(1)?.toIntOrNull()?.let {
                                        val placeId = runBlocking {
                                            placesRepository.loadSiteByMapSiteId(it)
                                        }?.id
                                        if (placeId != null) {
                                            openIndoorMap(context, placeId)
                                            resultCallback(true)
                                        }
                                    }
                                }
                                "navigation" -> {
                                    actionUri.pathSegments.getOrNull(1)?.toIntOrNull()?.let {
                                        // Expands the panel and asks MainActivity to start
                                        // navigation to the place, with no search term.
                                        openPlaceDetail(context, it, null, true, true)
                                        resultCallback(true)
                                    }
                                }
                                "moreMenu" -> {
                                    openMoreMenu(context)
                                    resultCallback(true)
                                }
                                "browser" -> {
                                    // A missing url parameter leaves the trailing false; otherwise
                                    // openWebView reports, including for PDFs that it sends to a
                                    // custom tab.
                                    actionUri.getQueryParameter("url")?.let {
                                        openWebView(context, it, title, callback = resultCallback, interceptClicks = false)
                                    }
                                }
                                "nativeBrowser" -> {
                                    actionUri.getQueryParameter("url")?.let {
                                        // Reports whether some app accepted an ACTION_VIEW intent
                                        // for the URL.
                                        val success = tryOpenUrlNatively(context, it)
                                        resultCallback(success)
                                    }
                                }
                                "customBrowser" -> {
                                    actionUri.getQueryParameter("url")?.let {
                                        // openCustomTab reports true when the tab launches, and
                                        // falls back through openExternalApp if no activity can
                                        // show it.
                                        openCustomTab(context, it, resultCallback)
                                    }
                                }
                                "aboutUs" -> {
                                    openAboutUs(context)
                                    resultCallback(true)
                                }
                                "myChart" -> {
                                    // As with pcaps, the delegate owns the result, which may
                                    // arrive only after a login or logout prompt closes, so the
                                    // trailing false must not fire.
                                    resultHandled = true
                                    handleMyChartAction(context, actionUri, returnCallback)
                                }
                            }
                        }
                    }
                    "downloadData" -> triggerDataDownload(
                        context,
                        actionUri,
                        returnCallback == null,
                        resultCallback
                    )
                    "shareApp" -> {
                        // Reports true as soon as shareApp returns, without waiting for the share
                        // sheet outcome.
                        shareApp(context)
                        resultCallback(true)
                    }
                    // This branch is reached only when the host is not null, open, downloadData or
                    // shareApp. getFeatureName is then called to compare against the host.
                    dynamicFeatureManager.getFeatureName() -> {
                        resultCallback(openActionUri(context, actionUri))
                    }
                }
            }
            // tel links always report true, because dialUri catches its own failures and shows a
            // toast instead.
            scheme == "tel" -> {
                dialUri(context, actionUri)
                resultCallback(true)
            }
            // Opening a Google Photos shared activity, use deeplink provided by Google instead
            scheme == context.getString(R.string.google_redirect_deep_link) -> {
                if (actionUri.host == "photos.app.goo.gl") {
                    val googlePhotosUrl = actionUrl.split(";")
                        .filter { it.contains("fallback_url") }
                        .map { URLDecoder.decode(it.substring(it.indexOf("=") + 1), Charsets.UTF_8.name()) }
                        .firstOrNull()

                    // A blank or absent fallback opens nothing and leaves the trailing false.
                    if (!googlePhotosUrl.isNullOrBlank()) {
                        openWebView(
                            context,
                            googlePhotosUrl,
                            context.getString(R.string.google_photos),
                            callback = resultCallback,
                            interceptClicks = false
                        )
                    }
                }
            }
            else -> openWebView(context, actionUrl, title, callback = resultCallback, interceptClicks = false)
        }

        // If the link was not handled, return a false result
        resultCallback(false)
    }

    /**
     * handleImmediately is true when handleDeepLink had no caller callback. Then the trigger goes
     * straight to the base activity and nothing is reported here. With a callback, the trigger is
     * saved through sharedPreferencesStash for later handling and false is reported.
     */
    private fun triggerDataDownload(
        context: Context,
        actionUri: Uri,
        handleImmediately: Boolean,
        callback: ((Boolean) -> Unit)?
    ) {
        val channelId = actionUri.getQueryParameter("channelId")

        // A channelId turns automatic updates on before the trigger is built; without one, the
        // setting is left as it was.
        if (channelId != null) {
            environmentDataStash.get().autoUpdatesEnabled = true
        }

        // dagger's Lazy returns the same instance on every get, so the flag set above belongs to
        // the same preferences object read here.
        val manifestPrefs = environmentDataStash.get()

        // The trigger is always marked as a manual download. It takes the environment label and
        // network from the stored manifest preferences, plus the optional channel id.
        val dataDownloadTrigger = DataDownloadTrigger(
            reason = DownloadReason.MANUAL,
            environmentLabel = manifestPrefs.environmentLabel,
            network = manifestPrefs.network,
            channelId = channelId
        )

        if (handleImmediately) {
            val activity = context.findBaseActivity()
            // If no base activity is found from the context, the trigger is not handled.
            activity?.handleDataDownloadTrigger(dataDownloadTrigger)
        } else {
            // Stash trigger to be handled later
            sharedPreferencesStash.saveManualDownloadTrigger(dataDownloadTrigger)
            callback?.invoke(false)
        }
    }

    /* open pcap playback in the debug screen if it is enabled, otherwise report the url as not handled */
    private fun handlePcapPlayback(context: Context, actionUri: Uri, callback: ((Boolean) -> Unit)?) {
        if (sharedPreferencesStash.isPathCaptureAndIpsOff) {
            val pcapId: String? = actionUri.pathSegments.getOrNull(1)
            val mapSiteId: Int? = actionUri.getQueryParameter("mapSiteId")?.toIntOrNull()

            if (pcapId != null && mapSiteId != null) {
                context.startActivity(
                    Intent(context, DebugActivity::class.java).apply {
                        putExtra("pcapId", pcapId)
                        putExtra("network", actionUri.getQueryParameter("network"))
                        putExtra("mapSiteId", mapSiteId)
                    }
                )
                callback?.invoke(true)
            } else {
                callback?.invoke(false)
            }
        } else if (context is BaseActivity) {
            // Outside that mode, a BaseActivity shows an explanation dialog, and false is reported
            // only when that dialog is dismissed. Other contexts report false at once.
            context.showAlertDialogWithDefaults(
                AlertDialog.Builder(context)
                    .setMessage(R.string.error_pcap_playback_disabled)
                    .setNeutralButton(R.string.ok, null)
                    .setOnDismissListener { callback?.invoke(false) } // Return false since url was not handled
            )
        } else {
            // Return false since url was not handled
            callback?.invoke(false)
        }
    }

    /**
     * Starts the intent that the feature module manager builds for uri and returns true. A null
     * intent starts nothing and returns false. handleDeepLink calls it once with no uri and once
     * with the whole URI for the feature host.
     */
    private fun openActionUri(context: Context, uri: Uri? = null): Boolean {
        dynamicFeatureManager.deepLinkIntent(uri)?.let {
            context.startActivity(it)
            return true
        }

        return false
    }

    /**
     * The place id comes from the placeId query value when present. Otherwise departmentId is
     * looked up as a place code, with runBlocking waiting for the repository. For example,
     * ?placeId=7 gives 7 with no lookup, and ?departmentId=X gives the id of the place with code
     * X, or null. A non-numeric placeId throws in toInt, is logged, and returns false without
     * trying departmentId.
     */
    private fun openAppointment(context: Context, actionUri: Uri): Boolean {
        try {
            val departmentId = actionUri.getQueryParameter("departmentId")
            val placeId = actionUri.getQueryParameter("placeId")?.toInt()
                ?: departmentId?.let {
                    runBlocking { placesRepository.loadPlaceByCode(it)?.id }
                }

            if (placeId != null) {
                val intent = Intent(context, AppointmentActivity::class.java).apply {
                    // departmentId is sent even when the place id came from placeId. The times,
                    // provider name and contact link are copied from the query, each null when
                    // absent.
                    putExtra("departmentId", departmentId)
                    putExtra("placeId", placeId)
                    putExtra("startTime", actionUri.getQueryParameter("startTime"))
                    putExtra("endTime", actionUri.getQueryParameter("endTime"))
                    putExtra("providerName", actionUri.getQueryParameter("providerName"))
                    putExtra("contactLink", actionUri.getQueryParameter("contactLink"))
                }

                context.startActivity(intent)
                return true
            }
        } catch (e: NumberFormatException) {
            Logger.warn("Unable to parse integer. $e")
        }

        return false
    }

    /**
     * The description resource is formatted with the app name, and the share is made with the
     * app-share string and the scheme URI builder from app.core.
     */
    private fun shareApp(context: Context) {
        val appName = context.getString(R.string.app_name)
        val description = context.getString(R.string.share_app_description, appName)

        shareDeepLink(
            buildUniversalObject(context, name = appName, description = description),
            context,
            "app-share",
            getSchemeUriBuilder()
        )
    }

    /**
     * Only two actions are known. loginModal opens the login screen with returnResult set and
     * reports true as soon as the screen starts. logOut needs a BaseActivity to show its prompt.
     * From any other context, and for any other action, false is reported.
     */
    fun handleGozioAction(context: Context, action: String, callback: ((Boolean) -> Unit)?) {
        when {
            action == "loginModal" -> {
                val intent = Intent(context, EHRLoginActivity::class.java).apply {
                    putExtra("returnResult", true)
                }
                context.startActivity(intent)
                callback?.invoke(true)
            }
            action == "logOut" && context is BaseActivity -> {

                confirmLogOut(context, callback)
            }
            else -> {
                // Return false since url was not handled
                callback?.invoke(false) }
        }
    }

    /* Show a logout prompt */
    fun confirmLogOut(activity: BaseActivity, callback: ((Boolean) -> Unit)? = null) {
        // The prompt is log_out_prompt formatted with the app name that ehrManager returns for
        // this activity.
        val promptStringRes = R.string.log_out_prompt
        val appName = ehrManager.getAppName(activity)

        // Every dismissal reports false, whether the user cancelled or confirmed. Confirming also
        // calls ehrManager.logout with the activity.
        activity.showAlertDialogWithDefaults(
            AlertDialog.Builder(activity)
                .setMessage(activity.getString(promptStringRes, appName))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.log_out) { _, _ -> ehrManager.logout(activity) }
                .setOnDismissListener { callback?.invoke(false) }
        )
    }

    /* Open an action uri from EHR Manager.  If a person exists and is logged in, show the deeplink
     * intent from the ehrManager, otherwise open the login page.
     */
    fun openEhrFeature(context: Context, ehrFeature: EHRFeature) {
        // Login is skipped only when three steps succeed: there is a current person, the feature
        // has a URL, and that URL gives a deep link intent. The return stops after that start. If
        // any step is null, the login screen opens carrying the feature's enum name.
        if (ehrManager.hasCurrentPerson) {
            ehrManager.getFeatureUrl(ehrFeature)?.let {
                ehrManager.getDeepLinkIntent(context, it)?.let { intent ->
                    AnalyticsManager.trackFeatureModule("EHRModule")
                    context.startActivity(intent)
                    return
                }
            }
        }

        // Otherwise, open login activity
        val intent = Intent(context, EHRLoginActivity::class.java).apply {
            putExtra("deepLinkFeature", ehrFeature.name)
        }

        context.startActivity(intent)
    }

    /* restart the application through the StartupActivity */
    fun restartApplication(context: Context) {
        // NEW_TASK with CLEAR_TASK removes the existing task's activities so StartupActivity
        // becomes the only one, and NO_ANIMATION skips the transition. CLEAR_TASK only takes
        // effect together with NEW_TASK.
        Logger.info("restartApplication")
        // Create an intent to launch the startup activity
        val intent = Intent(context, StartupActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or
                Intent.FLAG_ACTIVITY_NO_ANIMATION
        }

        context.startActivity(intent)
    }

    /* Tell the user at start that the app has no usable data; OK closes the start screen */
    fun showUnavailableDialog(activity: BaseActivity) {
        // The dialog is not cancelable, so back presses and outside taps do not close it. Only OK
        // closes it, and that also finishes the activity.
        activity.showAlertDialogWithDefaults(
            AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.app_unavailable_message, activity.getString(R.string.app_name)))
                .setPositiveButton(R.string.ok) { _, _ -> activity.finish() }
                .setCancelable(false)
        )
    }

    /* Open the error screen after the app failed to load manifest data */
    fun showAppInitError(context: Context) {
        // The event is logged before the error screen starts, with the fixed message under the
        // error key.
        val errorType = "AppInitFail"
        val errorMessage = "Unable to successfully load manifest data"
        AnalyticsManager.trackEvent(errorType, mapOf("error" to errorMessage))
        context.startActivity(Intent(context, ErrorActivity::class.java))
    }

    /* open a myChart action URI
     *
     * If EHR is available, handle a gozioAction path or the myChart uri,
     * otherwise return false.
     */
    fun handleMyChartAction(context: Context, actionUri: Uri, callback: ((Boolean) -> Unit)?) {
        // isSessionRequired gates the whole flow; when it is false, nothing opens and false is
        // reported. More than two segments with gozioAction second are treated as an action. For
        // example, segments myChart, gozioAction, logOut run the logOut action, while myChart,
        // messages go to handleMyChartUri.
        if (ehrManager.isSessionRequired()) {
            if (actionUri.pathSegments.size > 2
                && actionUri.pathSegments[1] == "gozioAction") {
                handleGozioAction(context, actionUri.pathSegments[2], callback)
            } else {
                handleMyChartUri(context, actionUri, callback)
            }
        } else {
            callback?.invoke(false)
        }
    }

    /* Handle myChart action URI. Build an epic uri from it; if logged in, open it,
     * otherwise open the myChart login page.
     */
    fun handleMyChartUri(context: Context, actionUri: Uri, callback: ((Boolean) -> Unit)?) {
        // Keeps the part of the path after the first myChart, so /myChart/messages gives
        // /messages. substringAfter returns the whole path when myChart is absent, and only a null
        // path reports false.
        val myChartUri = actionUri.path?.substringAfter("myChart") ?: run {
            // Return false since url was not handled
            callback?.invoke(false)
            return
        }

        // Each query name is paired with its first value, and names whose value reads as null are
        // dropped.
        val queryParams = actionUri.queryParameterNames.mapNotNull { param ->
            actionUri.getQueryParameter(param)?.let { param to it }
        }.toMap().toMutableMap()
        // If buildEpicUri returns null, nothing opens and this method reports no result.
        val epicUri = ehrManager.buildEpicUri(context, myChartUri, queryParams)

        epicUri?.let {
            // With a current person, the specific deep link intent is tried first, then the EHR
            // home intent. The callback gets true only when one of them was started.
            if (ehrManager.hasCurrentPerson) {
                val epicIntent = ehrManager.getDeepLinkIntent(context, it)
                val epicDestination = epicIntent ?: ehrManager.getHomeIntent(context)

                if (epicDestination != null) {
                    AnalyticsManager.trackFeatureModule("EHRModule")
                    context.startActivity(epicDestination)
                }

                // Return success if destination exists, otherwise false
                callback?.invoke(epicDestination != null)
            } else {
                // Without a person, the login screen opens carrying the built URI string, and the
                // link counts as handled.
                val intent = Intent(context, EHRLoginActivity::class.java).apply {
                    putExtra("deepLinkString", it)
                }

                context.startActivity(intent)
                // Return true since destination is found
                callback?.invoke(true)
            }
        }
    }

    /**
     * Binds to the custom tabs service of the package named here. On connection the callback warms
     * up the browser, creates the session that openCustomTab and queuePrefetchUris share, and
     * sends any URLs queued before connecting. The pending list is then cleared so it is sent only
     * once.
     */
    fun bindCustomTabsService(context: Context) {
        CustomTabsClient.bindCustomTabsService(context, "com.android.chrome", object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                client.warmup(0)
                customTabsSession = client.newSession(null)
                prefetchUris?.let { queuePrefetchUris(it) }
                prefetchUris = null
            }
            override fun onServiceDisconnected(name: ComponentName?) {}
        })
    }

    /**
     * Before the service connects, the list is stored for the connect callback, replacing any
     * earlier pending list. After it connects, each URI is passed to mayLaunchUrl on the session
     * with no extras.
     */
    fun queuePrefetchUris(uris: List<Uri>) {
        if (customTabsSession == null) {
            prefetchUris = uris
        } else {
            uris.forEach { currentUri ->
                customTabsSession?.mayLaunchUrl(currentUri, null, null)
            }
        }
    }

    /* open a uri in a custom tab */
    fun openCustomTab(context: Context, url: String, callback: ((Boolean) -> Unit)? = null) {
        // Each attempt is logged under Web with the URL, before it is known whether the launch
        // works.
        AnalyticsManager.trackEvent("Web", mapOf("url" to url))

        // The toolbar color is resolved through colorManager from the toolbar_bg color resource.
        val colorScheme = CustomTabColorSchemeParams.Builder()
            .setToolbarColor(colorManager.resolveColor(R.color.toolbar_bg))
            .build()

        // Create customTabs Intent
        val customTabsIntent = CustomTabsIntent.Builder()
            .apply { customTabsSession?.let { setSession(it) } }
            .setStartAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            .setDefaultColorSchemeParams(colorScheme)
            .build()

        // When a session is bound, it is attached, so URLs hinted through mayLaunchUrl can be used
        // by this tab. If no activity can show the tab, the URL goes to openExternalApp with no
        // fallback, which may route it through handleDeepLink or report false.
        try {
            customTabsIntent.launchUrl(context, Uri.parse(url))
            callback?.invoke(true)
        } catch (e: ActivityNotFoundException) {
            openExternalApp(context, url, "", null, callback)
        }
    }

    /* open a uri directly in an external app, skipping the chooser. */
    fun tryOpenUrlNatively(context: Context, url: String): Boolean {
        // Lets the system pick the handler for an ACTION_VIEW intent. True only means
        // startActivity did not throw; any exception is logged and becomes false.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            Logger.error(e)
            return false
        }
    }

    /* start Google Maps with a navigation URL to the given destination */
    fun openGoogleMapsNavigation(context: Context, destinationName: String?, destination: LatLng) {
        val navUrl =
            String.format("http://maps.google.com/maps?daddr=%s,%s", destination.latitude, destination.longitude)
        val googleMapsPackageName = "com.google.android.apps.maps"
        startExternalNavigation(context, navUrl, googleMapsPackageName, destinationName, destination)
    }

    /* start Waze with a navigation URL to the given destination */
    fun openWazeNavigation(context: Context, destinationName: String?, destination: LatLng) {
        val navUrl =
            "https://waze.com/ul?ll=" + destination.latitude + "," + destination.longitude + "&navigate=yes"
        val wazePackageName = "com.waze"
        startExternalNavigation(context, navUrl, wazePackageName, destinationName, destination)
    }

    private fun startExternalNavigation(
        context: Context,
        navUrl: String,
        packageName: String,
        destinationName: String?,
        destination: LatLng
    ) {
        // setPackage limits the view intent to that one app, and NEW_TASK lets a context that is
        // not an activity start it. The event after the start records the URL, the name (empty
        // when null) and the coordinates.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(navUrl))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setPackage(packageName)
        context.startActivity(intent)
        AnalyticsManager.trackEvent(
            "StartExternalNav",
            mapOf(
                "navAppUrl" to navUrl,
                "destinationName" to (destinationName ?: ""),
                "destinationLat" to destination.latitude,
                "destinationLon" to destination.longitude
            )
        )
    }

    /* log the saved parking route and start indoor navigation with it */
    fun navigateFromParking(activity: Activity, placeId: Int, parkingRouteDetail: ParkingRouteDetail) {
        val savedParking = parkingRouteDetail.savedParking
        // Elapsed time is now minus the saved timestamp. With a timestamp in epoch milliseconds, a
        // car saved 600000 ms earlier gives a parkedDuration of 600000, which is ten minutes.
        val parkingDuration = System.currentTimeMillis() - savedParking.timestamp

        AnalyticsManager.trackEvent(
            "LetsGoParking",
            mapOf(
                "site" to savedParking.mapSiteId,
                "building" to savedParking.mapBuildingId,
                "floor" to savedParking.mapFloorId,
                "x" to savedParking.x,
                "y" to savedParking.y,
                "type" to parkingRouteDetail.parkingType,
                "parkedDuration" to parkingDuration
            )
        )

        startIndoorNavigation(activity, placeId, parkingRouteDetail)
    }

    fun startIndoorNavigation(
        activity: Activity,
        placeId: Int?,
        parkingRouteDetail: ParkingRouteDetail? = null,
        shouldReturnToDashboard: Boolean = false
    ) {
        // All the parking extras come from parkingRouteDetail, so without one they are put as null
        // and only placeId and returnToDashboard carry values.
        val intent = Intent(activity, NorbeVikActivity::class.java).apply {
            putExtra("placeId", placeId)
            putExtra("returnToDashboard", shouldReturnToDashboard)
            putExtra("navParkingLocation", parkingRouteDetail?.savedParking)
            putExtra("continueToOutdoorNav", parkingRouteDetail?.shouldContinueToNextSite)
            putExtra("destPlaceId", parkingRouteDetail?.destinationPlaceId)
            putExtra("routingPlaceName", parkingRouteDetail?.destinationName)
            putExtra("routingLatitude", parkingRouteDetail?.destLatLng?.latitude)
            putExtra("routingLongitude", parkingRouteDetail?.destLatLng?.longitude)
        }
        activity.startActivity(intent)
        // overridePendingTransition runs right after startActivity so the pull-in-up animation
        // replaces the default for this launch; 0 means no exit animation.
        activity.overridePendingTransition(R.anim.pull_in_up, 0)
    }

    fun openSpotParking(context: Context, siteId: Int) {
        // siteId is sent under the placeId key.
        val intent = Intent(context, SpotParkingActivity::class.java).apply {
            putExtra("placeId", siteId)
        }
        context.startActivity(intent)
    }

    fun launchParkingRoute(context: Context, shouldContinueToNav: Boolean, routingPlaceName: String, placeId: Int?) {
        // placeId fills both placeId and destPlaceId, and launchParking is always set to true,
        // unlike in openSpotParking.
        val intent = Intent(context, SpotParkingActivity::class.java).apply {
            putExtra("continueToNorbeVik", shouldContinueToNav)
            putExtra("placeId", placeId)
            putExtra("destPlaceId", placeId)
            putExtra("routingPlaceName", routingPlaceName)
            putExtra("launchParking", true)
        }

        context.startActivity(intent)
    }


    // The same hand-offs under the names screens call them by.
    fun openPlace(context: Context, name: String?, placeId: Int? = null, destinationCoordinates: LatLng? = null) =
        startRoutePreview(context, name, placeId, destinationCoordinates = destinationCoordinates)

    /**
     * This overload takes only an id and opens place detail, while the overload above, with a
     * name, starts a route preview.
     */
    fun openPlace(context: Context, placeId: Int) = openPlaceDetail(context, placeId)

    /**
     * Same route preview as openPlace with a name; only the parameter name for the coordinates
     * differs.
     */
    fun openPlaceDirections(context: Context, name: String?, placeId: Int? = null, destination: LatLng? = null) =
        startRoutePreview(context, name, placeId, destinationCoordinates = destination)

    /**
     * A route preview with only a place id, so the name and coordinate extras are null.
     */
    fun navigateToPlace(context: Context, placeId: Int) = startRoutePreview(context, placeId = placeId)

    /**
     * Passes the location object whole; startRoutePreview sends only its id and uses its name and
     * coordinates for analytics.
     */
    fun openPracticeLocation(context: Context, practiceLocation: PracticeLocation) =
        startRoutePreview(context, practiceLocation = practiceLocation)

    /**
     * Same call as the id-only openPlace overload.
     */
    fun showPlace(context: Context, placeId: Int) = openPlaceDetail(context, placeId)

    /**
     * Passes the result callback through. With a callback, a downloadData link is saved for later
     * handling instead of being handled at once.
     */
    fun openLink(context: Context, url: String, callback: ((Boolean) -> Unit)? = null) =
        handleDeepLink(context, url, returnCallback = callback)

    fun handleActionUrl(context: Context, url: String) = handleDeepLink(context, url)

    /**
     * Opens in a custom tab with no result callback.
     */
    fun openUrl(context: Context, url: String) = openCustomTab(context, url)

    /**
     * Booking links use the in-app web view, or a custom tab for PDFs, with click interception
     * off.
     */
    fun openBookingLink(context: Context, url: String, title: String) =
        openWebView(context, url, title, interceptClicks = false)

    fun startRoutePreview(
        context: Context,
        name: String? = null,
        placeId: Int? = null,
        practiceLocation: PracticeLocation? = null,
        destinationCoordinates: LatLng? = null
    ) {
        // Without location permission nothing happens: no screen and no event. With it, the place
        // id, practice location id, coordinates and name are all put, each as null when missing.
        if (PermissionUtils.hasLocationPermission(context)) {
            val intent = Intent(context, RoutePreviewActivity::class.java).apply {
                putExtra("placeId", placeId)
                putExtra("practiceLocation", practiceLocation?.id)
                putExtra("latitude", destinationCoordinates?.latitude)
                putExtra("longitude", destinationCoordinates?.longitude)
                putExtra("routingPlaceName", name)
            }

            context.startActivity(intent)

            // At most one event is sent. placeId takes precedence over practiceLocation, and when
            // only coordinates are given no event is logged.
            when {
                placeId != null -> {
                    AnalyticsManager.trackEvent(
                        "LetsGoPlace",
                        mapOf(
                            "destinationId" to placeId,
                            "destinationName" to (name ?: "")
                        )
                    )
                }
                practiceLocation != null -> {
                    AnalyticsManager.trackEvent(
                        "LetsGoLocation",
                        mapOf(
                            "destinationName" to practiceLocation.name,
                            "destinationLat" to practiceLocation.displayCoordinates.latitude,
                            "destinationLon" to practiceLocation.displayCoordinates.longitude
                        )
                    )
                }
            }
        }
    }
}

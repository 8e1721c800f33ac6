/*
 * Shows the dashboard screen: a scrolling list of card groups, a banner whose look comes from
 * server data, and an availability card with a map and a tabbed pager of nearby care locations.
 * The fragment is the view for DashboardPresenter, which is attached in onViewCreated and then
 * pushes content back through the DashboardListener methods. Card and banner taps go to
 * DeepLinkRouter, and care-card taps go back to the presenter. initAvailabilityMap creates the map
 * controller that showNearbyCareCard later moves and fills with markers. The vertical scroll
 * offset is tracked, saved, restored and reapplied each time card groups are resubmitted.
 */
package app.dashboard

import app.base.BaseFragment
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.availability.LocationHelper
import dashboard.cards.DashboardCardAdapter
import app.maps2.MarkerMapController
import app.ui.binding.AvailabilityCardBinding
import app.ui.binding.BannerBinding
import app.ui.binding.DashboardBinding
import app.ui3.addInsetPadding
import app.ui3.applyAspectRatioHeight
import app.ui3.windowWidth
import app.theme2.ColorStringParser
import app.theme2.ThemeColorApplier
import action.DeepLinkRouter
import analytics.AnalyticsManager
import availability.CareProvidersPagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.prinelio.client.data.model.api.banner.BannerImageScale
import com.prinelio.client.data.model.api.banner.BannerMessageFormat
import com.prinelio.client.data.model.local.dashboard.DashboardCardGroup
import com.prinelio.client.data.model.local.dashboard.NearbyCareCard
import com.prinelio.client.data.repository.SharedPreferencesStash
import com.prinelio.client.ui.dashboard.DashboardPresenter
import com.prinelio.client.ui.main.MainActivity
import com.prinelio.client.util.extensions.clearOnDestroy
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import edu.miami.uhealth.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import app.polling.AvailabilityFetcher

class DashboardFragment : BaseFragment(), DashboardListener {
    @Inject lateinit var dashboardPresenter: DashboardPresenter
    @Inject lateinit var actionHandler: DeepLinkRouter
    @Inject lateinit var colorManager: ThemeColorApplier
    @Inject lateinit var sharedPreferencesStash: SharedPreferencesStash
    @Inject lateinit var availabilityPollingHelper: AvailabilityFetcher

    /**
     * Built lazily, on first use, so the injected fields it captures are already set. A tapped
     * location is handed to the presenter, which decides how to navigate.
     */
    private val availabilityAdapter by lazy {
        CareProvidersPagerAdapter(
            lifecycleScope, sharedPreferencesStash, availabilityPollingHelper
        ) { location ->
            dashboardPresenter.navigateToLocation(location)
        }
    }

    /**
     * When a card is tapped, its action URL goes to the deep-link router, with an empty string if
     * the card has none, and the card title as the label. If the router reports the link as not
     * handled, the dashboard is refreshed instead.
     */
    private val cardGroupAdapter by lazy {
        DashboardCardAdapter(lifecycleScope) { card, actionUrl ->
            actionHandler.handleDeepLink(
                binding.root.context,
                actionUrl ?: "",
                card.title,
            ) { handled ->
                if (!handled) {
                    dashboardPresenter.refreshDashboard()
                }
            }
        }
    }

    /**
     * Last vertical offset of topScrollView. onScrolled updates it, onSaveInstanceState saves it,
     * onViewCreated restores it, and showDashboardCards scrolls back to it after new data arrives.
     */
    private var scrollPosition = 0
    /**
     * Stays null until initAvailabilityMap runs, so each map call in showNearbyCareCard is skipped
     * while it is null.
     */
    private var mapHelper: MarkerMapController? = null
    private var binding by clearOnDestroy<DashboardBinding>()
    /**
     * URL of the banner image currently shown. showBanner compares the next URL against it to
     * decide whether to clear the old drawable.
     */
    private var bannerImageUrl: String? = null
    override fun getScreenName() = "Dashboard"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        // Inflated without attaching to the container, as the fragment framework expects; the
        // binding is stored before its root is returned.
        return DashboardBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onSelected() {
        // On each selection the host activity's presenter is reloaded if the host is a
        // MainActivity. The dashboard refresh and the EHR alert-count reload are passed to
        // runWhenAtLeast with the RESUMED state.
        super.onSelected()
        (activity as? MainActivity)?.reloadPresenter()
        runWhenAtLeast(Lifecycle.State.RESUMED) {
            dashboardPresenter.refreshDashboard()
            cardGroupAdapter.getEhrCardHolder()?.loadAlertCounts()
        }
    }

    override fun initAvailabilityMap() {
        // The map is set up in two coroutines: initialization and the first camera move start once
        // the lifecycle reaches CREATED, and the map fragment is attached to mapContainer only
        // once it reaches STARTED. mapHelper is assigned at once, before either coroutine
        // finishes, so later callers wait on awaitMapReady before adding markers.
        val mapController = MarkerMapController(binding.root.context, childFragmentManager)
        lifecycleScope.launchWhenCreated {
            mapController.initializeMap()
            mapController.moveToLatLng(
                LatLng(33.7490, -84.3880), 9.5f, animate = true
            )
        }
        lifecycleScope.launchWhenStarted {
            mapController.attachMapFragment(R.id.mapContainer)
        }
        mapHelper = mapController
    }

    override fun openAvailability() {
        context?.let { actionHandler.openAvailability(it) }
    }

    /**
     * After the list is submitted, the scroll view jumps to the saved offset so a refresh or
     * recreation keeps the user's place.
     */
    override fun showDashboardCards(cardGroups: List<DashboardCardGroup>) {
        Logger.log("updateCardGroups")
        cardGroupAdapter.submitList(cardGroups)
        binding.topScrollView.scrollTo(0, scrollPosition)
    }

    @SuppressLint("MissingPermission", "ClickableViewAccessibility")
    override fun showNearbyCareCard(card: NearbyCareCard, availabilityUserLatLng: LatLng) {
        Logger.log("Configuring care card.")
        val cards = binding.availabilityCard
        // While data is still loading, the listener is null, so taps on the map overlay and the
        // expander do nothing.
        val clickListener = if (card.loadingData) null else View.OnClickListener(this::onCareCardPrimaryClick)

        cards.availabilityCardMapOverlay.setOnClickListener(clickListener)
        cards.availabilityCardMapExpander.setOnClickListener(clickListener)

        // Resets the camera to the default view first; the branch below moves it again when the
        // user is inside the care range.
        mapHelper?.moveToLatLng(LatLng(33.749, -84.388), 9.5f, animate = true)

        availabilityAdapter.updateCard(card)
        cards.availabilityCardPager.adapter = availabilityAdapter

        // Old listeners are cleared first so repeated calls don't stack tab listeners. Each of
        // positions 0 to 4 gets its own selected-text color over the shared normal color, and any
        // other position leaves the colors as they are.
        cards.availabilityCardTabLayout.clearOnTabSelectedListeners()
        cards.availabilityCardTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when(tab?.position) {
                    0-> {
                        cards.availabilityCardTabLayout.setTabTextColors(
                            ContextCompat.getColor(cards.root.context, R.color.availability_card_tab_text),
                            ContextCompat.getColor(cards.root.context, R.color.availability_card_tab_selected_text_color)
                        )
                    }
                    1-> {
                        cards.availabilityCardTabLayout.setTabTextColors(
                            ContextCompat.getColor(cards.root.context, R.color.availability_card_tab_text),
                            ContextCompat.getColor(cards.root.context, R.color.availability_primary_button)
                        )
                    }
                    2 -> {
                        cards.availabilityCardTabLayout.setTabTextColors(
                            ContextCompat.getColor(cards.root.context, R.color.availability_card_tab_text),
                            ContextCompat.getColor(cards.root.context, R.color.availability_quick_button)
                        )
                    }
                    3 -> {
                        cards.availabilityCardTabLayout.setTabTextColors(
                            ContextCompat.getColor(cards.root.context, R.color.availability_card_tab_text),
                            ContextCompat.getColor(cards.root.context, R.color.availability_urgent_button)
                        )
                    }
                    4 -> {
                        cards.availabilityCardTabLayout.setTabTextColors(
                            ContextCompat.getColor(cards.root.context, R.color.availability_card_tab_text),
                            ContextCompat.getColor(cards.root.context, R.color.availability_er_button)
                        )
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })

        cards.availabilityCardTabLayout.setupWithViewPager(cards.availabilityCardPager)
        cards.availabilityCardTitleText.setOnClickListener(this::onCareCardSecondaryClick)

        if (!card.loadingData) {
            // Once data is loaded, the pager gets setLocked(true) and tab touches pass through
            // (the listener returns false). While loading, setLocked(false) is used and tab
            // touches are consumed (the listener returns true), which blocks tab taps.
            cards.availabilityCardPager.setLocked(true)

            if (card.outsideCareRange) {
                cards.availabilityCardTitleText.text = cards.root.context.getString(R.string.care_near_atlanta)
                (cards.availabilityCardPager.adapter as CareProvidersPagerAdapter).setShowDistance(false)
            } else {
                // For each location type, the distance of that type's first location in list order
                // is kept. This is the smallest distance only if the list is sorted by distance.
                // The largest kept value is doubled to set the zoom, so every type's first
                // location fits on screen. For example, first distances of 1.5 and 4.0 give 8.0.
                // With no locations, maxOrNull gives null and null is passed to distanceToZoom.
                val listKeepDistances = mutableListOf<Double>()
                card.locationList.groupBy { it.type }.forEach { (key, value) ->
                    listKeepDistances.add(value.first().distance)
                }
                val maxDistance = listKeepDistances.maxOrNull()?.times(2)
                val zoom = LocationHelper.distanceToZoom(maxDistance).toFloat()
                mapHelper?.moveToLatLng(
                    availabilityUserLatLng, zoom, animate = true
                )

                cards.availabilityCardTitleText.text = cards.root.context.getString(R.string.care_near_you)
                (cards.availabilityCardPager.adapter as CareProvidersPagerAdapter).setShowDistance(true)
            }

            // Markers come from fullLocationList, not the grouped locationList, after waiting for
            // the map to be ready. Locations with no marker icon are skipped.
            lifecycleScope.launch {
                mapHelper?.awaitMapReady()

                card.fullLocationList.forEach { location ->
                    val icon = LocationHelper.getMapMarkerIcon(location) ?: return@forEach
                    mapHelper?.createMarkerFromIcon(icon, LatLng(location.lat, location.lng))
                }
            }

            // The TabLayout's first child is the strip that holds the tab views, so each child in
            // it is a single tab.
            val tabStrip = cards.availabilityCardTabLayout.getChildAt(0) as LinearLayout
            for (i in 0 until tabStrip.childCount) {
                val tabView = tabStrip.getChildAt(i)
                tabView.setOnTouchListener { _, _ -> false }
            }
        } else {
            cards.availabilityCardPager.setLocked(false)

            val tabStrip = cards.availabilityCardTabLayout.getChildAt(0) as LinearLayout
            for (i in 0 until tabStrip.childCount) {
                val tabView = tabStrip.getChildAt(i)
                tabView.setOnTouchListener { _, _ -> true }
            }
        }

        // Visibility is set in a posted runnable, which runs after the current pass through the
        // view's message queue.
        cards.root.post {
            makeRootVisible(cards)
        }
    }

    override fun navigateToPlace(placeName: String, placeId: Int) {
        // Directions by place id, whereas navigateToPosition passes explicit destination
        // coordinates.
        actionHandler.openPlaceDirections(binding.root.context, placeName, placeId)
    }

    override fun navigateToPosition(placeName: String, destinationCoordinates: LatLng) {
        actionHandler.openPlaceDirections(
            binding.root.context,
            placeName,
            destination = destinationCoordinates
        )
    }

    override fun showBanner(format: BannerMessageFormat?, messageId: String) {
        Logger.log("setBannerMessage $format")
        val banner = binding.dashboardBanner
        // A null format hides the whole banner and skips every other step.
        if (format == null) {
            banner.root.visibility = View.GONE
            return
        }

        format.backgroundColor?.let { banner.root.setBackgroundColor(ColorStringParser.parseColor(it)) }

        // image is null only when there is no background image, because the block otherwise ends
        // with Glide's into call. That null hides the image view below.
        val image = format.backgroundImage?.run {
            // Clearing the drawable when the URL changes keeps the previous image from showing
            // while the new one loads; the same URL keeps it in place.
            if (bannerImageUrl != url) {
                bannerImageUrl = url
                banner.bannerImage.setImageDrawable(null)
            }

            banner.bannerImage.visibility = View.VISIBLE

            val group = banner.root
            // FIT_CONTENT with known dimensions sets the banner height from the image aspect ratio
            // across the window width, or 0 if the fragment has no activity. Every other case
            // wraps the content and enforces the minimum banner height.
            if (scale == BannerImageScale.FIT_CONTENT && width != null && height != null) {
                group.applyAspectRatioHeight(activity?.windowWidth ?: 0, width, height)
                group.minimumHeight = 0
            } else {
                group.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                group.minimumHeight =
                    group.resources.getDimensionPixelSize(R.dimen.banner_height_minimum)
            }

            // CENTER_CROP is the fallback for any other scale value.
            banner.bannerImage.scaleType = when (scale) {
                BannerImageScale.CENTER -> ImageView.ScaleType.CENTER
                BannerImageScale.CENTER_CROP, BannerImageScale.FIT_CONTENT -> ImageView.ScaleType.CENTER_CROP
                BannerImageScale.CENTER_INSIDE -> ImageView.ScaleType.CENTER_INSIDE
                BannerImageScale.FIT_XY -> ImageView.ScaleType.FIT_XY
                else -> ImageView.ScaleType.CENTER_CROP
            }

            Glide.with(banner.bannerImage.context)
                .load(url)
                .dontTransform()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(banner.bannerImage)
        }

        if (image == null) banner.bannerImage.visibility = View.GONE

        // Title, subtitle and button each follow the same rule: when the text is present it is
        // set, an optional color is applied and the view is shown; otherwise the view is hidden.
        format.title?.let { title ->
            banner.bannerTitle.text = title
            format.titleColor?.let { banner.bannerTitle.setTextColor(ColorStringParser.parseColor(it)) }
            banner.bannerTitle.visibility = View.VISIBLE
        } ?: run { banner.bannerTitle.visibility = View.GONE }

        format.subtitle?.let { subtitle ->
            banner.bannerSubtitle.text = subtitle
            format.subtitleColor?.let { banner.bannerSubtitle.setTextColor(ColorStringParser.parseColor(it)) }
            banner.bannerSubtitle.visibility = View.VISIBLE
        } ?: run { banner.bannerSubtitle.visibility = View.GONE }

        format.buttonLabel?.let { label ->
            banner.bannerButton.text = label
            format.buttonLabelColor?.let { banner.bannerButton.setTextColor(ColorStringParser.parseColor(it)) }
            format.buttonBackgroundColor?.let { colorManager.applyBackgroundTint(banner.bannerButton, ColorStringParser.parseColor(it)) }
            banner.bannerButton.visibility = View.VISIBLE
        } ?: run { banner.bannerButton.visibility = View.GONE }

        // Only a banner with an action URL is clickable; the click logs analytics and then opens
        // the link.
        format.buttonActionUrl?.let { action ->
            banner.root.isClickable = true
            banner.root.setOnClickListener { view ->
                onBannerClick(messageId, action, banner, view)
            }
        } ?: run { banner.root.isClickable = false }

        banner.root.post {
            makeBannerRootVisible(banner)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The offset is written before the super call, under the same key that onViewCreated reads
        // back.
        outState.putInt("scrollPosition", scrollPosition)
        super.onSaveInstanceState(outState)
    }

    private fun onScrolled(v: NestedScrollView, x: Int, y: Int, ox: Int, oy: Int) {
        // Only the new vertical offset is kept; the x offset and the old values are ignored.
        scrollPosition = y
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.addInsetPadding(bottom = true)

        // Before Android P, descendants of the scroll container are blocked from taking focus.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            binding.scrollContainer.descendantFocusability =
                ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }

        colorManager.tintViewBackground(view, R.color.dashboard_bg)
        binding.dashboardCardsList.adapter = cardGroupAdapter
        binding.dashboardCardsList.addRecyclerListener(cardGroupAdapter.recycleListener)

        // The presenter is attached before the saved scroll offset is restored. The restored value
        // is applied on the next showDashboardCards call.
        dashboardPresenter.onAttachView(this)

        binding.topScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener(::onScrolled))
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt("scrollPosition")
        }
    }

    private fun makeRootVisible(cards: AvailabilityCardBinding) {
        cards.root.visibility = View.VISIBLE
    }

    private fun onBannerClick(
        messageId: String,
        actionUrl: String,
        banner: BannerBinding,
        view: View
    ) {
        // The click is logged with the banner id and action before the link is opened.
        AnalyticsManager.logEvent("BannerClick", mapOf("bannerId" to messageId, "action" to actionUrl))

        actionHandler.openLink(banner.root.context, actionUrl)
    }

    private fun makeBannerRootVisible(banner: BannerBinding) {
        banner.root.visibility = View.VISIBLE
    }

    private fun onCareCardPrimaryClick(view: View) {
        // Both care-card click handlers ask the presenter to refresh the view; the tapped view is
        // not used.
        dashboardPresenter.notifyViewRefresh()
    }

    private fun onCareCardSecondaryClick(view: View) {
        dashboardPresenter.notifyViewRefresh()
    }

    companion object
}

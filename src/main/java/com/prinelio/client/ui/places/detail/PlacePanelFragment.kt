/*
 * Shows one place's details inside a bottom sheet and serves as the PlaceView that its presenter
 * calls back into. The host calls attachSheet and setPlace. setPlace records the id and passes the
 * place to the presenter. Each show* callback draws only while the view exists and the id still
 * matches, so late results for an earlier place are dropped. Sheet state changes pass through
 * onSheetStateChanged, which tracks the expanded flag, reorders the sheet among its siblings and
 * drives the MotionLayout progress. The MotionLayout listener in turn sets the sheet's touch
 * interception and the header's top padding.
 */
package com.prinelio.client.ui.places.detail

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import app.core.getOpenUriBuilder
import app.core.shareDeepLink
import app.base.BaseFragment
import app.place.view.OpenHoursAdapter
import app.place.view.PlaceActionLinksAdapter
import app.place.view.PlaceView
import app.theme2.ThemeColorApplier
import app.ui.adapter.MediaDetailSection
import app.ui2.setTextOrHide
import app.ui3.setInsetsListener
import app.ui3.windowWidth
import app.ui4.waitTimeLabelInfo
import action.DeepLinkRouter
import analytics.HtmlUtils
import analytics.ImageUrls
import app.util.TextTransformationMethod as HtmlLinkTransformation
import com.prinelio.client.data.model.api.waittime.WaitTime
import com.prinelio.client.data.model.db.action.ActionLink
import com.prinelio.client.data.model.db.brand.Media
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.local.place.WeekdayHoursText
import app.ui.binding.PlacePanelBinding as FragmentPlacePanelBinding
import com.prinelio.client.ui.base.BaseActivity
import com.prinelio.client.ui.widget.scroll.AnchorSheetBehavior
import com.prinelio.client.ui.widget.scroll.AppBarBottomSheetBehavior
import com.prinelio.client.util.extensions.clearOnDestroy
import com.google.android.material.bottomsheet.BottomSheetBehavior
import edu.miami.uhealth.R
import io.branch.indexing.BranchUniversalObject
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.max

class PlacePanelFragment : BaseFragment(), PlaceView {

    /**
     * attachView is called on this in onCreate, before any view exists, so callbacks that arrive
     * early are dropped by the isViewReady checks.
     */
    @Inject lateinit var placePanelPresenter: PlacePanelPresenter
    @Inject lateinit var actionHandler: DeepLinkRouter
    @Inject lateinit var colorManager: ThemeColorApplier

    /**
     * True only between onCreateView and onDestroyView; every method that reads the
     * clearOnDestroy-backed binding checks it first.
     */
    private var isViewReady = false
    private var sheetView: ViewGroup? = null
    private var sheetBehavior: AppBarBottomSheetBehavior<FrameLayout>? = null
    /**
     * Restored from the "isExpanded" key in onCreate and preferred over pendingExpanded in
     * setupMotionListeners; nothing here resets it.
     */
    private var savedExpanded: Boolean? = null
    /**
     * Holds an expansion request made before the view exists, e.g. the setFullyExpanded(false)
     * from attachSheet, and is applied in setupMotionListeners.
     */
    private var pendingExpanded: Boolean? = null
    /**
     * Null until the first state is handled, so the first onSheetStateChanged call always differs
     * from it and applies its side effects.
     */
    private var expanded: Boolean? = null

    /**
     * Gates the sibling reordering in onSheetStateChanged and the disclaimer request in
     * setSheetVisible.
     */
    private var sheetVisible = false
    private var applyBottomInset = false

    private var placeId: Int? = null
    private var placeClickListener: ((Place) -> Unit)? = null

    /**
     * Top inset from the insets listener; while expanded it becomes top padding scaled by the
     * motion progress.
     */
    private var panelOffset = 0
    /**
     * Bottom inset when applyBottomInset is set, else 0; it pads the scroll view and is added to
     * the sheet's anchor offset.
     */
    private var scrollBottomPadding = 0

    /** Optional callback fired when the sheet anchor view changes size/position. */
    private var layoutChangeCallback: (() -> Unit)? = null

    /**
     * Built in setPlace when a context is available; while it is null, sharing does nothing.
     */
    private var branchObject: BranchUniversalObject? = null

    fun notifySheetState(visible: Boolean) {
        // Reports 0 when hidden or before attachSheet has created a behavior, else the live sheet
        // state.
        placePanelPresenter.trackPanelState(if (visible) sheetBehavior?.state ?: 0 else 0)
    }

    /**
     * Forwarded only when the host activity is a BaseActivity; otherwise the call does nothing.
     */
    override fun bindPlace(place: Place) {
        (activity as? BaseActivity)?.onPlaceUpdated(place)
    }

    override fun showDistance(placeId: Int, icon: Int, distanceString: String?) {
        // A distance for place 7 that arrives after setPlace switched to place 9 fails this check
        // and is ignored.
        if (isViewReady && placeId == this.placeId) {
            binding.distanceView.apply {
                travelIcon.setImageResource(icon)
                travelText.setText(distanceString)
                root.setVisibility(if (distanceString != null) View.VISIBLE else View.GONE)
            }
        }
    }

    override fun showHours(placeId: Int, hours: List<WeekdayHoursText>) {
        if (isViewReady && placeId == this.placeId) {
            binding.apply {
                // An empty list hides the subheader, list and disclaimer; the adapter is still
                // replaced below.
                val isEmpty = hours.isEmpty()
                if (isEmpty) {
                    hoursSubHeader.setVisibility(View.GONE)
                    hoursList.setVisibility(View.GONE)
                    hoursExceptionDisclaimer.setVisibility(View.GONE)
                } else {
                    hoursSubHeader.setVisibility(View.VISIBLE)
                    hoursList.setVisibility(View.VISIBLE)
                    // The disclaimer shows only when at least one day carries an exception name.
                    val hasExceptions = hours.any { it.exceptionName != null }
                    hoursExceptionDisclaimer.setVisibility(if (hasExceptions) View.VISIBLE else View.GONE)
                }
                hoursList.adapter = OpenHoursAdapter(hours)
            }
        }
    }

    override fun showLocationInfo(placeId: Int, locationInfo: Triple<String?, String?, String?>?, allowCopy: Boolean) {
        if (isViewReady && placeId == this.placeId) {
            binding.apply {
                // When the triple itself is null, all three lines receive null.
                locationLine1.setTextOrHide(locationInfo?.first)
                locationLine2.setTextOrHide(locationInfo?.second)
                locationLine3.setTextOrHide(locationInfo?.third)
                // Selectability is applied to all three lines whether or not they hold text.
                locationLine1.setTextIsSelectable(allowCopy)
                locationLine2.setTextIsSelectable(allowCopy)
                locationLine3.setTextIsSelectable(allowCopy)
            }
        }
    }

    override fun showPlace(place: Place) {
        // Compares the place's own id, since this callback carries no separate placeId.
        if (isViewReady && place.id == placeId) {
            binding.apply {
                // Requests the window-wide 16:9 size computed in onViewCreated; both values are 0
                // until then.
                ImageUrls.loadImage(headerImage, place.imageUrl, R.drawable.ic_place_placeholder_header, sizeOverride = headerImageWidth to headerImageHeight)
                placeNameText.setText(place.name)
                aboutText.setText(HtmlUtils.toSpanned(place.description))
                // A blank description hides the text but it is still set.
                aboutText.setVisibility(if (place.description.isNotBlank()) View.VISIBLE else View.GONE)
            }
        }
    }

    override fun showHeader(place: Place) {
        // Does nothing until setPlaceClickListener has supplied a listener.
        placeClickListener?.invoke(place)
    }

    override fun setSaved(isSaved: Boolean) {
        // Updates the adapter that showActions installed rather than creating a new one; no
        // placeId check here.
        if (isViewReady) {
            (binding.actionLinksList.adapter as PlaceActionLinksAdapter).apply {
                setSaved(isSaved)
            }
        }
    }

    /**
     * Shows the given place, loading it when it differs from the current one.
     */
    fun setPlace(place: Place) {
        // Presenter and share object are reset only when the id changes; the disclaimer below is
        // requested on every call, even for the same place.
        if (place.id != placeId) {
            placeId = place.id
            branchObject = context?.let { place.getBranchObject(it) }
            placePanelPresenter.setPlace(place)
        }
        placePanelPresenter.showDisclaimer()
    }

    /**
     * Attaches the panel to the given bottom sheet container and listens to its state changes.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun attachSheet(view: FrameLayout, applyBottomInset: Boolean = false, onLayoutChange: () -> Unit) {
        this.sheetView = view
        this.applyBottomInset = applyBottomInset
        // Sheet callbacks are added to this behavior, and the sheet cannot be hidden, only
        // collapsed, anchored or expanded.
        val sheetBehavior = AppBarBottomSheetBehavior.from(view)
        sheetBehavior.isHideable = false
        sheetBehavior.addBottomSheetCallback(object : AnchorSheetBehavior.SheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                onSheetStateChanged(newState)
                // Tracking is skipped while the container is not visible, though the state is
                // still handled above.
                if (view.visibility == View.VISIBLE) {
                    placePanelPresenter.trackPanelState(newState)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Negative offsets are clamped, e.g. -0.3 becomes 0, which sets the motion
                // progress to 1.
                max(slideOffset, 0f).also { setSlideProgress(it) }
            }
        })
        this.sheetBehavior = sheetBehavior

        // Before onCreateView this only stores false in pendingExpanded; afterwards it moves the
        // sheet to half-expanded at once.
        setFullyExpanded(false)

        layoutChangeCallback = onLayoutChange
    }

    /**
     * Handle changes in the sheet's state.
     */
    private fun onSheetStateChanged(newState: Int) {
        // Only STATE_EXPANDED counts; half-expanded, collapsed, dragging and settling all count as
        // not expanded.
        val isExpanded = newState == BottomSheetBehavior.STATE_EXPANDED
        if (isExpanded != expanded) {
            expanded = isExpanded
            // The scroll view takes part in nested scrolling only while the sheet is expanded.
            binding.scrollView.isNestedScrollingEnabled = isExpanded
            if (isExpanded) {
                if (sheetVisible) {
                    moveToTop()
                }
                // The presenter's removeFromFavorites runs on each change into expanded.
                placePanelPresenter.removeFromFavorites()
                // A slide progress of 1 sets the motion progress to 0, its start state.
                setSlideProgress(1F)
            } else {
                if (sheetVisible) moveToBottom()
            }
        }
    }

    /** Draws the sheet above the other panels of its container while it is expanded. */
    private fun moveToTop() {
        // bringToFront moves the sheet to the end of its parent's child list so it draws above its
        // siblings.
        sheetView?.bringToFront()
    }

    /** Puts the sheet back beneath the other panels of its container. */
    private fun moveToBottom() {
        val sheet = sheetView ?: return
        val parent = sheet.parent as? ViewGroup ?: return
        // Skipped when the sheet is already first, which avoids a needless remove and re-add with
        // its relayout.
        if (parent.indexOfChild(sheet) > 0) {
            parent.removeView(sheet)
            parent.addView(sheet, 0)
        }
    }

    override fun showWaitTime(placeId: Int, waitTime: WaitTime?) {
        if (isViewReady && placeId == this.placeId) {
            binding.openIndicator.apply {
                val context = this.root.context
                // The label, clock flag and tint all come from waitTimeLabelInfo for the state and
                // minutes, both null when waitTime is null.
                val (text, showClock, iconTint) = waitTimeLabelInfo(context, waitTime?.state, waitTime?.waitMinutes)
                statusText.setText(text)
                clockIcon.setVisibility(if (showClock) View.VISIBLE else View.GONE)
                colorManager.tintImageView(openIcon, iconTint)
                // INVISIBLE keeps the icon's space when there is no wait time, unlike the GONE
                // used in showOpenStatus.
                openIcon.setVisibility(if (waitTime == null) View.INVISIBLE else View.VISIBLE)
                this.root.setVisibility(View.VISIBLE)
            }
        }
    }

    override fun showOpenStatus(placeId: Int, openStatus: Pair<Boolean?, String>) {
        if (isViewReady && placeId == this.placeId) {
            val (openBool, openText) = openStatus
            binding.openIndicator.apply {
                statusText.setText(openText)
                clockIcon.setVisibility(View.GONE)

                // For example, (true, "Open") gives the open color and a visible icon; a null flag
                // gives white and hides the icon.
                val iconColor = when (openBool) {
                    true -> R.color.open_indicator
                    false -> R.color.closed_indicator
                    else -> R.color.white
                }
                colorManager.tintImageView(openIcon, iconColor)
                openIcon.setVisibility(if (openBool == null) View.GONE else View.VISIBLE)

                // A blank text hides the whole indicator, whatever the flag.
                this.root.setVisibility(if (openText.isNotBlank()) View.VISIBLE else View.GONE)
            }
        }
    }

    override fun setWaitTimeAvailable(available: Boolean) {
        if (isViewReady) {
            binding.indoorMapButton.setVisibility(if (available) View.VISIBLE else View.GONE)
        }
    }

    /**
     * placeId is not compared here, unlike in the show* methods, and the view need not exist.
     */
    override fun showDisclaimerDialog(placeId: Int, description: String) {
        (activity as BaseActivity?)?.showDisclaimerDialog(description)
    }

    override fun showActions(placeId: Int, placeName: String, actions: List<ActionLink>, favorite: Boolean) {
        if (isViewReady && placeId == this.placeId) {
            // A new adapter is installed on each call; the save toggle sends the new state to the
            // presenter.
            binding.actionLinksList.adapter = PlaceActionLinksAdapter(
                placeName,
                actions,
                favorite,
                saveClickListener = { placePanelPresenter.setFavoriteState(it) },
                shareClickListener = { sharePlace() }
            )
        }
    }

    private fun sharePlace() {
        if (isViewReady) {
            // Does nothing once the view is gone or when no share object was built.
            branchObject?.let { shareDeepLink(it, binding.root.context, "place-share", getOpenUriBuilder()) }
        }
    }

    override fun showMedia(placeId: Int, placeName: String, media: List<Media>) {
        if (isViewReady && placeId == this.placeId) {
            binding.additionalMedia.apply {
                // The tapped index and the full list go to the media viewer, anchored on the
                // container.
                additionalMediaList.adapter = MediaDetailSection(placeName, media) { i ->
                    actionHandler.openMediaViewer(additionalMediaContainer, "place", placeId, placeName, media, i)
                }
                // The section is hidden when empty, but the adapter is still replaced.
                root.setVisibility(if (media.isNotEmpty()) View.VISIBLE else View.GONE)
            }
        }
    }

    /** Only exposes the content to accessibility services while the panel is expanded. */
    private val accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            if (isExpanded()) {
                super.onInitializeAccessibilityNodeInfo(host, info)
            }
        }
    }

    /**
     * Both are set once in onViewCreated from the window width.
     */
    private var headerImageHeight = 0
    private var headerImageWidth = 0

    fun setPlaceClickListener(placeClickListener: ((Place) -> Unit)) {
        this.placeClickListener = placeClickListener
        // Setting a listener also calls the presenter's enableMap.
        placePanelPresenter.enableMap()
    }

    fun setSheetDraggable(draggable: Boolean) {
        // Does nothing before attachSheet has created the behavior.
        sheetBehavior?.setDraggable(draggable)
    }

    /**
     * Reload the panel's data.
     */
    fun reloadPlace() {
        // Only restarts the presenter's wait-time observer.
        placePanelPresenter.startWaitTimeObserver()
    }

    /**
     * Set the panel's visibility state.
     */
    fun setSheetVisible(visible: Boolean) {
        this.sheetVisible = visible
        // The disclaimer is requested only when the panel becomes visible and the container is
        // already shown.
        if (visible && (sheetView?.visibility == View.VISIBLE)) {
            placePanelPresenter.showDisclaimer()
        }
    }

    /**
     * Whether the panel is fully expanded.
     */
    fun isExpanded() = expanded == true

    /**
     * Move the sheet to the fully or half expanded state, or keep the request until the view exists.
     */
    fun setFullyExpanded(expanded: Boolean) {
        // Runs onSheetStateChanged directly so the flags match the request at once; if the
        // behavior's callback later reports the same state, the equality check there makes it a
        // no-op.
        if (isViewReady) {
            val state = if (expanded) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_HALF_EXPANDED
            sheetBehavior?.setState(state)
            onSheetStateChanged(state)
        } else {
            pendingExpanded = expanded
        }
    }

    /**
     * Set the panel's motion progress.
     */
    private fun setSlideProgress(progress: Float) {
        if (isViewReady) {
            // The mapping is inverted: a slide of 0.25 gives motion progress 0.75, and a fully
            // expanded sheet sits at the MotionLayout start.
            binding.motionLayout.progress = 1 - progress
        }
    }

    /**
     * Save the panel's current expanded state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Nothing is stored until the sheet has reported a state, so onCreate then finds no key.
        expanded?.let { outState.putBoolean("isExpanded", it) }
        super.onSaveInstanceState(outState)
    }

    private var binding: FragmentPlacePanelBinding by clearOnDestroy()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): MotionLayout {
        // The binding is assigned before the flag is raised, so any guarded call sees a usable
        // binding.
        return FragmentPlacePanelBinding.inflate(inflater, container, false).also {
            binding = it
            isViewReady = true
        }.root
    }

    /**
     * Read saved instance state properties and attach this view to the presenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key check keeps a missing value from turning into false.
        if (savedInstanceState?.containsKey("isExpanded") == true) {
            savedExpanded = savedInstanceState.getBoolean("isExpanded")
        }

        placePanelPresenter.attachView(this)
    }

    /**
     * Mark the panel's views as no longer available.
     */
    override fun onDestroyView() {
        // Cleared before super, so no guarded method touches the binding during teardown.
        isViewReady = false
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Asks the presenter to show the place again on every start.
        placePanelPresenter.showPlace()
    }

    private fun setupMotionListeners() {
        // Starts at motion progress 1, the value a half-expanded sheet produces.
        setSlideProgress(0F)
        (savedExpanded ?: pendingExpanded)?.let { setFullyExpanded(it) }
        // The pending request is used once and dropped; savedExpanded is left as it is.
        pendingExpanded = null

        binding.apply {
            contentHeader.also {
                attachTouchListener(it)
                it.setOnClickListener {
                    // A tap on the header moves an expanded sheet to half-expanded and any other
                    // state to expanded.
                    val isMaxHeight = sheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED
                    setFullyExpanded(!isMaxHeight)
                }
            }
            anchorView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                val sheet = sheetBehavior
                if (sheet != null) {
                    // For example, a 120px header, 48px bottom padding and a 200px anchor give
                    // anchor offset 168 and peek height 368.
                    val peek = contentHeader.height + scrollBottomPadding
                    sheet.setAnchorOffset(peek)
                    sheet.setPeekHeight(peek + anchorView.height)
                }
                // The host's callback runs after the offsets are updated, and even before a sheet
                // is attached.
                layoutChangeCallback?.invoke()
            }

            motionLayout.setTransitionListener(object : MotionLayout.TransitionListener {
                override fun onTransitionStarted(layout: MotionLayout, startId: Int, endId: Int) {
                    // A scrolled content view returns to the top over 300 ms when a transition
                    // begins.
                    if (scrollView.scrollY != 0) {
                        scrollView.smoothScrollTo(0, 0, 300)
                    }
                }

                override fun onTransitionChange(layout: MotionLayout, startId: Int, endId: Int, progress: Float) {
                    binding.apply {
                        if (panelOffset > 0) {
                            // For example, with panelOffset 80 while expanded, progress 0.5 gives
                            // 40px of top padding; when not expanded the padding is 0.
                            val padding = if (expanded == true) (progress * panelOffset).toInt() else 0
                            contentContainer.setPadding(contentContainer.paddingLeft, padding, contentContainer.paddingRight, contentContainer.paddingBottom)
                        }

                        // At progress 0 the sheet always intercepts touches; otherwise it
                        // intercepts only while not expanded. Below API level O the scroll
                        // position is also reset at once.
                        if (motionLayout.progress == 0F) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) scrollView.scrollTo(0, 0)
                            sheetBehavior?.isTouchInterceptEnabled = true
                        } else {
                            sheetBehavior?.isTouchInterceptEnabled = (expanded != true)
                        }
                    }
                }

                override fun onTransitionCompleted(layout: MotionLayout, currentId: Int) {
                    // Reuses the change logic with the final progress so padding and interception
                    // settle on the end values.
                    onTransitionChange(layout, R.id.start, R.id.end, layout.progress)
                }

                override fun onTransitionTrigger(layout: MotionLayout, triggerId: Int, positive: Boolean, progress: Float) = Unit
            })

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // applyBottomInset is read each time insets arrive, so it takes effect only if attachSheet
        // set it first.
        binding.contentContainer.setInsetsListener { top, bottom, _ ->
            panelOffset = top
            scrollBottomPadding = if (applyBottomInset) bottom else 0
            binding.scrollView.setPadding(
                binding.scrollView.paddingLeft,
                binding.scrollView.paddingTop,
                binding.scrollView.paddingRight,
                scrollBottomPadding
            )
        }

        headerImageWidth = activity?.windowWidth() ?: 0
        // A 1080px width gives 9720 / 16 = 607px after integer division.
        headerImageHeight = 9 * headerImageWidth / 16

        setupMotionListeners()

        binding.apply {
            colorManager.applyTextColor(indoorMapButton, R.color.primary)
            colorManager.tintButtonWithAlpha(indoorMapButton, R.color.primary)
            colorManager.tintButtonWithAlpha(navigateButton, R.color.primary)
            // Both buttons only forward to the presenter; no view state changes here.
            indoorMapButton.setOnClickListener { placePanelPresenter.openDirections() }
            navigateButton.setOnClickListener { placePanelPresenter.refreshPlace() }
            additionalMedia.additionalMediaList.setHasFixedSize(true)
            aboutText.transformationMethod = HtmlLinkTransformation(root.context)
            // These three views share the delegate that exposes them to accessibility only while
            // the panel is expanded.
            actionLinksList.accessibilityDelegate = accessibilityDelegate
            additionalMedia.additionalMediaList.accessibilityDelegate = accessibilityDelegate
            aboutText.accessibilityDelegate = accessibilityDelegate
        }
    }

    override fun expandIfCollapsed() {
        // Only a collapsed sheet moves, and it goes to half-expanded, not fully expanded.
        if (sheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
            setFullyExpanded(false)
        }
    }
    override fun hideDistanceAndOpenStatus() {
        // Both indicators are hidden together, whatever place they were showing.
        if (isViewReady) {
            binding.apply {
                distanceView.root.setVisibility(View.GONE)
                openIndicator.root.setVisibility(View.GONE)
            }
        }
    }

    val toolbarTitle: String?
        get() = null

    /**
     * Turns a short, still touch on the header into a click and passes every other event to the
     * MotionLayout, so drags animate the panel.
     */
    private inner class PlacePanelTouchListener(
        private val panelView: View,
        private val panel: PlacePanelFragment
    ) : View.OnTouchListener {
        /**
         * The maximum vertical travel, in pixels, for a touch to still count as a click.
         */
        private val touchSlop: Int =
            panelView.resources.getDimensionPixelSize(R.dimen.click_touch_distance_threshold)
        /**
         * The maximum time, in milliseconds, from down to the current event for a click.
         */
        private val maxClickDuration = 200
        private var downY = 0f
        private var moved = false

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // A down event resets tracking and is also passed to the MotionLayout below.
            if (event.action == MotionEvent.ACTION_DOWN) {
                downY = event.y
                moved = false
            } else {
                // Once set, moved stays set until the next down. For example, a down at y 100 and
                // an up at y 104 after 150 ms with a slop of 10 still count as a click.
                if (abs(event.y - downY) > touchSlop || event.eventTime - event.downTime > maxClickDuration) {
                    moved = true
                }
                if (event.action == MotionEvent.ACTION_UP && !moved) {
                    // A click is consumed here and never reaches the MotionLayout.
                    v.performClick()
                    return true
                }
            }
            return panel.binding.motionLayout.onTouchEvent(event)
        }
    }

    private fun attachTouchListener(view: View) {
        // Each call installs a new listener that replaces the view's previous one.
        view.setOnTouchListener(PlacePanelTouchListener(view, this))
    }

    companion object
}

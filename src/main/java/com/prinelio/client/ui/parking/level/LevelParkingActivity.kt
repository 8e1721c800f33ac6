/*
 * Shows a parking screen where the user pages through a building's parking levels as cards, picks
 * another building or level from a slide-in level selector, and saves a level as their parking
 * spot. The activity is the view for LevelParkingPresenter: onCreate attaches it and asks it to
 * load the site, and the presenter answers through the ParkingCallbacks overrides, which fill the
 * pager, the selector and the saved-spot dialogs. User actions go back to the presenter, usually
 * with the pager's current index. Every method shares the binding set in onCreate, and the pager's
 * adapter exists only after showParkingLevels has installed it.
 */
package com.prinelio.client.ui.parking.level

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import analytics.AnalyticsManager
import analytics.ImageUrls
import app.ui.binding.LevelParkingBinding
import app.ui.binding.ParkingSavedDialogBinding
import app.ui3.ViewAnimations
import app.ui3.addInsetPadding
import com.prinelio.client.data.model.db.place.Building
import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.ui.nav.NorbeVikActivity
import dagger.hilt.android.AndroidEntryPoint
import edu.miami.uhealth.R
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import parking.ParkingCallbacks
import parking.ParkingLevelPagerAdapter as LevelCardsAdapter

/**
 * Hilt performs field injection inside super.onCreate, so the presenter can be used only after
 * that call.
 */
@AndroidEntryPoint
class LevelParkingActivity : Hilt_LevelParkingActivity(),
    ParkingCallbacks {

    @Inject lateinit var levelParkingPresenter: LevelParkingPresenter

    private lateinit var binding: LevelParkingBinding

    /**
     * Passed to the level selector in showSite. It closes the selector with shouldResetLevels
     * false, which skips the showCurrentBuilding call made by the plain close path, and then hands
     * the chosen building and level to the presenter.
     */
    private val onParkingSelected: (Building?, Poi) -> Unit = { building, parkingPoi ->
        hideLevelSelector(shouldResetLevels = false)
        levelParkingPresenter.selectParkingPoi(building, parkingPoi)
    }

    /**
     * Keeps the selector and the presenter in step with the pager. When the user moves to page 3,
     * the selector highlights index 3 and the presenter gets the same index.
     */
    private class LevelPageChangeListener(private val binding: LevelParkingBinding, private val activity: LevelParkingActivity) :
        ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            binding.levelSelector.setSelectedPosition(position)
            activity.levelParkingPresenter.updateSelectedState(position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val levelParkingBinding = LevelParkingBinding.inflate(layoutInflater)
        binding = levelParkingBinding
        setContentView(levelParkingBinding.root)
        levelParkingBinding.appBar.styleToolbarViews()
        levelParkingBinding.appBar.setToolbarTitle(R.string.my_parking)
        levelParkingBinding.saveParkingButtonContainer.addInsetPadding(topResDimen = R.dimen.level_parking_save_btn_vertical_margin)
        levelParkingPresenter.attachView(this)

        // Bundle.getInt returns 0 when the key is absent, so siteId is null only when there are no
        // extras at all. A missing id inside existing extras arrives as 0.
        val siteId: Int? = intent.extras?.getInt("extraSiteId")
        val destPlaceId = intent.extras?.getInt("destPlaceId")
        val routingPlaceName = intent.extras?.getString("routingPlaceName")
        levelParkingPresenter.loadSite(siteId)

        colorManager.tintViewBackground(levelParkingBinding.saveParkingButton, R.color.primary)
        levelParkingBinding.saveParkingButton.setOnClickListener {
            // The click does nothing until showParkingLevels has installed a LevelCardsAdapter.
            // After that it saves the level on the visible page (page 2 gives the third level) and
            // switches the buttons to their cleared state.
            when (val pagerAdapter = levelParkingBinding.levelsPager.adapter) {
                is LevelCardsAdapter -> {
                    val poi = pagerAdapter.getLevel(levelParkingBinding.levelsPager.currentItem)
                    levelParkingPresenter.startNavigation(poi, destPlaceId, routingPlaceName)
                    setProgressVisible(true)
                }
            }
        }
        colorManager.tintViewBackground(levelParkingBinding.clearParkingButton, R.color.primary)
        colorManager.applyTextColor(levelParkingBinding.clearParkingButton, R.color.primary)
        levelParkingBinding.clearParkingButton.setOnClickListener {
            // Clearing shows the save button again before the presenter drops the stored spot.
            setProgressVisible(false)
            levelParkingPresenter.clearParkingLocation()
        }

        // Setup level selector listeners
        levelParkingBinding.levelSelector.setOnSwipeClosed {
            hideLevelSelector()
        }

        // The overlay only acts as a tap-to-close area while the selector is showing. Closing this
        // way also resets the levels to the current building.
        levelParkingBinding.parkingLoadingOverlay.setOnClickListener {
            if (levelParkingBinding.levelSelector.visibility == View.VISIBLE) {
                hideLevelSelector()
            }
        }

        // Both arrows send only the current page index, and the presenter works out the target
        // level from it.
        levelParkingBinding.nextLevelButton.setOnClickListener {
            levelParkingPresenter.nextLevel(levelParkingBinding.levelsPager.currentItem)
        }

        levelParkingBinding.previousLevelButton.setOnClickListener {
            levelParkingPresenter.previousLevel(levelParkingBinding.levelsPager.currentItem)
        }
    }

    override fun onDestroy() {
        // The selector is released before super.onDestroy, while the binding's views are still
        // attached.
        binding.levelSelector.release()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.enterScreen("LevelParking")
    }

    /**
     * Does nothing until the pager adapter exists. When it does, the cards and the selector are
     * both marked with the same saved location.
     */
    override fun highlightParkingLocation(parkingPoiLocation: MapLocation?) {
        val pager = binding.levelsPager
        when (val pagerAdapter = pager.adapter) {
            is LevelCardsAdapter -> {
                pagerAdapter.setSavedParkingLocation(parkingPoiLocation)
                binding.levelSelector.setSavedParkingPoi(parkingPoiLocation)
            }
        }
    }

    /**
     * Shows the dialog first and then returns it with its binding, so callers can set up the done
     * button afterwards. A null levelName is formatted into the title as "null". Edit clears the
     * saved spot but keeps this screen open. Close finishes the screen.
     */
    private fun showSavedDialog(levelName: String?): Pair<Dialog, ParkingSavedDialogBinding> {
        val bindingForDialog: ParkingSavedDialogBinding = ParkingSavedDialogBinding.inflate(LayoutInflater.from(this@LevelParkingActivity))
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setContentView(bindingForDialog.root)
        dialog.setOnDismissListener {
            AnalyticsManager.dismissScreen("ParkingSavedModal")
        }
        dialog.show()
        AnalyticsManager.viewScreen("ParkingSavedModal")

        val savedMessage = getString(R.string.level_saved).format(levelName)
        bindingForDialog.parkingDialogTitle.text = savedMessage
        bindingForDialog.editButton.setOnClickListener {
            setProgressVisible(false)
            levelParkingPresenter.clearParkingLocation()
            dialog.dismiss()
        }
        bindingForDialog.closeButton.setOnClickListener {
            dialog.dismiss()
            finishAndDismiss()
        }
        return Pair(dialog, bindingForDialog)
    }

    /**
     * Here the done button dismisses the dialog and opens the destination while this activity
     * stays open. A null destinationName appears as "null" in the button text but is passed on as
     * an empty string.
     */
    override fun navigateToLevel(levelName: String?, destinationName: String?, destinationPlaceId: Int) {
        val (dialog, bindingForDialog) = showSavedDialog(levelName)
        val text = getString(R.string.go_to_destination).format(destinationName)
        val doneButton = bindingForDialog.parkingDialogDoneButton
        colorManager.tintViewBackground(doneButton, R.color.primary)
        doneButton.text = text
        doneButton.setOnClickListener {
            dialog.dismiss()
            basePresenter.showPlaceDestination(destinationName.orEmpty(), destinationPlaceId)
        }

    }

    /**
     * Registered as a property initializer so it exists before the activity is started. Whatever
     * NorbeVikActivity returns, this screen then closes with shouldDismissDialog.
     */
    private val exitLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        finishAndDismiss()
    }

    /**
     * Inside apply, the receiver is the result intent, so setResult receives it, while finish()
     * still refers to the activity.
     */
    private fun finishAndDismiss() {
        Intent().apply {
            putExtra("shouldDismissDialog", true)
            setResult(Activity.RESULT_OK, this)
            finish()
        }
    }

    /**
     * The spinner is hidden before launching. Launching through exitLauncher means that returning
     * from navigation also closes this screen with a result. The new screen slides in with
     * pull_in_up, and 0 gives this one no exit animation.
     */
    override fun showNavigation(placeId: Int, shouldReturnToDashboard: Boolean) {
        hideProgress()
        val intent = Intent(this, NorbeVikActivity::class.java)
        intent.putExtra("placeId", placeId)
        exitLauncher.launch(intent)
        @Suppress("Deprecation")
        overridePendingTransition(R.anim.pull_in_up, 0)
    }

    /**
     * A true value shows the tab strip and both level arrows, and false hides all three.
     */
    override fun setPanelLoading(isVisible: Boolean) {
        binding.parkingLevelsTab.isVisible = isVisible
        binding.nextLevelButton.isVisible = isVisible
        binding.previousLevelButton.isVisible = isVisible
    }

    /**
     * Reuses the saved dialog but replaces the reminder text and icon with a badge and the level
     * image. isInvisible keeps their layout space, and the placeholder shows while the image
     * loads. Done closes both the dialog and the screen.
     */
    override fun showLevelImage(levelName: String?, imageUrl: String?) {
        val (dialog, bindingForDialog) = showSavedDialog(levelName)
        bindingForDialog.returnToParkingText.isInvisible = true
        bindingForDialog.parkingReminderIcon.isInvisible = true
        bindingForDialog.parkingBadgeIcon.isVisible = true
        bindingForDialog.levelImage.isVisible = true
        ImageUrls.loadImage(bindingForDialog.levelImage, imageUrl, R.drawable.ic_place_placeholder_header)
        val doneButton = bindingForDialog.parkingDialogDoneButton
        colorManager.tintViewBackground(doneButton, R.color.primary)
        doneButton.text = getString(R.string.done)
        doneButton.setOnClickListener {
            dialog.dismiss()
            finishAndDismiss()
        }

    }

    override fun showParkingBuilding(building: Building, selectedParkingPosition: Int, savedParkingPoiLocation: MapLocation?) {
        binding.levelSelector.showBuildingLevels(building)
        binding.levelSelector.setSavedParkingPoi(savedParkingPoiLocation)
        binding.levelSelector.setSelectedPosition(selectedParkingPosition)
    }

    override fun showSite(site: Site) {
        binding.levelsButton.setOnClickListener {
            AnalyticsManager.sendEvent("LevelButtonClick")
            onClosePanel()
        }
        binding.levelSelector.setup(site, onParkingSelected)
    }

    override fun setParkingVisible(isVisible: Boolean) {
        binding.parkingLoadingOverlay.isVisible = isVisible
    }

    /**
     * The unchecked cast throws unless showParkingLevels has already installed the adapter.
     * Calling this method earlier is not valid.
     */
    override fun showLevels(buildingName: String, levels: List<Poi>, selectedLevelPosition: Int) {
        val pagerAdapter: LevelCardsAdapter = binding.levelsPager.adapter as LevelCardsAdapter
        pagerAdapter.setBuilding(buildingName, levels)
        binding.levelsPager.setCurrentItem(selectedLevelPosition, true)
    }

    /**
     * Looks up the page whose view tag equals index. If that page has no view yet, the lookup
     * yields null and nothing changes.
     */
    override fun setLevelVisible(index: Int, isVisible: Boolean) {
        val view: CardView? = binding.levelsPager.findViewWithTag(index)
        val icon = view?.findViewById<ImageView>(R.id.currentLocationIcon)
        icon?.isVisible = isVisible
    }

    /**
     * Exactly one of the two buttons is visible at a time: true shows clear and hides save.
     */
    override fun setProgressVisible(isVisible: Boolean) {
        binding.saveParkingButton.isVisible = !isVisible
        binding.clearParkingButton.isVisible = isVisible
    }

    /**
     * Each call builds a new adapter, tab binding and page listener for the given levels, and the
     * saved location decides which card is marked.
     */
    override fun showParkingLevels(buildingName: String, levels: List<Poi>, selectedParkingPosition: Int, savedParkingPoiLocation: MapLocation?) {
            binding.levelsPager.apply {
                clipToPadding = false // allows to show the next view peeking from the right
                setPadding(
                    // this will pad the content to the left, allowing to see the next view behind
                    resources.getDimensionPixelSize(R.dimen.parking_levels_pager_start_padding),
                    // this will pad the content to the top
                    resources.getDimensionPixelSize(R.dimen.level_card_top_margin),
                    resources.getDimensionPixelSize(R.dimen.level_card_start_margin),
                    // this will pad the content to the bottom
                    resources.getDimensionPixelSize(R.dimen.level_card_top_margin)
                )
                pageMargin = resources.getDimensionPixelSize(R.dimen.level_card_start_margin)

                // Halfway between pages, an offset of 0.5 gives 0.5 / 8 + 0.875 = 0.9375.
                setPageTransformer(false) { page, positionOffset ->
                    // the scale falls from 1 for the centred page to 0.875 one page away
                    val scale = abs(abs(positionOffset) - 1) / 8 + 0.875f
                        page.scaleX = scale
                        page.scaleY = scale
                }

                // Any previous adapter is replaced, and the jump to the selected page is not
                // animated.
                adapter = LevelCardsAdapter(buildingName, levels,savedParkingPoiLocation)
                this.setCurrentItem(selectedParkingPosition)
            }
            // The tab strip follows the pager's pages and selection from now on.
            binding.parkingLevelsTab.setupWithViewPager(binding.levelsPager)
            binding.levelsPager.addOnPageChangeListener(LevelPageChangeListener(binding, this))
    }

    /**
     * Only reports analytics: the saved spot's site, building and floor ids, with type "spot".
     */
    override fun showParkingLocation(parkingPoiLocation: MapLocation) {
        AnalyticsManager.reportEvent(
            "SaveParkingSpot",
            mapOf(
                "site" to parkingPoiLocation.mapSiteId,
                "building" to parkingPoiLocation.mapBuildingId,
                "floor" to parkingPoiLocation.mapFloorId,
                "type" to "spot"
            )
        )
    }

    /**
     * Runs in lifecycleScope, so it is cancelled if the activity is destroyed during the delay.
     * The overlay blocks the screen behind the selector. The 500 ms wait lets the slide-in run
     * before the list scrolls to the selected entry.
     */
    override fun onClosePanel() {
        lifecycleScope.launch {
            binding.parkingLoadingIcon.isGone = true
            binding.parkingLoadingOverlay.isVisible = true
            binding.levelsButton.isInvisible = true
            ViewAnimations.slideInDown(binding.levelSelector)
            delay(500)
            binding.levelSelector.scrollToSelected()
        }
    }
    override fun clearSelection() {
        // make button invisible
        binding.levelsButton.isInvisible = true
    }

    override fun showBuilding(building: Building) {
        binding.levelSelector.showBuildingLevels(building)
    }

    override fun selectLevel(selectedLevelPosition: Int) {
        binding.levelsPager.setCurrentItem(selectedLevelPosition, true)

    }

    override fun showParkingPoi(parkingPoi: Poi?) {
        binding.levelSelector.setNearestParkingPoi(parkingPoi)
    }

    /**
     * Undoes onClosePanel. The visibility changes wait for the push-out animation to end, but the
     * presenter reset runs right away, before the animation finishes.
     */
    private fun hideLevelSelector(shouldResetLevels: Boolean = true) {
        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.push_out_down)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                binding.levelSelector.visibility = View.GONE
                binding.levelsButton.visibility = View.VISIBLE
                binding.parkingLoadingOverlay.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        binding.levelSelector.startAnimation(animation)
        if (shouldResetLevels)
            levelParkingPresenter.showCurrentBuilding()
    }

}

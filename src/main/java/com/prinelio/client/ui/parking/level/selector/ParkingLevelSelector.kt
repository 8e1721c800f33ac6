/*
 * A custom view that lists a parking site's buildings and levels and forwards the user's choices.
 * The injected presenter is attached in init. setup stores the level callback and starts the site
 * load, after which the presenter calls setBuildings and setLevels to build the adapters. Building
 * taps go through the presenter back to showBuildingLevels. Level taps go to the presenter's
 * tracking and then to the setup callback.
 */
package com.prinelio.client.ui.parking.level.selector

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.AnalyticsManager
import app.campusmap.BuildingMapListener
import app.campusmap.BuildingSelectorAdapter
import app.campusmap.LevelSelectorAdapter
import app.ui.binding.LevelSelectorBinding
import app.ui3.setInsetsListener
import com.prinelio.client.data.model.db.place.Building
import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.db.place.Poi
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.ui.widget.scroll.OnSwipeListener
import dagger.hilt.android.AndroidEntryPoint
import edu.miami.uhealth.R
import javax.inject.Inject

@AndroidEntryPoint
class ParkingLevelSelector(context: Context, attrs: AttributeSet?) :
    Hilt_ParkingLevelSelector(context, attrs), BuildingMapListener {
    /**
     * attachToRoot is true, so the inflated layout becomes this view's children.
     */
    private val binding = LevelSelectorBinding.inflate(LayoutInflater.from(context), this, true)
    private var buildingAdapter: BuildingSelectorAdapter? = null
    private var levelAdapter: LevelSelectorAdapter? = null
    /**
     * The no-op default means level taps before setup only reach the presenter.
     */
    private var onLevelSelected: (Building?, Poi) -> Unit = { _, _ -> }
    @Inject lateinit var presenter: ParkingLevelPresenter

    init {
        binding.levelSelectorLevels.apply {
            // Grow the level list and its bottom padding by the bottom inset
            setInsetsListener(this) { _, bottom, _ ->
                val lp = layoutParams as ConstraintLayout.LayoutParams
                // If the dimension is 200px and the bottom inset is 48px, the list becomes 248px
                // tall, and the matching padding keeps its last rows clear of the inset.
                lp.height = context.resources.getDimensionPixelSize(R.dimen.map_levels_height) + bottom
                layoutParams = lp
                updatePadding(
                    top = paddingTop,
                    left = paddingLeft,
                    right = paddingRight,
                    bottom = bottom)
            }
        }
        binding.levelSelectorHeaderText.text = context.getString(R.string.parking_areas)
        // The view is attached before setup can run, so loadSite's results have somewhere to go;
        // release detaches it.
        presenter.attachView(this)
    }

    override fun trackLevelSelected(mapBuildingId: Int?, levelId: Int?) {
        // Null ids are logged as -1, so the event always carries both keys.
        AnalyticsManager.logEvent("LevelSelected", mapOf(
                "mapBuildingId" to (mapBuildingId ?: -1),
                "mapFloorId" to (levelId ?: -1)))
    }

    override fun trackBuildingSelected(mapBuildingId: Int?) {
        AnalyticsManager.logEvent("LevelBuildingSelected", mapOf(
                "mapBuildingId" to (mapBuildingId ?: -1)))
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setOnSwipeClosed(onSwipeClosed: () -> Unit) {
        val gestureDetector = GestureDetector(context, object : OnSwipeListener() {
            override fun onSwipe(direction: Direction): Boolean {
                // Only a downward swipe closes the selector. The listener still reports every
                // swipe as handled.
                if (direction == Direction.down) {
                    onSwipeClosed()
                }
                return true
            }
        })
        binding.levelSelectorContainer.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            // Returning true makes the container consume every touch, including ones the detector
            // does not recognise as swipes.
            true
        }
    }

    fun showBuildingLevels(building: Building?) {
        // A null building skips the adapter highlight but still asks the presenter, which shows
        // the null group's levels if that group exists.
        building?.let { buildingAdapter?.setSelectedBuilding(it) }
        presenter.showBuildingLevels(building)
    }

    fun scrollToSelected() {
        binding.levelSelectorBuildings.let { rv ->
            if (rv.visibility == View.VISIBLE) {
                // A negative selection index is clamped to 0, and a missing adapter also scrolls
                // to 0.
                val pos = buildingAdapter?.getSelectedPosition()?.coerceAtLeast(0) ?: 0
                rv.smoothScrollToPosition(pos)
            }
        }
        binding.levelSelectorLevels.let { rv ->
            rv.smoothScrollToPosition(levelAdapter?.getSelectedLevelIndex()?.coerceAtLeast(0) ?: 0)
        }
    }

    override fun setBuildings(buildings: List<Building>) {
        // The size is checked again after nulls are removed. For example, one real building plus a
        // null group passes the presenter's check, but the list here has size 1, so the row stays
        // hidden.
        if (buildings.size > 1) {
            binding.levelSelectorBuildings.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            buildingAdapter = BuildingSelectorAdapter(buildings) { presenter.selectBuilding(it) }
            binding.levelSelectorBuildings.adapter = buildingAdapter
            binding.levelSelectorBuildingsLabel.visibility = View.VISIBLE
            binding.levelSelectorBuildings.visibility = View.VISIBLE
            binding.levelSelectorHeaderDivider.visibility = View.VISIBLE
        }
    }

    override fun setLevels(building: Building?, levels: List<Poi>) {
        binding.levelSelectorLevels.let { rv ->
            rv.layoutManager = LinearLayoutManager(rv.context)
            // Each call replaces the level adapter, discarding state set earlier through
            // setNearestParkingPoi, setSavedParkingPoi or setSelectedPosition.
            levelAdapter = LevelSelectorAdapter(building, levels) { selectedBuilding, level ->
                presenter.selectLevel(selectedBuilding, level)
                // The property is read at tap time, so a later setup call replaces the callback
                // for the existing adapter.
                onLevelSelected(selectedBuilding, level)
            }
            rv.adapter = levelAdapter
        }
    }

    override fun showBuildingLevels(building: Building?, levels: List<Poi>) {
        // This does nothing until setLevels has created an adapter.
        levelAdapter?.setBuildingLevels(building, levels)
    }

    fun setup(site: Site, onLevelSelected: (Building?, Poi) -> Unit) {
        this.onLevelSelected = onLevelSelected
        presenter.loadSite(site)
    }

    fun release() {
        presenter.detachView()
    }

    override fun setNearestParkingPoi(parkingPoi: Poi?) {
        // Like the two setters below, this is a no-op before setLevels runs.
        levelAdapter?.setParkingLevel(parkingPoi)
    }
    fun setSavedParkingPoi(savedParkingPoiLocation: MapLocation?) {
        levelAdapter?.setUserLocation(savedParkingPoiLocation)
    }
    fun setSelectedPosition(position: Int) {
        levelAdapter?.selectLevel(position)
    }

    companion object {
        const val MAX_LEVELS = 8
    }
}

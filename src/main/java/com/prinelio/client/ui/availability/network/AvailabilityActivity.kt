/*
 * This activity hosts a location-availability screen that swaps one container between a list
 * fragment and a map fragment, and it forwards every user action to an injected presenter. The
 * sort buttons, type filters, toolbar and mode button each call a presenter method. The presenter
 * answers through the overridden view methods, which update widgets and fragments. The visibility
 * of binding.sortButton records which fragment is showing, and showLocationsNear reads it to route
 * results. presenter.attachView runs last in onCreate, so any callback it triggers finds the
 * binding and every listener already in place.
 */
package com.prinelio.client.ui.availability.network

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.availability.map.AvailabilityListFragment
import app.availability.map.AvailabilityMapFragment
import app.availability.map.AvailabilityScreenView
import app.ui.binding.AvailabilityActivityBinding
import app.ui.binding.SortButtonsBinding
import app.ui3.ViewAnimations
import app.ui3.setInsetsListener
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.availability.Location
import com.prinelio.client.data.model.api.availability.LocationTypeEnum
import androidx.core.content.ContextCompat
import dagger.hilt.android.AndroidEntryPoint
import edu.miami.uhealth.R
import javax.inject.Inject

@AndroidEntryPoint
class AvailabilityActivity : Hilt_AvailabilityActivity(), AvailabilityScreenView, AvailabilityContract {

    @Inject
    lateinit var presenter: AvailabilityActivityPresenter
    /**
     * Assigned in onCreate. Any view method called before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: AvailabilityActivityBinding
    /**
     * Both fragments are created once per activity, and each mode switch hands the same instance
     * to replace instead of building a new one.
     */
    val listFragment = AvailabilityListFragment()
    val mapFragment = AvailabilityMapFragment()

    /**
     * This mirrors onRightSortButtonClick with the drawables swapped, so exactly one of the two
     * sort buttons shows the selected background after any click.
     */
    private fun onLeftSortButtonClick(sortButtons: SortButtonsBinding, view: View) {
        presenter.sortByDistance()
        sortButtons.distanceButton.background = ContextCompat.getDrawable(this, R.drawable.bg_left_sort_type_btn_selected)
        sortButtons.firstAvailableButton.background = ContextCompat.getDrawable(this, R.drawable.bg_right_sort_type_btn_unselected)
    }
    private fun onRightSortButtonClick(sortButtons: SortButtonsBinding, view: View) {
        presenter.sortByTravelTime()
        sortButtons.firstAvailableButton.background = ContextCompat.getDrawable(this, R.drawable.bg_right_sort_type_btn_selected)
        sortButtons.distanceButton.background = ContextCompat.getDrawable(this, R.drawable.bg_left_sort_type_btn_unselected)
    }
    /**
     * Each filter button toggles one LocationTypeEnum in the presenter. The checked state of that
     * button is set back through the matching setXFilterChecked method.
     */
    private fun onEmergencyFilterClick(view: View) = presenter.toggleTypeFilter(LocationTypeEnum.ER)
    private fun onQuickCareFilterClick(view: View) = presenter.toggleTypeFilter(LocationTypeEnum.QUICKCARE)
    private fun onUrgentFilterClick(view: View) = presenter.toggleTypeFilter(LocationTypeEnum.URGENT)
    private fun onPrimaryFilterClick(view: View) = presenter.toggleTypeFilter(LocationTypeEnum.PRIMARY)
    /**
     * Wired to binding.sortButton. The presenter chooses whether to call showList or showMap.
     */
    private fun onLocateMeClick(view: View) = presenter.toggleMapMode()
    /**
     * Both toolbar close targets end in presenter.closeView: closeButton reaches it here and
     * closeTouchInterface through onRefreshClick.
     */
    private fun onSearchAreaClick(view: View) {
        presenter.closeView()
    }
    private fun onRefreshClick(view: View) {
        presenter.closeView()
    }

    /**
     * sortButton is made VISIBLE before the fragment swap, so showLocationsNear treats the screen
     * as list mode. toggleButton is checked in list mode and unchecked in map mode. commit is
     * asynchronous, so the list fragment may not be attached yet when this returns.
     */
    override fun showList() {
        binding.sortButton.visibility = View.VISIBLE
        binding.nearbyLocationToolbar.toggleButton.isChecked = true
        supportFragmentManager.beginTransaction()
            .replace(R.id.nearbyLocationsFragmentContainer, listFragment)
            .commit()
    }

    /**
     * Both arguments default to null. loadLocations and openFromList pass neither.
     */
    fun searchAt(centerPoint: LatLng?=null, radius: Int?=null) {
        presenter.fetchLocationsNear(centerPoint, radius)
    }

    private fun onSearchThisAreaClick(view: View) {
        presenter.toggleSheet()
    }

    /** Reloads with no new center or radius: the current locations are filtered and shown again. */
    override fun loadLocations() {
        searchAt()
    }

    /** The list fragment's resume: hands the current locations to the list, as [loadLocations] does for the map. */
    fun openFromList() {
        searchAt()
    }

    /**
     * The four type buttons are always enabled or disabled together.
     */
    override fun setTypeFiltersEnabled(isClickable: Boolean) {
        binding.locationTypeBar.erButton.isEnabled = isClickable
        binding.locationTypeBar.quickButton.isEnabled = isClickable
        binding.locationTypeBar.primaryButton.isEnabled = isClickable
        binding.locationTypeBar.urgentButton.isEnabled = isClickable
    }

    /**
     * Disabling passes null to both setOnClickListener calls. Taps on toggleTouchInterface, whose
     * enabled state is never changed, are ignored only because its listener is removed.
     */
    override fun setSearchAreaToggleEnabled(isClickable: Boolean) {
        binding.nearbyLocationToolbar.toggleButton.isEnabled = isClickable
        val listener: View.OnClickListener? = if (isClickable)
            View.OnClickListener { onSearchThisAreaClick(it) }
        else null
        binding.nearbyLocationToolbar.toggleTouchInterface.setOnClickListener(listener)
        binding.nearbyLocationToolbar.toggleButton.setOnClickListener(listener)
    }

    /**
     * Visibility of fragmentNearbyListSortButton doubles as the mode flag: showList sets it
     * VISIBLE along with the list fragment, and showMap sets it GONE along with the map
     * fragment.
     */
    override fun showLocationsNear(list: List<Location>, customSearchPos: LatLng?) {
        // If our mode is the one with the list, show the locations in the list.
        // Otherwise show them on the map
        if (binding.sortButton.visibility == View.VISIBLE) {
            // For example, after showList the flag is VISIBLE and the list is filtered, while
            // customSearchPos is dropped. After showMap it is GONE, and the map receives both
            // arguments. INVISIBLE would also route to the map.
            listFragment.filterLocations(list)
        } else {
            mapFragment.showLocationsOnMap(list, customSearchPos)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding is stored before any listener is set, because every handler reads binding.
        binding = AvailabilityActivityBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }

        binding.sortButtonBar.distanceButton.setOnClickListener {
            onLeftSortButtonClick(binding.sortButtonBar, it)
        }
        binding.sortButtonBar.firstAvailableButton.setOnClickListener {
            onRightSortButtonClick(binding.sortButtonBar, it)
        }

        binding.nearbyLocationToolbar.closeButton.setOnClickListener {
            onSearchAreaClick(it)
        }
        binding.nearbyLocationToolbar.closeTouchInterface.setOnClickListener {
            onRefreshClick(it)
        }
        // The toggle listeners are installed through setSearchAreaToggleEnabled, so enabling and disabling
        // share one code path.
        setSearchAreaToggleEnabled(true)

        binding.locationTypeBar.erButton.setOnClickListener {
            onEmergencyFilterClick(it)
        }
        binding.locationTypeBar.quickButton.setOnClickListener {
            onQuickCareFilterClick(it)
        }
        binding.locationTypeBar.primaryButton.setOnClickListener {
            onPrimaryFilterClick(it)
        }
        binding.locationTypeBar.urgentButton.setOnClickListener {
            onUrgentFilterClick(it)
        }

        binding.sortButton.setOnClickListener {
            onLocateMeClick(it)
        }

        // Color the status bar with the primary color
        colorManager.tintViewBackground(binding.statusBarUnderlay, R.color.primary)
        // The underlay height follows the height the insets listener reports, so it always covers
        // the status bar area.
        binding.statusBarUnderlay.setInsetsListener { height, _, _ ->
            (binding.statusBarUnderlay.layoutParams as ConstraintLayout.LayoutParams)
                .height = height
        }

        // Attaching after setup lets the presenter drive the view immediately.
        presenter.attachView(this)
    }

    override fun setErFilterChecked(isChecked: Boolean) {
        binding.locationTypeBar.erButton.isChecked = isChecked
    }

    override fun showMessage(stringId: Int) {
        binding.nearbyLocationToolbar.titleText.text = getString(stringId)
    }

    override fun close() {
        finish()
    }

    /**
     * sortButton's checked state is the inverse of isActive. The steps run in opposite orders:
     * when inactive, the sort bar collapses and is then set GONE; when active, it is set VISIBLE
     * and then expands.
     */
    override fun setActive(isActive: Boolean) {
        binding.sortButton.isChecked = !isActive
        if (!isActive) {
            ViewAnimations.animator.collapseHeight(binding.sortButtonBar.root)
            binding.sortButtonBar.root.visibility = View.GONE
        }
        else {
            binding.sortButtonBar.root.visibility = View.VISIBLE
            ViewAnimations.animator.expandHeight(binding.sortButtonBar.root)
        }
    }


    override fun setUrgentFilterChecked(isChecked: Boolean) {
        binding.locationTypeBar.urgentButton.isChecked = isChecked
    }

    override fun setPrimaryFilterChecked(isChecked: Boolean) {
        binding.locationTypeBar.primaryButton.isChecked = isChecked
    }

    override fun setQuickCareFilterChecked(isChecked: Boolean) {
        binding.locationTypeBar.quickButton.isChecked = isChecked
    }

    /**
     * This is the map-mode counterpart of showList: hiding sortButton switches showLocationsNear
     * to the map fragment.
     */
    override fun showMap() {
        binding.sortButton.visibility = View.GONE
        binding.nearbyLocationToolbar.toggleButton.isChecked = false
        supportFragmentManager.beginTransaction()
            .replace(R.id.nearbyLocationsFragmentContainer, mapFragment)
            .commit()
    }

}

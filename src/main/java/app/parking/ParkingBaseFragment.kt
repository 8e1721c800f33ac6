package app.parking

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import app.base.BaseFragment
import app.indoor.floor.IndoorMapPresenter2
import app.ui.binding.FloorSelectorBinding
import app.ui.binding.OptionsCardBinding
import com.prinelio.client.data.model.db.place.Site
import com.prinelio.client.ui.indoor.window.IndoorMapWindowFragment

/**
 * Base of the parking screens that sit on the indoor map (SpotParkingFragment): the map window,
 * its building/floor controls and the selected place, and the release/restore of the map that the
 * host activity asks for when it pauses and resumes.
 */
abstract class ParkingBaseFragment : BaseFragment() {

    abstract val currentPlaceId: Int?

    abstract fun getIndoorMapFragment(): IndoorMapWindowFragment?

    abstract fun setupIndoorMap(
        savedInstanceState: Bundle?,
        arguments: Bundle?,
        presenter: IndoorMapPresenter2,
        childFragmentManager: FragmentManager,
        indoorMapListener: IndoorMapWindowFragment.MapEventListener
    )

    abstract fun setupBuildingFloorControls(
        buildingFloorButtons: FloorSelectorBinding,
        buildingFloorSelector: OptionsCardBinding,
        selectorContainer: FrameLayout,
        clickInterceptor: View,
        buildingButtonPressed: () -> Unit,
        floorButtonPressed: () -> Unit
    )

    abstract fun showFloorPicker(items: List<String>, selectedPosition: Int, onItemClick: (Int) -> Unit)

    abstract fun setSite(site: Site)

    abstract fun clearSelection()

    abstract fun resetMap()

    abstract fun showResetButton()

    /** Brings the screen's controls up to date with the presenter (on every restore). */
    abstract fun refreshControls()

    /** Keeps the position being chosen before the map goes away (on every release). */
    abstract fun updateSavedSpotPosition()

    abstract fun finishActivity()

    /** The host pauses: the position being chosen is kept and the map stops. */
    open fun releaseIndoorMap() {
        updateSavedSpotPosition()
        getIndoorMapFragment()?.setPaused(true)
    }

    /** The host resumes: the map runs again and the controls are refreshed. */
    open fun restoreIndoorMap() {
        getIndoorMapFragment()?.setPaused(false)
        refreshControls()
    }
}

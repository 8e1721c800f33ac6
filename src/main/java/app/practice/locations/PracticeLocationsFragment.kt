/*
 * Hosts a single RecyclerView that lists a physician's practice locations. For each new view, the
 * presenter is attached and asked to load locations for the physicianId argument. It answers
 * through showLocations, which installs a fresh adapter and scrolls to the top. Tapping a location
 * either navigates by its place ID or, when it has none, opens the practice location once location
 * permission is granted. The presenter is detached in onDestroyView before the base class tears
 * the view down.
 */
package app.practice.locations

import physician.PhysicianFragmentBase
import action.DeepLinkRouter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui3.addInsetPadding
import app.ui4.addDivider
import app.ui.binding.PracticeLocationsBinding as FragmentPracticeLocationsBinding
import com.prinelio.client.data.model.local.physician.ExtendedPracticeLocation
import com.prinelio.client.ui.base.BaseActivity
import com.prinelio.client.ui.providers.detail.locations.PracticeLocationPresenter
import com.prinelio.client.util.extensions.clearOnDestroy
import javax.inject.Inject

class PracticeLocationsFragment : PhysicianFragmentBase(), PracticeLocationsView {

    @Inject
    lateinit var practiceLocationPresenter: PracticeLocationPresenter

    @Inject
    lateinit var actionHandler: DeepLinkRouter

    var binding by clearOnDestroy<FragmentPracticeLocationsBinding>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): RecyclerView {
        binding = FragmentPracticeLocationsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached with each new view, before loading starts, and detached in onDestroyView, so
        // results only reach a view that still exists.
        practiceLocationPresenter.attachView(this)

        view.addInsetPadding()

        // Without arguments no load starts, and a missing physicianId key reads as 0.
        arguments?.let {
            val physicianId = it.getInt("physicianId")
            practiceLocationPresenter.loadLocations(physicianId)
        }

        binding.recyclerView.apply {
            setHasFixedSize(true)
            addDivider()
        }
    }

    override fun onDestroyView() {
        practiceLocationPresenter.detachView()
        super.onDestroyView()
    }

    override fun showLocations(practiceLocations: List<ExtendedPracticeLocation>) {
        // The adapter is replaced on each delivery rather than updated. The host activity is cast
        // to BaseActivity, so any other host type would throw, and a null activity makes the tap
        // do nothing.
        binding.recyclerView.adapter = PracticeLocationAdapter(practiceLocations) { location ->
            (activity as BaseActivity?)?.let { activity ->
                location.placeId?.let { placeId ->
                    actionHandler.navigateToPlace(activity, placeId)
                } ?: let {
                    // Locations without a place ID open only after the callback reports a grant; a
                    // denial drops the tap silently.
                    activity.requestLocationPermissionsAndSettingsWithDefaults { isGranted, _ ->
                        if (isGranted) {
                            actionHandler.openPracticeLocation(activity, practiceLocation = location)
                        }
                    }
                }
            }
        }
        binding.recyclerView.smoothScrollToPosition(0)
    }

    override fun scrollToTop() {
        binding.recyclerView.scrollToPosition(0)
    }
}

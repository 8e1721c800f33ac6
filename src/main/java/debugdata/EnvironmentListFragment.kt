/*
 * Shows the published data versions for the pending environment, network and channel inside
 * DebugActivity. It shares the activity-scoped ChangeDataViewModel with the other debug data
 * screens. getVersions fills the list, getDataVersion marks the chosen row, a tap calls
 * selectDataVersion, and loadVersions requests the list.
 */
package debugdata

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.selection.VersionListAdapter
import com.prinelio.client.ui.debug.DebugActivity
import com.prinelio.client.ui.debug.data.ChangeDataViewModel
import edu.miami.uhealth.R

/**
 * Debug data settings: the published data versions of the pending environment, network and
 * channel. Picking one hands it to the shared ChangeDataViewModel, which goes back.
 */
class EnvironmentListFragment : BaseFragment() {

    private val viewModel: ChangeDataViewModel by activityViewModels()

    private val adapter by lazy { VersionListAdapter { viewModel.selectDataVersion(it) } }

    override fun getScreenName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.wb_fragment_selection_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel(viewModel)
        (activity as DebugActivity).setToolbarTitle(R.string.data_versions)
        (view as RecyclerView).also {
            // The layout root must be a RecyclerView; the cast on the line above throws for any
            // other root.
            it.layoutManager = LinearLayoutManager(view.context)
            it.adapter = adapter
        }
        viewModel.getVersions().observe(viewLifecycleOwner) { adapter.submitList(it) }
        viewModel.getDataVersion().observe(viewLifecycleOwner) { adapter.setSelectedItem(it.version) }
        // This runs on every view creation, after both observers are attached, so each return to
        // this screen requests the versions again.
        viewModel.loadVersions()
    }
}

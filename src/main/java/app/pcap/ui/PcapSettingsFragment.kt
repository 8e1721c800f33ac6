/*
 * Lists mapped sites for pcap settings and opens a pcap list for the site tapped. The fragment
 * registers with the presenter in onCreate and asks it for sorted sites once the view exists. It
 * receives them through showSites, which builds a fresh SiteListAdapter each time.
 */
package app.pcap.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.ui.binding.PcapSettingsBinding
import app.ui3.setUpRootView
import com.prinelio.client.data.model.db.place.MappedSite
import com.prinelio.client.ui.debug.pcap.PcapListFragment
import com.prinelio.client.ui.debug.pcap.PcapSettingsPresenter
import com.prinelio.client.util.extensions.clearOnDestroy
import edu.miami.uhealth.R
import javax.inject.Inject

class PcapSettingsFragment : BaseFragment(), SiteListView {

    @Inject lateinit var pcapSettingsPresenter: PcapSettingsPresenter

    private var binding: PcapSettingsBinding by clearOnDestroy()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): RecyclerView {
        val settingsBinding = PcapSettingsBinding.inflate(inflater, container, false)
        binding = settingsBinding
        return settingsBinding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attached before onViewCreated requests sites, so the presenter already has a view to
        // deliver them to.
        pcapSettingsPresenter.attachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpRootView(view)

        pcapSettingsPresenter.loadSortedSites()
    }

    override fun showSites(sites: List<MappedSite>) {
        // The tapped site's mapSiteId is passed as the mapSiteId argument. The transaction goes on
        // the back stack, so Back returns to this list with the pop animations, the third and
        // fourth arguments.
        binding.list.adapter = SiteListAdapter(sites) { site ->
            parentFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.pull_in_right, R.anim.push_out_left, R.anim.pull_in_left, R.anim.push_out_right)
                .replace(R.id.fragmentContainer, PcapListFragment().apply {
                    arguments = Bundle().apply {
                        putInt("mapSiteId", site.mapSiteId)
                    }
                })
                .addToBackStack(null)
                .commit()
        }
    }
}

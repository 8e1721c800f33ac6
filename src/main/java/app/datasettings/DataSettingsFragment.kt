/*
 * Shows and edits the data settings held by an activity-scoped ChangeDataViewModel: environment,
 * network, channel, data version and auto-update. onViewCreated wires click listeners and then
 * observes the model's LiveData streams. Each stream is rendered by one private show or update
 * method, so the view only reflects model state and every user action goes back through a model
 * call. The labels field keeps the latest environment labels between their arrival and the moment
 * the popup menu is built.
 */
package app.datasettings

import app.base.BaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import app.selection.ChannelListAdapter
import app.ui3.ViewAnimations
import app.ui3.addInsetPadding
import androidx.recyclerview.widget.DividerItemDecoration
import com.prinelio.client.data.model.db.environment.Environment
import com.prinelio.client.data.model.local.data.LoadingState
import app.ui.binding.FragmentChangeDataBinding
import com.prinelio.client.ui.base.BaseActivity
import com.prinelio.client.ui.debug.DebugActivity
import com.prinelio.client.ui.debug.data.ChangeDataViewModel
import com.prinelio.client.util.extensions.clearOnDestroy
import edu.miami.uhealth.R

/**
 * Because the model is taken from the activity, this fragment shares one ChangeDataViewModel
 * instance with the hosting activity and any sibling fragments that use activityViewModels.
 */
class DataSettingsFragment : BaseFragment() {

    private val viewModel: ChangeDataViewModel by activityViewModels()

    // Set up automatic view binding for this class
    private var binding: FragmentChangeDataBinding by clearOnDestroy()

    /**
     * Starts empty, so a tap on the environment frame before the labels stream has emitted opens a
     * menu with no items.
     */
    private var labels = emptyList<String>()

    /**
     * Created lazily on first use, so the same adapter instance survives view recreation; a tapped
     * channel is passed straight to selectChannel.
     */
    private val adapter by lazy {
        ChannelListAdapter {
            viewModel.selectChannel(it)
        }
    }

    override fun getScreenName(): String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentChangeDataBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, before any observer is attached, so the shared model is
        // returned to its initial state each time this screen is created.
        viewModel.resetToInitialState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewModel(viewModel)
        addInsetPadding(view)

        (activity as DebugActivity).setToolbarTitle(R.string.data_settings)

        binding.environmentFrame.setOnClickListener {
            showLabelsMenu()
        }

        binding.networkFrame.setOnClickListener {
            resetDataVersion()
        }

        binding.run {
            val dec = DividerItemDecoration(channelRecyclerView.context, DividerItemDecoration.VERTICAL)
            channelRecyclerView.addItemDecoration(dec)
            channelRecyclerView.adapter = adapter
        }

        binding.dataVersionFrame.setOnClickListener {
            resetEnvironment()
        }

        binding.applyButton.setOnClickListener {
            viewModel.applyChanges(lightning = false)
        }

        binding.lightningButton.setOnClickListener {
            viewModel.applyChanges(lightning = true)
        }

        // Every observer is bound to viewLifecycleOwner, so it stops when the view is destroyed
        // and a recreated view gets the current values again.
        viewModel.getActiveEnvironment().observe(viewLifecycleOwner) { environment ->
            showEnvironment(environment)
        }

        viewModel.getPendingEnvironment().observe(viewLifecycleOwner) { environment ->
            showEnvironmentSummary(environment)
        }

        viewModel.getEnvironmentLabels().observe(viewLifecycleOwner) { labels ->
            this.labels = labels
        }

        viewModel.getSelectedNetwork().observe(viewLifecycleOwner) { network ->
            showSelectedNetwork(network)
        }

        viewModel.getChannelsLoadingState().observe(viewLifecycleOwner) { state ->
            showLoadingState(state)
        }

        viewModel.getChannels().observe(viewLifecycleOwner) { channels ->
            adapter.submitList(channels)
        }

        viewModel.getSelectedChannel().observe(viewLifecycleOwner) { channel ->
            adapter.setSelectedItem(channel)
        }

        viewModel.getDataVersion().observe(viewLifecycleOwner) { dataVersion ->
            showDataVersion(dataVersion)
        }

        viewModel.getApplyButtonsState().observe(viewLifecycleOwner) { state ->
            updateApplyButtons(state)
        }

        // Null triggers are ignored, and the handling call is skipped when the activity is not a
        // BaseActivity.
        viewModel.getDownloadTrigger().observe(viewLifecycleOwner) { downloadTrigger ->
            if (downloadTrigger != null)
                (activity as? BaseActivity)?.handleDataDownloadTrigger(downloadTrigger)
        }
    }

    private fun showLabelsMenu() {
        val menu = PopupMenu(binding.root.context, binding.environmentActiveIcon)

        // Each label becomes a menu item whose title is the label text; the click handler reads
        // that title back to pick the environment.
        labels.forEach {
            menu.menu.add(it)
        }

        menu.setOnMenuItemClickListener {
            viewModel.selectEnvironment(it.title.toString())
            // Returning false reports the click as not consumed by this listener.
            false
        }


        menu.show()
    }

    private fun showSelectedNetwork(selectedNetwork: ChangeDataViewModel.SelectedNetwork) {

        binding.run {
            // A null network shows the selection_required string instead of a name.
            networkNameText.text =
                selectedNetwork.network?.name
                    ?: getString(R.string.selection_required)

            networkDefaultText.isVisible = selectedNetwork.isDefault
        }
    }

    private fun showDataVersion(dataVersion: ChangeDataViewModel.DataVersion) {

        binding.run {

            // A null version is shown as the latest string rather than a number.
            dataVersionText.text =
                dataVersion.version?.toString()
                    ?: getString(R.string.latest)

            dataVersionFrame.isClickable = dataVersion.changeAllowed
            // When change is not allowed, the frame is dimmed to a quarter opacity and stops
            // taking clicks.
            dataVersionFrame.alpha = if (dataVersion.changeAllowed) 1f else 0.25f

            latestSwitch.isChecked = dataVersion.autoUpdate
            // A new listener replaces the previous one each time a data version is emitted; user
            // toggles are sent to setAutoUpdate.
            latestSwitch.setOnCheckedChangeListener { _, isChecked ->
                viewModel.setAutoUpdate(isChecked)
            }
        }
    }

    private fun showEnvironmentSummary(pendingEnvironment: Environment) {

        binding.run {

            environmentNameText.text = pendingEnvironment.label

            with(environmentUrlText) {
                text = pendingEnvironment.dataUrl
            }
        }
    }

    private fun showEnvironment(activeEnvironment: Environment) {

        binding.run {

            with(currentEnvironmentText) {
                text = getString(R.string.current_environment, activeEnvironment.label)
            }

            with(dataURLText) {
                text = activeEnvironment.dataUrl
            }

            with(searchURLText) {
                text = activeEnvironment.searchUrl
            }

            with(versionURLText) {
                text = activeEnvironment.versionUrl
            }

            with(networkURLText) {
                text = activeEnvironment.networkUrl
            }

            // Banner and availability URLs are written only when non-null, so a null value leaves
            // whatever text the view already holds.
            activeEnvironment.bannerUrl?.let {

                with(bannerURLText) {
                    text = it
                }
            }

            activeEnvironment.availabilityUrl?.let {

                with(availabilityURLText) {
                    text = it
                }
            }
        }
    }

    private fun showLoadingState(loadingState: LoadingState) {

        // The indicator shows only for LOADING; any other state hides it.
        binding.channelsLoadingIndicator.isVisible = loadingState == LoadingState.LOADING

        if (loadingState == LoadingState.ERROR) {

            // The dialog's OK button has an empty handler, so pressing it only dismisses the
            // dialog.
            showAlertDialog(
                AlertDialog.Builder(binding.root.context)
                    .setTitle(R.string.channels_load_error)
                    .setPositiveButton(R.string.ok) { _, _ -> }
            )
        }
    }

    private fun updateApplyButtons(state: ChangeDataViewModel.ApplyButtonsState) {

        binding.run {

            // Both apply buttons share one enabled flag, so they are always enabled or disabled
            // together.
            applyButton.isEnabled = state.applyAllowed
            lightningButton.isEnabled = state.applyAllowed

            // An animation runs only when the wanted visibility differs from the current one. For
            // example, isVisible true with the frame GONE fades it in, and isVisible true with the
            // frame already VISIBLE does nothing, so repeated emissions do not replay the
            // animation.
            if (state.isVisible != (environmentApplyFrame.visibility == View.VISIBLE)) {
                if (state.isVisible) {
                    ViewAnimations.fadeIn(environmentApplyFrame)
                } else {
                    ViewAnimations.fadeOut(environmentApplyFrame)
                }
            }
        }
    }

    /**
     * Called when the "Data Version" frame is clicked.
     */
    private fun resetEnvironment() {
        // rootView is set to the tapped frame before the model is asked to show the data version
        // prompt.
        rootView = binding.dataVersionFrame
        viewModel.showDataVersionPrompt()
    }

    /**
     * Called when the "Network" frame is clicked.
     */
    private fun resetDataVersion() {
        // rootView is set to the network frame before the model is asked to start network
        // selection.
        rootView = binding.networkFrame
        viewModel.showNetworkSelection()
    }
}

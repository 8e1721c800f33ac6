/*
 * Builds the client settings screen, with a channel list, a path capture switch, a username field
 * and a log upload button, all wired to ClientSettingsViewModel. User input goes into the view
 * model through listeners. LiveData observers push the loading state, channel list, selection and
 * download triggers back into the views. The username and capture values are read only once,
 * because each of those observers detaches itself after its first value.
 */
package com.prinelio.client.ui.about

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import analytics.AnalyticsManager
import app.selection.ChannelListAdapter
import app.ui.binding.ClientSettingsBinding
import com.prinelio.client.data.model.local.data.LoadingState
import edu.miami.uhealth.R
import androidx.recyclerview.widget.DividerItemDecoration
import logs.LogUploadDialog

class ClientSettingsActivity :
    Hilt_ClientSettingsActivity() {
    private val viewModel: ClientSettingsViewModel by viewModels()
    lateinit var binding: ClientSettingsBinding
    /**
     * Created lazily on first use, and a tapped channel is forwarded to selectChannel, which may
     * start a download.
     */
    private val adapter by lazy {
        ChannelListAdapter { viewModel.selectChannel(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeViewModel(viewModel)
        binding = ClientSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.apply {
            showBackButton()
            setTitleText(R.string.client_settings)
        }

        binding.channelRecyclerView.apply {
            addItemDecoration(
                DividerItemDecoration(
                    context,
                    DividerItemDecoration.VERTICAL
                )
            )
            // The qualified this picks the activity's adapter, because inside apply a bare adapter
            // would mean the RecyclerView's own property.
            adapter = this@ClientSettingsActivity.adapter
        }

        binding.enablePathCapture.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setCaptureEnabled(isChecked)
        }

        binding.pcapUsernameText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs on every keystroke, so each partial text is written to preferences through
            // setUsername.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.setUsername(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.uploadLogsButton.setOnClickListener {
            val dialog = LogUploadDialog()
            dialog.show(supportFragmentManager, "")
        }

        // Removing the observer after its first value fills the field once and leaves later typing
        // alone.
        viewModel.getUsername().observe(this) { title ->
            viewModel.getUsername().removeObservers(this)
            binding.pcapUsernameText.setText(title)
        }

        viewModel.getCaptureEnabled().observe(this) { captureEnabled ->
            viewModel.getCaptureEnabled().removeObservers(this)
            // Assigning isChecked runs the switch listener above when the state changes, so a
            // restored true also goes through setCaptureEnabled.
            binding.enablePathCapture.isChecked = captureEnabled
        }

        viewModel.getLoadingState().observe(this) { loadingState ->
            binding.channelsLoadingIndicator.visibility = when (loadingState) {
                LoadingState.LOADING -> View.VISIBLE
                else -> View.GONE
            }
        }
        viewModel.getChannels().observe(this) { channels ->
            adapter.submitList(channels)
        }
        // Receives null when the fetched list lacks the previously selected id.
        viewModel.getSelectedChannel().observe(this) { channel ->
            adapter.setSelectedItem(channel)
        }
        viewModel.getDownloadTrigger().observe(this, ::onDataDownloadTriggered)
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, not only when the screen is first created.
        AnalyticsManager.trackScreen("ClientSettings")
    }
}

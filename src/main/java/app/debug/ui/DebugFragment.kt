/*
 * Renders the debug settings screen as a passive view. Each control forwards its click to
 * DebugPresenter, and the presenter pushes state back through the DebugView methods, which write
 * into the view binding. The fragment attaches itself to the presenter in onCreate and asks it to
 * refresh once the layout is inflated. While started, it forwards LocationUpdateEvent posts from
 * EventBus to the presenter. Several methods redraw the PCAP status area by overwriting the same
 * status text, second and third row fields and switch, so the last one called decides what is
 * shown. Sub-screens open through the host DebugActivity, except the availability screen, which is
 * placed directly with a fragment transaction.
 */
package app.debug.ui

import app.base.BaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.debug.map.DebugAvailabilityFragment
import app.ui4.applyTintAndTextColors
import app.ui.binding.DebugFragmentBinding as FragmentDebugBinding
import com.prinelio.client.ui.debug.DebugActivity
import com.prinelio.client.ui.debug.DebugPresenter
import com.prinelio.client.ui.debug.pcap.PcapListFragment
import com.prinelio.client.util.extensions.clearOnDestroy
import app.datasettings.DataSettingsFragment
import app.ui.hilt.DesignCatalogFragment
import edu.miami.uhealth.R
import app.ui3.addInsetPadding
import ips.model.LocationUpdateEvent
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import logging.Logger
import logs.LogUploadDialog
import logs.LogViewerFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.pcap.ui.PcapSettingsFragment
import app.pcap.ui.PcapUploadDialog

class DebugFragment : BaseFragment(), DebugView {
    /**
     * Holds the inflated layout. It is set in onCreateView and read by every view method, so those
     * methods must run only while a view exists.
     */
    var binding by clearOnDestroy<FragmentDebugBinding>()

    /**
     * Must be injected before onCreate reads it; reading a lateinit property that was never set
     * throws.
     */
    @Inject
    lateinit var debugPresenter: DebugPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the back-press hook before the presenter attaches. The lambda returns whatever
        // runPresenterCheck returns, which is always true.
        interceptBackPress { runPresenterCheck() }
        debugPresenter.attachView(this)
    }

    override fun onDestroy() {
        // Disables the back-press callback before the base teardown runs, pairing with the
        // interception set up in onCreate.
        disableBackPressCallback()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means events reach the fragment only
        // while it is started. Each start is matched by one stop, which matters because EventBus
        // rejects registering the same subscriber twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ScrollView {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentDebugBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as DebugActivity).setToolbarTitle(R.string.debug_settings)
        // The refresh runs after binding was assigned in onCreateView, so any view calls made
        // during it can write into the layout.
        debugPresenter.refreshView()

        binding.root.addInsetPadding()

        // Every control only forwards to the presenter. Checked states are written back through
        // setDebugMode, setCaptureModeChecked and similar methods, not here.
        binding.debugModeSwitch.setOnClickListener { debugPresenter.toggleDebugMode() }
        binding.forcePcapRestart.setOnClickListener { debugPresenter.toggleAutoUpdate() }
        binding.pcapModeOff.applyTintAndTextColors()
        binding.pcapModeOff.setOnClickListener { debugPresenter.selectEngineModeTwo() }
        binding.pcapModeCapture.applyTintAndTextColors()
        binding.pcapModeCapture.setOnClickListener { debugPresenter.selectEngineModeOne() }
        binding.pcapModePlayback.applyTintAndTextColors()
        binding.pcapModePlayback.setOnClickListener { debugPresenter.selectPcapMode() }
        binding.setPCAPMetadata.setOnClickListener { debugPresenter.updateUserNameUi() }
        binding.changePcapsButton.setOnClickListener { debugPresenter.updateMappedSiteId() }
        binding.pcapStatusSwitch.setOnClickListener { debugPresenter.onPcapStatusButtonClicked() }
        binding.environmentCell.setOnClickListener { debugPresenter.dismissLoading() }
        binding.crashAppButton.setOnClickListener { debugPresenter.openLogViewer() }
        binding.viewLogsButton.setOnClickListener { showFragment(LogViewerFragment()) }
        binding.designCatalogButton.setOnClickListener { showFragment(DesignCatalogFragment()) }
        binding.debugUploadLogsButton.setOnClickListener { debugPresenter.onHelpClicked() }
        // The availability screen replaces the activity's fragmentContainer directly instead of
        // going through showFragment. addToBackStack lets a back press return here, and the last
        // two animations play on that return.
        binding.debugAvailabilitySetting.setOnClickListener {
            parentFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.pull_in_right, R.anim.push_out_left,
                    R.anim.pull_in_left, R.anim.push_out_right
                )
                .replace(R.id.fragmentContainer, DebugAvailabilityFragment())
                .addToBackStack(null)
                .commit()
        }
    }

    /**
     * MAIN_ORDERED delivers each event on the main thread after the posting call returns, even
     * when it was posted from the main thread, and then hands it to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onLocationUpdateEvent(locationUpdateEvent: LocationUpdateEvent) =
        debugPresenter.onLocationUpdate(locationUpdateEvent)

    override fun getScreenName(): String? = null

    // region DebugView methods
    override fun showCoreLocation(
        coreLatitude: Double,
        coreLongitude: Double,
        coreAccuracy: Float,
        regionName: String,
        siteName: String
    ) {
        // The format string receives latitude, longitude and accuracy in that order, so its
        // placeholders must match that order and those types.
        binding.coreLocationText.text = getString(R.string.core_location_info).format(
            coreLatitude, coreLongitude, coreAccuracy
        )
        binding.regionText.text = getString(R.string.pcap_menu_region).format(regionName)
        binding.siteText.text = getString(R.string.pcap_menu_site).format(siteName)
    }

    override fun showIndoorLocation(x: Float, y: Float, buildingId: Int, floorId: Int, accuracy: Float) {
        // Arguments go in the order building, floor, x, y, accuracy, which is not the parameter
        // order.
        binding.indoorLocationText.text = getString(R.string.indoor_location_info).format(
            buildingId, floorId, x, y, accuracy
        )
    }

    override fun showCrashReportDialog() {
        // Without an attached context no dialog is built and the call does nothing.
        context?.let {
            val notesInput = EditText(it)
            notesInput.hint = getString(R.string.notes_go_here)
            val builder = AlertDialog.Builder(it).apply {
                setTitle(getString(R.string.crash_app))
                setView(notesInput)
                // The typed notes are read only when OK is pressed and are handed to the
                // presenter; Cancel does nothing.
                setPositiveButton(getString(R.string.debug_dialog_ok)) { _, _ ->
                    debugPresenter.showCrashNotes(notesInput.text.toString())
                }
                setNegativeButton(getString(R.string.cancel)) { _, _ -> }
            }
            showAlertDialog(builder)
        }
    }

    override fun triggerTestCrash(crashNotes: String) {
        Logger.log("crashApp $crashNotes")
        // Nothing here catches the exception, so after the notes are logged it propagates out to
        // whoever called this method.
        throw Exception("This is a test crash, for debugging purposes. Crash notes: $crashNotes")
    }

    override fun openDebugSettings() {
        showFragment(DataSettingsFragment())
    }

    override fun setForcePcapRestartChecked(isChecked: Boolean) {
        binding.forcePcapRestart.isChecked = isChecked
    }

    /**
     * GONE removes the entry and its divider from the layout, and clearing isClickable also stops
     * the entry from taking clicks.
     */
    override fun setAvailabilityDebugVisible(show: Boolean) {
        if (show) {
            binding.debugAvailabilitySetting.visibility = View.VISIBLE
            binding.debugAvailabilitySetting.isClickable = true
            binding.availabilityDivider.visibility = View.VISIBLE
        } else {
            binding.debugAvailabilitySetting.visibility = View.GONE
            binding.debugAvailabilitySetting.isClickable = false
            binding.availabilityDivider.visibility = View.GONE
        }
    }

    override fun setDebugMode(isChecked: Boolean) {
        binding.debugModeSwitch.isChecked = isChecked
    }

    override fun setCaptureModeChecked(isChecked: Boolean) {
        binding.pcapModeCapture.isChecked = isChecked
    }

    override fun promptPcapUserName(pcapUserName: String) {
        context?.let {
            val input = EditText(it)
            // The current name pre-fills the field, so pressing OK without edits saves it
            // unchanged.
            input.setText(pcapUserName)
            input.hint = getString(R.string.enter_name_or_email)

            val builder = AlertDialog.Builder(it)
                .setTitle(getString(R.string.pcap_username_email))
                .setView(input)
                .setPositiveButton(getString(R.string.debug_dialog_ok)) { _, _ ->
                    debugPresenter.saveUserName(input.text.toString())
                }

            showAlertDialog(builder)
        }
    }

    override fun setPcapUserName(userName: String) {
        binding.pcapMetaDataText.setText(userName)
    }

    override fun setPcapModeOffChecked(isChecked: Boolean) {
        binding.pcapModeOff.isChecked = isChecked
    }

    override fun setPlaybackModeChecked(isChecked: Boolean) {
        binding.pcapModePlayback.isChecked = isChecked
    }

    override fun showPcapListForSite(mapSiteId: Int?) {
        // A null site id falls back to PcapSettingsFragment. Otherwise the id goes to
        // PcapListFragment under the key mapSiteId; for example, 42 is stored as
        // putInt("mapSiteId", 42).
        if (mapSiteId != null) {
            val showPcapListFragment = PcapListFragment()
            val bundle = Bundle()
            bundle.putInt("mapSiteId", mapSiteId)
            showPcapListFragment.arguments = bundle
            showFragment(showPcapListFragment)
        } else {
            showFragment(PcapSettingsFragment())
        }
    }

    override fun showPcapPlaybackStatus(siteName: String, notes: String, activePcapSelected: Boolean) {
        Logger.log("prepPcapStatusForPlayback")
        binding.changePcapText.text = getString(R.string.choose_pcap)
        binding.changePcapArrow.visibility = View.VISIBLE
        // With an active PCAP, the switch is shown and the rows list the site and notes. Without
        // one, the switch is hidden and both rows fall back to the double-dash label with empty
        // text.
        if (activePcapSelected) {
            binding.pcapStatusSwitch.visibility = View.VISIBLE
            binding.pcapStatus2ndRowLabel.text = getString(R.string.site)
            binding.pcapStatus2ndRowText.text = siteName
            binding.pcapStatus3rdRowLabel.text = getString(R.string.notes)
            binding.pcapStatus3rdRowText.text = notes
        } else {
            binding.pcapStatusSwitch.visibility = View.GONE
            binding.pcapStatusText.text = getString(R.string.no_active_pcap)
            binding.pcapStatus2ndRowLabel.text = getString(R.string.double_dash)
            binding.pcapStatus2ndRowText.text = ""
            binding.pcapStatus3rdRowLabel.text = getString(R.string.double_dash)
            binding.pcapStatus3rdRowText.text = ""
        }
    }

    override fun showChangeLabel() {
        binding.changePcapText.text = getString(R.string.change)
    }

    override fun showPcapStatusForCapture() {
        Logger.log("prepPcapStatusForCapture")
        // Capture mode hides the change arrow and puts blank time in the timer row, which
        // showCaptureTimer later overwrites.
        binding.changePcapText.text = getString(R.string.not_active)
        binding.changePcapArrow.visibility = View.GONE
        binding.pcapStatusSwitch.visibility = View.VISIBLE
        binding.pcapStatus2ndRowLabel.text = getString(R.string.capture_timer)
        binding.pcapStatus2ndRowText.text = getString(R.string.blank_time)
        binding.pcapStatus3rdRowLabel.text = getString(R.string.double_dash)
        binding.pcapStatus3rdRowText.text = ""
    }

    override fun showCaptureTimer(timeInMillis: Long) {
        // Splits the duration into whole minutes plus leftover seconds. For example, 125000 ms
        // gives 2 minutes and 125 - 120 = 5 seconds, shown as 02:05. At 6000000 ms the minutes
        // reach 100 and print as 100:00, since %02d only pads and never truncates.
        val minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis) - TimeUnit.MINUTES.toSeconds(minutes)
        binding.pcapStatus2ndRowText.text = String.format("%02d:%02d", minutes, seconds)
    }

    /**
     * Applies the shared stop look, a red background with a stop label, used by
     * showPlaybackStarted; the recording branch of togglePcapStatusForCapture sets the same look
     * itself.
     */
    fun showStopState() {
        binding.pcapStatusSwitch.setBackgroundColor(ContextCompat.getColor(binding.root.context, R.color.core_red))
        binding.pcapStatusSwitch.text = getString(R.string.stop)
    }

    override fun togglePcapStatusForCapture(isRecording: Boolean) {
        Logger.log("togglePcapStatusForCapture")
        // Recording resets the timer text to zero time and paints the switch red as a stop button.
        // Stopping restores blank time and a green capture button.
        if (isRecording) {
            binding.pcapStatusText.text = getString(R.string.recording_pcap)
            binding.pcapStatus2ndRowText.text = getString(R.string.zero_time)
            binding.pcapStatusSwitch.text = getString(R.string.stop)
            binding.pcapStatusSwitch.setBackgroundColor(ContextCompat.getColor(binding.root.context, R.color.core_red))
        } else {
            binding.pcapStatus2ndRowText.text = getString(R.string.blank_time)
            binding.pcapStatusSwitch.text = getString(R.string.capture)
            binding.pcapStatusText.text = getString(R.string.stopped)
            binding.pcapStatusSwitch.setBackgroundColor(ContextCompat.getColor(binding.root.context, R.color.core_green))
        }
    }

    override fun showPlaybackStarted() {
        binding.pcapStatusText.text = getString(R.string.playing_pcap)
        showStopState()
    }

    override fun showPcapStatusOff() {
        Logger.log("togglePcapStatusOff")
        // Resets every status field to its off placeholder and hides both the switch and the
        // change arrow.
        binding.pcapStatusSwitch.visibility = View.GONE
        binding.pcapStatusText.text = getString(R.string.pcap_mode_is_off)
        binding.pcapStatus2ndRowLabel.text = getString(R.string.double_dash)
        binding.pcapStatus2ndRowText.text = ""
        binding.pcapStatus3rdRowLabel.text = getString(R.string.double_dash)
        binding.pcapStatus3rdRowText.text = ""
        binding.changePcapText.text = getString(R.string.not_active)
        binding.changePcapArrow.visibility = View.GONE
    }

    override fun showNotOnSiteWarning() {
        context?.let {
            // Pressing Capture passes true to startPcapCapture and Cancel passes false, so the
            // presenter learns the choice from either button.
            val builder = AlertDialog.Builder(it)
                .setTitle(getString(R.string.not_on_site_for_pcap_capture_warning))
                .setPositiveButton(getString(R.string.capture)) { _, _ ->
                    debugPresenter.startPcapCapture(true)
                }
                .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                    debugPresenter.startPcapCapture(false)
                }
            showAlertDialog(builder)
        }
    }

    override fun setAppVersion(appVersion: String) {
        binding.debugVersionText.text = appVersion
    }

    override fun setEnvironmentText(environmentText: String) {
        binding.environmentText.text = environmentText
    }

    override fun showPlaybackStopped() {
        // Counterpart to showPlaybackStarted: sets a green background and the play label.
        binding.pcapStatusSwitch.text = getString(R.string.play_pcap)
        binding.pcapStatusText.text = getString(R.string.stopped)
        binding.pcapStatusSwitch.setBackgroundColor(ContextCompat.getColor(binding.root.context, R.color.core_green))
    }

    override fun showLogUploadDialog() {
        // Shown on parentFragmentManager rather than this fragment's child manager.
        LogUploadDialog().show(parentFragmentManager, "")
    }

    override fun closeScreen() {
        // Finishes the whole host activity, not just this fragment; does nothing if the fragment
        // is already detached.
        activity?.finish()
    }

    override fun showPcapUploadDialog(dialogClosedCallback: () -> Unit) {
        // The presenter's callback is passed straight to PcapUploadDialog, together with a null
        // first argument.
        PcapUploadDialog(null, dialogClosedCallback)
            .show(parentFragmentManager, "")
    }
    // endregion DebugView methods

    /**
     * Back-press handler: notifies the presenter and always returns true.
     */
    fun runPresenterCheck(): Boolean {
        // Each back press reports onPcapStartRequested to the presenter; the true returned here is
        // what the lambda in onCreate hands to interceptBackPress.
        debugPresenter.onPcapStartRequested()
        return true
    }

    /**
     * Requires the host to be a DebugActivity: the cast throws for any other activity, and also
     * fails when the fragment is detached and activity is null.
     */
    fun showFragment(fragment: Fragment) {
        (activity as DebugActivity).showFragment(fragment)
    }
}

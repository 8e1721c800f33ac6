/*
 * Shows a PCAP playback menu for one map site, as a passive PcapMenuView driven by
 * PcapMenuPresenter. onCreateDialog binds the presenter, hands it the site id from the arguments
 * and inflates the layout. The presenter then pushes the site name, notes, playing state and
 * location readouts into the view through the interface methods. Tapping the type button asks the
 * presenter to update button states. showMenuOptions builds a second alert whose choices depend on
 * the current playback flags. The presenter is detached in onDestroy.
 */
package pcap

import app.base.injectFromHost
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment

import com.prinelio.client.ui.debug.DebugActivity
import com.prinelio.client.ui.indoor.pcap.PcapMenuPresenter
import com.prinelio.client.util.extensions.clearOnDestroy

import dagger.hilt.android.AndroidEntryPoint

import edu.miami.uhealth.R

import javax.inject.Inject

import androidx.core.content.ContextCompat

import app.theme2.ThemeColorApplier

import app.ui.binding.PcapMenuDialogBinding
import app.ui.binding.PcapTypeSelectionBinding

@AndroidEntryPoint
class PcapMenuDialog() : DialogFragment(),
    PcapMenuView {

    // The site id rides in the arguments, so a dialog the system recreates keeps it.
    constructor(siteMapId: Int) : this() {
        arguments = Bundle().apply { putInt("mapSiteId", siteMapId) }
    }

    @Inject
    lateinit var colorManager: ThemeColorApplier

    @Inject
    lateinit var presenter: PcapMenuPresenter

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // onAttach runs before onCreateDialog, so presenter and colorManager are filled by the
        // time onCreateDialog uses them.
        injectFromHost()
    }

    override fun setSiteName(siteName: String?) {
        // A null name falls back to the localized unknown string.
        binding.pcapMenuPcapSiteText.text = siteName ?: getString(R.string.unknown)
    }

    override fun setNotes(notes: String?) {
        binding.pcapMenuNotesText.text = notes ?: getString(R.string.no_notes_available)
    }

    override fun setPcapDefaultLabel(isSiteDefault: Boolean) {
        binding.pcapTypeButton.text =
                if (isSiteDefault) getString(R.string.default_pcap) else getString(R.string.downloaded_pcap)
    }

    override fun setPlayingState(isPlaying: Boolean) {
        binding.pcapPlayingStatusText.text =
                if (isPlaying) getString(R.string.playing) else getString(R.string.stopped)
    }

    override fun showCoreLocationInfo(
        coreLatitude: Double,
        coreLongitude: Double,
        coreAccuracy: Float,
        region: String?,
        site: String?
    ) {
        binding.pcapMenuCoreText.text =
                getString(R.string.core_location_info, coreLatitude, coreLongitude, coreAccuracy)
        binding.pcapMenuRegionText.text =
                getString(R.string.pcap_menu_region, region ?: getString(R.string.not_applicable))
        binding.pcapMenuSiteText.text =
                getString(R.string.pcap_menu_site, site ?: getString(R.string.not_applicable))
    }

    override fun showIndoorLocation(
        x: Float,
        y: Float,
        buildingId: Int,
        floorId: Int,
        accuracy: Float
    ) {
        binding.pcapMenuIndoorText.text =
                getString(R.string.indoor_location_info, buildingId, floorId, x, y, accuracy)
    }

    /**
     * A white colour is set first, then replaced by the blue drawable, so only the drawable
     * remains visible. The fallbacks below are literal English text, not the string resources that
     * setSiteName and setNotes use.
     */
    override fun showPlayingOtherSite(notes: String?, site: String?) {
        binding.pcapTypeButton.setBackgroundColor(
            ContextCompat.getColor(
                binding.root.context,
                R.color.white
            )
        )
        binding.pcapPlayingStatusText.text = getString(R.string.playing_another_site)
        binding.pcapTypeButton.background =
                ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.bg_pcap_action_button_blue
                )
        binding.pcapTypeButton.text = getString(R.string.pcap_button_switch)

        binding.pcapMenuPcapSiteText.text = site ?: "Unknown"
        binding.pcapMenuNotesText.text = notes ?: "No notes available."
    }

    /**
     * This method passes the site id as an extra. The debug button in the options alert calls
     * openDebugActivity instead, which starts the same activity without the extra.
     */
    override fun openDebugScreen(mapSiteId: Int) {
        startActivity(
            Intent(context, DebugActivity::class.java)
                .putExtra("mapSiteId", mapSiteId)
        )
    }

    override fun showMenuOptions(
        pcapPlaying: Boolean,
        defaultActive: Boolean,
        downloadActive: Boolean,
        validDownloaded: Boolean
    ) {
        // Loading layout of alert dialog
        var layoutBinding = PcapTypeSelectionBinding.inflate(layoutInflater, null, false)
        // show() returns the AlertDialog, so this holds the shown dialog that each option button
        // dismisses. The empty negative listener just lets Cancel close it.
        val pcapMenuAlertBuilder =
                AlertDialog.Builder(context)
                        .setTitle("Change PCAP")
                        .setView(layoutBinding.root)
                        .setNegativeButton(
                                getString(R.string.cancel),
                                DialogInterface.OnClickListener { dialog, which -> })
                        .show()


        // The default option appears only when nothing is playing and the default PCAP is not
        // already active.
        if (!(pcapPlaying) && !defaultActive) {
            // Default PCAP option
            val button = layoutBinding.useDefaultButton
            button.isAllCaps = false
            colorManager.tintViewBackground(button, R.color.primary)
            button.setOnClickListener {
                pcapMenuAlertBuilder?.dismiss()
                presenter.saveSelectedPcap()
            }
            button.visibility = View.VISIBLE
        }
        // The downloaded option appears only when nothing plays, the download is not active and
        // the downloaded PCAP is valid. For example, false, false and true show it, and flipping
        // any one of those flags hides it.
        if (!(pcapPlaying || downloadActive || !validDownloaded)) {
            // Downloaded PCAP option
            val button = layoutBinding.useSiteButton
            button.isAllCaps = false
            colorManager.tintViewBackground(button, R.color.primary)
            button.setOnClickListener {
                pcapMenuAlertBuilder?.dismiss()
                presenter.saveMatchingPcap()
            }
            button.visibility = View.VISIBLE
        }

        // The PCAP-list and debug buttons are wired in every case, with no visibility change.
        run {
            // Navigate to PCAP list button
            val button = layoutBinding.goToPcapListButton
            button.isAllCaps = false
            colorManager.tintViewBackground(button, R.color.primary)
            button.setOnClickListener {
                pcapMenuAlertBuilder?.dismiss()
                presenter.notifySiteChanged()
            }
        }

        run {
            // Navigate to debug button
            val button = layoutBinding.goToDebugButton
            button.isAllCaps = false
            colorManager.tintViewBackground(button, R.color.primary)
            button.setOnClickListener {
                pcapMenuAlertBuilder.dismiss()
                openDebugActivity()
            }
        }
    }

    /**
     * Assigned only in onCreateDialog, and every view method above dereferences it.
     */
    private var binding by clearOnDestroy<PcapMenuDialogBinding>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The presenter gets the view and the site id before binding is assigned, so the view
        // methods can only rely on binding once this method has inflated it.
        presenter.bindView(this)
        // requireArguments throws when no arguments were set, as with the bare constructor; a
        // missing key reads as 0.
        presenter.setSiteMapId(requireArguments().getInt("mapSiteId"))
        binding = PcapMenuDialogBinding.inflate(layoutInflater)

        binding.pcapTypeButton.setOnClickListener {
            presenter.updateButtonStates()
        }

        // The outer dialog has no buttons of its own; its actions come from the type button and
        // the second alert.
        return AlertDialog.Builder(binding.root.context)
            .setView(binding.root)
            .create()
    }

    private fun openDebugActivity() {
        val intent = Intent(context, DebugActivity::class.java)
        startActivity(intent)
    }

    override fun onDestroy() {
        // This pairs with bindView in onCreateDialog.
        presenter.detachView()
        super.onDestroy()
    }
}

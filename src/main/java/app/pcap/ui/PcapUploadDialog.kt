/*
 * A dialog that collects notes for a pcap upload and hands them to a presenter. Its own layout
 * buttons drive the flow: send passes the typed notes to submitUpload, and cancel calls
 * discardUpload. The presenter closes the dialog through onCancelled, which dismisses it and runs
 * the closed callback.
 */
package app.pcap.ui

import app.base.injectFromHost
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.ui.binding.UploadDialogBinding
import com.prinelio.client.ui.debug.pcap.PcapUploadPresenter
import com.prinelio.client.util.extensions.clearOnDestroy
import edu.miami.uhealth.R
import javax.inject.Inject
import logs.PcapUploadView

class PcapUploadDialog(
    private val pathText: String? = null,
    private val closedCallBack: () -> Unit = {}
) : DialogFragment(), PcapUploadView {

    @Inject lateinit var presenter: PcapUploadPresenter

    private var binding: UploadDialogBinding by clearOnDestroy()

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // Injection runs on attach, so presenter is set before onCreateDialog uses it.
        injectFromHost()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        presenter.attachView(this)

        val dialogBinding = UploadDialogBinding.inflate(layoutInflater)
        // A null path shows an empty subtitle.
        dialogBinding.subtitleText.text = pathText ?: ""

        dialogBinding.negativeButton.setOnClickListener(::onCancelClicked)
        dialogBinding.positiveButton.setOnClickListener { onSendClicked(dialogBinding, it) }
        dialogBinding.notesText.hint = getString(R.string.send_logs_hint)
        // Assigned before the builder below reads binding.root.
        binding = dialogBinding

        // The builder adds no buttons of its own; the layout's buttons handle send and cancel.
        val dialog = AlertDialog.Builder(binding.root.context)
            .setTitle(getString(R.string.set_pcap_notes))
            .setView(binding.root)
            .create()
        return dialog
    }

    private fun onSendClicked(binding: UploadDialogBinding, view: View) =
        presenter.submitUpload(notes = binding.notesText.text.toString())

    private fun onCancelClicked(view: View) = presenter.discardUpload()

    override fun onCancelled() {
        dismiss()
        closedCallBack()
    }
}

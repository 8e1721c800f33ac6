/*
 * Builds an alert dialog where the user can add notes and send logs through a presenter.
 * Dependencies are injected in onAttach, before onCreateDialog uses the presenter to attach this
 * view and inflates the binding. Send passes the typed notes to uploadLogs, Cancel calls
 * notifyUploadFinished, and the presenter closes the dialog through dismissDialog.
 */
package logs

import app.base.injectFromHost
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.prinelio.client.ui.debug.logs.LogUploadPresenter
import com.prinelio.client.util.extensions.clearOnDestroy
import app.ui.binding.UploadDialogBinding as DialogUploadBinding
import edu.miami.uhealth.R
import androidx.core.content.ContextCompat

class LogUploadDialog : DialogFragment(), PcapUploadView {
    lateinit var presenter: LogUploadPresenter

    private var binding by clearOnDestroy<DialogUploadBinding>()

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        injectFromHost()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This relies on onAttach having already injected the presenter; reading the lateinit
        // field earlier would throw.
        presenter.attachView(this)

        // error throws IllegalStateException when the fragment has no activity.
        val activity = activity ?: error("Activity cannot be null")
        val binding = DialogUploadBinding.inflate(activity.layoutInflater)
        binding.subtitleText.visibility = View.GONE
        binding.negativeButton.text = getString(R.string.cancel)
        binding.negativeButton.setOnClickListener { onCancelClicked() }
        binding.positiveButton.text = getString(R.string.send)
        binding.positiveButton.background = ContextCompat.getDrawable(activity, R.drawable.bg_upload_dialog_positive_button)
        // The notes text is read when the button is clicked, not when the dialog is built, so it
        // holds whatever the user has typed by then.
        binding.positiveButton.setOnClickListener { onSendClicked(binding) }
        binding.notesText.hint = getString(R.string.send_logs_hint)
        this.binding = binding

        return AlertDialog.Builder(activity)
            .setTitle(getString(R.string.send_logs))
            .setView(this.binding.root)
            .create()
    }

    private fun onCancelClicked() {
        presenter.notifyUploadFinished()
    }

    private fun onSendClicked(binding: DialogUploadBinding) {
        presenter.uploadLogs(binding.notesText.text.toString())
    }

    override fun dismissDialog() {
        dismiss()
    }
}

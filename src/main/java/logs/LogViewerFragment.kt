/*
 * Shows log lines in a list and lets the user filter, share, refresh or open display options. The
 * presenter is attached in onCreate and drives the screen through showLogs and showOptionsSheet.
 * User input goes back to it as setFilter, reloadLogs and showSettings calls, and onViewCreated
 * starts the first load once the list is wired to the adapter.
 */
package logs

import app.base.BaseFragment
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.prinelio.client.ui.debug.DebugActivity
import com.prinelio.client.ui.debug.logs.LogViewerPresenter
import com.prinelio.client.util.extensions.clearOnDestroy
import app.ui.binding.LogViewerBinding as FragmentLogViewerBinding
import edu.miami.uhealth.R
import app.ui3.addInsetPadding

class LogViewerFragment : BaseFragment(), LogViewerView {
    lateinit var presenter: LogViewerPresenter

    private var binding by clearOnDestroy<FragmentLogViewerBinding>()
    private val adapter = LogAdapter()

    /**
     * Sends every line the adapter holds as one plain-text body with newlines between lines,
     * through the system chooser. If starting the activity throws, an alert with a single OK
     * button is shown instead.
     */
    private fun shareLogs() {
        try {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, adapter.getLogs().joinToString("\n"))
                type = "text/plain"
            }
            startActivity(Intent.createChooser(sendIntent, null))
        } catch (exc: Exception) {
            val builder = AlertDialog.Builder(binding.root.context)
                    .setMessage(R.string.send_logs_error)
                    .setNeutralButton(R.string.ok) { _, _ -> }
            showAlertDialog(builder)
        }
    }

    override fun showLogs(logs: List<SpannableString>) {
        adapter.setLogs(logs)

        // Jumps to the last row after each update.
        binding.logList.scrollToPosition(adapter.itemCount - 1)
    }

    override fun getScreenName(): String? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attachView(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.options_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the options item is handled here; any other item goes to the default handling.
        if (item.itemId == R.id.options) {
            presenter.showSettings()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? DebugActivity)?.setToolbarTitle(R.string.logs)

        // Without this opt-in, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true)

        binding.logsDisclaimer.addInsetPadding(verticalPaddingRes = R.dimen.log_viewer_footer_vertical_padding)

        binding.logList.apply {
            // This tells RecyclerView that content changes do not alter its own size, so it can
            // skip relayout.
            setHasFixedSize(true)
            adapter = this@LogViewerFragment.adapter
        }

        // Every text change sends the whole current filter string, not just the change, to the
        // presenter.
        binding.filterField.setOnTextChangedListener { editable ->
            presenter.setFilter(editable.toString())
        }

        binding.shareButton.setOnClickListener {
            onShareClicked()
        }

        binding.refreshButton.setOnClickListener {
            onRefreshClicked()
        }

        // This comes after the adapter is set, so the presenter's showLogs call finds both the
        // binding and the list ready.
        presenter.reloadLogs()
    }

    override fun showOptionsSheet(logLevelFilter: Int, surroundingLinesCount: Int, listener: LogOptionsSheet.LogOptionsListener) {
        // The sheet is added as a child fragment tagged options_sheet. It gets the current level
        // filter, the surrounding line count and the listener.
        LogOptionsSheet(logLevelFilter, surroundingLinesCount, listener).show(childFragmentManager, "options_sheet")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ConstraintLayout {
        binding = FragmentLogViewerBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun onShareClicked() {
        shareLogs()
    }

    private fun onRefreshClicked() {
        presenter.reloadLogs()
    }
}

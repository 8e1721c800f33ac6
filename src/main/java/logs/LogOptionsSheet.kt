package logs

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import app.ui.binding.LogViewerOptionsBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import edu.miami.uhealth.R

/**
 * Bottom sheet of the log viewer's options: the lowest log level shown and how many lines around
 * each match are kept. It opens on the current values and reports every change to the listener.
 */
class LogOptionsSheet() : BottomSheetDialogFragment() {

    private var listener: LogOptionsListener? = null

    // The values ride in the arguments, so the system can recreate the sheet.
    constructor(logLevelFilter: Int, surroundingLinesCount: Int, listener: LogOptionsListener) : this() {
        arguments = Bundle().apply {
            putInt("logLevelFilter", logLevelFilter)
            putInt("surroundingLinesCount", surroundingLinesCount)
        }
        this.listener = listener
    }

    interface LogOptionsListener {
        fun onLineCountChanged(lineCount: Int)
        fun onLevelFilterChanged(levelFilter: Int)
    }

    private val levels = listOf(Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR)
    private val levelNames = listOf("Verbose", "Debug", "Info", "Warning", "Error")
    private val lineCounts = listOf(0, 1, 2, 3, 5, 10)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates has no listener, as the viewer it reported to is gone; it closes.
        if (listener == null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val logLevelFilter = requireArguments().getInt("logLevelFilter")
        val surroundingLinesCount = requireArguments().getInt("surroundingLinesCount")
        val binding = LogViewerOptionsBinding.inflate(inflater, container, false)
        binding.levelFilterSubheader.setText(R.string.log_viewer_level_filter)
        binding.surroundingLinesSubheader.setText(R.string.log_viewer_surrounding_line_option)
        binding.levelFilterSpinner.setUp(levelNames, levels.indexOf(logLevelFilter)) {
            listener?.onLevelFilterChanged(levels[it])
        }
        binding.surroundingLinesSpinner.setUp(lineCounts.map { it.toString() }, lineCounts.indexOf(surroundingLinesCount)) {
            listener?.onLineCountChanged(lineCounts[it])
        }
        return binding.root
    }

    private fun Spinner.setUp(labels: List<String>, selected: Int, onSelected: (Int) -> Unit) {
        adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, labels)
        setSelection(maxOf(0, selected), false)
        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onSelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }
}

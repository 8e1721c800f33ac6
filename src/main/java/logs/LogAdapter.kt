/*
 * Shows styled log lines in a RecyclerView, one inflated TextView row per line. setLogs replaces
 * the whole list, and the rows are then bound by position from it; getLogs gives back the same
 * lines as plain strings without their spans.
 */
package logs

import android.text.SpannableString
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import edu.miami.uhealth.R

class LogAdapter : RecyclerView.Adapter<LogAdapter.LogViewHolder>() {
    private var logs: List<SpannableString> = emptyList()

    fun getLogs(): List<String> = logs.map { it.toString() }

    class LogViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder {
        val textView = LayoutInflater.from(parent.context).inflate(R.layout.view_log_item, parent, false) as TextView
        return LogViewHolder(textView)
    }

    fun setLogs(logs: List<SpannableString>) {
        this.logs = logs
        // The old and new lists are not compared, so every row is redrawn on each call.
        notifyDataSetChanged()
    }

    override fun getItemCount() = logs.size

    override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
        holder.textView.text = logs[position]
    }
}

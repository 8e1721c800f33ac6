/*
 * Renders a fixed list of weekday hours as RecyclerView rows, one row per WeekdayHoursText in list
 * order. Each row shows the entry's label and full hours text. Entries that carry an exception
 * name get a bold, core-green hours text, and all others get normal, dark-grey text.
 */
package app.place.view

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import binding.OpenHoursItemBinding
import com.prinelio.client.data.model.local.place.WeekdayHoursText
import app.data.getColorManager
import edu.miami.uhealth.R

class OpenHoursAdapter(private val openHours: List<WeekdayHoursText>) : RecyclerView.Adapter<OpenHoursAdapter.OpenHoursViewHolder>() {
    class OpenHoursViewHolder(val binding: OpenHoursItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OpenHoursViewHolder {
        /**
         * attachToRoot is false because RecyclerView adds the row to the parent itself.
         */
        val binding = OpenHoursItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OpenHoursViewHolder(binding)
    }

    override fun onBindViewHolder(holder: OpenHoursViewHolder, position: Int) {
        val openHour: WeekdayHoursText = openHours[position]
        with (holder.binding) {
            label.text = openHour.label
            hoursText.text = openHour.fullHoursText
            // Both branches set the typeface and the color because view holders are recycled. If
            // only the exception branch set them, a reused row could keep the bold green style on
            // a regular day.
            if (openHour.exceptionName == null) {
                hoursText.typeface = Typeface.DEFAULT
                root.context.getColorManager().applyTextColor(hoursText, R.color.dark_grey)
            } else {
                hoursText.typeface = Typeface.DEFAULT_BOLD
                root.context.getColorManager().applyTextColor(hoursText, R.color.core_green)
            }
        }
    }

    override fun getItemCount() = openHours.size
}

package appointments.ui

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ApptCalendarDayItemBinding
import edu.miami.uhealth.R
import androidx.core.content.ContextCompat
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Adapter to display a row of calendar days
 *
 * @param calendarDates List of calendar dates to show in the row of days
 * @param dayClickedListener listener to notify when a day was clicked, the
 *     listener receives the position of the clicked day in the calendarDates list
 * @param populatedDates Days of the year that have appointments available;
 *     these days are shown in a different text color
 */

class CalendarAdapter(
    private val calendarDates: List<Calendar>,
    private val populatedDates: List<Int>,
    private val dayClickedListener: (position:Int) -> Unit
) : RecyclerView.Adapter<CalendarAdapter.DayViewHolder>() {

    class DayViewHolder(binding: ApptCalendarDayItemBinding): RecyclerView.ViewHolder(binding.root){
        val dayOfMonthView = binding.dayOfMonthText
        val dayOfWeekView = binding.dayOfWeekText
    }

    /**
     * Starts on the first day, and only one position is highlighted at a time.
     */
    private var selectedPosition = 0

    /**
     * Formats the date to this pattern: Sun
     *
     * @return 3 character day of the week, or an empty string if formatting fails
     */
    fun formatDayOfWeek(calendarDate: Calendar): String {
        // Locale.US keeps the abbreviation in English on every device, e.g. "Sun" rather than a
        // translated name.
        val sdf = SimpleDateFormat("EEE", Locale.US)
        return try {
            sdf.format(calendarDate.time)
        } catch (e: Exception) {
            Timber.e(e)
            ""
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {

        val binding = ApptCalendarDayItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return DayViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return calendarDates.size
    }

    /**
     *  Updates the day of the month view with the current date
     *  and updates the colors to show which day is selected
     */
    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        // Rows are recycled, so every branch sets both text color and typeface. Selected styling
        // takes priority over the appointment coloring.
        if(position == selectedPosition) {
            holder.dayOfMonthView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
            holder.dayOfWeekView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.availability_secondary_text))
            holder.dayOfMonthView.setTypeface(Typeface.DEFAULT_BOLD)
            holder.dayOfWeekView.setTypeface(Typeface.DEFAULT_BOLD)
        } else{
            // Days without appointments use the accent color, and days with appointments use the
            // secondary text color.
            if(!hasAppointments(position)){
                holder.dayOfMonthView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.availability_primary_accent_color))
                holder.dayOfWeekView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.availability_primary_accent_color))
            }else{
                holder.dayOfMonthView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.availability_secondary_text))
                holder.dayOfWeekView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.availability_secondary_text))
            }
            holder.dayOfMonthView.setTypeface(Typeface.DEFAULT)
            holder.dayOfWeekView.setTypeface(Typeface.DEFAULT)
        }
        val calendarDate = calendarDates[position]
        holder.dayOfMonthView.text = calendarDate.get(Calendar.DAY_OF_MONTH).toString()
        holder.dayOfWeekView.text = formatDayOfWeek(calendarDate)
        // calendarDates never changes after construction, so the captured position stays valid for
        // this row.
        holder.itemView.setOnClickListener { onDayClicked(position, it) }
    }

    /**
     * Updates a day of the month position as "selected"
     */
    fun setSelectedPosition(position: Int){
        val previouslySelectedPosition = this.selectedPosition
        this.selectedPosition = position
        // Both the new row and the old row are rebound, so exactly one stays highlighted. Passing
        // the current position just rebinds it twice.
        notifyItemChanged(position)
        notifyItemChanged(previouslySelectedPosition)
    }

    /**
     * Notifies the listener with the position of the clicked day
     */
    private fun onDayClicked(position: Int, view: View) {
        // This only reports the click. The highlight moves only when setSelectedPosition is
        // called.
        dayClickedListener.invoke(position)
    }

    fun hasAppointments(position: Int): Boolean{
        val calendarDate = calendarDates[position]
        // This matches on day of year alone, so the same date in another year also counts, e.g.
        // January 5 gives 5 in every year.
        return populatedDates.contains(calendarDate.get(Calendar.DAY_OF_YEAR))
    }

    fun getCalendarDate(position: Int): Calendar{
        return calendarDates[position]
    }

    fun getSelectedPosition(): Int{
        return selectedPosition
    }

}

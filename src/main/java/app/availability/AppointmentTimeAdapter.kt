/*
 * Binds a list of LocationAppointment entries to inflated item views. Each row shows a formatted
 * start time, plus a day label (today, tomorrow or a formatted date) for appointments flagged
 * displayDate. A click on the parent of a row's day view goes through the companion
 * handleAppointmentClick to the callback given to the constructor. setAppointments swaps the whole
 * list and redraws every row.
 */
package app.availability

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import analytics.DateUtils2
import com.prinelio.client.data.model.api.availability.LocationAppointment
import edu.miami.uhealth.R

class AppointmentTimeAdapter(
    locationAppointments: List<LocationAppointment>,
    appointmentClickListener: (LocationAppointment) -> Unit
) :

    RecyclerView.Adapter<AppointmentTimeAdapter.AppointmentViewHolder>() {

    /**
     * Held as a var so setAppointments can swap in a new list; onBindViewHolder and getItemCount
     * both read this field, so they always see the same list.
     */
    private var appointments = locationAppointments
    private val onAppointmentClick = appointmentClickListener

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AppointmentViewHolder {
        val view: View = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.view_available_time_item, parent, false)

        return AppointmentViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: AppointmentViewHolder,
        position: Int
    ) {
        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // Only the first row gets the start margin. Other rows are set to 0 explicitly because a
        // recycled view keeps the layout params it had at position 0.
        layoutParams.marginStart =
            if (position == 0) {
                holder.itemView
                    .context.resources.getDimensionPixelSize(
                        R.dimen.provider_list_item_start_margin
                    )
            } else 0

        val appointment = appointments[position]
        holder.getTimeView().text =
            DateUtils2.DateFormats.formatTime(appointment.startTime)
        if (appointment.displayDate) {
            when {
                DateUtils.isToday(appointment.startTime.time) ->
                    holder.getDayView().text =
                        holder.getDayView().context.getString(R.string.today)
                // Shifting the start back by one day and asking isToday detects tomorrow: a slot
                // at 09:00 tomorrow becomes 09:00 today, so the tomorrow label is shown.
                DateUtils.isToday(appointment.startTime.time - DateUtils.DAY_IN_MILLIS) ->
                    holder.getDayView().text =
                        holder.getDayView().context.getString(R.string.tomorrow)
                else ->
                    holder.getDayView().text =
                        DateUtils2.DateFormats.formatDate(appointment.startTime)
            }
        } else {
            // Cleared rather than left alone, since a recycled holder can still show the day label
            // bound for an earlier row.
            holder.getDayView().text = ""
        }

        (holder
            .getDayView()
            .parent as View)
            .setOnClickListener { handleAppointmentClick(this, appointment, it) }
    }

    fun setAppointments(appointments: List<LocationAppointment>) {
        this.appointments = appointments
        // The full refresh rebinds every row, so the first-row margin and day labels match the new
        // list.
        notifyDataSetChanged()
    }

    override fun getItemCount() = appointments.size

    class AppointmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The item layout must contain views with ids time and day, or the non-null assertions
         * fail when the holder is built.
         */
        private val timeView: TextView = itemView.findViewById<TextView>(R.id.time)!!
        private val dayView: TextView = itemView.findViewById<TextView>(R.id.day)!!

        fun getTimeView(): TextView {
            return timeView
        }

        fun getDayView(): TextView {
            return dayView
        }
    }

    companion object {
        fun handleAppointmentClick(
            adapter: AppointmentTimeAdapter,
            locationAppointment: LocationAppointment,
            view: View
        ) {
            adapter.onAppointmentClick.invoke(locationAppointment)
        }
    }
}

/*
 * Builds a two-page ViewPager: page 0 shows a calendar day strip and a horizontal list of
 * appointment times, and page 1 shows the accepted insurance text. instantiateItem stores the
 * page-0 views in public fields. The update methods (updateAppointments, refreshCalendar,
 * scrollToDay, setMonth) act on those fields, so they do nothing until page 0 has been built. Day
 * selection and month-button clicks go out through listener, which the host sets; a month change
 * reports the calendar adapter's selected position together with an offset of +1 or -1.
 */
package appointments.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import app.availability.AppointmentTimeAdapter
import app.availability.LocationHelper
import app.ui.binding.ProviderInsuranceBinding
import app.ui.binding.SaveMySpotBinding
import com.prinelio.client.data.model.api.availability.LocationAppointment
import com.prinelio.client.data.model.api.availability.LocationTypeEnum
import com.prinelio.client.ui.widget.CalendarSliderLayoutManager
import edu.miami.uhealth.R
import java.util.Calendar
import logging.Logger

class AppointmentPagerAdapter(
    context: Context, val locationType: LocationTypeEnum, val currentMonth: String?,
    val daysWithAppointments: List<Int>, val calendarDates: List<Calendar>?,
    val appointments: List<LocationAppointment>, val insuranceAccepted: String, val appointmentClickListener: (LocationAppointment) -> Unit
) : PagerAdapter() {

    /**
     * The host implements this to react to calendar input; onMonthAdjusted receives the currently
     * selected day position and a month offset of 1 or -1.
     */
    interface CalendarListener {
        fun onMonthAdjusted(selectedDatePosition: Int, monthAdjustment: Int)
        fun onDateSelected(calendarDate: Calendar)
    }

    /**
     * These view references stay null until page 0 is instantiated, and they point at the most
     * recently built views.
     */
    var appointmentsRecycler: RecyclerView? = null
    var noSpotsView: TextView? = null
    var listener: CalendarListener? = null
    var calendarRecycler: RecyclerView? = null
    var monthLabel: TextView? = null
    /**
     * There are two titles, so getCount returns 2, and the positions match the two branches of
     * instantiateItem.
     */
    private var tabTitles = mutableListOf(context.getString(R.string.save_my_spot), context.getString(R.string.insurance))

    /**
     * Makes exactly one of the times list and the no-spots message visible.
     */
    fun updateAvailability(hasAvailableSpots: Boolean) {
        appointmentsRecycler?.visibility = if (hasAvailableSpots) View.VISIBLE else View.GONE
        noSpotsView?.visibility = if (hasAvailableSpots) View.GONE else View.VISIBLE
    }

    /**
     * Does nothing if page 0 has not been built yet; an empty list only hides the times list and
     * leaves the adapter's previous entries in place.
     */
    fun updateAppointments(appointments: List<LocationAppointment>) {
        val adapter = appointmentsRecycler?.adapter
        if (adapter != null) {
            val timeAdapter = adapter as AppointmentTimeAdapter
            appointments.isNotEmpty().let {
                if (it) {
                    updateAvailability(true)
                    timeAdapter.setAppointments(appointments)
                } else {
                    updateAvailability(false)
                }
            }
        }
    }

    override fun getCount(): Int {
        return tabTitles.size
    }

    /**
     * Each page is keyed by the root view that instantiateItem returns.
     */
    override fun isViewFromObject(view: View, obj: Any) =
        view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        when (position) {
            0 -> {
                val binding = SaveMySpotBinding.inflate(LayoutInflater.from(container.context), container, false)
                val context = binding.root.context
                noSpotsView = binding.noAvailableSpotsText
                when (locationType) {
                    // Only these two types get the no-spots wording and the calendar; other types
                    // still get the times list but no calendar.
                    LocationTypeEnum.QUICKCARE, LocationTypeEnum.URGENT -> {
                        noSpotsView?.text = context.getString(R.string.quick_care_no_available_spots)
                        // The calendar is wired only when dates were supplied; otherwise
                        // monthLabel and calendarRecycler stay null and the calendar-related
                        // methods do nothing.
                        if (calendarDates != null) {
                            monthLabel = binding.appointmentCalendar.appointmentCalendarMonthText
                            monthLabel?.text = currentMonth
                            val daysList = binding.appointmentCalendar.appointmentDaysList
                            calendarRecycler = daysList
                            // Tapping a day only scrolls it into view; the selection itself comes
                            // from the layout manager callback below.
                            val calendarAdapter = CalendarAdapter(calendarDates, daysWithAppointments) {
                                daysList.smoothScrollToPosition(it)
                            }

                            // When the slider settles on a date, the host is notified and the
                            // adapter marks that position as selected.
                            val scrollListener = object: CalendarSliderLayoutManager.DateSelectionListener {
                                override fun onDateSelected(position: Int, calendarDate: Calendar) {
                                    listener?.onDateSelected(calendarDate)
                                    calendarAdapter.setSelectedPosition(position)
                                }
                            }

                            val linearLayoutManager = CalendarSliderLayoutManager(context)
                            linearLayoutManager.dateListener = scrollListener
                            calendarRecycler?.layoutManager = linearLayoutManager
                            calendarRecycler?.adapter = calendarAdapter
                            // calendarDates must be non-empty here because index 0 is read. For
                            // example, day 9 gives "9" (false) and day 12 gives "12" (true), which
                            // chooses the padding.
                            val isDoubleDigit = (calendarDates[0].get(Calendar.DAY_OF_MONTH).toString().length > 1)
                            LocationHelper.setAppointmentListPadding(context, daysList, isDoubleDigit)
                            binding.appointmentCalendar.nextMonthButton.setOnClickListener { onNextMonthClick(calendarAdapter, it) }
                            binding.appointmentCalendar.previousMonthButton.setOnClickListener { onPreviousMonthClick(calendarAdapter, it) }
                            // Starts with position 5 selected and scrolls there so that the
                            // highlight and the scroll position agree.
                            calendarAdapter.setSelectedPosition(5)
                            calendarRecycler?.smoothScrollToPosition(5)
                        }
                    }
                    else -> {
                        Logger.log("Incorrect location type, this shouldn't occur")
                    }
                }

                // The times list is set up for every location type, independently of the calendar
                // branch.
                appointmentsRecycler = binding.availableSpotsList
                val appointmentTimeLayoutManager = LinearLayoutManager(context)
                appointmentTimeLayoutManager.orientation = RecyclerView.HORIZONTAL
                appointmentsRecycler?.layoutManager = appointmentTimeLayoutManager
                appointmentsRecycler?.adapter = AppointmentTimeAdapter(appointments, appointmentClickListener)
                // If the initial list is empty, the no-spots message is shown instead.
                if (appointments.isEmpty()) {
                    updateAvailability(false)
                }
                // The root is added to the container and returned as the key that isViewFromObject
                // matches.
                container.addView(binding.root)
                return binding.root
            }
            1 -> {
                val binding = ProviderInsuranceBinding.inflate(LayoutInflater.from(container.context), container, false)
                // A blank string, whether empty or whitespace only, falls back to the
                // not-available message.
                binding.providerInsurersText.let {
                    if (insuranceAccepted.isBlank()) {
                        it.text = binding.root.context.getString(R.string.insurance_accepted_not_available)
                    } else {
                        it.text = insuranceAccepted
                    }
                }
                container.addView(binding.root)
                return binding.root
            }
        }
        // Positions other than 0 and 1 fall through to the base PagerAdapter implementation.
        return super.instantiateItem(container, position)
    }

    /**
     * Reports the current selection with +1 month; rebuilding the dates is left to the host.
     */
    private fun onNextMonthClick(adapter: CalendarAdapter, view: View) {
        listener?.onMonthAdjusted(selectedDatePosition = adapter.getSelectedPosition(), monthAdjustment = 1)
    }

    private fun onPreviousMonthClick(adapter: CalendarAdapter, view: View) {
        listener?.onMonthAdjusted(selectedDatePosition = adapter.getSelectedPosition(), monthAdjustment = -1)
    }

    /**
     * Removes the page's root view; the stored field references are not cleared.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View?)
    }

    /**
     * Redraws every day cell, but only when a CalendarAdapter is attached.
     */
    fun refreshCalendar() {
        if (calendarRecycler?.adapter is CalendarAdapter) {
            calendarRecycler?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Does nothing until the calendar strip exists.
     */
    fun scrollToDay(dayOfMonthPosition: Int) {
        calendarRecycler?.let {
            it.smoothScrollToPosition(dayOfMonthPosition)
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabTitles[position]
    }

    /**
     * Updates the month heading; does nothing if the calendar was never built.
     */
    fun setMonth(month: String) {
        monthLabel?.let {
            it.text = month
        }
    }

}

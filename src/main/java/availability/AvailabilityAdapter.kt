/*
 * Binds a list of Location records into RecyclerView rows showing name, optional distance, street
 * address, a time and day label, and an icon. onBindViewHolder branches on the location type.
 * Primary and quick-care rows show the soonest appointment and open a booking link. Urgent rows
 * show a save-spot action and a closed marker. ER rows send directions clicks to the constructor
 * callback. Booking clicks are tracked through AnalyticsManager before the context's action
 * handler opens the link. The holder stores the day label's inflated color and typeface so a
 * recycled row can undo the closed styling.
 */
package availability

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import analytics.AnalyticsManager
import analytics.DateUtils2
import app.availability.LocationHelper
import app.data.getActionHandler
import app.ui.binding.ViewAvailabilityListItemBinding
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prinelio.client.data.model.api.availability.Location
import com.prinelio.client.data.model.api.availability.LocationTypeEnum
import androidx.core.content.ContextCompat
import edu.miami.uhealth.R
import java.util.Calendar
import java.util.Date

/**
 * The items list is indexed directly by position, and displayDistance decides whether the distance
 * text is written at all. onDirectionsClick is only invoked from ER rows.
 */
class AvailabilityAdapter(
        private val items: List<Location>,
        private val displayDistance: Boolean,
        private val onDirectionsClick: (Location) -> Unit
) : RecyclerView.Adapter<AvailabilityAdapter.AvailabilityViewHolder>() {

    /**
     * attachToRoot is false because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvailabilityViewHolder {
        val binding =
                ViewAvailabilityListItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                )
        return AvailabilityViewHolder(binding)
    }

    override fun getItemCount() = items.size

    /**
     * Holders are reused across positions, so each branch sets or clears the views and listeners
     * it relies on rather than assuming a fresh layout.
     */
    override fun onBindViewHolder(holder: AvailabilityViewHolder, position: Int) {
        val location = items[position]

        // update title and subtitle for each location type
        holder.titleView.text = location.name
        if (displayDistance) {
            holder.distanceView.text =
                    holder.detailContainer.context.getString(
                            R.string.miles_with_numbers,
                            LocationHelper.formatDistance(location)
                    )
        }
        holder.addressView.text = location.street1
        when (location.type) {
            LocationTypeEnum.QUICKCARE,
            LocationTypeEnum.PRIMARY -> {
                val apptProvider = location.soonestProvider
                // The sort date from LocationHelper may be null, and everything after this depends
                // on it, including both click listeners.
                val apptDate = LocationHelper.getSortDate(location)
                // With no sort date, the time text and click handlers are cleared and the day is
                // left unset for this row.
                holder.timeView.text = null
                holder.availabilityContainer.setOnClickListener(null)
                holder.detailContainer.setOnClickListener(null)
                // The day label is chosen in order: today, then tomorrow (the date minus 24 hours
                // is today), then a weekday name if the date is under 5 days (432,000,000 ms)
                // away, otherwise the formatted date.
                apptDate?.let {
                    val formatter = DateUtils2
                    var day = formatter.formatDate(it)
                    // Example: now Monday 10:00 and appointment Thursday 09:00. That is not today,
                    // and Wednesday 09:00 is not today either. The gap of about 71 hours is under
                    // 120, so the weekday name is shown.
                    if (android.text.format.DateUtils.isToday(it.time)) {
                        day = holder.detailContainer.context.getString(R.string.today)
                    } else if (android.text.format.DateUtils.isToday(
                            it.time - (1000 * 60 * 60 * 24)
                        )
                    ) {
                        day = holder.detailContainer.context.getString(R.string.tomorrow)
                    } else if (it.time - Date().time < 1000 * 60 * 60 * 24 * 5) {
                        val cal = Calendar.getInstance()
                        cal.time = it
                        day = formatter.formatDayOfWeek(cal)
                    }
                    holder.timeView.text = formatter.formatTime(it)
                    holder.dayView.visibility = View.VISIBLE
                    // Restores the inflated colors and a normal style, undoing the closed styling
                    // an urgent row may have left on this recycled view.
                    holder.dayView.setTextColor(holder.dayDefaultColors)
                    holder.dayView.setTypeface(holder.dayDefaultTypeface, Typeface.NORMAL)
                    holder.dayView.text = day

                    // The click does nothing unless the soonest provider exists and has a booking
                    // URL.
                    holder.availabilityContainer.setOnClickListener {
                        apptProvider?.bookingUrl?.let { b ->
                            buildBookingUrl(location.type, b).let { url ->
                                AnalyticsManager.trackBookingClick(apptProvider.id, url, apptDate)
                                it.context.getActionHandler().openBookingLink(
                                    holder.itemView.context,
                                    url,
                                    location.name
                                )
                            }
                        }
                    }
                    holder.detailContainer.setOnClickListener {
                        it.context.getActionHandler().openAvailabilityDetail(holder.detailContainer.context, location)
                    }
                }
            }
            // Urgent rows always show the save-spot text. The day label is hidden while the
            // location is open and shows a closed marker otherwise.
            LocationTypeEnum.URGENT -> {
                holder.timeView.text = holder.detailContainer.context.getString(R.string.save_spot)
                if (isLocationOpen(holder.detailContainer.context, location)) {
                    holder.dayView.visibility = View.GONE
                } else {
                    holder.dayView.visibility = View.VISIBLE
                    holder.dayView.text = holder.itemView.context.getString(R.string.closed)
                    holder.dayView.setTextColor(
                        ContextCompat.getColor(holder.itemView.context, R.color.availability_closed_text)
                    )
                    holder.dayView.setTypeface(holder.dayView.typeface, Typeface.ITALIC)
                }
                holder.availabilityContainer.setOnClickListener {
                    // Only the first provider is used. A null or empty provider list, or a blank
                    // booking URL, makes the click do nothing.
                    location.providers?.takeIf { list -> list.isNotEmpty() }?.let { providers ->
                        val provider = providers[0]
                        if (provider.bookingUrl.isNotBlank()) {
                            buildBookingUrl(
                                location.type,
                                providers[0].bookingUrl
                            ).let { url ->
                                AnalyticsManager.trackBookingClick(
                                    provider.id,
                                    url,
                                    location.soonestAvailability
                                )
                                it.context.getActionHandler().openBookingLink(
                                    holder.itemView.context,
                                    url,
                                    holder.detailContainer.context.getString(R.string.save_spot)
                                )
                            }
                        }
                    }
                }
                holder.detailContainer.setOnClickListener {
                    it.context.getActionHandler().openAvailabilityDetail(holder.detailContainer.context, location)
                }
            }
            LocationTypeEnum.ER -> {
                holder.dayView.visibility = View.GONE
                holder.timeView.text = holder.detailContainer.context.getString(R.string.directions)
                holder.availabilityContainer.setOnClickListener(null)
                holder.detailContainer.setOnClickListener {
                    it.context.getActionHandler().openAvailabilityDetail(holder.detailContainer.context, location)
                }
                // Directions go to the adapter's callback rather than the action handler, so the
                // owning screen decides how to show them.
                holder.availabilityContainer.setOnClickListener {
                    onDirectionsClick(location)
                }
            }
            else -> {}
        }

        // Only the row at index 3 hides its divider. Every other position shows it again, which
        // also resets recycled rows.
        if (position == 3) {
            holder.divider.visibility = View.GONE
        } else {
            holder.divider.visibility = View.VISIBLE
        }

        // update icon
        Glide.with(holder.iconView.context)
                .load(LocationHelper.getLocationIcon(holder.iconView.context, location))
                .into(holder.iconView)
    }

    /**
     * A location with no hours counts as closed, so an urgent row without hours shows the closed
     * marker.
     */
    fun isLocationOpen(ctx: Context, location: Location): Boolean {
        return if (location.hours == null) false else location.isLocationOpen(ctx)
    }

    /**
     * Both booking paths build their URL here, passing the type, the raw link and a fixed third
     * argument of 2 to LocationHelper.buildActionLink.
     */
    fun buildBookingUrl(type: LocationTypeEnum, link: String): String {
        return LocationHelper.buildActionLink(type, link, 2)
    }

    /**
     * dayDefaultColors and dayDefaultTypeface are read once, when the holder is created from a
     * fresh inflation, before any bind changes the day view.
     */
    class AvailabilityViewHolder(binding: ViewAvailabilityListItemBinding) :
            RecyclerView.ViewHolder(binding.root) {
        val iconView: ImageView = binding.availabilityItemIcon
        val titleView: TextView = binding.availabilityItemTitle
        val distanceView: TextView = binding.availabilityItemDistance
        val addressView: TextView = binding.availabilityItemAddress
        val timeView: TextView = binding.availabilityItemTime
        val dayView: TextView = binding.availabilityItemDay
        val dayDefaultColors = dayView.textColors
        val dayDefaultTypeface: Typeface? = dayView.typeface
        val detailContainer: LinearLayout = binding.detailContainer
        val availabilityContainer: LinearLayout = binding.availabilityContainer
        val divider: View = binding.availabilityItemDivider
    }
}

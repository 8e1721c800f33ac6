/*
 * Turns a list of Location objects into cards in a RecyclerView, using one of two card layouts per
 * item. getItemViewType sends URGENT and ER locations to a card showing a wait time and action
 * buttons, and every other type to a card with a horizontal list of appointment times built by a
 * nested AppointmentTimeAdapter. onBindViewHolder fills in the text for the chosen layout, then
 * sets the title, distance and icon shared by both layouts and wires clicks to the
 * LocationClickListener, the context's action handler or appointmentClickListener. updateLocations
 * swaps the backing list and redraws every row.
 */
package app.availability

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.availability.map.LocationClickListener
import app.data.getActionHandler
import app.ui.binding.AvailabilitySheetWithTimesBinding
import app.ui.binding.AvailabilitySheetWithoutTimesBinding
import com.bumptech.glide.Glide
import com.prinelio.client.data.model.api.availability.Location
import com.prinelio.client.data.model.api.availability.LocationAppointment
import com.prinelio.client.data.model.api.availability.LocationTypeEnum
import edu.miami.uhealth.R

/**
 * When outsideCareRangeFlag is true, the distance line shows only the city, without the miles
 * figure.
 */
class LocationAdapter(
    private var locations: List<Location>,
    private val bookingAndSaveSpotClickListener: LocationClickListener,
    private var outsideCareRangeFlag: Boolean,
    private val appointmentClickListener: (LocationAppointment) -> Unit
) :
    RecyclerView.Adapter<LocationAdapter.LocationViewHolder<*>>() {

    /**
     * Both branches set the top margin because holders are recycled; without the else branch, a
     * view first bound at position 0 would keep the larger first-row margin when it is reused
     * lower down.
     */
    override fun onBindViewHolder(holder: LocationViewHolder<*>, position: Int) {
        val layoutParams =
            holder.itemView.layoutParams as RecyclerView.LayoutParams
        if (position == 0) {
            layoutParams.topMargin =
                holder.itemView.context.resources.getDimensionPixelSize(R.dimen.availability_list_item_top_margin_first_position)
        } else {
            layoutParams.topMargin =
                holder.itemView.context.resources.getDimensionPixelSize(R.dimen.availability_list_item_top_margin)
        }
        // position is always below locations.size because getItemCount reports that size.
        val selectedLocation = locations[position]
        if (holder.itemViewType == WAIT_SHEET) {
            holder as WaitViewHolder
            holder.waitLabel.text =
                holder.titleText.context.getString(R.string.wait)
            val waitTime = selectedLocation.waitTime
            // A wait time of -1 shows the double-dash string instead of a number; any other value
            // is printed as is, so 15 becomes "15".
            if (waitTime != -1) {
                holder.waitTimeText.text = waitTime.toString()
            } else {
                holder.waitTimeText.text =
                    holder.waitTimeText.context.getString(R.string.double_dash)
            }

            // The ER card hides the save-spot button, and its directions button calls onBookClick.
            if (selectedLocation.type === LocationTypeEnum.ER) {
                holder.typeText.text =
                    holder.titleText.context.getString(R.string.emergency_room)
                holder.saveSpotButton.visibility = View.GONE
                holder.directionsButton.setOnClickListener { view ->
                    onBookClick(
                        this,
                        selectedLocation,
                        view
                    )
                }
            } else {
                holder.typeText.text = String.format(
                    holder.titleText.context.getString(R.string.availability_string_care),
                    selectedLocation.type.title
                )
                // Visibility is set back to VISIBLE here because a recycled holder may have been
                // hidden by an earlier ER bind.
                holder.saveSpotButton.visibility = View.VISIBLE
                // Directions on a non-ER wait card also ends in onLocationSelected, through
                // onViewDetailsClick.
                holder.directionsButton.setOnClickListener { view ->
                    onViewDetailsClick(
                        this,
                        selectedLocation,
                        view
                    )
                }
                // Save-spot calls onLocationDetailsRequested on the listener, not
                // onLocationSelected.
                holder.saveSpotButton.setOnClickListener { view ->
                    onSaveSpotClick(
                        this,
                        selectedLocation,
                        view
                    )
                }
            }
        } else {
            // This cast holds because onCreateViewHolder builds a TimeListViewHolder for every
            // view type other than WAIT_SHEET.
            holder as TimeListViewHolder
            // QUICKCARE uses the no-space care format and the save-my-spot label; every other type
            // here uses the spaced format and the available-appointments label.
            when (selectedLocation.type) {
                LocationTypeEnum.QUICKCARE -> {
                    // setupTimeList installs a new layout manager and adapter on every bind, so
                    // the nested list never keeps times from a previous location.
                    setupTimeList(holder, selectedLocation)
                    holder.typeText.text =
                        String.format(
                            holder.titleText.context.getString(R.string.availability_string_care_no_space),
                            selectedLocation.type.title
                        )
                    holder.waitLabel.text =
                        holder.titleText.context.getString(R.string.save_my_spot_all_caps)
                }
                else -> {
                    setupTimeList(holder, selectedLocation)
                    holder.typeText.text = String.format(
                        holder.titleText.context.getString(R.string.availability_string_care),
                        selectedLocation.type.title
                    )
                    holder.waitLabel.text =
                        holder.titleText.context.getString(R.string.available_appointments)
                }
            }
        }
        (holder.titleText.parent as View).setOnClickListener { view ->
            onCardClick(
                holder, selectedLocation, view
            )
        }
        holder.titleText.text = selectedLocation.name
        // With the flag off, the miles string receives the distance from
        // LocationHelper.formatDistance followed by the city.
        if (outsideCareRangeFlag) {
            holder.distanceText.text = selectedLocation.city
        } else {
            holder.distanceText.text = String.format(
                holder.titleText.context.getString(R.string.availability_miles_string),
                LocationHelper.formatDistance(selectedLocation),
                selectedLocation.city
            )
        }
        // A new Glide load is started into typeIcon on each bind, so a recycled row takes this
        // location's icon.
        Glide.with(holder.titleText.context)
            .load(LocationHelper.getLocationIcon(holder.titleText.context, selectedLocation))
            .into(holder.typeIcon)
    }

    /**
     * viewType comes from getItemViewType; WAIT_SHEET inflates the layout without times and any
     * other value inflates the one with times.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder<*> {
        val viewHolder: LocationViewHolder<*>
        viewHolder = if (viewType == WAIT_SHEET) {
            val itemBinding = AvailabilitySheetWithoutTimesBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            WaitViewHolder(itemBinding)
        } else {
            val itemBinding = AvailabilitySheetWithTimesBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            TimeListViewHolder(itemBinding)
        }
        return viewHolder
    }

    /**
     * notifyDataSetChanged rebinds every visible row, which also rebuilds each nested time list.
     */
    fun updateLocations(newLocations: List<Location>) {
        locations = newLocations
        notifyDataSetChanged()
    }

    /**
     * Exposes the views that both layouts share, so onBindViewHolder can set the title, distance,
     * type and icon without knowing the concrete holder.
     */
    abstract class LocationViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract val typeIcon: ImageView

        abstract val titleText: TextView
        abstract val distanceText: TextView
        abstract val waitLabel: TextView
        abstract val typeText: TextView
    }

    /**
     * The layout manager is horizontal, so appointment times scroll sideways inside the card;
     * appointmentClickListener is passed through to each time item.
     */
    fun setupTimeList(holder: TimeListViewHolder, location: Location) {
        val recyclerView = holder.timeList
        val layoutManager =
            LinearLayoutManager(recyclerView.context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter =
            AppointmentTimeAdapter(location.sortedAppointmentList, appointmentClickListener)
    }

    inner class TimeListViewHolder(itemBinding: AvailabilitySheetWithTimesBinding) :
        LocationViewHolder<AvailabilitySheetWithTimesBinding>(itemBinding.root) {
        override val distanceText: TextView = itemBinding.availabilitySheetDistance
        override val titleText: TextView = itemBinding.availabilitySheetLocationTitle
        override val typeText: TextView = itemBinding.availabilitySheetLocationType
        override val waitLabel: TextView = itemBinding.availabilitySheetWaitLabel
        override val typeIcon: ImageView = itemBinding.availabilitySheetTypeIcon
        val timeList: RecyclerView = itemBinding.viewNearbyLocationCardTimeList
    }

    /**
     * Adds the wait-time text and the save-spot and directions buttons that only the wait layout
     * has.
     */
    class WaitViewHolder(itemBinding: AvailabilitySheetWithoutTimesBinding) :
        LocationViewHolder<AvailabilitySheetWithoutTimesBinding>(itemBinding.root) {
        override val distanceText: TextView = itemBinding.availabilitySheetDistance
        override val titleText: TextView = itemBinding.availabilitySheetLocationTitle
        override val typeText: TextView = itemBinding.availabilitySheetLocationType
        override val waitLabel: TextView = itemBinding.availabilitySheetWaitLabel
        override val typeIcon: ImageView = itemBinding.availabilitySheetTypeIcon
        val waitTimeText: TextView = itemBinding.availabilitySheetWaitTime
        val saveSpotButton: TextView = itemBinding.availabilitySheetSaveMySpot
        val directionsButton: TextView = itemBinding.availabilitySheetDirections
    }

    override fun getItemViewType(position: Int): Int {
        // URGENT and ER map to WAIT_SHEET; every other type, QUICKCARE included, maps to
        // AVAILABILITY_SHEET.
        return when (locations[position].type) {
            LocationTypeEnum.URGENT, LocationTypeEnum.ER -> WAIT_SHEET
            else -> AVAILABILITY_SHEET
        }
    }

    override fun getItemCount(): Int {
        return locations.size
    }

    companion object {
        /**
         * These values are only compared with each other and must stay distinct.
         */
        private const val WAIT_SHEET = 1
        private const val AVAILABILITY_SHEET = 0
        /**
         * The adapter is passed in explicitly so this companion function can reach its private
         * bookingAndSaveSpotClickListener.
         */
        private fun onBookClick(
            adapter: LocationAdapter,
            selectedLocation: Location,
            view: View
        ) {
            adapter.bookingAndSaveSpotClickListener.onLocationSelected(selectedLocation)
        }

        private fun onViewDetailsClick(
            adapter: LocationAdapter,
            selectedLocation: Location,
            view: View
        ) {
            adapter.bookingAndSaveSpotClickListener.onLocationSelected(selectedLocation)
        }

        private fun onSaveSpotClick(
            adapter: LocationAdapter,
            selectedLocation: Location,
            view: View
        ) {
            adapter.bookingAndSaveSpotClickListener.onLocationDetailsRequested(selectedLocation)
        }

        /**
         * Opens the availability detail for the location through the action handler found on the
         * clicked view's context.
         */
        private fun onCardClick(
            holder: LocationViewHolder<*>,
            selectedLocation: Location,
            view: View
        ) {
            view.context.getActionHandler().openAvailabilityDetail(
                holder.waitLabel.context,
                selectedLocation
            )
        }
    }
}

/*
 * Shows a sheet for one location, and setLocation is the only way in: it stores the location and
 * calls render, which rebuilds the whole content view each time. URGENT and ER get a layout with
 * no appointment times. Every other type gets a layout with a horizontal time list, filled by
 * setupTimeList. After that, the header, the distance line and the type icon are all filled from
 * the same location. Taps go outward: directions and save-spot taps reach the
 * LocationSelectListener, the title row reaches the DeepLinkRouter, and time taps reach the
 * constructor's callback.
 */
package app.availability

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.prinelio.client.data.model.api.availability.Location
import com.prinelio.client.data.model.api.availability.LocationAppointment
import com.prinelio.client.data.model.api.availability.LocationTypeEnum

import edu.miami.uhealth.R

import androidx.core.content.ContextCompat

import action.DeepLinkRouter

import app.availability.map.LocationSelectListener

import app.ui.binding.AvailabilitySheetWithTimesBinding
import app.ui.binding.AvailabilitySheetWithoutTimesBinding

import logging.Logger

/**
 * When outsideCareRange is true, the distance line shows only the city. The timeClickListener is
 * passed unchanged to the appointment adapter.
 */
class AvailabilitySheetDialog(
        context: Context,
        themeResId: Int,
        private var saveSpotListener: LocationSelectListener,
        private var outsideCareRange: Boolean,
        val actionHandler: DeepLinkRouter,
        private val timeClickListener: (LocationAppointment) -> Unit
) : Dialog(context, themeResId) {

    /**
     * render and every click handler read this. Those handlers are attached only inside render,
     * which only setLocation calls, so the property is always assigned before it is read.
     */
    private lateinit var selectedLocation: Location

    fun setLocation(location: Location) {
        selectedLocation = location
        render()
    }

    @SuppressLint("SetTextI18n")
    private fun render() {

        setTitle(null)
        setCanceledOnTouchOutside(true)

        // URGENT and ER take the layout without times. Every other type, QUICKCARE included, takes
        // the layout with the RecyclerView that setupTimeList looks up.
        when (selectedLocation.type) {
            LocationTypeEnum.URGENT,
            LocationTypeEnum.ER -> {
                val layoutBinding = AvailabilitySheetWithoutTimesBinding.inflate(layoutInflater)
                this.setContentView(layoutBinding.root)
                val drawable =
                        ContextCompat.getDrawable(
                                context,
                                R.drawable.bg_availability_mixed_corners
                        )
                layoutBinding.root.background = drawable
                // The cast relies on setContentView placing the root in a FrameLayout parent; any
                // other parent throws ClassCastException here.
                val params =
                        layoutBinding.root.layoutParams as FrameLayout.LayoutParams
                params.setMargins(0, 0, 0, 0)
            }
            else -> {
                val layoutBinding = AvailabilitySheetWithTimesBinding.inflate(layoutInflater)
                this.setContentView(layoutBinding.root)
                val drawable =
                        ContextCompat.getDrawable(
                                context,
                                R.drawable.bg_availability_mixed_corners
                        )
                layoutBinding.root.background = drawable
                val params =
                        layoutBinding.root.layoutParams as FrameLayout.LayoutParams
                params.setMargins(0, 0, 0, 0)
            }
        }

        // The first five lookups use !!, so a missing id throws. The last three stay nullable and
        // are used through ?., so a missing view just skips its text or click setup.
        val waitLabel = findViewById<TextView>(R.id.availabilitySheetWaitLabel)!!
        val locationTitle = findViewById<TextView>(R.id.availabilitySheetLocationTitle)!!
        val locationType = findViewById<TextView>(R.id.availabilitySheetLocationType)!!
        val distance = findViewById<TextView>(R.id.availabilitySheetDistance)!!
        val typeIcon = findViewById<ImageView>(R.id.availabilitySheetTypeIcon)!!
        val waitTime = findViewById<TextView>(R.id.availabilitySheetWaitTime)
        val saveMySpot = findViewById<TextView>(R.id.availabilitySheetSaveMySpot)
        val directions = findViewById<TextView>(R.id.availabilitySheetDirections)

        when (selectedLocation.type) {
            LocationTypeEnum.URGENT -> {
                waitLabel.text = context.getString(R.string.wait)
                locationType.text =
                        selectedLocation.type.title + " " + context.getString(R.string.care)
                // A waitTime of -1 leaves the text as the layout set it; any other value, for
                // example 15, is shown as "15".
                if (selectedLocation.waitTime != -1) {
                    waitTime?.text = selectedLocation.waitTime.toString()
                }

                directions?.setOnClickListener { onDirectionsClick() }
                saveMySpot?.setOnClickListener { onSaveSpotClick() }
            }
            LocationTypeEnum.ER -> {
                waitLabel.text = context.getString(R.string.wait)
                locationType.text = context.getString(R.string.emergency_room)
                if (selectedLocation.waitTime != -1) {
                    waitTime?.text = selectedLocation.waitTime.toString()
                }
                // ER hides save-my-spot, and its directions tap still reports onLocationChosen,
                // through onEmergencyDirectionsClick.
                saveMySpot?.visibility = View.GONE
                directions?.setOnClickListener { onEmergencyDirectionsClick() }
            }
            // Both time-list branches differ from each other only in how the type label is joined
            // and in the wait label string.
            LocationTypeEnum.QUICKCARE -> {
                setupTimeList()
                locationType.text =
                        selectedLocation.type.title + context.getString(R.string.care)
                waitLabel.text = context.getString(R.string.save_my_spot_all_caps)
            }
            else -> {
                setupTimeList()
                locationType.text =
                        selectedLocation.type.title + " " + context.getString(R.string.care)
                waitLabel.text = context.getString(R.string.available_appointments)
            }
        }

        (locationTitle.parent as View).setOnClickListener { onLocationRowClick(waitLabel) }

        locationTitle.text = selectedLocation.name

        // Inside care range the line joins the formatted distance, the miles string and the city;
        // for example a distance of 2.3, the miles string "miles" and city X give "2.3 miles - X".
        if (outsideCareRange) {
            distance.text = selectedLocation.city
        } else {
            val distanceString = LocationHelper.formatDistance(selectedLocation) +
                    " ${context.getString(R.string.miles)} - ${selectedLocation.city}"
            distance.text = distanceString
        }

        // Glide loads whatever icon LocationHelper resolves for this location into the type icon
        // view.
        val glide: RequestManager =
                Glide.with(context)
        glide.load(LocationHelper.getLocationIcon(context, selectedLocation))
                .into(typeIcon)
    }

    /**
     * Reached only from the branches that inflated the layout with times; on the other layout the
     * !! lookup would throw.
     */
    private fun setupTimeList() {
        val timeList =
                findViewById<RecyclerView>(
                        R.id.view_nearby_location_card_time_list
                )!!
        val layoutManager =
                LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
        timeList.layoutManager = layoutManager
        // Only the first five appointment times are listed
        timeList.adapter = AppointmentTimeAdapter(
                selectedLocation
                        .sortedAppointmentList
                        .take(5),
                timeClickListener
        )
    }

    /**
     * waitLabel supplies the dialog's view context. A ClassCastException or NullPointerException
     * from the router is logged and swallowed, so the tap has no further effect.
     */
    private fun onLocationRowClick(waitLabel: TextView) {
        try {
            actionHandler.openAvailabilityDetail(waitLabel.context, selectedLocation)
        } catch (e: ClassCastException) {
            Logger.error(e.toString())
        } catch (e: NullPointerException) {
            Logger.error(e.toString())
        }
    }

    /**
     * ER and URGENT directions taps both send the same onLocationChosen call, so the listener
     * cannot tell them apart.
     */
    private fun onEmergencyDirectionsClick() {
        saveSpotListener.onLocationChosen(selectedLocation)
    }

    private fun onDirectionsClick() {
        saveSpotListener.onLocationChosen(selectedLocation)
    }

    /**
     * Only the URGENT branch attaches this handler.
     */
    private fun onSaveSpotClick() {
        saveSpotListener.onLocationSaved(selectedLocation)
    }
}

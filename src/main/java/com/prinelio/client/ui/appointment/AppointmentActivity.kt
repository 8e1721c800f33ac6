/*
 * Shows a reminder screen for one appointment at a place. onCreate inflates the layout, attaches
 * itself to the injected presenter, reads the place id, raw start and end times, provider name and
 * contact link from the intent extras, and asks the presenter to load the appointment. The
 * presenter calls back through the AppointmentView methods to fill in the location, date and place
 * header and to wire the route and calendar buttons. The add-to-calendar click depends on the
 * Branch object that showPlace stores, so no calendar screen opens before the place has loaded.
 * Each button click records an analytics action before it does its work.
 */
package com.prinelio.client.ui.appointment

import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.view.View
import analytics.AnalyticsManager
import analytics.ImageUrls
import app.ui.binding.AppointmentBinding
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.ui.base.BaseActivity
import app.core.createDeepLink
import app.core.getOpenUriBuilder
import dagger.hilt.android.AndroidEntryPoint
import edu.miami.uhealth.R
import io.branch.indexing.BranchUniversalObject
import javax.inject.Inject
import app.ui3.addInsetPadding
import app.ui3.applyAspectRatioHeight
import app.ui3.windowWidth
import views.AppointmentView

@AndroidEntryPoint
class AppointmentActivity : Hilt_AppointmentActivity(), AppointmentView {
    @Inject lateinit var appointmentPresenter: AppointmentPresenter

    /**
     * Stays 0 until onCreate reads the extra; -1 is the default for a missing extra, and any
     * negative value finishes the screen.
     */
    private var placeId = 0
    /**
     * Null when the extra is absent, so onResume leaves the departmentId key out of the analytics
     * map.
     */
    private var departmentId: Int? = null
    /**
     * Set by showPlace, and null until the place has loaded.
     */
    private var branchObject: BranchUniversalObject? = null
    private lateinit var binding: AppointmentBinding

    /**
     * All button handlers share one event name and differ only by the "type" value.
     */
    private fun trackAction(type: String) {
        AnalyticsManager.EventTracker.trackEvent("AppointmentReminderAction", mapOf("type" to type))
    }

    private fun onRouteClick(place: Place, view: View) {
        trackAction("route")
        onPlaceUpdated(place)
    }

    private fun onRescheduleClick(contactLink: String, view: View) {
        trackAction("reschedule")
        // The link comes straight from the intent extras and opens in a custom tab.
        actionHandler.openCustomTab(this, contactLink)
    }

    private fun openCalendarEvent(startMillis: Long, endMillis: Long, title: String?, location: String?, view: View) {
        trackAction("calendar")
        // The calendar insert intent starts only inside the deep-link callback, so the event
        // description carries the generated share URL; while branchObject is null only the
        // analytics event fires.
        branchObject?.createDeepLink(this, "place-share", getOpenUriBuilder()) { url ->
            startActivity(Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                .putExtra(CalendarContract.Events.DESCRIPTION, url))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AppointmentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.appointmentScrollView.addInsetPadding()
        // Attaching before loadAppointment is called lets the presenter's callbacks reach this
        // activity.
        appointmentPresenter.attachView(this)

        binding.toolbar.showBackButton()
        binding.toolbar.setTitleText(R.string.appointment_reminder)
        // Height follows the window width at 16:9, e.g. a 1080 px wide window gives a header about
        // 607 px tall.
        binding.appointmentHeaderImage.applyAspectRatioHeight(windowWidth, 16, 9)
        colorManager.tintButtonBackground(binding.routeButton, R.color.primary)

        // Without any extras nothing is loaded and the screen keeps its inflated content.
        intent.extras?.let { extras ->
            departmentId = if (extras.containsKey("departmentId"))
                extras.getInt("departmentId", -1) else null

            placeId = extras.getInt("placeId", -1)
            // A missing or negative placeId ends the activity instead of starting a load.
            if (placeId < 0) {
                finish()
            } else {
                // Times are passed as unparsed strings, and the presenter does the parsing.
                appointmentPresenter.loadAppointment(placeId,
                    extras.getString("startTime"),
                    extras.getString("endTime")
                )
            }

            // The provider group and call button are made visible only when these extras are
            // present.
            extras.getString("providerName")?.let { showProvider(it) }
            extras.getString("contactLink")?.let { setupCallButton(contactLink = it) }
        }
    }

    fun setupCallButton(contactLink: String) {
        binding.callButton.setOnClickListener {
            onRescheduleClick(contactLink, it)
        }

        binding.callButton.visibility = View.VISIBLE
    }

    fun showProvider(providerName: String) {
        binding.providerText.text = providerName
        binding.providerGroup.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // This is reported on every resume, so returning to the screen logs another screen view.
        AnalyticsManager.EventTracker.openScreen("AppointmentReminder", buildMap {
            put("placeId", placeId)
            departmentId?.let { put("departmentId", it) }
        })
    }

    override fun showLocation(locationText: String) {
        binding.locationText.text = locationText
    }

    override fun showDateTime(dateTimeText: String, startMillis: Long, endMillis: Long, appointmentTitle: String?, location: String?) {
        binding.dateTimeText.text = dateTimeText
        // The listener captures this appointment's bounds and title, so the calendar event matches
        // the displayed time.
        binding.addToCalendarButton.setOnClickListener { openCalendarEvent(startMillis, endMillis, appointmentTitle, location, it) }
        binding.dateTimeGroup.visibility = View.VISIBLE
    }

    override fun showPlace(place: Place) {
        // Kept for the calendar button, which builds its deep link from it.
        branchObject = place.getBranchObject(this)
        ImageUrls.loadImage(binding.appointmentHeaderImage, place.imageUrl, R.drawable.ic_place_placeholder_header)
        binding.appointmentHeaderImage.contentDescription = place.name
        // The route button gets its listener only once the place is known.
        binding.routeButton.setOnClickListener { onRouteClick(place, it) }
    }
}

/*
 * Shows the details of one care location decoded from a JSON intent extra. It also acts as the
 * passive AvailabilityView for AvailabilityDetailPresenter: taps are forwarded to the presenter,
 * and the presenter calls back the show/set methods to fill text, toggle visibility and build
 * lists and calendars. The presenter is attached before displayLocation is called, so its
 * callbacks find a bound view. Dates come from two pickers: a horizontal day slider in
 * calendarBinding for the PRIMARY type, and a tabbed pager whose adapter is rebuilt on each
 * showCalendar. Shared state is the decoded location, the single description dialog and the
 * analytics params replayed on every resume.
 */
package com.prinelio.client.ui.availability.details

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.Spanned
import android.text.method.ScrollingMovementMethod
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.AnalyticsManager
import analytics.HtmlUtils
import app.availability.LocationHelper
import app.ui.binding.AppointmentCalendarBinding
import app.ui.binding.AvailabilityDetailBinding
import app.ui.binding.ProviderDescriptionBinding
import app.ui3.setInsetsListener
import app.ui3.windowHeight
import appointments.ui.AppointmentPagerAdapter
import appointments.ui.AvailabilityView
import appointments.ui.CalendarAdapter
import appointments.ui.ProviderListAdapter
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.api.availability.AvailabilityWeeklySchedule
import com.prinelio.client.data.model.api.availability.Location
import com.prinelio.client.data.model.api.availability.LocationAppointment
import com.prinelio.client.data.model.api.availability.LocationTypeEnum
import com.prinelio.client.data.model.api.availability.Provider
import com.prinelio.client.ui.widget.CalendarSliderLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import edu.miami.uhealth.R
import androidx.core.content.ContextCompat
import availabilitydetail.ScrollListener
import java.util.Calendar
import javax.inject.Inject

/**
 * Hilt generates the Hilt_ base class that performs the field injection of presenter before
 * onCreate's body runs.
 */
@AndroidEntryPoint
class AvailabilityDetailActivity : Hilt_AvailabilityDetailActivity(), AvailabilityView {

	/**
	 * Injected by Hilt and attached in onCreate; every listener and callback below talks only to
	 * this instance.
	 */
	@Inject
	lateinit var presenter : AvailabilityDetailPresenter

	/**
	 * Assigned in onCreate; every view callback reads it, so any call before onCreate would throw
	 * UninitializedPropertyAccessException.
	 */
	lateinit var binding : AvailabilityDetailBinding
	private lateinit var calendarBinding : AppointmentCalendarBinding
	/**
	 * Stays null when the "careLocation" extra is missing or decodes to null; showWeeklyHours
	 * reads it later.
	 */
	private var location : Location? = null
	/**
	 * Holds at most one description popup; showFormattedDescription dismisses the old one before
	 * replacing it, and onDestroy clears it so the window does not outlive the activity.
	 */
	private var dialog : Dialog? = null

	/**
	 * Starts empty and is replaced by trackEvent; onResume always sends whatever map is current at
	 * that moment.
	 */
	private var analyticsParams : Map<String, Any?> = mapOf()

	override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		binding = AvailabilityDetailBinding.inflate(layoutInflater)
		setContentView(binding.root)
		calendarBinding = binding.providerAppointmentCalendarLayout
		binding.detailToolbar.showBackButton()
		presenter.attachView(this)

		// The extra is JSON decoded through LocationTypeReference; readValue throws on malformed
		// JSON and nothing here catches it.
		intent.extras?.getString("careLocation")?.let { json ->
			location = jacksonObjectMapper().readValue(json, LocationTypeReference())
			// Title and presenter setup run only for a non-null decoded location.
			location?.let {
				binding.providerTitle.text = it.name
				presenter.displayLocation(it)
			}
		}

		binding.getDirectionsButton.setOnClickListener {
			presenter.showLocationOnMap()
		}

		// Preselect the sixth calendar day once the list has its adapter
		calendarBinding.appointmentDaysList.post {
			// post defers this until after layout; if showCalendarDates has not installed an
			// adapter by then, the adapter is null and no day is preselected. Position 5 is the
			// sixth item of the slider.
			calendarBinding.appointmentDaysList.adapter?.let {
				(it as CalendarAdapter).setSelectedPosition(5)
				calendarBinding.appointmentDaysList.smoothScrollToPosition(5)
			}
		}

		// The container, its text and the more icon all call toggleDescription, the same entry
		// point that taps inside the popup dialog use.
		binding.providerDescriptionContainer.setOnClickListener {
			presenter.toggleDescription()
		}

		binding.providerDescriptionText.setOnClickListener {
			presenter.toggleDescription()
		}

		binding.descriptionMoreIcon.setOnClickListener {
			presenter.toggleDescription()
		}

		// Keep the bottom of the lists clear of the system insets
		binding.providersList.setInsetsListener { _, bottom, _ ->
			(binding.providerCapabilitiesPager.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = bottom
			// Only the bottom padding is replaced by the inset; the other three sides keep their
			// current values.
			binding.providersList.setPadding(binding.providersList.paddingLeft, binding.providersList.paddingTop, binding.providersList.paddingRight, bottom)
			binding.erAboutUsContainer.setPadding(binding.erAboutUsContainer.paddingLeft, binding.erAboutUsContainer.paddingTop, binding.erAboutUsContainer.paddingRight, bottom)
		}
	}

	override fun onResume() {
		super.onResume()

		// Runs on every resume, not only the first, so returning to the screen logs another view
		// with the latest params.
		AnalyticsManager.trackScreen(
			"AvailabilityDetail",
			analyticsParams
		)
	}

	/**
	 * Loading here only hides the phone call button and hideLoading only dismisses the description
	 * dialog; neither touches loadingOverlay, which setAppointmentsVisible controls.
	 */
	override fun showLoading() {
		binding.phoneCallButton.visibility = View.GONE
	}

	override fun hideLoading() {
		dialog?.dismiss()
	}

	override fun onDestroy() {
		dialog?.dismiss()
		dialog = null
		super.onDestroy()
	}

	override fun showStreetAddress(streetAddress : String) {
		binding.providerAddressText.text = streetAddress
	}

	override fun showPhone(phone : String) {
		binding.phoneNumberText.text = phone
		// Each call replaces the listener, so a tap always dials the most recently shown number.
		binding.phoneNumberText.setOnClickListener {
			actionHandler.dialPhoneNumber(this, phone)
		}
	}

	override fun setTypeStyle(typeStringResId : Int, typeColorResId : Int) {
		// Both arguments are resource ids; getString throws if the string id does not exist.
		binding.providerTypeText.text = getString(typeStringResId)
		colorManager.tintViewBackground(binding.providerTypeIndicator, typeColorResId)
	}

	override fun showDescription(description : String) {
		// The description arrives as HTML and is converted to styled text before display.
		binding.providerDescriptionText.text = HtmlUtils.toSpanned(description)
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun showFormattedDescription(description : Spanned) {
		// Any earlier dialog is dismissed before a new one replaces the field, and hideLoading
		// dismisses the one held here.
		dialog?.dismiss()
		// A translucent theme without a title bar, so the activity behind stays visible above the
		// popup.
		dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
		dialog?.window?.apply {
			setGravity(Gravity.BOTTOM)
			val loc = IntArray(2)
			// getLocationOnScreen fills loc with [x, y] of the description field's top-left
			// corner.
			binding.providerDescriptionContainer.getLocationOnScreen(loc)
			// The dialog fills the screen from the description field down
			setLayout(ViewGroup.LayoutParams.MATCH_PARENT, windowHeight() - loc[1])
			val dialogBinding =
				ProviderDescriptionBinding.inflate(this@AvailabilityDetailActivity.layoutInflater)
			dialogBinding.container.setBackgroundColor(
				ContextCompat.getColor(
					this@AvailabilityDetailActivity,
					R.color.white
				)
			)
			// Lets a long description scroll inside the text view instead of being cut off.
			dialogBinding.providerDescriptionText.movementMethod = ScrollingMovementMethod()
			dialogBinding.providerDescriptionText.text = description
			// onSingleTapConfirmed fires only once the detector rules out a double tap, so a
			// scroll drag on the text does not count as a tap.
			val gestureDetector = GestureDetector(this@AvailabilityDetailActivity, object : GestureDetector.SimpleOnGestureListener() {
				override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
					presenter.toggleDescription()
					return true
				}
			})

			// The detector's return value decides whether the text view itself still receives the
			// event for scrolling.
			dialogBinding.providerDescriptionText.setOnTouchListener { _, motionEvent ->
				gestureDetector.onTouchEvent(motionEvent)
			}

			dialogBinding.container.setOnClickListener {
				presenter.toggleDescription()
			}
			dialogBinding.descriptionMoreIcon.setOnClickListener {
				presenter.toggleDescription()
			}

			// Tapping outside closes the dialog directly, without calling toggleDescription on the
			// presenter.
			dialog?.setCanceledOnTouchOutside(true)
			dialog?.setContentView(dialogBinding.root)
			dialog?.show()
		}
	}

	override fun showDirections(placeName : String, destinationCoordinates : LatLng) {
		// The nulls fill the two middle parameters of the coordinate-based route preview.
		actionHandler.startRoutePreview(this, placeName, null, null, destinationCoordinates)
	}

	override fun showPlaceName(placeName : String, placeId : Int) {
		actionHandler.startRoutePreview(this, placeName, placeId)
	}

	override fun showEmptyState() {
		// Despite its name, this reveals the indoor map button and wires it to openNavigation.
		binding.indoorMapButton.visibility = View.VISIBLE
		binding.indoorMapButton.setOnClickListener {
			presenter.openNavigation()
		}
	}

	override fun showDirectionsPrompt() {
		// as? yields null when no pager adapter is set or it is another type, and then nothing is
		// refreshed.
		val viewPager = binding.providerCapabilitiesPager
		(viewPager.adapter as? AppointmentPagerAdapter)?.refreshCalendar()
	}

	override fun showMonthTitle(month : String) {
		(binding.providerCapabilitiesPager.adapter as AppointmentPagerAdapter?)?.setMonth(month)
	}

	override fun showCalendar(
		locationTypeEnum : LocationTypeEnum,
		currentMonth : String,
		appointmentCalendarDates : List<Calendar>,
		daysOfTheMonthWithAppointments : List<Int>,
		appointments : List<LocationAppointment>,
		insuranceAccepted : String
	) {
		// Each call builds a fresh pager adapter, discarding the old one's month and selection,
		// then relinks the tabs to the pager.
		binding.providerCapabilitiesTab.visibility = View.VISIBLE
		binding.providerCapabilitiesPager.visibility = View.VISIBLE

		val adapter = AppointmentPagerAdapter(
			binding.root.context,
			locationTypeEnum,
			currentMonth,
			daysOfTheMonthWithAppointments,
			appointmentCalendarDates,
			appointments,
			insuranceAccepted
		) { appointment -> presenter.openBookingUrl(appointment) }
		// Day picks inside the pager reload availability for this location type, while month
		// arrows pass the current position and the step to onDateSelected.
		adapter.listener = object : AppointmentPagerAdapter.CalendarListener {
			override fun onDateSelected(calendarDate : Calendar) {
				presenter.refreshAvailability(
					locationTypeEnum,
					calendarDate,
					false
				)
			}

			override fun onMonthAdjusted(selectedDatePosition : Int, monthAdjustment : Int) {
				presenter.onDateSelected(locationTypeEnum, selectedDatePosition, monthAdjustment)
			}
		}
		binding.providerCapabilitiesPager.adapter = adapter
		binding.providerCapabilitiesTab.setupWithViewPager(binding.providerCapabilitiesPager)
	}

	/**
	 * Does nothing until showCalendar has installed a pager adapter.
	 */
	override fun showAppointments(appointments : List<LocationAppointment>) {
		(binding.providerCapabilitiesPager.adapter as AppointmentPagerAdapter?)?.updateAppointments(
			appointments
		)
	}

	override fun openBooking(bookingURL : String, title : String, appointment : LocationAppointment) {
		// The booking is logged before the link is opened, with the provider id and the slot start
		// time.
		AnalyticsManager.trackBooking(
			appointment.providerID,
			bookingURL,
			appointment.startTime
		)
		actionHandler.openBookingLink(
			this,
			bookingURL,
			title
		)
	}

	override fun openPlace(placeId : Int) {
		actionHandler.openIndoorMap(this, placeId)
	}

	/**
	 * The first call builds the list; later calls only swap the data, so the scroll listener and
	 * divider are never added twice.
	 */
	override fun showProviders(availableProviders : List<Provider>) {
		val providerList = binding.providersList
		val adapter = providerList.adapter
		if (adapter == null) {
			providerList.visibility = View.VISIBLE
			val manager = LinearLayoutManager(this)
			val dividerItemDecoration =
				DividerItemDecoration(this, manager.orientation)
			providerList.layoutManager = manager
			providerList.addOnScrollListener(object : ScrollListener() {
				// Scrolling the list one way collapses the description field from its dimen height
				// to 0, and the other way restores it.
				override fun onHide() {
					animateDescriptionHeight(
						resources.getDimension(
							R.dimen.availability_description_field_height
						), 0f
					)
				}

				override fun onShow() {
					animateDescriptionHeight(
						0f, resources.getDimension(
							R.dimen.availability_description_field_height
						)
					)
				}
			})
			providerList.addItemDecoration(
				dividerItemDecoration
			)
			providerList.adapter =
				ProviderListAdapter(
					availableProviders
				) { appointment: LocationAppointment -> presenter.openBookingUrl(appointment) }
		} else {
			(adapter as ProviderListAdapter).setProviders(availableProviders)
		}
	}

	/**
	 * Every animation frame writes the interpolated height into the layout params and requests a
	 * layout pass.
	 */
	private fun animateDescriptionHeight(startHeight : Float, endHeight : Float) {
		binding.providerDescriptionContainer.clearAnimation()
		ValueAnimator.ofFloat(startHeight, endHeight).apply {
			addUpdateListener { updatedAnimation ->
				val heightValue = updatedAnimation.animatedValue as Float
				binding.providerDescriptionContainer.layoutParams.height = heightValue.toInt()
				binding.providerDescriptionContainer.requestLayout()
			}
			duration = resources.getInteger(
				R.integer.animation_duration
			).toLong()
			// A factor of 2 makes progress follow t to the fourth power, so halfway through the
			// duration the height has moved only 6.25% of the way.
			interpolator = AccelerateInterpolator(2f)
			start()
		}
	}

	override fun setAppointmentsVisible(isVisible : Boolean) {
		// true shows the loading overlay and false removes it from layout.
		binding.loadingOverlay.visibility = if (isVisible) View.VISIBLE else View.GONE
	}

	/**
	 * An anonymous subclass keeps the generic type Location? at runtime so Jackson knows what to
	 * build.
	 */
	private class LocationTypeReference : TypeReference<Location?>()

	override fun showSummary(description : String) {
		binding.erAboutUsDescriptionText.text = HtmlUtils.toSpanned(description)
	}

	override fun showCalendarDates(
		appointmentCalendarDates : List<Calendar>,
		firstDayTextIsDoubleDigit : Boolean,
		appointmentDaysWithAvailability : List<Int>
	) {
		binding.makeAppointmentText.visibility = View.VISIBLE
		calendarBinding.root.visibility = View.VISIBLE

		// Tapping a day in the adapter only scrolls to it; the selection and reload come when the
		// layout manager reports a settled date.
		val calendarAdapter =
			CalendarAdapter(appointmentCalendarDates, appointmentDaysWithAvailability) {
				scrollToPosition(it)
			}

		calendarBinding.appointmentDaysList.apply {
			val linearLayoutManager = CalendarSliderLayoutManager(this@AvailabilityDetailActivity)
			linearLayoutManager.dateListener = object : CalendarSliderLayoutManager.DateSelectionListener {
				override fun onDateSelected(position : Int, calendarDate : Calendar) {
					// The slider always queries the PRIMARY type, unlike the pager, which uses the
					// type passed to showCalendar.
					presenter.refreshAvailability(LocationTypeEnum.PRIMARY, calendarDate,	false)
					calendarAdapter.setSelectedPosition(position)
				}
			}
			layoutManager = linearLayoutManager
			adapter = calendarAdapter
			// Padding depends on whether the first day label has two digits.
			LocationHelper.setAppointmentListPadding(this@AvailabilityDetailActivity,
													 calendarBinding.appointmentDaysList,
													 firstDayTextIsDoubleDigit)
		}

		calendarBinding.nextMonthButton.setOnClickListener {
			// The arrows pass the current selected position with a step of +1 or -1 months.
			presenter.onDateSelected(LocationTypeEnum.PRIMARY, calendarAdapter.getSelectedPosition(), 1)
		}

		calendarBinding.previousMonthButton.setOnClickListener {
			presenter.onDateSelected(LocationTypeEnum.PRIMARY, calendarAdapter.getSelectedPosition(), -1)
		}
	}

	override fun showMonthName(month : String) {
		calendarBinding.appointmentCalendarMonthText.text = month
	}

	override fun selectDayOfMonth(dayOfMonthPosition : Int) {
		(binding.providerCapabilitiesPager.adapter as AppointmentPagerAdapter?)?.scrollToDay(dayOfMonthPosition)
	}

	override fun scrollToPosition(position : Int) {
		calendarBinding.appointmentDaysList.smoothScrollToPosition(position)
	}

	override fun setCalendarVisible(isVisible : Boolean) {
		// true shows the no-providers text and hides the list; false does the reverse.
		binding.noAvailableProvidersText.visibility = if (isVisible) View.VISIBLE else View.GONE
		binding.providersList.visibility = if (isVisible) View.GONE else View.VISIBLE
	}

	override fun showError() {
		// Hides the description block and the divider beneath it.
		binding.providerDescriptionContainer.visibility = View.GONE
		binding.providerHeaderDivider.visibility = View.GONE
	}

	override fun showWaitTime(waitTime : String) {
		binding.getDirectionsButton.visibility = View.GONE
		// Reuses showError to hide the description, then switches the screen to the wait-time
		// layout whose directions button calls the same presenter method.
		showError()
		binding.providerHeaderDivider.visibility = View.GONE
		binding.waitTimeDivider1.visibility = View.VISIBLE
		binding.currentWaitTimeLabelText.visibility = View.VISIBLE
		binding.currentWaitTimeIcon.visibility = View.VISIBLE
		binding.currentWaitTimeText.visibility = View.VISIBLE
		binding.currentWaitTimeText.text = waitTime
		binding.currentWaitTimeMinLabelText.visibility = View.VISIBLE
		binding.waitTimeDivider2.visibility = View.VISIBLE
		binding.erGetDirectionsButton.visibility = View.VISIBLE
		binding.erAboutUsDivider.visibility = View.VISIBLE
		binding.erAboutUsContainer.visibility = View.VISIBLE
		binding.erGetDirectionsButton.setOnClickListener { presenter.showLocationOnMap() }
	}

	override fun showWeeklyHours(hours : AvailabilityWeeklySchedule?) {
		binding.urgentCareHoursLabelText.visibility = View.VISIBLE
		binding.urgentCareHoursText.visibility = View.VISIBLE

		// When location is null the nullable plus produces the text "null", so the result is not
		// blank; only empty open time and empty weekly hours give "\n", which isBlank treats as
		// blank.
		val openAndCloseTime = location?.getOpenTime(this) + "\n" + presenter.formatWeeklyHours(hours)

		if ((hours == null || openAndCloseTime.isBlank())) {
			binding.urgentCareHoursText.text = getString(R.string.unavailable_at_this_time_newline)
		}
		else {
			binding.urgentCareHoursText.text = openAndCloseTime
		}
	}

	// Stores the parameters sent with the screen view in onResume
	override fun trackEvent(params : Map<String, Any?>) {
		this.analyticsParams = params
	}
}

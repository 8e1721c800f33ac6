/*
 * Builds the labels and buttons for one appointment's action area in the constructor, then turns
 * taps into calls on an AppointmentActionHandler. Text is stored as StringProvider objects, so
 * strings that need a Context are only resolved when a getter is handed one. The cancel/reschedule
 * availability reported by AppointmentService decides which primary button and accessibility label
 * exist. At tap time, onCancelOrReschedule asks AppointmentService again, and
 * dispatchCancellationAction picks a handler callback by cancellation type. Each action method
 * returns without effect while no handler is set.
 */
package epic.mychart.android.library.appointments.ViewModels;

import static com.brivitra.patientengagement.core.utilities.StringUtils.isNullOrWhiteSpace;

import android.content.Context;

import app.appointments.ui.AppointmentUtil;
import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.Services.AppointmentService.CancelRescheduleAvailability;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.general.CustomStrings;
import uimodels.ActionButton2;

/**
 * View model for interacting with the various action buttons that can be shown on an appointment
 */
public class AppointmentActionsViewModel {
	public Appointment appointment;
	public AppointmentActionHandler actionHandler;

	public StringProvider header;
	public StringProvider subtitle;
	public StringProvider detail;
	public StringProvider cancelLabel;

	public ActionButton2 primaryButton;
	public ActionButton2 calendarButton;
	/**
	 * Starts as NONE; the constructor overwrites it with whatever AppointmentService reports for
	 * the appointment.
	 */
	public CancelRescheduleAvailability cancelAvailability = CancelRescheduleAvailability.NONE;

	public AppointmentActionsViewModel(Appointment appointment, AppointmentActionHandler handler) {
		this.appointment = appointment;
		actionHandler = handler;

		// These strings are stored as providers and resolved against a context when requested
		setDetail(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
			@Override
			public String getString(Context context) {
				return AppointmentUtil.getExpectedTimeText(context, appointment);
			}
		}));

		// The subtitle is the arrival-time text. shareAppointment reuses it as the "when" text, so
		// changing this provider changes what gets shared.
		setSubtitle(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
			@Override
			public String getString(Context context) {
				return AppointmentUtil.getArrivalTimeText(context, appointment);
			}
		}));

		// The header is set directly from getDurationText, which takes no Context, so it is not
		// wrapped in a lazy supplier like the detail and subtitle.
		setHeader(AppointmentUtil.getDurationText(appointment));

		// The switch has no default, so for any other availability (such as NONE) primaryButton
		// and cancelLabel stay null and their getters return null.
		final AppointmentService.CancelRescheduleAvailability availability = AppointmentService.getCancelRescheduleAvailability(appointment);
		setCancelAvailability(availability);
		switch (availability) {
			case CANCEL_RESCHEDULE:
				setPrimaryButton(new ActionButton2(
						new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_change_appointment_button_title_cancel_reschedule),
						R.drawable.wp_icon_change_appointment));
				cancelLabel = new StringProvider.FormattedResourceProvider(R.string.wp_appointment_acc_cancel_reschedule_appointment_button);
				break;
			case RESCHEDULE:
				setPrimaryButton(new ActionButton2(
						new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_change_appointment_button_title_reschedule),
						R.drawable.wp_icon_change_appointment));
				cancelLabel = new StringProvider.FormattedResourceProvider(R.string.wp_appointment_acc_reschedule_appointment_button);
				break;
			case CANCEL:
				// Plural logic
				final int count = appointment.hasComponentAppointments() ? appointment.getComponentAppointments().size() : 1;
				setPrimaryButton(new ActionButton2(
						new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
							@Override
							public String getString(Context context) {
								// Checks run in order: an upcoming ED visit takes precedence over
								// an e-visit. Only when neither applies is the pluralized
								// appointment text used.
								if (appointment != null && appointment.isUpcomingED()) {
									return context.getResources().getString(R.string.wp_future_visit_change_visit_button_title_cancel);
								} else if (appointment != null && appointment.isEVisit()) {
									return context.getResources().getString(R.string.wp_future_appointment_change_appointment_button_title_cancel_evisit,
											CustomStrings.getString(context, CustomStrings.StringType.EVISIT_TITLE));
								} else {
									return context.getResources().getQuantityString(R.plurals.wp_future_appointment_change_appointment_button_title_cancel,
											count);
								}
							}
						}),
						R.drawable.wp_icon_cancel));
				// The accessibility label follows the button text but has no e-visit branch, so
				// e-visits get the pluralized appointment wording here.
				cancelLabel = new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
					@Override
					public String getString(Context context) {
						if (appointment != null && appointment.isUpcomingED()) {
							return context.getResources().getString(R.string.wp_visit_acc_cancel_visit_button);
						} else {
							return context.getResources().getQuantityString(R.plurals.wp_appointment_acc_cancel_appointment_button,
									count);
						}
					}
				});
				break;
		}

		// Only upcoming non-ED visits get a calendar button; otherwise calendarButton stays null.
		if (AppointmentUtil.isUpcomingNonEdVisit(appointment)) {
			setCalendarButton(new ActionButton2(
					new StringProvider.FormattedResourceProvider(R.string.wp_appointments_add_to_calendar_alert_action_title),
					R.drawable.wp_icon_add_to_cal));
		}
	}

	public String getHeaderText(Context context) {
		return header == null ? null : header.getString(context);
	}

	public String getSubtitleText(Context context) {
		return subtitle == null ? null : subtitle.getString(context);
	}

	/**
	 * Both the early-arrival reason and the arrival-time text must be non-blank. The arrival text
	 * is computed directly here rather than through the subtitle provider.
	 */
	public boolean canShare(Context context) {
		return !isNullOrWhiteSpace(appointment.getEarlyArrivalReason()) &&
				!isNullOrWhiteSpace(AppointmentUtil.getArrivalTimeText(context, appointment));
	}

	/**
	 * Repeats the non-blank checks using the resolved subtitle, so onShare is only called with two
	 * non-blank strings.
	 */
	public void shareAppointment(Context context) {
		if (actionHandler == null) {
			return;
		}

		String description = appointment.getEarlyArrivalReason();
		String whenText = getSubtitleText(context);
		if (!isNullOrWhiteSpace(description) && !isNullOrWhiteSpace(whenText)) {
			actionHandler.onShare(description, whenText);
		}
	}

	public String getCancelLabel(Context context) {
		return cancelLabel == null ? null : cancelLabel.getString(context);
	}

	public String getDetailText(Context context) {
		return detail == null ? null : detail.getString(context);
	}

	/**
	 * Availability is fetched again rather than read from cancelAvailability, so dispatch follows
	 * the service's current answer. CANCEL_RESCHEDULE goes to onReschedule, RESCHEDULE to
	 * onRescheduleOnly, and CANCEL to the cancellation-type dispatch; any other value does
	 * nothing.
	 */
	public void onCancelOrReschedule() {
		final CancelRescheduleAvailability availability = AppointmentService.getCancelRescheduleAvailability(appointment);

		switch (availability) {
			case CANCEL_RESCHEDULE:
				if (actionHandler != null) actionHandler.onReschedule(appointment);
				break;
			case RESCHEDULE:
				if (actionHandler != null) actionHandler.onRescheduleOnly(appointment);
				break;
			case CANCEL:
				dispatchCancellationAction();
				break;
		}
	}

	/**
	 * Maps the cancellation type to a callback. DIRECT and REQUEST map straight across, CALL needs
	 * a display location, and NONE reports the action as unavailable.
	 */
	public final void dispatchCancellationAction() {
		if (actionHandler == null) {
			return;
		}

		switch (AppointmentService.getCancellationType(appointment)) {
			case DIRECT:
				actionHandler.onDirectCancel(appointment);
				break;
			case REQUEST:
				actionHandler.onRequestCancel(appointment);
				break;
			case CALL:
				// The details view model uses the display location as the phone number. When it is
				// blank there is nothing to call, so the handler gets onUnavailable instead of
				// onCallCancel.
				if (isNullOrWhiteSpace(appointment.getDisplayLocation())) {
					actionHandler.onUnavailable(appointment);
				} else {
					actionHandler.onCallCancel(appointment);
				}
				break;
			case NONE:
				actionHandler.onUnavailable(appointment);
				break;
		}
	}

	public void onAddToCalendar() {
		if (actionHandler == null) {
			return;
		}

		actionHandler.onAddToCalendar(appointment);
	}

	public CancelRescheduleAvailability getCancelAvailability() {
		return cancelAvailability;
	}

	public ActionButton2 getPrimaryButton() {
		return primaryButton;
	}

	public ActionButton2 getCalendarButton() {
		return calendarButton;
	}

	// The following are the actions that can be performed as a result of user interaction
	public interface AppointmentActionHandler {
		void onReschedule(Appointment appointment);

		void onRescheduleOnly(Appointment appointment);

		void onDirectCancel(Appointment appointment);

		void onRequestCancel(Appointment appointment);

		void onCallCancel(Appointment appointment);

		void onUnavailable(Appointment appointment);

		void onAddToCalendar(Appointment appointment);

		void onShare(String description, String whenText);
	}


	public void setHeader(StringProvider header) {
		this.header = header;
	}

	public void setSubtitle(StringProvider subtitle) {
		this.subtitle = subtitle;
	}

	public void setDetail(StringProvider detail) {
		this.detail = detail;
	}

	public void setCancelAvailability(CancelRescheduleAvailability cancelAvailability) {
		this.cancelAvailability = cancelAvailability;
	}

	public void setPrimaryButton(ActionButton2 primaryButton) {
		this.primaryButton = primaryButton;
	}

	public void setCalendarButton(ActionButton2 calendarButton) {
		this.calendarButton = calendarButton;
	}
}

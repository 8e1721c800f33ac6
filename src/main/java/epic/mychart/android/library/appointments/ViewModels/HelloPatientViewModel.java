/*
 * Decides whether the arrival-monitoring section applies to a selected appointment. If it does,
 * fills the header, the detail text and a single button that shows whether monitoring is on.
 * isEligible gates loadItem. Appointments with an arrival address need selection, Bluetooth and
 * arrival monitoring to count as enabled, while coordinate-only appointments need just selection
 * and arrival monitoring. bluetoothEnabled records that choice, and notifyDismissed uses it to
 * decide whether to call the listener.
 */
package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.utilities.LocationUtil;
import epic.mychart.android.library.utilities.Session;

import uimodels.ActionButton2;

/**
 * View Model holding data for the "Hello Patient" section of appointment details
 */
public class HelloPatientViewModel extends FutureDetailItemViewModel implements GetReadyItemViewModel {
	public ActionListener listener;
	/**
	 * Set to true when loadItem chooses the enabled button. notifyDismissed only notifies the
	 * listener while it is false.
	 */
	public boolean bluetoothEnabled;

	/**
	 * Requires arrival access for the current session's patient, then excludes org-info-flagged
	 * and surgery visits, and finally defers to shouldMonitorArrival.
	 */
	public static boolean isEligible(AppointmentSelection selection) {
		if (!LocationUtil.isArrivalAccessGranted(Session.getCurrentPatientAccess())) {
			return false;
		}

		return !selection.appointment.isOrgInfoFlagSet() &&
				!selection.appointment.isSurgeryVisit() &&
				LocationUtil.shouldMonitorArrival(selection.appointment);
	}

	@Override
	public void loadItem(AppointmentSelection selection) {
		if (!isEligible(selection)) return;

		setHeader(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_hello_patient_header_title));

		ActionButton2 button = null;

		// The arrival address is checked before coordinates, so an appointment with both takes
		// this branch. For example, with an address, the appointment selected and monitoring
		// enabled but Bluetooth off, the result is the disabled Bluetooth message with the
		// inactive icon.
		if (LocationUtil.hasArrivalAddress(selection.appointment)) {
			// Determine if the button should be visible, depending on if user has auto-location enabled
			if (selection.isSelected() && LocationUtil.isBluetoothEnabled() && LocationUtil.isArrivalMonitoringEnabled()) {
				setDetail(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_hello_patient_enabled_bluetooth_details_message));
				button = new ActionButton2(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_hello_patient_enabled_button_title),
						R.drawable.wp_icon_geo_monitored_active_animated);
				bluetoothEnabled = true;
			} else { //Arrival monitoring disabled
				setDetail(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_hello_patient_disabled_bluetooth_details_message));
				button = new ActionButton2(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_hello_patient_disabled_button_title),
						R.drawable.wp_icon_geo_monitored_inactive);
				bluetoothEnabled = false;
			}
		} else if (LocationUtil.hasAppointmentCoordinates(selection.appointment)) {
			// Unlike the address branch, this branch does not check Bluetooth.
			if (selection.isSelected() && LocationUtil.isArrivalMonitoringEnabled()) {
				setDetail(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_hello_patient_enabled_details_message));
				button = new ActionButton2(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_hello_patient_enabled_button_title),
						R.drawable.wp_icon_geo_monitored_active_animated);
				bluetoothEnabled = true;
			} else {
				setDetail(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_hello_patient_disabled_details_message));
				button = new ActionButton2(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_hello_patient_disabled_button_title),
						R.drawable.wp_icon_geo_monitored_inactive);
				bluetoothEnabled = false;
			}
		}

		// Fallback when there is neither an arrival address nor coordinates: disabled text and an
		// inactive button, so setButton always receives a button.
		if (button == null) {
			setDetail(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_hello_patient_disabled_details_message));
			button = new ActionButton2(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_hello_patient_disabled_button_title),
					R.drawable.wp_icon_geo_monitored_inactive);
		}

		setButton(button);
	}

	@Override
	public void setListener(Object listener) {
		// Objects that are not ActionListener are ignored, and the previous listener is kept.
		if (listener instanceof ActionListener) this.listener = (ActionListener) listener;
	}

	public void notifyDismissed() {
		ActionListener listener = this.listener;
		if (listener != null && !bluetoothEnabled) {
			listener.onAction();
		}
	}

	public interface ActionListener {
		void onAction();
	}
}

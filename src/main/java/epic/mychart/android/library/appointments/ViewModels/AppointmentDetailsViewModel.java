/*
 * Fills observable fields describing who and where an appointment is with, plus call and
 * directions buttons, and forwards call and map taps to an AppointmentMapListener. populate runs
 * on every onDataChanged and sets hidden items to null, so views bound to the observables update
 * in place. Admission visits hide all department and directions data. The tap handlers read back
 * the providers and location that populate stored, so they only act after a populate call has
 * filled them.
 */
package epic.mychart.android.library.appointments.ViewModels;

import static com.brivitra.patientengagement.core.utilities.StringUtils.isNullOrWhiteSpace;

import android.content.Context;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.google.android.gms.maps.model.LatLng;

import app.appointments.ui.AppointmentUtil;
import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.Session;
import provider.photo.ProviderPhotoRequest;
import uimodels.ActionButton2;

public class AppointmentDetailsViewModel implements FutureDetailsSectionViewModel{
	public AppointmentMapListener listener;
	/**
	 * Department coordinates from the latest populate. It is null for admissions or when there is
	 * no department, and onMapClicked does nothing while it is null.
	 */
	public LatLng location;

	public final PEChangeObservable<StringProvider> providerName = new PEChangeObservable<>(null);
	public final PEChangeObservable<StringProvider> admittingMessage = new PEChangeObservable<>(null);
	public final PEChangeObservable<StringProvider> departmentName = new PEChangeObservable<>(null);
	public final PEChangeObservable<StringProvider> departmentAddress = new PEChangeObservable<>(null);
	public final PEChangeObservable<StringProvider> addressText = new PEChangeObservable<>(null);
	public final PEChangeObservable<StringProvider> infoText = new PEChangeObservable<>(null);
	public final PEChangeObservable<StringProvider> callNumber = new PEChangeObservable<>(null);
	public final PEChangeObservable<ProviderPhotoRequest> providerImage = new PEChangeObservable<>(null);
	public final PEChangeObservable<ActionButton2> callButton = new PEChangeObservable<>(null);
	public final PEChangeObservable<ActionButton2> directionsButton = new PEChangeObservable<>(null);
	public final PEChangeObservable<StringProvider> callLabel = new PEChangeObservable<>(null);
	public final PEChangeObservable<StringProvider> directionsLabel = new PEChangeObservable<>(null);

	/**
	 * Starts expanded; nothing in this class changes it.
	 */
	public final PEChangeObservable<Boolean> isExpanded = new PEChangeObservable<>(true);

	public void populate(Appointment appointment) {
		Provider appointmentProvider = appointment.getPrimaryProvider();
		Department department = appointment.getDepartment();

		// When this returns early, no observable is touched, so values from an earlier populate
		// call remain.
		if (!hasProviderOrDepartment(appointment)) return;

		// provider name or admitting message
		if (appointmentProvider != null) {
			String providerNameString = appointmentProvider.getName();
			providerName.setValue(new StringProvider.LiteralStringProvider(providerNameString));

			// The admitting message appears only for admission visits that have a non-blank
			// provider name and are not HOV preadmissions; otherwise it is cleared.
			if (appointment.isAdmissionVisit() && !isNullOrWhiteSpace(providerNameString) && !appointment.isHovPreadmission()) {
				admittingMessage.setValue(new StringProvider.FormattedResourceProvider(R.string.wp_appointment_provider_is_admitting_provider));
			} else {
				admittingMessage.setValue(null);
			}
		}

		// Set department information or hide it
		if (appointment.isAdmissionVisit()) {
			departmentName.setValue(null);
			location = null;
			addressText.setValue(null);
			directionsButton.setValue(null);
			directionsLabel.setValue(null);
			departmentAddress.setValue(null);
			infoText.setValue(null);

		} else {
			if (AppointmentUtil.canShowDepartment(appointment)) {
				departmentName.setValue(new StringProvider.LiteralStringProvider(department.getName()));
			} else {
				departmentName.setValue(null);
			}

			if (department == null) {
				location = null;
			} else {
				location = department.getLatLng();
			}

			// The text treated as the address is the provider or department name. When it is
			// blank, the address and directions are cleared, which also makes onMapClicked a
			// no-op.
			String contact = AppointmentUtil.getProviderOrDepartmentName(appointment);
			if (isNullOrWhiteSpace(contact)) {
				addressText.setValue(null);
				directionsButton.setValue(null);
				directionsLabel.setValue(null);
			} else {
				addressText.setValue(new StringProvider.LiteralStringProvider(contact));

				// show directions, if possible
				if (Session.getCurrentPatientAccess().hasSecurityPoint("DRIVINGDIRECTIONS")) {
					ActionButton2 mapButton = new ActionButton2(
							new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_map_button_title),
							R.drawable.wp_icon_directions);
					directionsButton.setValue(mapButton);

					int accessibilityStringId = appointment.isUpcomingED() ? R.string.wp_visit_acc_map_button_string : R.string.wp_appointment_acc_map_button_string;
					directionsLabel.setValue(new StringProvider.FormattedResourceProvider(accessibilityStringId, contact));

				} else {
					directionsButton.setValue(null);
					directionsLabel.setValue(null);
				}
			}

			// For non-admissions, these two are always set to a non-null provider, even if the
			// wrapped string is blank.
			departmentAddress.setValue(new StringProvider.LiteralStringProvider(AppointmentUtil.getDepartmentContact(appointment)));
			infoText.setValue(new StringProvider.LiteralStringProvider(AppointmentUtil.getDepartmentName(appointment)));
		}

		// Call button
		if (appointment.hasDisplayLocation()) {
			String callNumberString = appointment.getDisplayLocation();
			callNumber.setValue(new StringProvider.LiteralStringProvider(callNumberString));
			ActionButton2 callAppointmentsButton = new ActionButton2(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_call_button_title), R.drawable.wp_icon_call);
			callButton.setValue(callAppointmentsButton);

			callLabel.setValue(new StringProvider.FormattedResourceProvider(
					R.string.wp_appointment_acc_call_button_string,
					callNumberString));
		} else {
			callNumber.setValue(null);
			callButton.setValue(null);
			callLabel.setValue(null);
		}

		// The photo is set only when it is already cached for the provider; otherwise it is null.
		if (ProviderImageView.isImageCached(appointmentProvider)) {
			providerImage.setValue(appointmentProvider);
		} else {
			providerImage.setValue(null);
		}
	}

	public static boolean hasContactInfo(AppointmentCheckedState state) {
		return hasProviderOrDepartment(state.appointment);
	}

	/**
	 * Rules in order: an admission with procedures returns false, a non-blank provider name
	 * returns true, and a non-admission with a non-blank department name returns true. For
	 * example, an admission with no procedures and no provider name returns false, because the
	 * department is never checked for admissions.
	 */
	public static boolean hasProviderOrDepartment(Appointment appointment) {
		// admissions with procedures show no contact info
		if (appointment.isAdmissionVisit() && appointment.getProcedureCount() > 0) {
			return false;
		}

		Provider primaryProvider = appointment.getPrimaryProvider();
		if (!isNullOrWhiteSpace(primaryProvider == null ? null : primaryProvider.getName())) {
			return true;
		}

		if (!appointment.isAdmissionVisit()) {
			Department department = appointment.getDepartment();
			return !isNullOrWhiteSpace(department != null ? department.getName() : null);
		}

		return false;
	}

	/**
	 * Resolves the stored number against the context and calls the listener only when the number
	 * is non-blank and a listener is set.
	 */
	public void onCallClicked(Context context) {
		if (callNumber.getValue() == null) return;
		String number = callNumber.getValue().getString(context);
		if (isNullOrWhiteSpace(number)) return;
		if (listener != null) listener.onCall(number);
	}

	/**
	 * Needs both a non-blank address and a location before notifying the listener.
	 */
	public void onMapClicked(Context context) {
		if (addressText.getValue() == null) return;
		String addressString = addressText.getValue().getString(context);
		if (isNullOrWhiteSpace(addressString) || location == null) return;
		if (listener != null) listener.onOpenMap(addressString, location);
	}

	public void setListener(AppointmentMapListener listener) {
		this.listener = listener;
	}

	/**
	 * Each data change repopulates from the state's appointment.
	 */
	@Override
	public void onDataChanged(final AppointmentCheckedState state) {
		populate(state.appointment);
	}


	public interface AppointmentMapListener {
		/**
		 * Called when the call button is click
		 *
		 * @param phoneNumber The phone number to call
		 */
		void onCall(String phoneNumber);

		/**
		 * Called when the map button is clicked
		 *
		 * @param address  The address to map
		 * @param location The geographic location to map
		 */
		void onOpenMap(String address, LatLng location);
	}

	/**
	 * Objects that are not AppointmentMapListener are ignored, and the previous listener is kept.
	 */
	@Override
	public void attachListener(Object listener) {
		if (listener instanceof AppointmentMapListener) {
			this.listener = (AppointmentMapListener) listener;
		}
	}
}

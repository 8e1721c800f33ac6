/*
 * Prepares the location and action section for an admission appointment: onDataChanged reads the
 * appointment from an AppointmentCheckedState, fills the observable texts and buttons, and stores
 * the appointment and the department coordinates. The click handlers later read those stored
 * values back, resolve them with a Context, and pass them to the AppointmentActionsListener set
 * through attachListener. Observables start at null, and an action that onDataChanged does not
 * offer is left null or set back to null so the view can hide it. Click handlers do nothing when
 * the value they need or the listener is missing.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import app.appointments.ui.AppointmentUtil;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import uimodels.ActionButton2;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.AppointmentLocation;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;

public class AppointmentActionsViewModel2 implements FutureDetailsSectionViewModel
{
    /**
     * Each observable starts at null; onDataChanged replaces the values, and a null that is kept
     * or set back means that item is not offered.
     */
    public final PEChangeObservable<StringProvider> locationTitle = new PEChangeObservable<>(null);
    public final PEChangeObservable<StringProvider> locationSubtitle = new PEChangeObservable<>(null);
    public final PEChangeObservable<StringProvider> locationNote = new PEChangeObservable<>(null);
    /**
     * Holds the appointment's display location string, which onCallClicked hands to the listener
     * as the number to call.
     */
    public final PEChangeObservable<StringProvider> phoneNumber = new PEChangeObservable<>(null);
    public final PEChangeObservable<ActionButton2> directionsButton = new PEChangeObservable<>(null);
    public final PEChangeObservable<ActionButton2> calendarButton = new PEChangeObservable<>(null);
    public final PEChangeObservable<ActionButton2> callButton = new PEChangeObservable<>(null);
    public final PEChangeObservable<StringProvider> directionsLabel = new PEChangeObservable<>(null);
    public final PEChangeObservable<StringProvider> callLabel = new PEChangeObservable<>(null);
    /**
     * Set from the inpatient unit name; onMapClicked reads it, and directionsButton is offered
     * only when it is non-blank.
     */
    public final PEChangeObservable<StringProvider> mapAddress = new PEChangeObservable<>(null);
    /**
     * Set only through attachListener; every handler checks it for null before calling it.
     */
    public AppointmentActionsListener listener;
    /**
     * Department coordinates taken in onDataChanged; null when the appointment has no department,
     * in which case onMapClicked does nothing.
     */
    public LatLng coordinates;
    /**
     * Assigned only after onDataChanged passes its admission-and-location check, so it stays null,
     * and calendar clicks are ignored, until then.
     */
    public Appointment appointment;

    // Passes the calendar button tap on to the listener
    public void onCalendarClicked()
    {
        if (appointment == null || listener == null) {
            return;
        }
        listener.onAddToCalendar(appointment);
    }

    // Passes the phone number of the call button on to the listener
    public void onCallClicked(Context context)
    {
        // The provider is resolved with the context at click time; a null provider, or a null or
        // blank result, stops before the listener is called.
        StringProvider phone = phoneNumber.getValue();
        if (phone == null) {
            return;
        }

        String phoneString = phone.getString(context);
        if (StringUtils.isNullOrWhiteSpace(phoneString)) {
            return;
        }
        if (listener != null) {
            listener.onCall(phoneString);
        }
    }

    // Passes the map address and coordinates of the directions button on to the listener
    public void onMapClicked(Context context)
    {
        StringProvider loc = mapAddress.getValue();
        if (loc == null) {
            return;
        }

        String locationString = loc.getString(context);
        // Both the address text and the coordinates are needed; a non-blank address with null
        // coordinates still returns here.
        if (StringUtils.isNullOrWhiteSpace(locationString) || coordinates == null) {
            return;
        }
        if (listener != null) {
            listener.onOpenMap(locationString, coordinates);
        }
    }

    @Override
    public void attachListener(Object listener)
    {
        // Objects of other types are ignored and any earlier listener is kept.
        if (listener instanceof AppointmentActionsListener) {
            this.listener = (AppointmentActionsListener) listener;
        }
    }

    // Fills the location, calendar, directions and call values from the appointment
    @Override
    public void onDataChanged(AppointmentCheckedState model)
    {
        Appointment mAppointment = model.appointment;
        AppointmentLocation location = mAppointment.getLocation();
        // When the appointment is not an admission or has no location, the method returns before
        // touching any field, so values from an earlier call stay in place.
        if (!hasMappableLocation(model) || location == null) return;

        appointment = mAppointment;
        StringProvider title;
        // The title falls back to the organization name when the location name is null or blank;
        // with no org info the title provider wraps null.
        String directionTitle = location.getName();
        if (StringUtils.isNullOrWhiteSpace(directionTitle)) {
            OrganizationInfo orgInfo = mAppointment.getOrgInfo();
            directionTitle = orgInfo == null ? null : orgInfo.getOrganizationName();
        }
        title = new StringProvider.LiteralStringProvider(directionTitle);
        locationTitle.setValue(title);

        String subtextString = AppointmentUtil.getInpatientUnitName(mAppointment);
        mapAddress.setValue(new StringProvider.LiteralStringProvider(subtextString));

        locationSubtitle.setValue(new StringProvider.LiteralStringProvider(AppointmentUtil.getDepartmentContact(mAppointment)));
        locationNote.setValue(new StringProvider.LiteralStringProvider(AppointmentUtil.getDepartmentName(mAppointment)));

        // Once past the guard, the calendar button is set for every appointment.
        calendarButton.setValue(new ActionButton2(new StringProvider.FormattedResourceProvider(R.string.wp_appointments_add_to_calendar_alert_action_title), R.drawable.wp_icon_add_to_cal));

        mAppointment.getPrimaryProvider();
        Department department = mAppointment.getDepartment();
        coordinates = department == null ? null : department.getLatLng();

        // Directions need both a non-blank unit name and the DRIVINGDIRECTIONS security point on
        // the current patient's access; otherwise the button and its accessibility label are both
        // cleared.
        if (!StringUtils.isNullOrWhiteSpace(subtextString) && Session.getCurrentPatientAccess().hasSecurityPoint("DRIVINGDIRECTIONS")) {
            ActionButton2 mapAction = new ActionButton2(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_map_button_title), R.drawable.wp_icon_directions);
            directionsButton.setValue(mapAction);
            directionsLabel.setValue(new StringProvider.FormattedResourceProvider(R.string.wp_appointment_acc_map_button_string, subtextString));
        } else {
            directionsButton.setValue(null);
            directionsLabel.setValue(null);
        }

        String locationStr = mAppointment.getDisplayLocation();
        // Telemedicine visits and visits without a display location get no call action; all three
        // call values are cleared together so the number, button and label agree.
        if (mAppointment.isTelemedicine() || StringUtils.isNullOrWhiteSpace(locationStr)) {
            phoneNumber.setValue(null);
            callButton.setValue(null);
            callLabel.setValue(null);
        } else {
            phoneNumber.setValue(new StringProvider.LiteralStringProvider(locationStr));
            ActionButton2 model3 = new ActionButton2(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointment_call_button_title), R.drawable.wp_icon_call);
            callButton.setValue(model3);
            // The accessibility label is formatted with the same string that is stored as the
            // phone number.
            callLabel.setValue(new StringProvider.FormattedResourceProvider(R.string.wp_appointment_acc_call_button_string, locationStr));
        }
    }

    // Whether the appointment is an admission with a location to show
    public static boolean hasMappableLocation(AppointmentCheckedState model)
    {
        Appointment mAppointment = model.appointment;
        // Only admission visits qualify; for them, a non-null location decides the result.
        if (!mAppointment.isAdmissionVisit()) {
            return false;
        }

        return mAppointment.getLocation() != null;
    }

    /**
     * The three calls carry the stored appointment, the resolved display location string, and the
     * map address with the department coordinates.
     */
    public interface AppointmentActionsListener
    {
        void onAddToCalendar(Appointment mAppointment);

        void onCall(String phoneNumber);

        void onOpenMap(String locationName, LatLng location);
    }
}

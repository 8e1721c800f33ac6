/*
 * Builds the display state for one appointment row in a list from an Appointment model, and
 * forwards taps on the row to a listener. The constructor stores the appointment and the listener.
 * It then fills the date, visit type, location, check-in, arrival and expected-time texts and the
 * visibility through initFromAppointment. After that it adds a provider or clinic label and sets
 * selectability from the organization flag. Text fields hold StringProviders, so each getter
 * resolves its string only when given a Context, and some providers build their text from the
 * appointment at that moment.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import app.appointments.ui.AppointmentUtil;
import uimodels.DateViewModel;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.customobjects.StringProvider.LiteralStringProvider;
import epic.mychart.android.library.customobjects.StringProvider.StringSupplierProvider;
import epic.mychart.android.library.utilities.Session;

import java.util.TimeZone;

/**
 * A view model to display appointments in a list.
 */
public class AppointmentItemViewModel implements ListItemViewModel {
    /**
     * Kept for the listener callbacks. initFromAppointment also reads this field directly, so it
     * must be assigned before that method runs.
     */
    public Appointment appointment;
    /**
     * Each text provider stays null when the row has no such line, and its getter then returns
     * null instead of a string.
     */
    public StringProvider providerText;
    public StringProvider tertiaryText;
    public StringProvider primaryText;
    public StringProvider clinicText;
    public StringProvider locationText;
    public StringProvider secondaryText;
    public DateViewModel dateTime;
    /**
     * All flags start false and change only from the appointment during construction or through
     * the setters below.
     */
    public boolean selectable = false;
    public boolean editable = false;
    public boolean timeDetails = false;
    public boolean checkIn = false;
    public boolean visible = false;
    public AppointmentItemListener listener;

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isEditable() { return editable; }

    public boolean isTimeDetails() { return timeDetails; }

    public boolean isCheckIn() { return checkIn; }

    public DateViewModel getDateTime() {
        return dateTime;
    }

    public String getTertiaryText(Context context) {
        return tertiaryText == null ? null : tertiaryText.getString(context);
    }

    public String getPrimaryText(Context context) {
        return primaryText == null ? null : primaryText.getString(context);
    }

    public String getSecondaryText(Context context) {
        return secondaryText == null ? null : secondaryText.getString(context);
    }

    public String getLocationText(Context context) {
        return locationText == null ? null : locationText.getString(context);
    }

    public String getClinicText(Context context) {
        return clinicText == null ? null : clinicText.getString(context);
    }

    public String getProviderText(Context context) {
        return providerText == null ? null : providerText.getString(context);
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * The appointment field is assigned first because the arrival-time, TBD and upcoming-ED checks
     * in initFromAppointment call methods on the field rather than on the parameter.
     */
    public AppointmentItemViewModel(Appointment appointment, AppointmentItemListener listener) {
        this.appointment = appointment;
        this.listener = listener;
        initFromAppointment(appointment);
        // Admission visits fall back to the location name in the clinic line when there is no
        // primary provider; other visits show only a provider name, if there is one.
        if (appointment.isAdmissionVisit()) {
            initProviderText(appointment);
        } else {
            initNameText(appointment);
        }
        setSelectable(appointment.isOrgInfoFlagSet());
    }

    /**
     * Taps are ignored when no listener was given.
     */
    public void selectAppointment() {
        if (listener == null) {
            return;
        }
        listener.onAppointmentSelected(appointment);
    }

    public void performAction() {
        if (this.listener == null) {
            return;
        }
        // Passes this row model as well as the appointment to the listener.
        listener.onAppointmentAction(this, appointment);
    }

    /**
     * Sets at most one of the two labels: a primary provider's name wins, and the clinic label is
     * used only when the provider is absent and a location exists.
     */
    public final void initProviderText(Appointment appointment) {
        if (appointment.getPrimaryProvider() != null) {
            setProviderText(new LiteralStringProvider(appointment.getPrimaryProvider().getName()));
        } else if (appointment.getLocation() != null) {
            setClinicText(new LiteralStringProvider(appointment.getLocation().getName()));
        }
    }

    public final void initNameText(Appointment appointment) {
        if (appointment.getPrimaryProvider() != null) {
            setProviderText(new LiteralStringProvider(appointment.getPrimaryProvider().getName()));
        }
    }

    public final void initFromAppointment(final Appointment item) {
        // Telemedicine visits are shown in the device's time zone
        TimeZone timeZone = item.isTelemedicine() ? TimeZone.getDefault() : item.getTimeZone();
        // The date view model takes the adjusted date-time together with the zone chosen above.
        setDateTime(new DateViewModel(item.getAdjustedDateTime(), timeZone));
        setTertiaryText(item.getVisitTypeText());
        // A ready video visit shows time details and turns editing off, and a visit that is not
        // ready does the reverse. Other visits, except e-visits, show the department name as the
        // location line.
        if (item.isTelemedicine()) {
            boolean isVisitReady = AppointmentUtil.isVideoVisitReady(item);
            setTimeDetails(isVisitReady);
            setEditable(!isVisitReady);
        } else if (!item.isEVisit()) {
            setLocationText(new LiteralStringProvider(item.getDepartment().getName()));
        }
        // Check-in is offered whenever the appointment has any video link, whatever its visit
        // type.
        setCheckIn(AppointmentUtil.hasAnyVideoLink(item));
        // Arrival text is a supplier, so it is formatted with the Context passed to getPrimaryText
        // on each read. Null hides the line when the arrival time is not different.
        if (AppointmentUtil.isArrivalTimeDifferent(appointment)) {
            setPrimaryText(new StringSupplierProvider(new StringSupplierProvider.StringSource() {
                @Override
                public String getString(Context context) {
                    return AppointmentUtil.getArrivalTimeText(context, appointment);
                }
            }));
        } else {
            setPrimaryText(null);
        }

        // Expected-time text is left out for TBD appointments and for upcoming-ED appointments.
        if (!appointment.isTbd() && !appointment.isUpcomingED()) {
            setSecondaryText(new StringSupplierProvider(new StringSupplierProvider.StringSource() {
                @Override
                public String getString(Context context) {
                    return AppointmentUtil.getExpectedTimeText(context, item);
                }
            }));
        } else {
            setSecondaryText(null);
        }

        // pendingLD is true only for the UpcomingAdmission or UpcomingLD categories with zero
        // procedures; an UpcomingAdmission with one procedure gives false.
        boolean pendingLD = (item.getVisitCategory() == Appointment.VisitCategory.UpcomingAdmission || item.getVisitCategory() == Appointment.VisitCategory.UpcomingLD) && item.getProcedureCount() == 0;
        // The row is visible if any one of three holds: the patient has the APPTDETAILS key, the
        // organization flag is set, or pendingLD is true.
        setVisible(Session.currentPatientHasKey("APPTDETAILS") || item.isOrgInfoFlagSet() || pendingLD);
    }

    public void setProviderText(StringProvider providerText) {
        this.providerText = providerText;
    }

    public void setClinicText(StringProvider clinicText) {
        this.clinicText = clinicText;
    }

    public void setLocationText(StringProvider locationText) {
        this.locationText = locationText;
    }

    public void setSecondaryText(StringProvider secondaryText) {
        this.secondaryText = secondaryText;
    }

    public void setTertiaryText(StringProvider tertiaryText) {
        this.tertiaryText = tertiaryText;
    }

    public void setPrimaryText(StringProvider primaryText) {
        this.primaryText = primaryText;
    }

    public void setDateTime(DateViewModel dateTime) { this.dateTime = dateTime; }

    public void setSelectable(boolean selectable) { this.selectable = selectable; }

    public void setTimeDetails(boolean timeDetails) { this.timeDetails = timeDetails; }

    public void setCheckIn(boolean checkIn) { this.checkIn = checkIn; }

    public void setEditable(boolean editable) { this.editable = editable; }

    public void setVisible(boolean visible) { this.visible = visible; }

    /**
     * Callbacks for a tap on the row and for the row's action.
     */
    public interface AppointmentItemListener {
        void onAppointmentSelected(Appointment appointment);
        void onAppointmentAction(ListItemViewModel listItemViewModel, Appointment appointment);
    }
}

/*
 * Builds the observable text, flags and action for one appointment row, all set once in the
 * constructor from the given appointment. Time texts are wrapped in StringSupplierProvider
 * objects, so they are computed only when a view asks with a Context. A details sub-model is
 * created only when the appointment has a provider or department. This object is registered as
 * that sub-model's map listener, so map and call events pass through it to the
 * AppointmentInfoListener. Every outbound event is dropped while no listener is set.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import uimodels.ActionButton2;
import app.appointments.ui.AppointmentUtil;
import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.StringProvider;

public class AppointmentInfoViewModel implements AppointmentDetailsViewModel.AppointmentMapListener {

    // Observable objects
    public final PEChangeObservable<StringProvider> summaryItem = new PEChangeObservable<>(null);
    public final PEChangeObservable<StringProvider> locationItem = new PEChangeObservable<>(null);
    public final PEChangeObservable<StringProvider> secondaryItem = new PEChangeObservable<>(null);
    public final PEChangeObservable<StringProvider> detailItem = new PEChangeObservable<>(null);
    public final PEChangeObservable<AppointmentDetailsViewModel> subViewModel = new PEChangeObservable<>(null);
    public final PEChangeObservable<Boolean> hasLocation = new PEChangeObservable<>(null);
    public final PEChangeObservable<Boolean> hasSubItems = new PEChangeObservable<>(null);
    public final PEChangeObservable<ActionButton2> actionItem = new PEChangeObservable<>(null);
    public final PEChangeObservable<StringProvider> compositeItem = new PEChangeObservable<>(null);

    // This is mutable instead of being final.
    public Appointment appointment;

    public AppointmentInfoListener listener;

    /**
     * The anonymous suppliers below capture the constructor parameter, not the field. They keep
     * reading this appointment even if the public field is later reassigned, while openAppointment
     * and requestDirections read the field. index is zero-based and is used only in the composite
     * header.
     */
    public AppointmentInfoViewModel(final Appointment appointment, final int index) {
        this.appointment = appointment;

        summaryItem.setValue(appointment.getVisitTypeText());
        // Shows the arrival time text when it has non-whitespace content, otherwise the expected
        // time text. It is recomputed on every getString call.
        locationItem.setValue(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
            @Override
            public String getString(Context context) {
                String checkInText = AppointmentUtil.getArrivalTimeText(context, appointment);

                if (StringUtils.isNullOrWhiteSpace(checkInText)) {
                    return AppointmentUtil.getExpectedTimeText(context, appointment);
                }

                return checkInText;
            }
        }));
        compositeItem.setValue(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
            @Override
            public String getString(Context context) {
                String text = AppointmentUtil.getArrivalTimeText(context, appointment);
                if (StringUtils.isNullOrWhiteSpace(text)) {
                    text =  AppointmentUtil.getExpectedTimeText(context, appointment);
                }

                if (!StringUtils.isNullOrWhiteSpace(text)) {
                    // index + 1 gives a one-based number, so index 0 formats the resource with
                    // "1". Header and time text are joined by one space. When neither time text is
                    // present the supplier returns null.
                    String header = context.getString(R.string.wp_appointment_acc_composite_visit_part, Integer.toString(index + 1));
                    return header + " " + text;
                }

                return null;
            }
        }));
        secondaryItem.setValue(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
            @Override
            public String getString(Context context) {
                String checkInTimeText = AppointmentUtil.getArrivalTimeText(context, appointment);
                // This complements locationItem. The expected time appears here only when
                // locationItem already shows arrival text. With no arrival text this is null and
                // locationItem shows the expected time instead, so the expected time is never
                // shown twice.
                return StringUtils.isNullOrWhiteSpace(checkInTimeText) ? null : AppointmentUtil.getExpectedTimeText(context, appointment);
            }
        }));
        detailItem.setValue(AppointmentUtil.getDurationText(appointment));

        boolean hasEarlyArrivalReason = !StringUtils.isNullOrWhiteSpace(appointment.getEarlyArrivalReason());
        // hasLocation is true only when the early arrival reason has non-whitespace text.
        hasLocation.setValue(hasEarlyArrivalReason);
        boolean hasProviderOrDepartment = AppointmentDetailsViewModel.hasProviderOrDepartment(appointment);
        hasSubItems.setValue(hasProviderOrDepartment);
        // When there is no provider or department, both hasSubItems and subViewModel record the
        // absence: false and null.
        if (hasProviderOrDepartment) {
            AppointmentDetailsViewModel detailsViewModel = new AppointmentDetailsViewModel();
            detailsViewModel.setListener(this);
            detailsViewModel.populate(appointment);
            subViewModel.setValue(detailsViewModel);
        } else {
            subViewModel.setValue(null);
        }

        // The add-to-calendar button is offered unless the appointment is on demand or an upcoming
        // ED visit. Otherwise actionItem is null.
        if (!appointment.isOnDemand() && !appointment.isUpcomingED()) {
            StringProvider.FormattedResourceProvider addToCalendarTitle = new StringProvider.FormattedResourceProvider(R.string.wp_appointments_add_to_calendar_alert_action_title);
            actionItem.setValue(new ActionButton2(addToCalendarTitle, R.drawable.wp_icon_add_to_cal));
        } else {
            actionItem.setValue(null);
        }
    }

    public void openAppointment() {
        if (listener != null) {
            listener.openAppointment(appointment);
        }
    }

    /**
     * The Context is needed because the address comes from the arrival time text builder.
     */
    public void requestDirections(Context context) {
        if (listener != null) {
            String name = appointment.getEarlyArrivalReason();
            String address = AppointmentUtil.getArrivalTimeText(context, appointment);

            // Directions open only when both name and address are non-blank. Otherwise the request
            // is silently ignored.
            if (!StringUtils.isNullOrWhiteSpace(name) && !StringUtils.isNullOrWhiteSpace(address)) {
                listener.openDirections(name, address);
            }
        }
    }

    @Override
    public void onOpenMap(String name, LatLng position) {
        if (listener != null){
            listener.onOpenMap(name, position);
        }
    }

    @Override
    public void onCall(String phoneNumber) {
        if (listener != null){
            listener.onCall(phoneNumber);
        }
    }

    public void setListener(AppointmentInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Receives this model's own events, plus map and call events relayed from the details
     * sub-model.
     */
    public interface AppointmentInfoListener {
        void openAppointment(Appointment appointment);
        void openDirections(String name, String address);
        void onOpenMap(String name, LatLng position);
        void onCall(String phoneNumber);
    }
}

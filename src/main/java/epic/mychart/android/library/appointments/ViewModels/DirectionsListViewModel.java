/*
 * Turns a composite appointment's component appointments into one AppointmentInfoViewModel per
 * component and publishes them as the directions list. Each child gets this object as its
 * listener. Map, call, share and directions taps from any row therefore come back here and go on
 * to the attached DirectionsListener, or are dropped when none is attached.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.google.android.gms.maps.model.LatLng;

import epic.mychart.android.library.appointments.Models.Appointment;

import java.util.ArrayList;
import java.util.List;

public class DirectionsListViewModel implements FutureDetailsSectionViewModel,
        AppointmentInfoViewModel.AppointmentInfoListener {

    /**
     * Starts as an empty list, so observers see no rows before the first onDataChanged that has
     * components.
     */
    public final PEChangeObservable<ArrayList<AppointmentInfoViewModel>> directionItems
            = new PEChangeObservable<>(new ArrayList<AppointmentInfoViewModel>());

    public DirectionsListener listener;

    public interface DirectionsListener {
        void onDirections(Appointment components);
        void onOpenMap(String mapUrl, LatLng latLng);
        void onCall(String phoneNumber);
        void onShare(String subject, String text);
    }

    @Override
    public void attachListener(Object listener) {
        if (listener instanceof DirectionsListener) {
            this.listener = (DirectionsListener) listener;
        }
    }

    public static boolean hasAppointmentLocations(AppointmentCheckedState checkedState) {
        return checkedState.appointment.hasComponentAppointments();
    }

    @Override
    public void onDataChanged(AppointmentCheckedState checkedState) {
        // Appointments without components return early and leave the previously published list
        // unchanged.
        if (!hasAppointmentLocations(checkedState)) {
            return;
        }

        Appointment appointment = checkedState.appointment;
        ArrayList<AppointmentInfoViewModel> children = new ArrayList<>();
        List<Appointment> components = appointment.getComponentAppointments();

        for (int i = 0; i < components.size(); i++) {
            final Appointment component = components.get(i);

            // The loop index becomes the row's position: the first component gets 0, the second
            // gets 1, and so on.
            AppointmentInfoViewModel newVm
                    = new AppointmentInfoViewModel(component, i);
            newVm.setListener(this);
            children.add(newVm);
        }

        directionItems.setValue(children);
    }

    @Override
    public void onOpenMap(String mapUrl, LatLng latLng) {
        if (listener != null) {
            listener.onOpenMap(mapUrl, latLng);
        }
    }

    @Override
    public void onCall(String phoneNumber) {
        if (listener != null) {
            listener.onCall(phoneNumber);
        }
    }

    /**
     * A directions share from a row reaches the listener as onShare with the same subject and
     * text.
     */
    @Override
    public void openDirections(String subject, String text) {
        if (listener != null) {
            listener.onShare(subject, text);
        }
    }

    /**
     * Opening a component from a row is forwarded to the listener as onDirections for that
     * component.
     */
    @Override
    public void openAppointment(Appointment component) {
        if (listener != null) {
            listener.onDirections(component);
        }
    }
}

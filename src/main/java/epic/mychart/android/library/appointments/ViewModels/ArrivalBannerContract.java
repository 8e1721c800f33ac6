package epic.mychart.android.library.appointments.ViewModels;

/**
 * Implemented by banners that rebuild from an AppointmentCheckedState and accept a listener of any
 * type.
 */
public interface ArrivalBannerContract {
    void onDataChanged(AppointmentCheckedState model);
    void attachListener(Object object);
}

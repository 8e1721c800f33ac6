package epic.mychart.android.library.appointments.ViewModels;

/**
 * The view model of one section of the future appointment details (see FutureDetailsSectionType):
 * it rebuilds from an AppointmentCheckedState and accepts a listener of any type.
 */
public interface FutureDetailsSectionViewModel {
    void onDataChanged(AppointmentCheckedState model);
    void attachListener(Object object);
}

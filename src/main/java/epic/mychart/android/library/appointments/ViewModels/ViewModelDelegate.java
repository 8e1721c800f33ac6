package epic.mychart.android.library.appointments.ViewModels;

/**
 * An interface for objects that will be available to listen for certain events in the object that
 * implements ViewModel.
 */
public interface ViewModelDelegate {
}

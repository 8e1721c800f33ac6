package epic.mychart.android.library.appointments.ViewModels;

/**
 * Represents the model for a section item
 */
public interface ListItemViewModel {

}

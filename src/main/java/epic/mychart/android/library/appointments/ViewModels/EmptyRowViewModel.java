/*
 * A list item that carries no data or behavior of its own.
 */
package epic.mychart.android.library.appointments.ViewModels;

public class EmptyRowViewModel implements ListItemViewModel {
}

/*
 * A list row that hands its taps to the listener given at construction, passing itself so one
 * listener can tell rows apart.
 */
package epic.mychart.android.library.appointments.ViewModels;

public class ActionRowViewModel implements ListItemViewModel {

    public ActionListener listener;

    public ActionRowViewModel(ActionListener listener) {
        this.listener = listener;
    }

    public void notifyClicked() {
        this.listener.onClicked(this);
    }

    public interface ActionListener {
        void onClicked(ActionRowViewModel actionRowViewModel);
    }
}

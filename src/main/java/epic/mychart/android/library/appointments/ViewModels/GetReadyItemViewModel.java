package epic.mychart.android.library.appointments.ViewModels;

/**
 * The view model of one Get Ready item (see GetReadyItemType).
 */
public interface GetReadyItemViewModel {
    /**
     * Builds or replaces the item's content for the given selection.
     */
    public void loadItem(AppointmentSelection appointment);

    /**
     * Takes an Object. An implementation may ignore listener types it does not handle.
     */
    public void setListener(Object listener);
}

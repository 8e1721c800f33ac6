package epic.mychart.android.library.trackmyhealth;

/**
 * Listener for a cancel or confirm choice.
 */
public interface FlowsheetActionListener {

    /**
     * Called for the cancel side of the choice.
     */
    void onCancel();

    /**
     * Called for the confirm side of the choice.
     */
    void onConfirm();
}

package app.callbacks;

/**
 * Asks whether a position may be selected, and is told of items removed or moved by position.
 */
public interface ItemSelectionListener {
	boolean isSelectable(int position);
	void onItemRemoved(int position);
	void onItemMoved(int fromPosition, int toPosition);
}

package stickyheader;

import android.content.Context;
import android.view.View;

/**
 * An interface for StickyHeaderDecoration callbacks.
 */
public interface StickyHeaderCallbacks {
    /**
     * Gets the position of the header under the specified list's item position.
     *
     * @param itemPosition Adapter's item position.
     * @return A position of the header (its key, actually).
     */
    int getHeaderPositionFor(int itemPosition);

    /**
     * Creates a header view for the specified header position.
     *
     * @param context        App context object.
     * @param headerPosition Header position (not the item position!).
     * @return A created view.
     */
    View createHeaderView(Context context, int headerPosition);

    /**
     * Binds data for the child views of the header.
     *
     * @param headerView     A header view.
     * @param headerPosition Header position (not the item position!).
     */
    void bindHeaderView(View headerView, int headerPosition);

    /**
     * Tells if a header should be shown for the specified header position.
     *
     * @param itemPosition Header position.
     * @return True if the specified position has a header.
     */
    boolean isHeaderPosition(int itemPosition);

    /**
     * Called when a header is pinned at the top of the list.
     *
     * @param headerPosition Header position.
     * @param headerHeight   Header height.
     * @param headerView     Header view.
     */
    void setPinnedHeader(int headerPosition, int headerHeight, View headerView);

    /**
     * Called instead of setPinnedHeader whenever nothing is pinned: no child crosses the top edge,
     * the top child has no adapter position, TalkBack is on below API 26, the top row has no
     * header position, that position has no header, or no header view was created.
     */
    void clearPinnedHeader();
}

/*
 * RecyclerView with its own vertical LinearLayoutManager that reports scroll position to a
 * PaginationListener. On each scroll event it reports whether the first item is visible. On
 * downward scrolls it asks for more items once the visible window comes within five items of the
 * end. A loading latch keyed to the item count allows one load request per growth of the adapter.
 * With no listener set, scrolling reports nothing.
 */
package com.brivitra.patientengagement.todo.shared;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GrowableRecyclerView extends RecyclerView
{
    private LinearLayoutManager layoutManager;
    private PaginationListener listener;
    private Context context;


    /**
     * previousTotal is the item count last seen growing; loading starts true, so the first
     * downward scroll only records the count and requests nothing.
     */
    private int previousTotal = 0;
    private boolean loading = true;

    private int firstVisibleItem, visibleItemCount, totalItemCount;

    public GrowableRecyclerView(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public GrowableRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    public GrowableRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * The scroll callback queries this layoutManager field directly, so it must stay the manager
     * attached to the view.
     */
    private void init()
    {
        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (listener == null)
                    return;

                // Top and left-top reports fire on every scroll event, repeated calls included,
                // and for both directions.
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                //If we're at the top and are scrolling, we'll want to reload to reflect new data
                if (firstVisibleItem == 0)
                    listener.onTopReached();
                else
                    listener.onLeftTop();

                //Only do this detection for down swiping
                if (dy <= 0) return;

                // Counts attached child views, which is roughly the number of visible rows.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();

                // Clears the latch once the adapter has grown. Example: first downward scroll with
                // 20 items and previousTotal 0 sets loading false and previousTotal 20.
                if (loading && (totalItemCount > previousTotal)) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
                // Example: first visible 12, 4 visible, total 20 gives 21 >= 20, so more items are
                // requested and the latch holds until the count exceeds 20. If a load adds
                // nothing, no further request follows.
                if (!loading && ((firstVisibleItem + visibleItemCount + 5) >= totalItemCount))	{
                    //We did hit the end, let's grab more items
                    listener.onLoadMore();
                    loading = true;
                }
            }
        });
    }

    public interface PaginationListener
    {
        void onLoadMore();
        void onTopReached();
        void onLeftTop();
    }
}

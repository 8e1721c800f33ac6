/*
 * Vertical list that asks a GrowableScrollListener to load more items as the user scrolls down
 * near the end, and reports whether the first row is in view. A single scroll listener added in
 * initialize drives all of this. The top and away-from-top callbacks fire on every scroll. Only on
 * downward scrolls do the loading flag and the last seen item count gate onLoadMore, so it fires
 * once per growth of the adapter.
 */
package epic.mychart.android.library.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A convenience class for a RecyclerView with vertical LinearLayout and scroll for loading more items
 */

public class GrowableRecyclerView extends RecyclerView {
    public Context context;
    public LinearLayoutManager layoutManager;
    public GrowableScrollListener growableListener;

    public int previousTotalItemCount = 0;

    public int visibleChildCount;
    public int totalItemCount;
    public int firstVisiblePosition;

    public boolean loading = true;

    public GrowableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set before initialize, because the layout manager is built from this field.
        this.context = context;
        initialize();
    }

    public GrowableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    /**
     * Reset the loading state so that the list is ready to load more data.
     */
    public void resetLoadingState() {
        // With the count back at 0, the next downward scroll over any items clears the loading
        // flag, so more data can be requested again.
        previousTotalItemCount = 0;
        loading = true;
    }

    public final void initialize() {
        layoutManager = new LinearLayoutManager(context);
        this.setLayoutManager(layoutManager);
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (growableListener == null) {
                    return;
                }

                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                // Runs on every scroll event, upward ones included, so these callbacks repeat
                // while scrolling.
                if (firstVisiblePosition == 0) {
                    growableListener.onScrolledToTop();
                } else {
                    growableListener.onScrolledAwayFromTop();
                }

                // Upward and purely horizontal scrolls never request more data.
                if (dy <= 0) {
                    return;
                }

                visibleChildCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();

                // The flag clears only once the adapter holds more items than at the last request,
                // so a load that adds nothing keeps further requests blocked until
                // resetLoadingState.
                if (loading && totalItemCount > previousTotalItemCount) {
                    loading = false;
                    previousTotalItemCount = totalItemCount;
                }

                // Example: a downward scroll with 20 items clears loading and records 20. With the
                // first visible position at 10 and 6 children, 10 + 6 + 5 = 21 >= 20, so
                // onLoadMore runs and loading turns true again.
                if (!loading && (firstVisiblePosition + visibleChildCount + 5) >= totalItemCount) {
                    growableListener.onLoadMore();
                    loading = true;
                }
            }
        });
    }

    public void setGrowableListener(GrowableScrollListener growableScrollListener) {
        growableListener = growableScrollListener;
    }

    public static class PrimaryViewHolder extends RecyclerView.ViewHolder {
        public PrimaryViewHolder(View view) {
            super(view);
        }
    }

    public static class SecondaryViewHolder extends RecyclerView.ViewHolder {
        public SecondaryViewHolder(View view) {
            super(view);
        }
    }

    public interface GrowableScrollListener {
        void onScrolledToTop();
        void onLoadMore();
        void onScrolledAwayFromTop();
    }
}

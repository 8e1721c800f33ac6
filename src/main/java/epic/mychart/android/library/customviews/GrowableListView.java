/*
 * Carries a footer inflated from wp_growable_footer and lets several scroll listeners share the
 * single scroll listener slot of ListView. The constructor installs one internal listener that
 * passes each event, in order of registration, to scrollListeners. The overridden
 * setOnScrollListener appends rather than replaces. The footer is added once through
 * addFooterIfPending.
 */
package epic.mychart.android.library.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import epic.mychart.android.library.R;

import java.util.ArrayList;

/**
 * A {@link ListView} with a footer view that forwards scroll events to any number of listeners.
 */
public class GrowableListView extends ListView {
    public View footerView;
    public boolean footerPending = true;

    public ArrayList<AbsListView.OnScrollListener> scrollListeners;

    public GrowableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against this list but not attached, so it gets list layout params and joins the
        // list only through addFooterView.
        footerView = inflater.inflate(R.layout.wp_growable_footer, this, false);
        scrollListeners = new ArrayList<>();

        // Calls super directly to bypass the override below, which would otherwise put this
        // fan-out listener into its own list.
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                for (AbsListView.OnScrollListener listener : scrollListeners) {
                    if (listener != null) {
                        listener.onScroll(view, firstVisibleItem, visibleItemCount,totalItemCount);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                for (AbsListView.OnScrollListener listener : scrollListeners) {
                    if (listener != null) {
                        listener.onScrollStateChanged(view, scrollState);
                    }
                }
            }
        });
    }

    /**
     * Adds the footer view once. This is called from onFinishInflate; call {@link #addFooterIfPending()} directly
     * when the list is created in code.
     */
    public void addFooterIfPending() {
        if (footerPending) {
            // Clearing the flag before adding makes later calls, from code or from
            // onFinishInflate, do nothing.
            footerPending = false;
            this.addFooterView(footerView);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        addFooterIfPending();
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        // Listeners are never removed. Adding one twice makes it receive each event twice, and a
        // null entry is stored but skipped at dispatch.
        scrollListeners.add(onScrollListener);
    }
}

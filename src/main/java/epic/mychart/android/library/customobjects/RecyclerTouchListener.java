/*
 * Turns raw touches on a RecyclerView into three callbacks on one ViewListener, each given the
 * touched child and its adapter position. A completed tap calls onViewAttached, a press held
 * briefly calls onViewUpdated, and a long press calls onViewDetached. Touches are only observed
 * and never taken from the list.
 */
package epic.mychart.android.library.customobjects;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ViewListener;

/**
 * Listener for a recycleview that can be used to respond to recycleview item click events
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public GestureDetector gestureDetector;
    public ViewListener clickListener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView,
                               final ViewListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent return true for the up event
                // of a tap, which is what triggers the tap callback in onInterceptTouchEvent.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                // The child is looked up at the event position, so a press between items finds
                // nothing and sends no callback.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null) {
                    clickListener.onViewUpdated(child, recyclerView.getChildAdapterPosition(child));
                }
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null) {
                    clickListener.onViewDetached(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    /**
     * Never reached, because onInterceptTouchEvent never claims the gesture.
     */
    @Override public void onTouchEvent(RecyclerView rv, MotionEvent e) { }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Every event goes through the detector, but only while it lands on a child; the callback
        // runs only when the detector reports a completed tap.
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onViewAttached(child, rv.getChildAdapterPosition(child));
        }
        // Returning false leaves scrolling and the children's own click handling working as
        // normal.
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }

}

package epic.mychart.android.library.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * A scroll view that only intercepts touch events for vertical scroll gestures.
 */
public class ComposeScrollView extends NestedScrollView {
    public ComposeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    public ComposeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    public final GestureDetector gestureDetector;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so the detector is only consulted when NestedScrollView itself
        // would intercept. Interception then also needs a vertical-dominant scroll.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    /**
     * A simple gesture listener that just says if a touch was a scroll swipe (vertical) or a page swipe (horizontal).
     */
    public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Equal horizontal and vertical movement counts as not vertical.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}

package epic.mychart.android.library.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A custom ViewPager that can be toggled to allow swiping on and off as needed.
 */
public class SwipeableToggleViewPager extends ViewPager {

    public boolean swipeEnabled;

    public SwipeableToggleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Swiping is off until setSwipeable(true) is called.
        swipeEnabled = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, touches are neither intercepted nor consumed, so child views still
        // receive them. Changing pages from code is unaffected.
        return isSwipeable() && super.onInterceptTouchEvent(event);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isSwipeable() && super.onTouchEvent(event);
    }

    /**
     * Checks if swiping between pages is possible.
     * @return True if manual swiping is allowed, false otherwise
     */
    public boolean isSwipeable() {
        return swipeEnabled;
    }

    /**
     * Sets whether or not the user is able to swipe to switch pages.
     * @param isSwipeable True to allow swiping, false to not allow
     */
    public void setSwipeable(boolean isSwipeable) {
        swipeEnabled = isSwipeable;
    }
}

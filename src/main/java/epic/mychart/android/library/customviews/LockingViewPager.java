/*
 * Pager whose swiping and arrow-key paging can be switched off with setLocked. While locked, each
 * input override returns false before ViewPager sees the event. setCurrentItem is not overridden,
 * so code can still change pages.
 */
package epic.mychart.android.library.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Allows locking the view pager from swiping.
 */

public class LockingViewPager extends ViewPager {
    public boolean locked = false;

    public LockingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean arrowScroll(int direction) {
        if (this.isLocked()) {
            return false;
        }

        return super.arrowScroll(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false also keeps the pager from taking touch streams away from its child
        // views.
        if (this.isLocked()) {
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isLocked()) {
            return false;
        }

        return super.onTouchEvent(event);
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}

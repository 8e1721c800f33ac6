/*
 * Lets one BoundsListener observe horizontal scroll offset changes, passing it the new and old
 * positions before the base class handles the change.
 */
package epic.mychart.android.library.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import app.callbacks.BoundsListener;

/**
 * Horizontal Scroll View that allows extending onScrollChanged
 */

public class CustomHorizontalScrollView extends HorizontalScrollView {

    public BoundsListener scrollChangedListener;
    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if(scrollChangedListener != null) {
            scrollChangedListener.onBoundsChanged(l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnScrollChangedListener(BoundsListener listener) {
        scrollChangedListener = listener;
    }
}

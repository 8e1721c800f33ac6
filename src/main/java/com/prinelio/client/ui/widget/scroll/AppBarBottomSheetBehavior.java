/*
 * Looks up and configures the CoordinatorLayout behavior attached to a bottom-sheet view, adding
 * one switch on top of AnchorSheetBehavior. The static from() reads the behavior back out of the
 * view's CoordinatorLayout layout params. While the switch is on, touch interception is left to
 * AnchorSheetBehavior. While it is off, this behavior never claims a gesture, so events continue
 * to the sheet's child views.
 */
package com.prinelio.client.ui.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * The anchored bottom sheet under a panel with its own app bar: while touch interception is off,
 * the sheet leaves touches to its content (for example an expanded panel's scroll view) instead of
 * taking drags itself.
 */
public class AppBarBottomSheetBehavior<V extends View> extends AnchorSheetBehavior<V> {

    /**
     * Starts true, so a new behavior intercepts exactly as AnchorSheetBehavior does until
     * setTouchInterceptEnabled(false) is called.
     */
    private boolean touchInterceptEnabled = true;

    public AppBarBottomSheetBehavior() {
        super();
    }

    public AppBarBottomSheetBehavior(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static <V extends View> AppBarBottomSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view with no layout params yet also lands here, because instanceof is false for null.
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        // A null behavior, or one that is only an AnchorSheetBehavior, fails this test and throws.
        if (!(behavior instanceof AppBarBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with AppBarBottomSheetBehavior");
        }
        // Only the raw class was checked above; V itself cannot be verified because of erasure.
        return (AppBarBottomSheetBehavior<V>) behavior;
    }

    public boolean isTouchInterceptEnabled() {
        return touchInterceptEnabled;
    }

    public void setTouchInterceptEnabled(boolean touchInterceptEnabled) {
        this.touchInterceptEnabled = touchInterceptEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        // The flag is read on every event, so turning it off mid-gesture takes effect from the
        // next event.
        if (!touchInterceptEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }
}

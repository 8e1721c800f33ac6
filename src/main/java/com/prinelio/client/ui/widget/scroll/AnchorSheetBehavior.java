package com.prinelio.client.ui.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A bottom sheet with a third stop between collapsed and expanded: the anchor
 * (STATE_HALF_EXPANDED, 6), where the sheet stands anchorHeight px tall. The anchor offset keeps the
 * expanded sheet that far below the top of its parent. One callback can be set with setCallback;
 * more can be added with addBottomSheetCallback / addSheetCallback.
 */
public class AnchorSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /** Sheet callback of this behavior (the material BottomSheetCallback). */
    public abstract static class SheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    }

    /** The one callback set with setCallback. */
    public abstract static class Callback extends SheetCallback {
    }

    private int anchorHeight;
    private int anchorOffset;
    private int parentHeight;
    private int currentState = STATE_COLLAPSED;
    @Nullable
    private Callback callback;
    @Nullable
    private V sheet;

    private final BottomSheetCallback stateTracker = new BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState != STATE_DRAGGING && newState != STATE_SETTLING) {
                currentState = newState;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    public AnchorSheetBehavior() {
        super();
        init();
    }

    public AnchorSheetBehavior(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The anchor (half-expanded) stop only exists when the sheet does not fit its contents.
        setFitToContents(false);
        addBottomSheetCallback(stateTracker);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static <V extends View> AnchorSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof AnchorSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with AnchorSheetBehavior");
        }
        return (AnchorSheetBehavior<V>) behavior;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        sheet = child;
        parentHeight = parent.getHeight();
        applyAnchor();
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        int state = getState();
        if (state != STATE_DRAGGING && state != STATE_SETTLING) {
            currentState = state;
        }
        return handled;
    }

    /** Height of the sheet at the anchor, in px. */
    public int getAnchorHeight() {
        return anchorHeight;
    }

    public void setAnchorHeight(int anchorHeight) {
        this.anchorHeight = anchorHeight;
        applyAnchor();
    }

    /** Space kept between the top of the parent and the expanded sheet, in px. */
    public int getAnchorOffset() {
        return anchorOffset;
    }

    public void setAnchorOffset(int anchorOffset) {
        this.anchorOffset = anchorOffset;
        setExpandedOffset(anchorOffset);
    }

    /** Top of the collapsed sheet within its parent. */
    public int getCollapsedOffset() {
        return parentHeight - getPeekHeight();
    }

    /** Height of the collapsed sheet. */
    public int getCollapsedHeight() {
        return getPeekHeight();
    }

    /** The last state the sheet settled in (never dragging or settling). */
    public int getCurrentState() {
        int state = getState();
        return state == STATE_DRAGGING || state == STATE_SETTLING ? currentState : state;
    }

    /** Replaces the callback set before (if any). */
    public void setCallback(@Nullable Callback callback) {
        if (this.callback != null) {
            removeBottomSheetCallback(this.callback);
        }
        this.callback = callback;
        if (callback != null) {
            addBottomSheetCallback(callback);
        }
    }

    /** Runs the action on every state change of the sheet. */
    public void addSheetCallback(@NonNull Runnable onStateChanged) {
        addBottomSheetCallback(new SheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                onStateChanged.run();
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    /** The sheet's content changed: lay the sheet out again so its stops follow the new content. */
    public void onContentChanged() {
        if (sheet != null) {
            sheet.requestLayout();
        }
    }

    private void applyAnchor() {
        if (anchorHeight > 0 && parentHeight > 0) {
            float ratio = Math.min(0.99f, Math.max(0.01f, anchorHeight / (float) parentHeight));
            setHalfExpandedRatio(ratio);
        }
    }
}

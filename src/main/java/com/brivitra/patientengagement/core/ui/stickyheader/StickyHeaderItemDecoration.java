/*
 * Draws one header view over the top of a RecyclerView on every frame, bound to the section of the
 * item crossing the top edge. The header is pushed upward once the first visible item of a later
 * section reaches it. The delegate supplies section lookups, the header view and its data. After
 * each frame the delegate is told either how many header pixels remain visible or that no header
 * was drawn, which keeps its tap area in step with what is on screen. The header is measured and
 * laid out again on every draw, before any position math.
 */
package com.brivitra.patientengagement.core.ui.stickyheader;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;

/**
 * Item Decoration responsible for drawing and moving the sticky header.
 */
public class StickyHeaderItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * When null, onDrawOver returns before drawing and the helper methods return null, so the
     * decoration does nothing.
     */
    private IStickyHeaderDelegate _delegate;

    /**
     * Creates the StickyHeaderItemDecoration.
     * @param delegate Delegate that should be notified of all auto Sticky Header events.
     */
    public StickyHeaderItemDecoration(IStickyHeaderDelegate delegate) {
        _delegate = delegate;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        int translationY;
        View headerView;
        View nextStickyHeader;
        int section;

        super.onDrawOver(canvas, recyclerView, state);

        if (_delegate == null) {
            return;
        }

        // Every early return below calls stickyHeaderNotDrawn, so the delegate drops a tap area
        // left over from an earlier frame.
        View topChild = getViewStraddlingTop(recyclerView);
        if (topChild == null) {
            _delegate.stickyHeaderNotDrawn();
            return;
        }

        int topChildPosition = recyclerView.getChildAdapterPosition(topChild);
        if (topChildPosition == RecyclerView.NO_POSITION) {
            _delegate.stickyHeaderNotDrawn();
            return;
        }

        //Check if accessibility is enabled. If so, disable the sticky header unless on OREO.
        //Need to draw sticky headers over RecyclerView with accessibility enabled
        boolean isAccessibilityEnabled = AccessibilityUtil.isTalkBackEnabled(recyclerView.getContext());
        if (isAccessibilityEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            _delegate.stickyHeaderNotDrawn();
            return;
        }

        // A result of -1 means the position maps to no section.
        section = _delegate.getSectionForItem(topChildPosition);
        if (section == -1) {
            _delegate.stickyHeaderNotDrawn();
            return;
        }

        //Get out early if we don't actually have a header for this section
        if (!_delegate.sectionIncludesStickyHeader(section)) {
            _delegate.stickyHeaderNotDrawn();
            return;
        }

        headerView = getStickyHeaderView(section, recyclerView);
        if (headerView == null) {
            _delegate.stickyHeaderNotDrawn();
            return;
        }

        // Layout must come first, because the translation math below reads the header's measured
        // bottom and height.
        layoutStickyHeader(recyclerView, headerView);
        nextStickyHeader = getTopMostViewInFollowingSection(recyclerView, section);

        if (nextStickyHeader == null) {
            drawStickyHeader(canvas, headerView, section);
            return;
        } else {
            // Example: a header 40 px tall sits at 0..40. If the next section's view top is 25,
            // then 40 > 25 gives translationY = 25 - 40 = -15, and the header is pushed up. With a
            // top of 40 or 60 the result is 0, and the header is drawn in place.
            translationY = headerView.getBottom() > nextStickyHeader.getTop() ? nextStickyHeader.getTop() - headerView.getHeight() : 0;

            if (translationY < 0) {
                moveStickyHeader(canvas, headerView, nextStickyHeader, section);
                return;
            } else {
                drawStickyHeader(canvas, headerView, section);
                return;
            }
        }
    }

    private void moveStickyHeader(Canvas canvas, View headerView, View nextStickyHeader, int section) {
        int translationY = nextStickyHeader.getTop() - headerView.getHeight();

        canvas.save();
        canvas.translate(0, translationY);
        headerView.draw(canvas);
        canvas.restore();

        if (_delegate != null) {
            // With the example above, 40 + (-15) = 25 px of header stay on screen, and the
            // delegate uses that height as the tap boundary.
            int visibleHeight = headerView.getHeight() + translationY;
            _delegate.stickyHeaderDrawnOverSection(section, visibleHeight, headerView);
        }
    }

    private void drawStickyHeader(Canvas canvas, View headerView, int section) {
        canvas.save();
        canvas.translate(0, 0);
        headerView.draw(canvas);
        canvas.restore();

        if (_delegate != null) {
            // The full height is reported, because the header is drawn unshifted at the top.
            _delegate.stickyHeaderDrawnOverSection(section, headerView.getHeight(), headerView);
        }
    }

    private View getTopMostViewInFollowingSection(RecyclerView recyclerView, int section) {
        View result = null;

        if (_delegate == null) {
            return result;
        }

        // Scans every attached child and keeps the one with the smallest top among those in any
        // higher-numbered section. Children without an adapter position, or with section -1, are
        // skipped. Returns null when no later section is visible.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);

            if (position == RecyclerView.NO_POSITION) {
                continue;
            }

            int sectionOfItem = _delegate.getSectionForItem(position);
            if (sectionOfItem == -1) {
                continue;
            }

            if (sectionOfItem > section) {
                if (result == null || child.getTop() < result.getTop()) {
                    result = child;
                }
            }
        }

        return result;
    }

    private void layoutStickyHeader(RecyclerView recyclerView, View headerView) {

        // Width is exact so the header spans the list. Height is unspecified so the header can
        // take the height its content needs.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.UNSPECIFIED);

        // getChildMeasureSpec reads these params, so a header without them defaults to full width
        // and wrap-content height.
        if (headerView.getLayoutParams() == null) {
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The padding is subtracted, so a MATCH_PARENT header is measured to the RecyclerView
        // width minus its horizontal padding.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, recyclerView.getPaddingLeft() + recyclerView.getPaddingRight(), headerView.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, recyclerView.getPaddingTop() + recyclerView.getPaddingBottom(), headerView.getLayoutParams().height);

        //In order to have an RTL view render properly, we need to let it know that it should render RTL
        //Also, we need to do this prior to measuring it.
        boolean isRtl = headerView.getContext().getResources().getBoolean(R.bool.wp_is_right_to_left);
        headerView.setLayoutDirection(isRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

        headerView.measure(childWidthSpec, childHeightSpec);
        // Placed at the origin, so drawing starts at the canvas's top-left corner whatever the
        // padding.
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
    }

    private View getStickyHeaderView(int section, RecyclerView recyclerView) {
        if (_delegate == null) {
            return null;
        }

        View headerView = _delegate.getStickyHeaderView(recyclerView.getContext(), section);
        if (headerView == null) {
            return null;
        }
        // The delegate may return the same view instance each time, so it is rebound on every
        // frame to the current section.
        _delegate.bindStickyHeaderData(headerView, section);

        return headerView;
    }

    private View getViewStraddlingTop(RecyclerView recyclerView) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // A child whose top is exactly 0 counts, but one whose bottom is exactly 0 does not.
            // The first match in child order wins.
            if (child.getTop() <= 0 && child.getBottom() > 0) {
                return child;
            }
        }

        return null;
    }
}

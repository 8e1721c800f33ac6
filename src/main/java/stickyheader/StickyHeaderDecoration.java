/*
 * Draws the pinned section header over the top of a RecyclerView after its rows are drawn. Each
 * pass finds the row crossing the top edge and asks the callbacks for its section. It then gets
 * and binds that section's header view, measures it to the list width and draws it at the top, or
 * shifted up when the next section's first visible row would overlap it. Each draw reports the
 * pinned section and its visible height back to the callbacks. Each case with nothing to pin calls
 * clearPinnedHeader instead, so the touch area follows what is drawn.
 */
package stickyheader;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;

/**
 * A Decoration for RecyclerView implementing scroll-sticky section headers.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Public and nullable; while it is null, onDrawOver returns at once and the lookup helpers
     * return null.
     */
    public StickyHeaderCallbacks callbacks;

    public StickyHeaderDecoration(StickyHeaderCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * A helper for creating a header view for the specified position.
     *
     * @param position Header position.
     * @param parent   List object.
     * @return a header view for the specified position.
     */
    public final View getHeaderViewForPosition(int position, RecyclerView parent) {

        if (callbacks == null) {
            return null;
        }

        View view = callbacks.createHeaderView(parent.getContext(), position);
        if (view == null) {
            return null;
        }
        // Binding happens on every call, because the callbacks may return the same view for every
        // position.
        callbacks.bindHeaderView(view, position);
        return view;
    }

    /**
     * A helper for finding the list's child that crosses the top edge of the recycler view.
     *
     * @param parent List object.
     * @return A child view.
     */
    public final View findPinnedChild(RecyclerView parent) {

        for (int childIndex = 0; childIndex < parent.getChildCount(); childIndex++) {
            View child = parent.getChildAt(childIndex);

            // Rows are checked in child order, and the first that spans y = 0 is taken; a row
            // whose bottom is exactly 0 has already scrolled off and is skipped.
            if (child.getTop() <= 0 && child.getBottom() > 0) {
                return child;
            }
        }

        return null;
    }

    // Finds a first header that comes right after the pinned header.
    public final View findNextHeader(RecyclerView parent, int pinnedHeaderPosition) {

        if (callbacks == null) {
            return null;
        }

        View result = null;

        for (int childIndex = 0; childIndex < parent.getChildCount(); childIndex++) {
            View childView = parent.getChildAt(childIndex);
            int childAdapterPosition = parent.getChildAdapterPosition(childView);
            if (childAdapterPosition == RecyclerView.NO_POSITION) {
                continue;
            }
            int viewHeaderPosition = callbacks.getHeaderPositionFor(childAdapterPosition);
            // Keeps the child with the smallest top among rows of a later section than the pinned
            // one, whatever the child order; rows of the pinned section itself are ignored.
            if (viewHeaderPosition != RecyclerView.NO_POSITION &&
                    viewHeaderPosition > pinnedHeaderPosition &&
                    (result == null || childView.getTop() < result.getTop())) {
                result = childView;
            }

        }

        return result;
    }

    public final void drawHeader(Canvas c, View header, int headerPosition) {

        c.save();
        c.translate(0, 0);
        header.draw(c);
        c.restore();

        if (callbacks != null) {
            callbacks.setPinnedHeader(headerPosition, header.getHeight(), header);
        }
    }

    public final void drawPushedHeader(Canvas c, View header, View nextHeader, int headerPosition) {

        // Example: with a 50 px header and the next section's row at top 30, translationY is -20,
        // so the header is drawn 20 px above the top edge and the reported touch height is 30.
        int translationY = nextHeader.getTop() - header.getHeight();

        c.save();
        c.translate(0, translationY);
        header.draw(c);
        c.restore();

        if (callbacks != null) {
            callbacks.setPinnedHeader(headerPosition, header.getHeight() + translationY, header);
        }
    }

    public final void layoutHeader(RecyclerView parent, View header) {

        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        // Width is forced to the list width and height is left unspecified, so the header takes
        // its natural height; the padding on each axis is subtracted through getChildMeasureSpec.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);

        header.measure(childWidth, childHeight);
        // Laying out at (0, 0) makes getBottom equal the measured height, which the collision test
        // in onDrawOver relies on.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        if (callbacks == null) {
            return;
        }

        View topChild = findPinnedChild(parent);
        if (topChild == null) {
            callbacks.clearPinnedHeader();
            return;
        }
        int topChildPosition = parent.getChildAdapterPosition(topChild);
        if (topChildPosition == RecyclerView.NO_POSITION) {
            callbacks.clearPinnedHeader();
            return;
        }

        // Only stick headers on devices with API 26+ when talkback is enabled.
        if (AccessibilityUtil.isTalkBackEnabled(parent.getContext()) &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            callbacks.clearPinnedHeader();
            return;
        }

        int headerPosition = callbacks.getHeaderPositionFor(topChildPosition);
        if (headerPosition == RecyclerView.NO_POSITION) {
            callbacks.clearPinnedHeader();
            return;
        }
        boolean isHeader = callbacks.isHeaderPosition(headerPosition);
        if (!isHeader) {
            callbacks.clearPinnedHeader();
            return;
        }
        View currentHeader = getHeaderViewForPosition(headerPosition, parent);
        if (currentHeader == null) {
            callbacks.clearPinnedHeader();
            return;
        }

        layoutHeader(parent, currentHeader);

        View nextHeader = findNextHeader(parent, headerPosition);
        if (nextHeader == null) {
            drawHeader(c, currentHeader, headerPosition);
            return;
        }

        // The headers collide once the next section's row rises above the pinned header's bottom,
        // and only then is the header pushed up.
        boolean isHeadersCollision = currentHeader.getBottom() > nextHeader.getTop();
        if (isHeadersCollision) {
            drawPushedHeader(c, currentHeader, nextHeader, headerPosition);
        } else {
            drawHeader(c, currentHeader, headerPosition);
        }
    }
}

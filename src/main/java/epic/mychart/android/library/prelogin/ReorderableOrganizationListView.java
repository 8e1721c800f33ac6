package epic.mychart.android.library.prelogin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import app.callbacks.ItemSelectionListener;
import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;

/**
 * Allows for drag and drop reordering of a list view.
 */
public class ReorderableOrganizationListView extends ListView {
    /**
     * dragOffsetY is the distance from the touch point to the row top. For example, a touch at
     * y=130 on a row with top 100 gives 30. rawOffsetY converts list y to screen y: raw 430 minus
     * 130 gives 300. The image then starts at 130-30+300 = 400, the row's top on screen.
     */
    private int dragOffsetY;
    private int rawOffsetY;
    private ImageView dragImage;
    private boolean autoScrollUp = false;
    private boolean autoScrollDown = false;
    private boolean editMode;
    private int pressedPosition = INVALID_POSITION;
    /**
     * This is the last resolved drop row, used as a fallback when the pointer falls in a gap
     * between rows.
     */
    private int dropPosition = 0;
    /**
     * -1 means no drag is active; ACTION_DOWN starts a drag only then.
     */
    private int activePointerId = -1;
    private int dragPointerIndex;
    private ItemSelectionListener dragListener;

    private final Handler scrollHandler = new Handler();
    /**
     * Kept so the auto-scroll runnable can re-resolve the drop row while the pointer is not
     * moving.
     */
    private MotionEvent lastEvent;

    /**
     * Repeats every 50 ms, shifting 20 pixels, until the direction flags are cleared or
     * scrollByOffset fails. It passes isAutoScroll true so that updateDrag does not restart
     * scrolling.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (autoScrollUp) {
                if (!scrollByOffset(-20)) {
                    return;
                }
                updateDrag(dragPointerIndex, lastEvent, true);
                scrollHandler.postDelayed(this, 50);
            } else if (autoScrollDown) {
                if (!scrollByOffset(20)) {
                    return;
                }
                updateDrag(dragPointerIndex, lastEvent, true);
                scrollHandler.postDelayed(this, 50);
            }
        }
    };

    public ReorderableOrganizationListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReorderableOrganizationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditMode(boolean bool) {
        editMode = bool;
    }

    public void setOnDragListener(ItemSelectionListener dragListener) {
        this.dragListener = dragListener;
    }

    private void startDrag(int pointerIndex, MotionEvent ev, View item) {

        // The listener may refuse the row; in the activity this also records the start position.
        if (item != null && dragListener.isSelectable(pressedPosition)) {
            // Establish offsets for the drag
            dragOffsetY = Math.round(ev.getY(pointerIndex)) - item.getTop();
            rawOffsetY = Math.round(ev.getRawY() - ev.getY(pointerIndex));

            // Remember the active pointer
            activePointerId = ev.getPointerId(0);

            // Create a bitmap image to "drag" it around instead of the original view
            item.setDrawingCacheEnabled(true);
            // The row is hidden while its bitmap floats; endDrag makes a row visible again.
            item.setVisibility(View.INVISIBLE);

            Bitmap bitmap = item.getDrawingCache();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.gravity = Gravity.TOP;
            params.x = 0;
            params.y = Math.round(ev.getY()) - dragOffsetY + rawOffsetY;
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = LayoutParams.WRAP_CONTENT;
            params.format = PixelFormat.TRANSLUCENT;
            // The floating image takes no focus or touches, so events keep reaching the list.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                   WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                                   WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                   WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                   WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;


            Context context = getContext();
            dragImage = new ImageView(context);


            dragImage.setImageBitmap(bitmap);
            // 192 of 255 is about 75% opaque.
            dragImage.setImageAlpha(192);

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // The image is a separate window and must be removed in endDrag.
            windowManager.addView(dragImage, params);

            // Initialize the drag
            updateDrag(0, ev, false);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only handle the touch event when editMode.
        // For preventing double interpret for click and onTouch
        if (!editMode || dragListener == null) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only one drag can be active at a time.
                if (activePointerId < 0) {
                    // Start tracking pointer
                    for (int i = 0; i < ev.getPointerCount(); i++) {

                        // Get pointer's current location
                        int x = Math.round(ev.getX(i));
                        int y = Math.round(ev.getY(i));

                        // Translate to list position
                        pressedPosition = pointToPosition(x, y);
                        dropPosition = pressedPosition;

                        if (pressedPosition != INVALID_POSITION) {

                            // Translate to child view
                            int visibleItemPosition = pressedPosition - getFirstVisiblePosition();
                            View listItem = getChildAt(visibleItemPosition);

                            // We can't create a drag action out of a view without a handle
                            View handle = listItem.findViewById(R.id.ListItem_Draggable);

                            // Check if we are in the draggable region
                            if (handle != null && x < (handle.getRight() + 5)) {
                                lastEvent = ev;
                                dragPointerIndex = i;
                                startDrag(i, ev, listItem);

                                // Pointer is drag controller
                                return true;
                            }
                        }
                    }
                }
                break;

            // Only the pointer that started the drag moves the image.
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < ev.getPointerCount(); i++) {
                    if (ev.getPointerId(i) == activePointerId) {
                        lastEvent = ev;
                        dragPointerIndex = i;
                        updateDrag(i, ev, false);
                        return true;
                    }
                }
                break;

            // Cancel is treated like a release: the drop happens at the current point.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (int i = 0; i < ev.getPointerCount(); i++) {
                    if (ev.getPointerId(i) == activePointerId) {
                        // Replace click (process move)
                        lastEvent = null;
                        dragPointerIndex = -1;
                        endDrag(i, ev);

                        // Relax, it's over
                        return true;
                    }
                }
                break;
        }

        return super.onTouchEvent(ev);
    }


    private void updateDrag(int pointerIndex, MotionEvent ev, boolean isAutoScroll) {
        // Only when dragging
        if (dragImage == null || activePointerId < 0 || ev == null || pointerIndex < 0) {
            return;
        }

        // Adjust drag position (translate to global coordinates, establish offset)
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) dragImage.getLayoutParams();
        params.x = 0;
        params.y = Math.round(ev.getY(pointerIndex)) - dragOffsetY + rawOffsetY;
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(dragImage, params);

        // A new location has been reached
        int newDropPosition = resolveDropPosition(pointerIndex, ev);

        // Each valid row is reported right away, so the adapter reorders live.
        if (newDropPosition != INVALID_POSITION) {
            dragListener.onItemRemoved(newDropPosition);
        }

        // 1. Start autoscrolling
        // 2. Stop autoscrolling
        // 3. Don't change autoscrolling
        if (!isAutoScroll) {
            // The top and bottom fifths trigger scrolling; with a height of 500, y<100 scrolls up
            // and y>400 scrolls down.
            if (ev.getY(pointerIndex) < getHeight() / 5) {
                // Scroll up
                startAutoScrollUp();
            } else if (ev.getY(pointerIndex) > (4 * getHeight()) / 5) {
                // Scroll down
                startAutoScrollDown();
            } else {
                // Reached a safe middle area
                stopAutoScroll();
            }
        }
    }

    private void endDrag(int pointerIndex, MotionEvent ev) {
        // Stop autoscrolling
        stopAutoScroll();

        if (dragImage != null) {

            // The position of the view being dragged
            int visibleItemPosition = dropPosition - getFirstVisiblePosition();

            View listItem = getChildAt(visibleItemPosition);

            // If the first visible row is already shown, restore the next row instead
            if(visibleItemPosition == 0 && listItem.getVisibility() == View.VISIBLE){
                listItem = getChildAt(visibleItemPosition + 1);
            }

            // Edge case of in the middle of auto-scroll
            if (listItem != null) {
                listItem.setVisibility(View.VISIBLE);
            }

            // Stop dragging at the nearest position.
            int newDropPosition = resolveDropPosition(pointerIndex, ev);
            dropPosition = 0;

            if (newDropPosition != INVALID_POSITION) {
                // Update item dragged
                dragListener.onItemMoved(pressedPosition, newDropPosition);
            }

            // Cleanup view
            dragImage.setVisibility(GONE);
            dragImage.setImageBitmap(null);

            // Remove floating image view
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(dragImage);
            dragImage = null;
        }

        // Release the pointer
        activePointerId = -1;
    }

    /**
     * Determines the suitable drag and drop position for an item.
     * If the pointer is outside the list rows,
     * then the result depends on the last successful drop position
     *
     * @param pointerIndex The index of the pointer
     * @param ev           The current motion event
     * @return The suitable desired or last successful drop position
     */
    private int resolveDropPosition(int pointerIndex, MotionEvent ev) {
        // Current location reached
        int x = Math.round(ev.getX(pointerIndex));
        int y = Math.round(ev.getY(pointerIndex));

        // Translate to list position
        int newDropPosition = pointToPosition(x, y);

        // Translation did not succeed because we are outside the list
        if (newDropPosition == INVALID_POSITION) {
            // Above the list this uses the first visible row, below it the last. In gaps it
            // retries 2 pixels higher, then falls back to the last drop row.
            if (y <= 0) {
                newDropPosition = getFirstVisiblePosition();
            } else if (y >= getHeight()) {
                newDropPosition = getLastVisiblePosition();
            } else {
                // Retry slightly above, since list spacing will cause mismatch

                // Translate to list position, retry
                newDropPosition = pointToPosition(x, y - 2);
                if (newDropPosition == INVALID_POSITION) {
                    newDropPosition = (dropPosition >= 0) ? dropPosition : newDropPosition;
                }
            }
        }

        // Disallow organization swap above the first item (static label case)
        if (MyChartManager.isBrandedApp() && newDropPosition == 0) {
            newDropPosition = 1;
        }

        // Disallow organization swap below the last item (footer case)
        int footerViewCount = getFooterViewsCount();
        // The footer is clamped to the last real row; with 5 rows and 1 footer, count is 6 and
        // position 5 becomes 4.
        if (newDropPosition == getCount() - footerViewCount) {
            newDropPosition -= footerViewCount;
        }

        // Stored as the fallback for the next lookup that lands in a gap.
        return (dropPosition = newDropPosition);
    }

    private boolean scrollByOffset(int offset) {
        // Smoothly scroll using offset
        View view = getChildAt(1);

        if (view != null) {
            int pos = getFirstVisiblePosition();
            setSelectionFromTop(pos + 1, view.getTop() - offset);
            return true;
        }

        return false;
    }

    private void startAutoScrollUp() {
        // Avoid overlapping directions
        if (autoScrollDown) {
            stopAutoScroll();
        }

        // Scroll up
        if (!autoScrollUp) {
            autoScrollUp = true;
            autoScrollDown = false;
            // This does an immediate 30-pixel jump, then after 500 ms the runnable repeats
            // 20-pixel steps every 50 ms.
            scrollHandler.removeCallbacks(autoScrollRunnable);
            scrollHandler.postDelayed(autoScrollRunnable, 500);
            scrollByOffset(-30);
        }
    }

    private void startAutoScrollDown() {
        // Avoid overlapping directions
        if (autoScrollUp) {
            stopAutoScroll();
        }

        // Scroll down
        if (!autoScrollDown) {
            autoScrollDown = true;
            autoScrollUp = false;
            scrollHandler.removeCallbacks(autoScrollRunnable);
            scrollHandler.postDelayed(autoScrollRunnable, 500);
            scrollByOffset(30);
        }
    }

    private void stopAutoScroll() {
        autoScrollUp = autoScrollDown = false;
        scrollHandler.removeCallbacks(autoScrollRunnable);
    }
}

/*
 * Base view for one animated quick link. It inflates a layout chosen by the subclass and moves
 * itself, by setting its margins in a FrameLayout parent, along a straight line from a start point
 * to an end point as a progress value from 0 to 1 changes. Changing either point or the progress
 * reapplies the position at once.
 */
package com.brivitra.patientengagement.homepage.menu.quicklink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

@SuppressWarnings("unused")
public abstract class QuickLinkItemView extends FrameLayout {
    private int startFrameX, startFrameY;
    private int endFrameX, endFrameY;
    public View contentView;
    public float progress;

    @Deprecated
    public QuickLinkItemView() {
        super(null);
    }

    public QuickLinkItemView(Context context) {
        super(context);
        inflateLayout(context);
    }

    /**
     * Linear interpolation cast to int, which drops the fraction: progress 0.25 from 100 to 300
     * gives 100 + 200 × 0.25 = 150.
     */
    public static int interpolate(float progress, int start, int end) {
        return (int) (start + (end - start) * progress);
    }

    private void inflateLayout(Context context) {
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        onViewInflated(contentView);
        // Runs after contentView is assigned because applyProgress reads its padding. This view
        // has not been added to a parent yet, so no margins are set until a later call.
        updatePosition();
    }

    public void updatePosition() {
        applyProgress(progress);
    }

    public abstract int getLayoutId();

    public abstract void onViewInflated(View content);

    /**
     * Clamps to the range 0 to 1, so 1.5 is stored and applied as 1; applyProgress itself does not
     * clamp.
     */
    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1) {
            progress = 1;
        }
        this.progress = progress;
        applyProgress(progress);
    }


    public void setStartFrame(int x, int y) {
        startFrameX = x;
        startFrameY = y;
        updatePosition();
    }

    public void setEndFrame(int x, int y) {
        endFrameX = x;
        endFrameY = y;
        updatePosition();
    }

    public float getStartLocationFrameY() {
        return startFrameY;
    }

    // Moves the view between its start and end frames according to progress
    public void applyProgress(float progress) {
        int posX = interpolate(progress, startFrameX, endFrameX);
        int posY = interpolate(progress, startFrameY, endFrameY);
        LayoutParams lp = (LayoutParams) getLayoutParams();
        // Shifts by the content's start and top padding so the content inside its padding, not its
        // outer box, lands on the interpolated point.
        posX -= contentView.getPaddingStart();
        posY -= contentView.getPaddingTop();
        if (lp != null) {
            lp.topMargin = posY;
            lp.setMarginStart(posX);
            setLayoutParams(lp);
        }
    }
}

/*
 * Draws a card shape that fills the whole view: first a white rounded rectangle with a 16dp corner
 * radius, then the same rectangle stroked with a gray dashed outline. The dash length, gap length
 * and stroke width come from dimension resources. The paints are built on the first draw, not in
 * the constructors, so all four constructors just pass through to View.
 */
package com.brivitra.patientengagement.authentication.login.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.core.utilities.UiUtil;

/**
 * Draws a white rounded rectangle with a dashed gray outline.
 */
public class DashedCardView extends View {
    private Paint fillPaint;
    private Paint dashPaint;
    private float cornerRadius;

    public DashedCardView(Context context) {
        super(context);
    }

    public DashedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DashedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DashedCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds both paints and converts the 16dp radius to pixels. onDraw calls it while fillPaint
     * is still null, and fillPaint is assigned here, so later draws reuse the same paints.
     */
    private void initPaints() {
        cornerRadius = UiUtil.convertDPtoPX(getContext(), 16);
        fillPaint = new Paint();
        fillPaint.setColor(getResources().getColor(R.color.wp_White));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        float dashLength = getResources().getDimensionPixelSize(R.dimen.wp_dashed_length);
        float spaceLength = getResources().getDimensionPixelSize(R.dimen.wp_dashed_space_length);
        float outlineWidth = getResources().getDimensionPixelSize(R.dimen.wp_dashed_width);
        // The interval array alternates on and off lengths. A phase of 0 starts the pattern with a
        // full dash at the start of the path.
        PathEffect dashedPath = new DashPathEffect(new float[]{dashLength, spaceLength}, 0);
        dashPaint.setPathEffect(dashedPath);
        dashPaint.setColor(getResources().getColor(R.color.wp_Grey69));
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(outlineWidth);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // fillPaint doubles as the "paints are ready" flag, because initPaints always assigns it.
        if (fillPaint == null) {
            initPaints();
        }

        // The fill is drawn before the outline so the dashes sit on top. Both use the full view
        // bounds, so the stroke, which is centred on the edge, has about half its width outside
        // the view.
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), cornerRadius, cornerRadius, fillPaint);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), cornerRadius, cornerRadius, dashPaint);
    }

}

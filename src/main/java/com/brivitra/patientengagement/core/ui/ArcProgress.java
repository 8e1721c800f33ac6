/*
 * Draws a progress gauge: an arc open at the bottom whose colored part grows with a value from 0
 * to 100, the rounded percentage in the center and an optional caption. The setters only store
 * colors, text or the clamped progress and then call invalidate. onDraw recomputes every size from
 * the view's current width and height, so the gauge scales to the largest square that fits the
 * view.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 270-degree arc that fills with the progress (0-100), with the percentage in its middle and a
 * caption under it.
 */
public class ArcProgress extends View {
    /**
     * Sweep of the whole track; the remaining 90 degrees form the gap at the bottom.
     */
    private static final float ARC_ANGLE = 270f;
    private static final float MAX = 100f;

    private final Paint _arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint _textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF _bounds = new RectF();
    private float _progress;
    private int _finishedColor = Color.WHITE;
    private int _unfinishedColor = Color.GRAY;
    private String _bottomText;

    public ArcProgress(Context context) {
        super(context);
        init();
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        _arcPaint.setStyle(Paint.Style.STROKE);
        _arcPaint.setStrokeCap(Paint.Cap.ROUND);
        _textPaint.setColor(Color.WHITE);
        _textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(float progress) {
        // Clamps into 0-100 and turns NaN into 0: 150 becomes 100 and -5 becomes 0.
        _progress = Float.isNaN(progress) ? 0f : Math.max(0f, Math.min(MAX, progress));
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        _finishedColor = color;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        _unfinishedColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        _textPaint.setColor(color);
        invalidate();
    }

    public void setBottomText(String bottomText) {
        _bottomText = bottomText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gauge fits the largest centered square: a 240x200 view gives size 200 and a stroke
        // of about 16.7.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        _arcPaint.setStrokeWidth(stroke);
        // The bounds are inset by half the stroke so the stroke's outer edge stays inside the
        // square; in the example, left is 20 + 8.3.
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        _bounds.set(left, top, left + size - stroke, top + size - stroke);
        // Android angles start at 3 o'clock and run clockwise, so 135 degrees is lower left. A
        // 270-degree sweep from there ends at lower right, which centers the gap at the bottom.
        float start = 270f - ARC_ANGLE / 2f;
        // Progress 40 gives 108 finished degrees; the unfinished track is then drawn from 243
        // degrees for the remaining 162.
        float finished = ARC_ANGLE * _progress / MAX;
        _arcPaint.setColor(_unfinishedColor);
        canvas.drawArc(_bounds, start + finished, ARC_ANGLE - finished, false, _arcPaint);
        // At 0 percent only the unfinished track is drawn.
        if (finished > 0) {
            _arcPaint.setColor(_finishedColor);
            canvas.drawArc(_bounds, start, finished, false, _arcPaint);
        }
        _textPaint.setTextSize(size / 4f);
        // The baseline is lowered by a twelfth of the size so the digits sit near the center; a
        // progress of 99.6 shows as "100%".
        canvas.drawText(Math.round(_progress) + "%", getWidth() / 2f, getHeight() / 2f + size / 12f, _textPaint);
        if (_bottomText != null) {
            _textPaint.setTextSize(size / 10f);
            // The caption's baseline is the bottom of the arc's bounds, which places it in the
            // gap.
            canvas.drawText(_bottomText, getWidth() / 2f, _bounds.bottom, _textPaint);
        }
    }
}

/*
 * Draws a horizontal row of pill-shaped segments, one for each item the DataProvider reports,
 * which split the padded width evenly and are coloured by each item's state. Each setter stores
 * its value and invalidates, so the next onDraw asks the provider again for the count and the
 * states.
 */
package com.brivitra.patientengagement.education.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of rounded segments, one per item of its data provider, each coloured by the item's state
 * (a chapter's pages: done, question or not read yet).
 */
public class CaterpillarView extends View {

    public enum ItemState {
        DEFAULT,
        POSITIVE,
        NEGATIVE
    }

    public interface DataProvider {
        int getCount();

        ItemState getState(int index);
    }

    /**
     * The paint and rectangle are reused on every draw, so onDraw allocates nothing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF segment = new RectF();
    private DataProvider dataProvider;
    private int defaultColor = Color.LTGRAY;
    private int positiveColor = Color.GREEN;
    private int negativeColor = Color.RED;

    public CaterpillarView(Context context) {
        super(context);
    }

    public CaterpillarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
        invalidate();
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
        invalidate();
    }

    public void setPositiveColor(int color) {
        positiveColor = color;
        invalidate();
    }

    public void setNegativeColor(int color) {
        negativeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = dataProvider == null ? 0 : dataProvider.getCount();
        // With no provider or zero items nothing is drawn, which also keeps the division by count
        // below from ever seeing zero.
        if (count == 0) {
            return;
        }
        float gap = getResources().getDisplayMetrics().density * 2;
        float left = getPaddingLeft();
        // Gaps are 2dp, and the padded width minus all gaps is shared equally among the segments.
        // For example, at 206px wide, with no padding, density 2 and count 3, the gap is 4 and the
        // width is (206 − 8) / 3 = 66, so segments start at 0, 70 and 140.
        float width = (getWidth() - getPaddingLeft() - getPaddingRight() - gap * (count - 1)) / count;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // Using half the height as the corner radius rounds each segment's ends fully.
        float radius = (bottom - top) / 2;
        for (int i = 0; i < count; i++) {
            switch (dataProvider.getState(i)) {
                case POSITIVE:
                    paint.setColor(positiveColor);
                    break;
                case NEGATIVE:
                    paint.setColor(negativeColor);
                    break;
                default:
                    paint.setColor(defaultColor);
                    break;
            }
            segment.set(left, top, left + width, bottom);
            canvas.drawRoundRect(segment, radius, radius, paint);
            left += width + gap;
        }
    }
}

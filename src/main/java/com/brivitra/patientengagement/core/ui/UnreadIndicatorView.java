/*
 * A filled dot sized to the view, in the organization's unread-indicator color. The color is read
 * from the current organization's theme at construction and again on each setStyle call. setUnread
 * switches the view between VISIBLE and GONE.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

/**
 * The dot that marks an unread item; shown only while the item is unread.
 */
public class UnreadIndicatorView extends View {

    /**
     * The kind of item the indicator marks.
     */
    public enum UnreadIndicatorStyle {
        BILLING_STATEMENT,
        IMAGING_RESULT,
        LAB_RESULT,
        OTHER_RESULT,
        PROCEDURE_RESULT,
        VISIT_AVS,
        VISIT_NOTE
    }

    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private UnreadIndicatorStyle _style;

    public UnreadIndicatorView(Context context) {
        super(context);
        updateColor();
    }

    public UnreadIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateColor();
    }

    public void setStyle(UnreadIndicatorStyle style) {
        _style = style;
        updateColor();
        invalidate();
    }

    public void setUnread(boolean unread) {
        // GONE rather than INVISIBLE, so a read item's indicator takes no layout space.
        setVisibility(unread ? VISIBLE : GONE);
    }

    private void updateColor() {
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // Without a theme, the paint keeps its previous color.
        if (theme != null) {
            _paint.setColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.UNREAD_INDICATOR_COLOR));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dot fits the smaller side: a 10x6 view draws a circle of radius 3 at its center.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, _paint);
    }
}

package epic.mychart.android.library.testresults.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.TestComponent;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.UiStyleUtil;

import java.text.NumberFormat;

/**
 * View that renders the graph of a particular component in a test.
 */
public class TestResultComponentView extends View
{
    /**
     * CENTER_SCALE halves the sum of the start and end fractions, which gives the midpoint of the
     * normal range.
     */
    private static final float CENTER_SCALE = 0.5f;
    private static final long ANIMATION_DURATION = 500;
    private static final long ANIMATION_DELAY = 50;

    public TestComponent component;
    // Whether x positions are mirrored for right-to-left drawing.
    public boolean isRightToLeft;
    // One dp in pixels.
    public final float onePx = UiStyleUtil.dpToPx(getContext(), 1f);
    // Start and end for the range of normal values, specified as a fraction of the width.
    public float rangeStartFraction, rangeEndFraction;
    // Position of the value to indicate, specified as a fraction of the width.
    public float valueFraction;
    // Holder for drawing values.
    public final Rect textBounds = new Rect();
    public TextPaint captionPaint;
    public TextPaint valuePaint;
    public Paint inRangePaint;
    public Paint outOfRangePaint;
    public Paint outOfRangeBorderPaint;
    public Path arrowPath;
    // Dimension constraints.
    public int rangeMinWidth;
    public int captionHeight;
    public int valueTextHeight;
    public int valueBaseline;
    public int captionBaseline;
    public int barHeight;
    public int arrowHeight;
    public float barTop;
    // Default color for value text.
    public int valueColor;
    /**
     * Reused on every frame as the target of arrowPath.offset, so onDraw does not allocate a new
     * Path each time.
     */
    public final Path arrowDrawPath = new Path();
    // Locations for label text, or -1 if they're overlapping.
    public float leftLabelX;
    public float centerLabelX;
    public float rightLabelX;
    // Animation data.
    public float animProgress;
    /**
     * The number the displayed value counts up from. It is set to the left end of the visible
     * range.
     */
    public double animStartValue;
    public NumberFormat numberFormat;

    public TestResultComponentView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TestResultComponentView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize(context);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Label positions depend on the measured width, so update them when the size changes.
        updateLabelPositions();
    }

    /**
     * Initializes the view.
     *
     * @param context The context.
     */
    public final void initialize(Context context)
    {
        isRightToLeft = false;
        // Dimensions are cast to int, so fractional pixels are dropped.
        arrowHeight = (int) context.getResources().getDimension(R.dimen.wp_testdetail_component_graph_arrow_height);
        barHeight = (int) context.getResources().getDimension(R.dimen.wp_testdetail_component_graph_bar_height);
        rangeMinWidth = (int) context.getResources().getDimension(R.dimen.wp_testdetail_component_graph_range_minimum_width);
        valuePaint = UiStyleUtil.createTextPaint(context, R.style.WP_Text_TestResultValue);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valueColor = valuePaint.getColor();
        Paint.FontMetricsInt fontMetrics = valuePaint.getFontMetricsInt();
        // Ascent is negative, so valueBaseline = -ascent puts the top of the value glyphs at y =
        // 0.
        valueTextHeight = fontMetrics.descent - fontMetrics.ascent;
        valueBaseline = -fontMetrics.ascent;
        captionPaint = UiStyleUtil.createTextPaint(context, R.style.WP_Text_Caption);
        captionPaint.setTextAlign(Paint.Align.CENTER);
        fontMetrics = captionPaint.getFontMetricsInt();
        captionHeight = fontMetrics.descent - fontMetrics.ascent;
        captionBaseline = -fontMetrics.ascent;
        // Layout from the top is value text, arrow, bar, then caption. onMeasure adds up the same
        // four heights.
        barTop = valueTextHeight + arrowHeight;
        inRangePaint = UiStyleUtil.createColorPaint(context, R.color.wp_ComponentGraphInRangeColor);
        inRangePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        inRangePaint.setStrokeWidth(onePx);
        outOfRangePaint = UiStyleUtil.createColorPaint(context, R.color.wp_ComponentGraphOutOfRangeColor);
        outOfRangePaint.setStyle(Paint.Style.FILL);
        outOfRangeBorderPaint = UiStyleUtil.createColorPaint(context, R.color.wp_ComponentGraphOutOfRangeBorderColor);
        outOfRangeBorderPaint.setStyle(Paint.Style.STROKE);
        outOfRangeBorderPaint.setStrokeWidth(onePx);
        arrowPath = new Path();
        // A downward triangle with its tip at the origin and its base arrowHeight above, 2 *
        // arrowHeight wide. onDraw shifts it so the tip sits on barTop at the value's x.
        arrowPath.moveTo(0, 0);
        arrowPath.lineTo(arrowHeight, -arrowHeight);
        arrowPath.lineTo(-arrowHeight, -arrowHeight);
    }

    /**
     * Updates the graph view with new component information.
     *
     * @param component The component to be rendered in this view.
     * @param animate Whether to animate the contents of this component.
     */
    public void bindComponent(TestComponent component, boolean animate)
    {
        this.component = component;
        numberFormat = createNumberFormat(this.component);

        // The color is set on every bind, so a reused view that showed an abnormal value returns
        // to valueColor.
        if (this.component.isAbnormal())
        {
            valuePaint.setColor(ViewUtil.getColorOrDefault(getContext(), R.color.wp_abnormal));
        }
        else
        {
            valuePaint.setColor(valueColor);
        }

        // The visible range pads the normal range by half its width on each side, so normal low
        // and high sit at 0.25 and 0.75. Example: low 10 and high 20 give a visible range of 5 to
        // 25, and a value of 15 lands at 0.5.
        double range = this.component.getNumericHigh() - this.component.getNumericLow();
        // Offset of the normal range's start from the start of the visible range.
        double rangeStartOffset = range / 2;
        // Compute visible range.
        double visibleRangeStart = this.component.getNumericLow() - (range / 2);
        // Compute end of visible range.
        double visibleRangeEnd = this.component.getNumericHigh() + (range / 2);
        // Compute width of visible range.
        double visibleRange = visibleRangeEnd - visibleRangeStart;
        // Compute fraction represented by the value.
        valueFraction = (float) (this.component.getNumericValue() - visibleRangeStart) / (float) visibleRange;

        // Keeps the value marker within 10% to 90% of the width. Example with low 10 and high 20:
        // a value of 30 starts at 1.25. The visible range grows to 25 / 0.9 ≈ 27.8, so 30 lands at
        // 0.9. The start does not move, so rangeStartOffset still holds.
        if (valueFraction > 0.90f)
        {
            // If value is greater than 90% of visible range,
            // extend the right end to place value at 90% across
            visibleRange = ((this.component.getNumericValue() - (0.1 * visibleRangeStart)) / 0.9) - visibleRangeStart;
            valueFraction = (float) (this.component.getNumericValue() - visibleRangeStart) / (float) visibleRange;
        }
        else if (valueFraction < 0.10f)
        {
            // If value is less than 10% of visible range,
            // extend the left end to place value at 10% across
            visibleRangeStart = ((this.component.getNumericValue() - (0.1 * visibleRangeEnd)) / 0.9);
            visibleRange = visibleRangeEnd - visibleRangeStart;
            // The start moved, so the normal range's offset must be recomputed. Example with low
            // 10 and high 20: a value of 0 gives a start of (0 - 2.5) / 0.9 ≈ -2.78, a width of ≈
            // 27.8 and an offset of ≈ 12.8, and the value lands at 0.1.
            rangeStartOffset = this.component.getNumericLow() - visibleRangeStart;
            valueFraction = (float) (this.component.getNumericValue() - visibleRangeStart) / (float) visibleRange;
        }

        // The counted number starts at the value that sits at x = 0, matching the marker, which
        // slides in from that edge.
        animStartValue = visibleRangeStart;

        rangeStartFraction = (float) rangeStartOffset / (float) visibleRange;
        rangeEndFraction = (float) (rangeStartOffset + range) / (float) visibleRange;
        // Returns early until the view has a measured width. onSizeChanged runs it again once it
        // does.
        updateLabelPositions();

        if (animate)
        {
            startAnimation();
        }
        else
        {
            // Without animation the final marker position and the raw value text are drawn at
            // once.
            animProgress = 1f;
        }
    }

    /**
     * Create a number formatter to match the precision of the values in this component
     * @param component The component
     * @return A number formatter
     */
    public final NumberFormat createNumberFormat(TestComponent component)
    {
        // Example: a value of "12.50" gives 2. Min and max are both set, so animated frames show
        // exactly two decimals like the final text.
        int decimals = getDecimalPlaces(component);
        NumberFormat format = NumberFormat.getNumberInstance(LocaleUtil.getCurrentLocale());
        if (decimals != -1)
        {
            format.setMaximumFractionDigits(decimals);
            format.setMinimumFractionDigits(decimals);
        }
        return format;
    }

    /**
     * Gets the decimal places of the value
     * @param component The component of the test
     * @return The number of decimal places stored
     */
    public final int getDecimalPlaces(TestComponent component)
    {
        // Counts the characters after the first '.'. "7" gives 0 and "12.50" gives 2. getValue()
        // must not be null.
        int dotPos = component.getValue().indexOf('.');
        if (dotPos == -1)
        {
            return 0;
        }
        else
        {
            return component.getValue().length() - (dotPos + 1);
        }
    }

    /**
     * Start an animation on the value of this section
     */
    public final void startAnimation()
    {
        animProgress = 0f;
        // ObjectAnimator finds the setter from this property name, so it must stay matched to
        // setAnimationProgress.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "animationProgress", 0f, 1f);
        anim.setDuration(ANIMATION_DURATION);
        anim.setStartDelay(ANIMATION_DELAY);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    /**
     * Used by Animator
     * @param value The new animation value.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setAnimationProgress(float value)
    {
        animProgress = value;
        // Triggers a redraw on every animation frame.
        invalidate();
    }

    /**
     * Reverses the left and right position if right-to-left drawing is enabled.  In which case all x
     * positions are the distance from the right side.
     *
     * @param width The width of the view.
     * @param x The position from the left side.
     *
     * @return If right-to-left, the position from the right instead of the left.
     */
    public final float adjustForDirection(int width, float x)
    {
        // Mirrors across the view. Example: with width 300, x = 50 becomes 250 in right-to-left.
        return isRightToLeft ? width - x : x;
    }

    /**
     * Updates positions of labels.
     *
     * Should be called when updating the component being rendered by this view, and also
     * when this view changes size.
     */
    public final void updateLabelPositions()
    {
        if (component == null)
        {
            return;
        }

        // A width of 0 means the view is not yet laid out. onSizeChanged computes the positions
        // later.
        int width = getMeasuredWidth();
        if (width == 0)
        {
            return;
        }

        Rect bounds = new Rect();
        String text = component.getLow();
        String highText = component.getHigh();
        captionPaint.getTextBounds(text, 0, text.length(), bounds);
        // Half widths are used because captionPaint centers text on its x.
        int minHalfWidth = (bounds.right - bounds.left) / 2;
        captionPaint.getTextBounds(highText, 0, highText.length(), bounds);
        int maxHalfWidth = (bounds.right - bounds.left) / 2;
        float rangeStartX = rangeStartFraction * width;
        float rangeEndX = rangeEndFraction * width;
        // Pulls the label centers inward so the text does not run past either edge. Clamping is
        // done in left-to-right coordinates, and mirroring is applied afterwards.
        rangeStartX = rangeStartX - minHalfWidth < 0 ? minHalfWidth : rangeStartX;
        rangeEndX = rangeEndX + maxHalfWidth > width ? width - maxHalfWidth : rangeEndX;

        // When the clamped low and high labels would overlap, a single reference range caption
        // replaces both.
        if (rangeStartX + minHalfWidth > rangeEndX - maxHalfWidth)
        {
            text = component.getReferenceRangeText();
            captionPaint.getTextBounds(text, 0, text.length(), bounds);
            int halfWidth = (bounds.right - bounds.left) / 2;
            // Centered on the normal range's midpoint and clamped by its half width so it stays
            // inside the view.
            centerLabelX = Math.max(Math.min(CENTER_SCALE * (rangeStartFraction + rangeEndFraction) * width, width - halfWidth), halfWidth);
            // -1 marks a label as unused. onDraw compares centerLabelX against it.
            leftLabelX = -1;
            rightLabelX = -1;
        }
        else
        {
            centerLabelX = -1;
            leftLabelX = adjustForDirection(width, rangeStartX);
            rightLabelX = adjustForDirection(width, rangeEndX);
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (component == null)
        {
            return;
        }

        int width = getMeasuredWidth();
        float rangeStartX = adjustForDirection(width, rangeStartFraction * width);
        float rangeEndX = adjustForDirection(width, rangeEndFraction * width);
        // Multiplying by animProgress slides the marker from the starting edge to its final spot.
        float valueX = adjustForDirection(width, valueFraction * width * animProgress);

        // Widens a very narrow normal range to at least rangeMinWidth, split across both sides, so
        // it stays visible.
        if (rangeEndX - rangeStartX < rangeMinWidth)
        {
            rangeStartX -= rangeMinWidth / 2;
            rangeEndX += rangeMinWidth / 2;
        }

        // Draw value
        String value;
        if (animProgress == 1f)
        {
            value = component.getValue();
        }
        else
        {
            // Animate the value being displayed from the start of the range
            double originalValue = component.getNumericValue();
            // Linear from animStartValue to the real value. The decelerate interpolator sets the
            // pace through animProgress.
            double progressValue = (originalValue - animStartValue) * ((double)animProgress) + animStartValue;
            value = numberFormat.format(progressValue);
        }
        valuePaint.getTextBounds(value, 0, value.length(), textBounds);
        // textWidth holds half the text width. It keeps the centered value text inside the view.
        int textWidth = (textBounds.right - textBounds.left) / 2;
        canvas.drawText(value, Math.max(Math.min(valueX, width - textWidth), textWidth), valueBaseline, valuePaint);

        // Draw arrow
        arrowPath.offset(valueX, barTop, arrowDrawPath);
        // Drawn with valuePaint, so the arrow takes the abnormal color as well.
        canvas.drawPath(arrowDrawPath, valuePaint);

        // Draw bar
        canvas.drawRect(0, barTop, width, barTop + barHeight, outOfRangePaint);
        // The border is inset by one dp so its stroke is not clipped at the edges. The in-range
        // band is drawn after it and covers it.
        canvas.drawRect(onePx, barTop, width - onePx, barTop + barHeight, outOfRangeBorderPaint);
        // Min and max keep the rect valid when right-to-left mirroring puts the start to the right
        // of the end.
        canvas.drawRect(Math.min(rangeStartX, rangeEndX), barTop, Math.max(rangeStartX, rangeEndX), barTop + barHeight, inRangePaint);

        if (centerLabelX > -1)
        {
            // Low and high labels would overlap, so draw the range text centered
            canvas.drawText(component.getReferenceRangeText(), centerLabelX, barTop + barHeight + captionBaseline, captionPaint);
        }
        else
        {
            // Draw the low and high labels at their own positions.
            canvas.drawText(component.getLow(), leftLabelX, barTop + barHeight + captionBaseline, captionPaint);
            canvas.drawText(component.getHigh(), rightLabelX, barTop + barHeight + captionBaseline, captionPaint);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The requested width is 0, so the width comes from the parent's spec. The requested
        // height stacks value text, arrow, bar and caption.
        int width = resolveSizeAndState(0, widthMeasureSpec, 1);
        int height = resolveSizeAndState(captionHeight + barHeight + valueTextHeight + arrowHeight, heightMeasureSpec, 1);
        setMeasuredDimension(width, height);
    }
}

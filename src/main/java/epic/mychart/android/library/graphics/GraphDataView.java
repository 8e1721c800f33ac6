package epic.mychart.android.library.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.DayWeekMonthYear;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A generic graph view that allows for drawing simple graph graphics.
 */
public class GraphDataView extends View
{

    public double logicalWidth;
    public double logicalHeight;
    public double yAxisWidth;
    public double dataPaddingRight;

    public Date startDate;
    public Date endDate;
    public double startTime;
    public double endTime;

    public final int normalColor = getResources().getColor(R.color.wp_graph_normal);
    /**
     * This is a field initializer, so the Session server and its theme must be available when the
     * view is constructed.
     */
    public final int negativeColor = Session.getServer().getTheme().getBrandedColor(getContext(), IPETheme.BrandedColor.NEGATIVE_TEXT_COLOR);

    /**
     * Determine if the normal color or the warning color should be drawn on the display based on
     * whether or not the value falls in the normal range and returns the color.
     *
     * @param inRange Flag to determine weather to return the normal color or warning color.
     * @return Normal color or warning color.
     */
    public int pickColor(boolean inRange)
    {
        // Passing true selects negativeColor. BarGraphView passes whether the value exceeds its
        // range.
        return inRange ? negativeColor : normalColor;
    }

    /**
     * The range band uses the normal color and is set apart only by warningAlpha.
     */
    public final int rangeColor = normalColor;
    public final int canvasBackgroundColor = getResources().getColor(R.color.wp_graph_canvas_background);
    public final int textColor = getResources().getColor(R.color.wp_graph_text);
    public final int dashedLineColor = getResources().getColor(R.color.wp_graph_line_dashed_line);

    public final int warningAlpha = getResources().getInteger(R.integer.wp_graph_warning_alpha);

    public boolean showLastReadingLine;
    public final float lineWidth = getResources().getDimensionPixelSize(R.dimen.wp_graph_line_width);

    public double dataPaddingLeft = getResources().getInteger(R.integer.wp_graph_view_data_padding);
    /**
     * Both data paddings read the same integer resource.
     */
    public double dataPaddingRightLogical = getResources().getInteger(R.integer.wp_graph_view_data_padding);

    public boolean showMetadata = false;

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphDataView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Field initializers such as colors and paints have already run by here. These logical
        // sizes are defaults that callers may overwrite through the public fields.
        logicalWidth = getResources().getInteger(R.integer.wp_graph_view_width);
        logicalHeight = getResources().getInteger(R.integer.wp_graph_view_height);
        yAxisWidth = getResources().getInteger(R.integer.wp_graph_view_y_axis_width);
        dataPaddingRight = getResources().getInteger(R.integer.wp_graph_view_data_padding_right);

        initPaints();
    }

    public GraphDataView(Context context, AttributeSet attrs, int style)
    {
        super(context, attrs, style);
        logicalWidth = getResources().getInteger(R.integer.wp_graph_view_width);
        logicalHeight = getResources().getInteger(R.integer.wp_graph_view_height);
        yAxisWidth = getResources().getInteger(R.integer.wp_graph_view_y_axis_width);
        dataPaddingRight = getResources().getInteger(R.integer.wp_graph_view_data_padding_right);

        initPaints();
    }

    /**
     * Prune a collection of labels and return a new collection that only contains the minimum number of readings
     * to convey all the data. Metadata of this collection is unchanged.
     *
     * @param labels collection of labels to prune.
     * @return a collection with the minimum number of labels required to span the vertical space.
     */
    public final Set<LabeledValue> reduceLabels(Set<LabeledValue> labels)
    {
        // for negligible labels, no need to prune.
        if (labels.size() <= 2)
        {
            // A copy is returned so the caller's set is never modified.
            return new HashSet<>(labels);
        }

        // Sort collection, in ascending order
        List<LabeledValue> labelList = new ArrayList<>(labels);
        Collections.sort(labelList, new Comparator<LabeledValue>()
        {
            @Override
            public int compare(LabeledValue labeledValue, LabeledValue labeledValue2)
            {
                // Values within GraphMath's zero tolerance compare as equal.
                double difference = labeledValue.getValue() - labeledValue2.getValue();
                if (GraphMath.isZero(difference))
                {
                    return 0;
                }

                return difference > 0 ? 1 : -1;
            }
        });

        // approximate the range of y-space that labels require.
        // start with max and min labels always on screen.
        double maxY = labelList.get(labelList.size() - 1).getValue();
        double minY = labelList.get(0).getValue();

        // If min and max coincide, this span is zero and minDeltaY becomes NaN. No comparison then
        // succeeds, so nothing is pruned.
        double effectivelyProtectedYSpan = Math.abs(getCanvasHelper().valueYToPixel(maxY)-getCanvasHelper().valueYToPixel(minY));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();

        // approximatedTextHeight
        double approxTextHeight = metrics.descent - metrics.ascent;
        // This converts one line of text height into value units. Example: 20 px of text over a
        // 200 px span covering values 0 to 100 gives 10, so labels closer than 10 apart are
        // thinned.
        double minDeltaY = (approxTextHeight / effectivelyProtectedYSpan) * (maxY - minY);
        // remove as many as possible while still preserving effective drawn label for range
        int index = labelList.size() - 2;
        // The walk goes downward from the second-highest label. The first and last labels, min and
        // max, are never removed.
        while (index >= 0)
        {
            double currY = labelList.get(index).getValue();
            if (Math.abs(currY - labelList.get(index + 1).getValue()) < minDeltaY)
            {
                // must be safe to remove two;
                if (index + 1 != labelList.size() - 1)
                {
                    // The upper label is removed first so that index still points at the lower
                    // one.
                    labelList.remove(index + 1);
                }
                if (index != 0)
                {
                    labelList.remove(index);
                }
            }

            index--;
        }

        // Order is dropped here, and drawLabels does not depend on it.
        return new HashSet<>(labelList);
    }

    /**
     * Initialize all paints
     */
    public final void initPaints()
    {
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.wp_graph_text_size));

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // This stroke width applies to every line drawn with the shared paint.
        paint.setStrokeWidth(lineWidth);
    }

    /**
     * Draw a vertical, logical line at the value provided.
     *
     * @param localX x value provided for the line to be drawn
     */
    public void drawDashedLine(Canvas canvas, double localX)
    {
        // Nothing is drawn unless setTryShowLastReadingLine(true) was called.
        if (!showLastReadingLine)
        {
            return;
        }

        paint.setStyle(Paint.Style.STROKE);
        // if this localX is within bounds
        if (localX <= getCanvasHelper().getMaxX() && localX >= getCanvasHelper().getMinX())
        {
            // draw the line.
            float startX = getCanvasHelper().valueXToPixel(localX);
            // The line spans value 0 up to the logical height.
            float startY = getCanvasHelper().valueToPixelY(0.0);

            float endY = getCanvasHelper().valueToPixelY(getCanvasHelper().getLogicalHeight());
            // The previous effect is restored afterward so later strokes on the shared paint stay
            // solid. Style and color are left changed.
            PathEffect prev = paint.getPathEffect();
            paint.setColor(dashedLineColor);
            // This gives 20 px dashes with 10 px gaps.
            paint.setPathEffect(new DashPathEffect(new float[]{20, 10}, 0));

            Path dashedLine = new Path();
            dashedLine.moveTo(startX, startY);
            dashedLine.lineTo(startX, endY);
            canvas.drawPath(dashedLine, paint);

            paint.setPathEffect(prev);
        }
    }

    public CanvasHelper getCanvasHelper()
    {
        // Every drawing helper in this class calls getCanvasHelper, so subclasses must override it
        // to return a non-null helper.
        return null;
    }

    public void setDatesForRange(DayWeekMonthYear dateRange)
    {
        startDate = dateRange.getStartDate();
        endDate = dateRange.getEndDate();
        // Times are epoch milliseconds held as doubles and are used as x-axis bounds.
        startTime = startDate.getTime();
        endTime = endDate.getTime();
    }

    public void setShowMetadata(boolean showMetadata)
    {
        this.showMetadata = showMetadata;
    }

    /**
     * @return startDate - Returns the start date for this graph view.
     */
    public Date getStartDate()
    {
        return startDate;
    }

    /**
     * @return endDate - Returns the end date for this graph view.
     */
    public Date getEndDate()
    {
        return endDate;
    }

    public void setTryShowLastReadingLine(boolean isShown)
    {
        showLastReadingLine = isShown;
    }

    /**
     * Determine if the graph view has data.
     *
     * @return true if graph data has been correctly set up, else false.
     */
    public boolean hasData()
    {
        // Subclasses override this method.
        return false;
    }

    /**
     * Fills a rectangle with the current paint, given coordinates within the plot.
     */
    public final void fillRect(Canvas canvas, double x1, double y1, double x2, double y2)
    {
        canvas.drawRect(getCanvasHelper().scaleToPixelWidth(x1),
                getCanvasHelper().valueToPixelY(y1),
                getCanvasHelper().scaleToPixelWidth(x2),
                getCanvasHelper().valueToPixelY(y2), paint);
    }

    /**
     * Draws a line between two logical points in the given color.
     */
    public void drawDataLine(Canvas canvas, double startX, double startY, double endX, double endY, int color)
    {
        paint.setColor(color);

        float drawStartX = getCanvasHelper().scaleToPixelWidth(startX);
        float drawStartY = getCanvasHelper().valueToPixelY(startY);

        float drawEndX = getCanvasHelper().scaleToPixelWidth(endX);
        float drawEndY = getCanvasHelper().valueToPixelY(endY);

        paint.setStyle(Paint.Style.STROKE);

        canvas.drawLine(drawStartX, drawStartY, drawEndX, drawEndY, paint);
    }

    /**
     * Draws the range of a single series.
     */
    public void drawSingleRange(Canvas canvas, GraphSeries pointListSeries)
    {
        drawRanges(canvas, new GraphSeries[]{pointListSeries});
    }

    public void drawRanges(Canvas canvas, GraphSeries[] readings)
    {
        paint.setColor(rangeColor);
        // The alpha must follow setColor, because setColor resets alpha. The color, alpha and fill
        // are shared by every band drawn below.
        paint.setAlpha(warningAlpha);
        paint.setStyle(Paint.Style.FILL);

        for (GraphSeries reading : readings)
        {
            if (reading != null && (reading.hasMax() || reading.hasMin()))
            {
                // The max or min of the series range represent the highest/lowest values that the
                // range surrounds.
                // fill between max/min of this series and vice versa.
                double seriesRangeMax = reading.hasMax() ?
                        reading.getMaxValue() : getCanvasHelper().getMinY();
                // A series with only a min shades from its min to the plot's minY. One with only a
                // max shades from its max to maxY.
                double seriesRangeMin = reading.hasMin() ?
                        reading.getMinValue() : getCanvasHelper().getMaxY();

                fillRect(canvas, getCanvasHelper().getPaddingLeft(),
                        getCanvasHelper().valueToLogicalY(seriesRangeMin),
                        getCanvasHelper().getPlotRight(),
                        getCanvasHelper().valueToLogicalY(seriesRangeMax));
            }
        }
    }

    /**
     * Draws the labels whose values lie within the plot's y range.
     */
    public void drawLabels(Set<LabeledValue> labels,
                            Canvas canvas)
    {
        // Labels sit to the left of the plot by the y-axis padding resource.
        double x = getCanvasHelper().getPaddingLeft() - getResources().getInteger(R.integer.wp_graph_view_y_axis_padding);

        for (LabeledValue labeledValue : labels)
        {
            // only render values within a certain tolerance.
            double value = labeledValue.getValue();
            // Both bounds are inclusive, and labels outside the y range are skipped.
            if (value <= getCanvasHelper().getMaxY() && value >= getCanvasHelper().getMinY())
            {
                drawAxisLabel(canvas, labeledValue.getLabel(), x, getCanvasHelper().valueToLogicalY(value));
            }
        }
    }

    /**
     * Draw text representing a value on the y-axis of the graph.
     *
     * @param pixelX x value in pixels of the label
     * @param pixelY location to display the text disregarding text offset
     * @param text   text to be displayed
     */
    public void drawAxisLabel(Canvas canvas, String text, double pixelX, double pixelY)
    {
        drawLabel(canvas, text, textColor, pixelX, pixelY);
    }

    /**
     * Draws a line between two points in value coordinates.
     */
    public void drawAxisLine(Canvas canvas, double startX, double startY, double endX, double endY, int color)
    {
        paint.setColor(color);

        float drawStartX = getCanvasHelper().valueXToPixel(startX);
        float drawStartY = getCanvasHelper().valueYToPixel(startY);

        float drawEndX = getCanvasHelper().valueXToPixel(endX);
        float drawEndY = getCanvasHelper().valueYToPixel(endY);

        paint.setStyle(Paint.Style.STROKE);

        canvas.drawLine(drawStartX, drawStartY, drawEndX, drawEndY, paint);
    }

    /**
     * Draws a text label centered at the given position, shrinking the text until it fits within the canvas width.
     *
     * @param canvas        canvas currently being drawn onto.
     * @param text          text to draw.
     * @param color         color of the text.
     * @param pixelX        x coordinate of the label
     * @param pixelY        y coordinate of the label, without ascent.
     */
    public void drawLabel(Canvas canvas, String text, int color, double pixelX, double pixelY)
    {
        // logicalX = center of the text to draw.
        textPaint.setColor(color);
        float localX = getCanvasHelper().scaleToPixelWidth(pixelX);
        // The ascent is negative, so subtracting half of ascent plus descent centers the text on
        // pixelY. Example: an ascent of -20 and descent of 5 shift it down by 7.5.
        float localY = getCanvasHelper().valueToPixelY(pixelY) -
                (textPaint.ascent() + textPaint.descent()) / 2;
        // Center the text
        float startingTextSize = textPaint.getTextSize();
        float originalTextSize = startingTextSize;
        Rect textBounds = new Rect();
        float halfWidth;
        // The first pass uses the current size. The text then shrinks by 1 while its full width
        // exceeds the room on either side of localX, down to a smallest size of 8.
        do
        {
            textPaint.setTextSize(startingTextSize);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            halfWidth = textBounds.width() / 2.0f;
            startingTextSize -= 1.0f;
        }
        while ((textBounds.width() > localX || textBounds.width() > getCanvasHelper().getPixelWidth() - localX) && startingTextSize >= 8.0f);
        canvas.drawText(text, localX - halfWidth, localY, textPaint);
        textPaint.setTextSize(originalTextSize);
    }

    /**
     * Draws the labels for a single series.
     */
    public void drawReading(Canvas canvas, GraphSeries reading)
    {
        drawReadings(canvas, new GraphSeries[]{reading});
    }

    /**
     * Draws labels at the min and max values of every series in the provided array, leaving out labels
     * that would overlap.
     *
     * @param readings Reading series to provide labels for.
     */
    public void drawReadings(Canvas canvas, GraphSeries[] readings)
    {
        // When every series is empty, no labels are drawn.
        if (PointListSeries.allEmpty(readings))
        {
            return;
        }

        // draw one label to the left of the data at the given locations
        double x = getCanvasHelper().getPaddingLeft() - getResources().getInteger(R.integer.wp_graph_view_y_axis_padding);

        // With a zero y span, a single label is drawn at minY and the method returns, so
        // reduceLabels never divides by a zero span.
        if (GraphMath.isZero(getCanvasHelper().getYSpan()))
        {
            drawAxisLabel(canvas, new LabeledValue(getCanvasHelper().getMinY(), readings[0].getName()).getLabel(), x, getCanvasHelper().valueToLogicalY(getCanvasHelper().getMinY()));
            return;
        }

        Set<LabeledValue> allLabels = new HashSet<>();

        // for each range.
        for (GraphSeries series : readings)
        {
            if (series == null)
            {
                continue;
            }

            boolean hasMin = series.hasMin();
            if (hasMin)
            {
                allLabels.add(new LabeledValue(series.getMinValue(), series.getName()));
            }
            boolean hasMax = series.hasMax();
            if (hasMax)
            {
                allLabels.add(new LabeledValue(series.getMaxValue(), series.getName()));
            }
            // fall back to the plot's bounds where the series has no min or max.
            if (!hasMin)
            {
                // This mirrors drawRanges: a missing min falls back to maxY and a missing max to
                // minY.
                allLabels.add(new LabeledValue(getCanvasHelper().getMaxY(), series.getName()));
            }
            if (!hasMax)
            {
                allLabels.add(new LabeledValue(getCanvasHelper().getMinY(), series.getName()));
            }
        }

        drawLabels(reduceLabels(allLabels), canvas);
    }

    public double pixelToValue(float pixelX)
    {
        return getCanvasHelper().pixelToFraction(pixelX);
    }
}

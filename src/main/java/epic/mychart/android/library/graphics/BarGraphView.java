package epic.mychart.android.library.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import epic.mychart.android.library.R;

/**
 * Graph view that displays a series of values as bars.
 *
 */
public final class BarGraphView extends GraphDataView
{

    public final ValueCanvasHelper barCanvasHelper = new ValueCanvasHelper();

    public ValueSeries barData;
    public BarStyle barStyle = BarStyle.LARGE; //LARGE by default
    public int barAlpha = getResources().getInteger(R.integer.wp_graph_bar_alpha);
    public int baseLineColor = getResources().getColor(R.color.wp_graph_bar_base_line);

    public BarGraphView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BarGraphView(Context context, AttributeSet attrs, int style)
    {
        super(context, attrs, style);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // This throws instead of drawing nothing, so setupBarData must be called before the view
        // is first drawn.
        if (barData == null || logicalWidth <= 0.0 || logicalHeight <= 0.0)
        {
            throw new IllegalArgumentException("Graph data or logical width or height were not set up correctly.");
        }
        // configure canvasHelper
        getBarCanvasHelper().configure(
                barData, getWidth(), getHeight(),
                logicalWidth, logicalHeight,
                yAxisWidth, dataPaddingRight, dataPaddingLeft, dataPaddingRightLogical);

        // include the date range after configuring
        getBarCanvasHelper().includeMinX(startTime);
        getBarCanvasHelper().includeMaxX(endTime);
        // Configure runs first and the date range is widened next. This keeps the x range spanning
        // startTime to endTime even where no bar falls near either end.
        getBarCanvasHelper().addSeries(barData);

        // graph sections
        drawReading(canvas, barData);
        // Labels are drawn first. drawBars then paints the range band, base line, bars and dashed
        // line in that order, each over the last.
        drawBars(canvas);
    }

    @Override
    public boolean performClick()
    {
        return super.performClick();
    }
    
    @Override
    public boolean hasData()
    {
        // This needs setupBarData to have been called first.
        return !barData.isEmpty();
    }

    public ValueCanvasHelper getBarCanvasHelper()
    {
        return barCanvasHelper;
    }

    @Override
    public CanvasHelper getCanvasHelper()
    {
        return getBarCanvasHelper();
    }

    /**
     * Determines the width of each bar as a fraction of the space allotted to it.
     */
    public enum BarStyle
    {
        /**
         * A ratio of 1.0 leaves no gap between neighboring bars.
         */
        XLARGE
        {
            @Override
            public double ratioToBarWidth()
            {
                return 1.0;
            }
        },
        LARGE
        {
            @Override
            public double ratioToBarWidth()
            {
                return 0.9;
            }
        },
        MEDIUM
        {
            @Override
            public double ratioToBarWidth()
            {
                return 0.8;
            }
        },
        SMALL
        {
            @Override
            public double ratioToBarWidth()
            {
                return 0.7;
            }
        },
        XSMALL
        {
            @Override
            public double ratioToBarWidth()
            {
                return 0.6;
            }
        };

        // Fraction of each bar's slot that the bar fills.
        public abstract double ratioToBarWidth();
    }

    /**
     * Get the x position of a bar.
     *
     * @param index measurement index of bars
     * @param pointListSeries point list series of bars
     * @return the x position of the bar
     */
    public double getBarX(int index, ValueSeries pointListSeries)
    {
        // An index past the end returns Double.MIN_VALUE. That is the smallest positive double,
        // not a negative value.
        if (index >= pointListSeries.size())
        {
            return Double.MIN_VALUE;
        }

        // calculate the logical x of the bar's center
        double value = getBarCanvasHelper().getPaddingLeft() +
                ((index + .5) / pointListSeries.size()) * getBarCanvasHelper().getLogicalPlotWidth();

        // Each bar is centered in an equal slot. Example: 4 bars, left padding 10, plot width 100
        // puts index 1 at 10 + (1.5 / 4) * 100 = 47.5.
        return value;
    }

    /**
     * Draw the bars on the graph using the bar data provided in setupBarData.
     * Will pick a color, and draw a bar at the position of the data point
     */
    public final void drawBars(Canvas canvas)
    {
        // make sure we draw the full range
        drawSingleRange(canvas, barData);
        drawBaseLine(canvas);

        // This stays -1 when every value is zero, which suppresses the dashed line below.
        double localX = -1;
        // draw every bar
        int index = 0, end = barData.size();
        for (; index < end; index++)
        {
            double barValue = barData.valueAt(index);
            // Zero values draw nothing but still keep their slot, because getBarX works from the
            // index.
            if (GraphMath.isZero(barValue))
            {
                continue;
            }
            localX = getBarX(index, barData);
            drawBar(canvas,
                    localX,
                    getBarCanvasHelper().valueToLogicalY(barValue),
                    barValue > 0,
                    pickColor(barData.exceedsRange(barValue)));
        }

        // localX now holds the center of the last non-zero bar.
        if (localX > -1)
        {
            // only draw the reading line if we've drawn some data.
            drawDashedLine(canvas, getBarCanvasHelper().pixelToValueX((float) localX));
        }
    }

    public final void drawBar(Canvas canvas, double localX, double pixelY, boolean positive, int color)
    {
        paint.setColor(color);
        // make sure to fill center
        paint.setStyle(Paint.Style.FILL);
        // The alpha is set after setColor because setColor replaces the paint's alpha with the
        // color's own.
        paint.setAlpha(barAlpha);

        // determine logical bounds
        double barWidth = getLogicalBarWidth();

        CanvasHelper barCanvasHelper = getBarCanvasHelper();
        double edgeDistFromCenter = barWidth / 2;
        float x1 = barCanvasHelper.scaleToPixelWidth(localX - edgeDistFromCenter);
        // Positive bars run from the value down to the bottom pixel. Negative bars run from the
        // bottom pixel to the value.
        float y1 = positive ? getBarCanvasHelper().valueToPixelY(pixelY) : getBarCanvasHelper().getBottomPixel();
        float x2 = getBarCanvasHelper().scaleToPixelWidth(localX + edgeDistFromCenter);
        float y2 = positive ? getBarCanvasHelper().getBottomPixel() : getBarCanvasHelper().valueToPixelY(pixelY);

        // draw the rect.
        canvas.drawRect(x1, y1, x2, y2, paint);

        // make sure to stroke edges
        paint.setStyle(Paint.Style.STROKE);
        // The fill is translucent at barAlpha, while the edge is drawn fully opaque.
        paint.setAlpha(255);
        // Only the bar's end away from the bottom gets an edge line: the top for positive bars,
        // the lower end for negative ones.
        if (positive)
        {
            canvas.drawLine(x1, y1, x2, y1, paint);
        }
        else
        {
            canvas.drawLine(x1, y2, x2, y2, paint);
        }
    }

    public final void drawBaseLine(Canvas canvas)
    {
        double startX = getBarCanvasHelper().getPaddingLeft();
        double y = getBarCanvasHelper().getPaddingBottom();
        double endX = getBarCanvasHelper().getPlotRight();
        drawDataLine(canvas, startX, y, endX, y, baseLineColor);
    }

    public void setupBarData(ValueSeries barData)
    {
        this.barData = barData;
    }

    /**
     * Determines the size of each bar in the graph
     *
     * @return the logical width of a bar
     */
    private double getLogicalBarWidth()
    {
        // Example: a plot width of 100 with 10 bars in LARGE style gives 100 / 10 * 0.9 = 9 per
        // bar, leaving a gap of 1.
        return (getBarCanvasHelper().getLogicalPlotWidth() / barData.size()) * barStyle.ratioToBarWidth();
    }
}

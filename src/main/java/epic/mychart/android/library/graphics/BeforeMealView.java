package epic.mychart.android.library.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import epic.mychart.android.library.R;

/**
 * The custom view for the before meal icon on the legend of the graph.
 *
 */

public class BeforeMealView extends View
{

    public BeforeMealView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BeforeMealView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public static void drawMealMarker(Context context, Canvas canvas, float x, float y, int color)
    {
        // Set up the canvas
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


        // Grab the size for the inner and outer rectangles
        float outerSize = context.getResources().getDimensionPixelSize(R.dimen.wp_graph_circle_radius);
        // innerRect is the larger square, with a half-width of twice the radius, and outerRect the
        // smaller one.
        float innerSize = outerSize * 2;

        // Create the outer and inner rectangles
        RectF outerRect = new RectF(x - outerSize, y - outerSize, x + outerSize, y + outerSize);
        RectF innerRect = new RectF(x - innerSize, y - innerSize, x + innerSize, y + innerSize);

        // Draw the rectangles
        paint.setColor(color);
        // The larger square is painted first in the marker color, then the smaller one over it in
        // the background color, leaving a square ring. Example: a 4 px radius gives a 16 px square
        // with an 8 px hole.
        canvas.drawRect(innerRect, paint);
        paint.setColor(context.getResources().getColor(R.color.wp_graph_canvas_background));
        canvas.drawRect(outerRect,  paint);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float x = getWidth()/2.0f;
        // The legend offset raises the marker above the view's true center.
        float y = getHeight()/2.0f - getResources().getDimension(R.dimen.wp_tmh_graph_legend_before_meal_offset);
        drawMealMarker(getContext(), canvas, x, y, getResources().getColor(R.color.wp_graph_normal));
    }
}

/*
 * Draws a hollow triangular meal marker by filling a colored triangle and then a smaller
 * background-colored triangle over it. The legend view draws one such marker, shifted up from the
 * view's center.
 */
package epic.mychart.android.library.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import epic.mychart.android.library.R;

/**
 * The custom view for the after meal icon on the legend of the graph.
 *
 */

public class AfterMealView extends View
{
    public AfterMealView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AfterMealView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public static void drawMealMarker(Context context, Canvas canvas, double x, double y, int color)
    {
        // Outer triangle in the given color, inner triangle in the background color
        float innerSize = context.getResources().getDimensionPixelSize(R.dimen.wp_graph_circle_radius) * 1.25f;
        // With a radius dimension of 4 px, the inner size is 5 and this outer size is 12.5.
        GraphMath.drawPolygon(canvas, x, y, innerSize * 2.5f, 3, color);

        // This must come after the outer triangle so the background color covers its center.
        GraphMath.drawPolygon(canvas, x, y, innerSize, 3, context.getResources().getColor(R.color.wp_graph_canvas_background));
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float centerX = getWidth()/2.0f;
        // Subtracting the offset moves the marker up, since canvas y grows downward.
        float centerY = getHeight()/2.0f - getResources().getDimension(R.dimen.wp_tmh_graph_legend_after_meal_offset);
        drawMealMarker(getContext(), canvas, centerX, centerY, getResources().getColor(R.color.wp_graph_normal));
    }
}

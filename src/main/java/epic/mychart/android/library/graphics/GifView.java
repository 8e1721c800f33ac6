package epic.mychart.android.library.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * Displays a gif in a view.
 *
 */

public class GifView extends View
{
    public interface GifListener
    {
        void onGifLooped(int gifId); // Fired when the gif loops
        void onGifFinished(int gifId); // Fired when the gif finishes
    }

    public GifListener listener;
    public long startTime;
    public Movie movie;
    public int gifId; // Identifer for this gif
    public int loopsRemaining; // The number of loops remaining or -1 for infinite

    public GifView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        new HashMap<>();
        init();
    }

    public GifView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        new HashMap<>();
        init();
    }

    /**
     * Initializes this view.
     */
    public final void init()
    {
        // Disables hardware acceleration for this view
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * <p>
     * Sets the listener for this GifView. The given listener will be notified if the gif loops or finishes.
     * </p>
     *
     * @param listener The listener to notify.
     */
    public void setGifListener(GifListener listener)
    {
        this.listener = listener;
    }

    /**
     * Gets the current frame for the movie.
     *
     * @param shouldNotifyListener Indicates whether or not the listener should be notified if a loop change
     * or finish occurs.
     */
    public final int getFrameTime(boolean shouldNotifyListener)
    {
        // Get the time difference since start time
        long uptime = android.os.SystemClock.uptimeMillis();
        // startTime must come from the uptimeMillis clock, or the elapsed time is meaningless.
        long duration = uptime - startTime;

        // The gif is done. Handle loops and final.
        if(duration >= movie.duration())
        {
            // No loops remaining, done.
            if(loopsRemaining <= 0 && loopsRemaining != -1)
            {
                if(shouldNotifyListener && listener != null)
                {
                    listener.onGifFinished(gifId);
                }

                // Once finished, every later frame returns the last frame time and notifies the
                // listener again, since onDraw keeps invalidating.
                return movie.duration();
            }

            // Still have remaining loops
            if(loopsRemaining != -1)
            {
                // -1 means infinite and is never decremented. Zero, or any other negative value,
                // counts as no loops left.
                loopsRemaining--;
            }

            // The overshoot is kept for this frame. Example: a 1000 ms movie at 1030 ms elapsed
            // shows frame 30.
            duration -= movie.duration();
            startTime = android.os.SystemClock.uptimeMillis();

            if(shouldNotifyListener && listener != null)
            {
                listener.onGifLooped(gifId);
            }
        }

        return (int)duration;
    }

    /*
    Draws the current frame for the gif.
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if(movie != null)
        {
            // The smaller of the two scales fits the whole frame while keeping its aspect ratio.
            // Example: a 100x50 gif on a 300x300 canvas gives scales 3 and 6, so 3 is used.
            float scaleY = (float)canvas.getHeight()/(float)movie.height();
            float scaleX = (float)canvas.getWidth()/(float) movie.width();
            float scale = Math.min(scaleX, scaleY);

            canvas.save();
            canvas.scale(scale, scale);
            // Listener callbacks fire here, during drawing.
            movie.setTime(getFrameTime(true));
            movie.draw(canvas, 0, 0);
            canvas.restore();

            // Invalidating on every draw keeps the animation running for as long as a movie is
            // set.
            invalidate();
        }
    }
}

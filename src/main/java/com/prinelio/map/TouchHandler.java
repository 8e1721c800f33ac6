/*
 * Turns raw Android touch events into map gestures for an OnTouchEventListener. doTouchEvent first
 * feeds each event to a GestureDetector (taps, double taps, long press, scroll, fling) and a
 * ScaleGestureDetector, then tracks pointers itself to derive two-finger rotation, two-finger taps
 * and two-finger swipes. Pointer ids, last coordinates, timestamps and the scaling, rotating and
 * aligned flags are shared between both paths, so detector callbacks are gated by state that
 * earlier events left behind. setEventListener must be called before events arrive, since the
 * callbacks use the listener without a null check.
 */
package com.prinelio.map;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TouchHandler receives android UI callbacks and transforms them into higher-level callbacks
 */
public class TouchHandler implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
    private final static Logger logger = LoggerFactory.getLogger(TouchHandler.class);

    private GestureDetector gestureDetector;             // gesture detector
    private ScaleGestureDetector scaleDetector;           // scale gesture detector
    private boolean scaling = false;                     // scaling taking place

    private int touchSlop;
    private int tapTimeout;                              // tap timeout
    private int doubleTapSlop;
    private int doubleTapTimeout;
    private int swipeThreshold;
    private int twoFingerVerticalSlop;
    private int singleTapMaxMs;


    /**
     * Pointer whose movement drives lastX/lastY and the rotation; INVALID_POINTER_ID when no
     * finger is tracked.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float lastX = -1;      // last recorded coordinates
    private float lastY = -1;
    /**
     * Start of the window for timing a two-finger tap; reset on each ACTION_DOWN and each
     * ACTION_POINTER_UP.
     */
    private long downTime;
    /**
     * Time of the last ACTION_POINTER_UP, which onFling uses to drop flings right after a
     * two-finger gesture; 0 after ACTION_DOWN.
     */
    private long upTime;

    private boolean twoFingerActive = false;
    private boolean twoFingerAligned = false; // Same coordinates for two finger event
    private boolean rotating = false;

    private int secondPointerId = MotionEvent.INVALID_POINTER_ID;
    private float prevSecondX;
    private float prevSecondY;
    /**
     * Midpoint of the first two fingers when the second went down; onRotate gets it as the pivot,
     * and moves do not update it.
     */
    private float x;
    private float y;

    /**
     * Rotation summed since the second finger went down; rotation is only reported after its
     * magnitude exceeds 10 degrees.
     */
    private float rotationAccum;

    private OnTouchEventListener listener;

    public interface OnTouchEventListener
    {
        void onDown(float x, float y);
        void onRotate(float x, float y, float angle);
        void onScale(float scaleFactor);
        void onScroll(float x, float y, float dX, float dY);
        void onSingleTap(float x, float y);
        void onSingleTapTwoFinger(float x, float y);
        void onLongPress(float x, float y);
        void onDoubleTap(float x, float y);
        void onDoubleTapTwoFinger(float x, float y);
        void onTwoFingerSwipe(float dx, float dy);
        void onFling(float startX, float startY, float velocityX, float velocityY);
    }



    public TouchHandler(Context context)
    {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop          = configuration.getScaledTouchSlop();
        tapTimeout         = ViewConfiguration.getTapTimeout();
        doubleTapSlop      = configuration.getScaledDoubleTapSlop();
        doubleTapTimeout   = ViewConfiguration.getDoubleTapTimeout();
        // Both thresholds scale with the device's touch slop; for example, a slop of 24 px gives
        // twoFingerVerticalSlop 120 and swipeThreshold 96.
        twoFingerVerticalSlop = touchSlop * 5;
        swipeThreshold     = touchSlop * 4;
        singleTapMaxMs     = 300;

        gestureDetector = new GestureDetector(context,this);
        gestureDetector.setIsLongpressEnabled(true);
        gestureDetector.setOnDoubleTapListener(this);
        scaleDetector   = new ScaleGestureDetector(context, new ScaleListener());
    }

    public void setEventListener(OnTouchEventListener l)
    {
        listener = l;
    }


    /**
     * Returns old minus new in degrees, wrapped so a small turn across the 0/360 seam stays small:
     * old 350, new 10 gives 340, which becomes -20. One correction is enough for the atan2 degrees
     * from computeRotation, each in -180..180.
     */
    public float normalizeAngleDelta(float oldAngle, float newAngle)
    {
        float normalizedAngle1 = oldAngle % 360;
        float normalizedAngle2 = newAngle % 360;
        float diff = normalizedAngle1 - normalizedAngle2;

        if (diff < -180)
        {
            diff += 360;
        }
        else if (diff > 180)
        {
            diff -= 360;
        }
        return diff;
    }

    /**
     * Measures how far the line between two fingers turned between two samples, using the atan2
     * angle of each difference vector.
     */
    private float computeRotation(float prev1X, float prev1Y, float prev2X, float prev2Y, float curr1X, float curr1Y, float curr2X, float curr2Y)
    {
        // Determine angle of the line from <prev1X, prev1Y> to <prev2X, prev2Y>
        float dx = prev1X - prev2X;
        float dy = prev1Y - prev2Y;

        float oldAngle = (float) Math.atan2(dy, dx);

        dx = curr1X - curr2X;
        dy = curr1Y - curr2Y;

        float newAngle = (float) Math.atan2(dy, dx);

        // The result is old minus new, so a line whose atan2 angle goes from 0 to 10 degrees gives
        // -10.
        float deltaAngle = normalizeAngleDelta((float) Math.toDegrees(oldAngle),
                                               (float) Math.toDegrees(newAngle));


        return deltaAngle;
    }

    public boolean doTouchEvent(MotionEvent event)
    {
        // Both detectors run before the switch below, so their callbacks see the flags as the
        // previous event left them.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);

        switch (event.getActionMasked())
        {

            case MotionEvent.ACTION_DOWN:
                return onActionDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:  // secondary pointer has gone down
                return onSecondPointerDown(event);
            case MotionEvent.ACTION_MOVE:
                return onActionMove(event);
            case MotionEvent.ACTION_CANCEL:
                return onCancel(event);
            case MotionEvent.ACTION_POINTER_UP:
                return onSecondPointerUp(event);
            case MotionEvent.ACTION_UP:
                // only called when the last pointer is released (i.e. single touch)
                return onActionUp(event);
        }
        // Other actions are ignored but still reported as handled.
        return true;
    }

    /**
     * Only the two-finger flags are reset here. rotating and scaling are cleared on
     * ACTION_POINTER_UP and ACTION_CANCEL.
     */
    private boolean onActionDown(MotionEvent event)
    {
        // Remember where we started (for dragging)
        int pointerIndex = event.getActionIndex();
        lastX = event.getX(pointerIndex);
        lastY = event.getY(pointerIndex);

        // Save the ID of this pointer (for dragging)
        activePointerId = event.getPointerId(0);

        // record time (for reporting gesture time)
        downTime = event.getEventTime();
        // Resetting upTime lifts onFling's block on flings that end just after a two-finger
        // gesture.
        upTime   = 0;
        twoFingerActive = false;
        twoFingerAligned = false;

        return true;
    }

    private boolean onActionMove(MotionEvent event)
    {
        // If the tracked pointer is INVALID or absent from this event, findPointerIndex gives -1
        // and the move is dropped without updating lastX/lastY.
        int pointerIndex = event.findPointerIndex(activePointerId);

        if (pointerIndex == -1)
        {
            logger.error("Cannot find index for active pointer");
            return false;
        }

        float moveX = event.getX(pointerIndex);
        float moveY = event.getY(pointerIndex);
        float dX = moveX - lastX;
        float dY = moveY - lastY;

        {
            // Rotation is only tracked while a second finger is down and the pair is not aligned;
            // aligned pairs are handled as a swipe instead.
            int secondaryPointerIndex = event.findPointerIndex(secondPointerId);
            if (secondaryPointerIndex != -1 && !twoFingerAligned)
            {
                float px = event.getX(secondaryPointerIndex);
                float py = event.getY(secondaryPointerIndex);

                // Compares the line from the second finger to the active finger before this move
                // with the same line now.
                float degrees = computeRotation(prevSecondX, prevSecondY, lastX, lastY, px, py, moveX, moveY);
                prevSecondX = px;
                prevSecondY = py;
                rotationAccum += degrees;

                // Until rotating is set, deltas only build up: 4, 4, 4 gives 12 > 10 on the third
                // move, which sets the flag without reporting, and later moves report their own
                // delta.
                if (rotating)
                {
                    listener.onRotate(x, y, degrees);
                }
                else
                {
                    if (Math.abs(rotationAccum) > 10)
                    {
                        rotating = true;
                    }
                }
            }

            // Updated on every move, so dX and dY are per-move deltas rather than totals since the
            // touch began.
            lastX = moveX;
            lastY = moveY;
        }
        // For example, with swipeThreshold 96, an aligned pair moving dX 12 reports
        // onTwoFingerSwipe(12, dY).
        if (twoFingerActive && twoFingerAligned && dX < swipeThreshold)
        {
            listener.onTwoFingerSwipe(dX, dY);
        }
        return true;
    }

    /**
     * Runs for every extra finger, so a third finger replaces the second: its id, previous
     * position, the midpoint and rotationAccum all restart from it.
     */
    private boolean onSecondPointerDown(MotionEvent event)
    {
        int pointerIndex = event.getActionIndex();
        int pointerId    = event.getPointerId(pointerIndex);
        float touchX = event.getX(pointerIndex);
        float touchY = event.getY(pointerIndex);

        // We have a new pointer. Let's match this pointer with the first
        secondPointerId = pointerId;
        prevSecondX = touchX;
        prevSecondY = touchY;

        // For example, lastX 100 and touchX 300 give a pivot x of 200.
        x = (lastX + touchX) / 2;
        y = (lastY + touchY) / 2;

        rotationAccum = 0;

        // For example, with slop 24, lastY 500 and touchY 560 differ by 60, which is under 120, so
        // the pair counts as aligned until the next pointer up, up, cancel or down.
        if (Math.abs(lastY - touchY) < twoFingerVerticalSlop)
        {
            twoFingerAligned = true;
        }

        twoFingerActive = true;

        return true;
    }

    private boolean onSecondPointerUp(MotionEvent event)
    {
        int pointerIndex = event.getActionIndex();
        int pointerId    = event.getPointerId(pointerIndex);
        float touchX     = event.getX(pointerIndex);
        float touchY     = event.getY(pointerIndex);

        // Only respond to a two finger tap
        long tapTime = (event.getEventTime() - downTime);


        // When the lifted finger was the active one, tracking moves to whichever of indices 0 and
        // 1 remains, so later moves continue from that finger's position instead of jumping.
        if (pointerId == activePointerId)
        {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            // Define new coords and pointer
            int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
            lastX = event.getX(newPointerIndex);
            lastY = event.getY(newPointerIndex);
            int newPointerId = event.getPointerId(newPointerIndex);

            activePointerId = newPointerId;
        }

        // Deal with second pointer, whether it was active or not, it probably is done moving
        secondPointerId = MotionEvent.INVALID_POINTER_ID;

        // tapTime above was read before this reset; later second-finger lifts are timed from this
        // point, not from the first touch.
        downTime = event.getEventTime();
        // A two-finger tap needs under 300 ms and no pinch scaling: down at 1000 and up at 1200
        // gives 200, so it fires at the lifted finger's coordinates.
        if (tapTime < singleTapMaxMs && !scaling)
        {
            listener.onSingleTapTwoFinger(touchX, touchY);
        }
        twoFingerActive = false;
        scaling         = false;
        rotating = false;
        upTime = event.getEventTime();
        twoFingerAligned = false;
        return true;
    }

    private boolean onActionUp(MotionEvent event)
    {
        int pointerIndex = event.getActionIndex();
        event.getX(pointerIndex);
        event.getY(pointerIndex);

        // Ends the gesture; secondPointerId is left alone because the ACTION_POINTER_UP that
        // precedes the last finger's lift already cleared it.
        activePointerId = MotionEvent.INVALID_POINTER_ID;

        // reset our touch area
        twoFingerActive = false;
        twoFingerAligned = false;
        return true;
    }

    private boolean onCancel(MotionEvent event)
    {
        // reset our touch area
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        twoFingerActive = false;
        twoFingerAligned = false;
        scaling = false;
        rotating = false;
        return true;
    }

    /**
     * onDown must return true or we get no further events
     */
    @Override
    public boolean onDown(MotionEvent e)
    {
        listener.onDown(e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        // Single-finger panning is suppressed while two aligned fingers are down, so their
        // movement is reported only as onTwoFingerSwipe.
        if (!twoFingerAligned)
        {
            listener.onScroll(e2.getX(), e2.getY(), distanceX, distanceY);
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // Drops flings ending within 300 ms of the last two-finger lift: upTime 5000 and a fling
        // ending at 5200 gives 5200 > 5300, which is false, so nothing is reported.
        if (e2.getEventTime() > (upTime + singleTapMaxMs))
        {
            listener.onFling(e2.getX(), e2.getY(), velocityX, velocityY);
        }
        return true;
    }


    @Override
    public void onShowPress(MotionEvent e)
    {
    }

    /**
     * Single taps are reported from onSingleTapConfirmed instead, which the detector calls only
     * after ruling out a double tap.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return true;
    }

    /**
     * Because this waits for the double-tap timeout, a double tap produces onDoubleTap and never
     * two single taps.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        listener.onSingleTap(e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        listener.onDoubleTap(e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e)
    {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        listener.onLongPress(e.getX(), e.getY());
    }


    /**
     * Inner, non-static class so it can read twoFingerAligned and set scaling on the enclosing
     * handler; only TouchHandler can construct it.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        private ScaleListener()
        {
        }

        /**
         * Returning true lets the detector go on to deliver onScale events for this pinch.
         */
        @Override public boolean onScaleBegin(ScaleGestureDetector detector)
        {
            return true;
        }

        @Override public boolean onScale(ScaleGestureDetector detector)
        {
            // Pinch scaling is ignored while two aligned fingers are swiping
            if (!twoFingerAligned)
            {
                // Stays true until the next ACTION_POINTER_UP (where it blocks the two-finger tap) or cancel.
                scaling = true;
                // The factor is relative to the previous scale event, not the pinch start: fingers
                // spreading from 200 to 220 px give 1.1.
                float factor = detector.getScaleFactor();

                listener.onScale(factor);

            }

            // Returning true even when the scale is ignored tells the detector the factor was
            // consumed, so skipped scale changes do not pile up into a later factor.
            return true;
        }
    }
}

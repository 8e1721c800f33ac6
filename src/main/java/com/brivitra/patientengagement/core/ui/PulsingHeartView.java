/*
 * Draws a heart image that beats and fills in one endless two-second animation. init prepares the
 * paints and two same-size bitmaps, sets starting values without redrawing, then starts an
 * ObjectAnimator whose keyframes name three properties: the heart's scale, how much of the fill
 * bitmap shows, and the height of a white dot. The setters store these values, and onDraw reads
 * them to scale the canvas, clip the fill image and place the dot on its edge.
 */
package com.brivitra.patientengagement.core.ui;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.brivitra.patientengagement.core.R;

/**
 * A Heart which beats
 */
public class PulsingHeartView extends View {
    //The Paint for the heart
    private Paint _bitmapPaint;
    //The Paint for the pulse dot
    private Paint _pulseDotPaint;
    //the normal heart bitmap (BG)
    private Bitmap _heartBG;
    //the fill heart bitmap (FG)
    private Bitmap _heartFG;
    //The amount of the FG that is drawn
    private Rect _fgClip;
    //The height of the pulse dot
    private float _pulseHeight;
    //The radius of the pulse dot
    private float _pulseDotWidth;
    //The scale of the whole heart
    private float _pulseSize;

    public PulsingHeartView(Context context) {
        super(context);
        init(context);
    }

    public PulsingHeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PulsingHeartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        //set up the paints
        _bitmapPaint = new Paint();
        _bitmapPaint.setAntiAlias(true);
        _bitmapPaint.setFilterBitmap(true);
        _bitmapPaint.setDither(true);

        _pulseDotPaint = new Paint();
        _pulseDotPaint.setStyle(Paint.Style.FILL);
        _pulseDotPaint.setAntiAlias(true);
        _pulseDotPaint.setColor(Color.WHITE);
        //set up the constants
        int heartSize = context.getResources().getDimensionPixelSize(R.dimen.wp_pulsing_heart_size);
        _pulseDotWidth = context.getResources().getDimensionPixelSize(R.dimen.wp_pulsing_heart_dot_size);
        // Both bitmaps are scaled to the same heartSize square, so the fill lies exactly over the
        // background and the clip rectangle computed from the fill width fits both.
        _heartBG = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.wp_pulsing_heart_bg), heartSize, heartSize, true);
        _heartFG = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.wp_pulsing_heard_fg), heartSize, heartSize, true);
        //initial values
        setPulseSize(0.8f, false);
        setClip(0.5f, false);
        setPulseHeight(0.49f, false);
        startPulse();
    }

    private void startPulse() {
        // pulseSize rises from 0.8 to 1.0 twice, at 0.14 and 0.42, for a double beat and rests at
        // 0.8 from 0.7 on; clip runs straight from 0 to 1; pulseHeight stays near 0.492 apart from
        // a small dip, then a drop to 0.1875 and a spike to 0.75 around 0.22 to 0.24.
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(this,
                // size and clip are out of 1, pulse height is normalized
                PropertyValuesHolder.ofKeyframe("pulseSize",
                        Keyframe.ofFloat(0.0f, 0.8f),
                        Keyframe.ofFloat(0.14f, 1.0f),
                        Keyframe.ofFloat(0.28f, 0.8f),
                        Keyframe.ofFloat(0.42f, 1.0f),
                        Keyframe.ofFloat(0.7f, 0.8f),
                        Keyframe.ofFloat(1.0f, 0.8f)),
                PropertyValuesHolder.ofKeyframe("clip",
                        Keyframe.ofFloat(0.0f, 0.0f),
                        Keyframe.ofFloat(0.5f, 0.5f),
                        Keyframe.ofFloat(1.0f, 1.0f)),
                PropertyValuesHolder.ofKeyframe("pulseHeight",
                        Keyframe.ofFloat(0.0f, 0.492f),
                        Keyframe.ofFloat(0.12f, 0.492f),
                        Keyframe.ofFloat(0.15f, 0.4375f),
                        Keyframe.ofFloat(0.165f, 0.492f),
                        Keyframe.ofFloat(0.195f, 0.492f),
                        Keyframe.ofFloat(0.22f, 0.1875f),
                        Keyframe.ofFloat(0.24f, 0.75f),
                        Keyframe.ofFloat(0.28f, 0.492f),
                        Keyframe.ofFloat(0.32f, 0.492f),
                        Keyframe.ofFloat(0.35f, 0.4375f),
                        Keyframe.ofFloat(0.365f, 0.492f),
                        Keyframe.ofFloat(1.0f, 0.492f))
                );
        anim.setDuration(2000); // two seconds in ms
        // Seeks 500 ms into the 2000 ms cycle, a quarter of the way through.
        anim.setCurrentPlayTime(500);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        // The easing applies to each repetition, so the keyframes pass slowly near the ends of the
        // cycle and quickly in the middle.
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
    }

    /**
     * One-argument form named to match the animated "clip" property; it always redraws.
     */
    private void setClip(float clip) {
        setClip(clip, true);
    }

    /**
     * Clip 0 to 0.5 reveals the fill from the left edge, and 0.5 to 1 hides it again from the
     * left; with a 100 px fill, clip 0.25 gives 0..50, 0.5 gives 0..100 and 0.75 gives 50..100.
     */
    private void setClip(float clip, boolean redraw) {
        //If the clip <=0.5 the FG is drawn from the left up to the calculated right edge
        if (clip <= 0.5f) {
            _fgClip = new Rect(0, 0, (int) (_heartFG.getWidth() * 2 * clip), _heartFG.getHeight());
        } else { //If the clip>0.5 we calculate the right part
            /*
                Technically we would start with (_heartFG.getWidth()/2) when clip=0.5. However, we are translating the (clip-0.5) to zero.
             */
            _fgClip = new Rect((int) (_heartFG.getWidth() * 2 * (clip - 0.5f)), 0, _heartFG.getWidth(), _heartFG.getHeight());
        }
        if (redraw)
            invalidate();
    }

    private void setPulseHeight(float pulse) {
        setPulseHeight(pulse, true);
    }

    /**
     * A fraction of the canvas height; onDraw multiplies it by that height.
     */
    private void setPulseHeight(float pulse, boolean redraw) {
        this._pulseHeight = pulse;
        if (redraw)
            invalidate();
    }

    private void setPulseSize(float pulseSize) {
        setPulseSize(pulseSize, true);
    }

    private void setPulseSize(float pulseSize, boolean redraw) {
        this._pulseSize = pulseSize;
        if (redraw)
            invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = canvas.getWidth() / 2;
        int centerY = canvas.getHeight() / 2;
        // The outer save holds the scale so the last restore undoes it; the inner save keeps the
        // clip to the fill bitmap, leaving the dot unclipped.
        canvas.save();
        canvas.scale(_pulseSize, _pulseSize, centerX, centerY);
        canvas.drawBitmap(_heartBG, 0, 0, _bitmapPaint);
        canvas.save();
        canvas.clipRect(_fgClip);
        canvas.drawBitmap(_heartFG, 0, 0, _bitmapPaint);
        canvas.restore();
        // The dot shows only while the fill grows from the left, at x equal to the fill width,
        // shifted down by its radius and scaled with the heart; int truncation lets clip just
        // above 0.5 still give left 0.
        if (_fgClip.left == 0)
            canvas.drawCircle(_fgClip.width(), (canvas.getHeight() * _pulseHeight) + _pulseDotWidth, _pulseDotWidth, _pulseDotPaint);
        canvas.restore();
    }
}

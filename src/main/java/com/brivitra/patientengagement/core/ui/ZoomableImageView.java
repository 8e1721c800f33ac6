/*
 * Displays a drawable that starts fitted and centred in the view and can then be pinch-zoomed and
 * dragged. setScaleAndMatrix works out a fit scale and rebuilds the matrix, and it runs on every
 * measure pass. _currentScale is the zoom relative to that fit. ScaleListener changes it and
 * records how far the image overflows the view, and postTranslate uses that overflow to keep
 * dragged edges inside the view. onTouchEvent passes events to the scale detector, tracks whether
 * a drag or a zoom is underway and applies the matrix again.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that supports zooming and panning via touch events.
 */
public class ZoomableImageView extends AppCompatImageView {

    private static final float MIN_SCALE_DEFAULT = 1;
    private static final float MAX_SCALE_DEFAULT = 10;

    /**
     * Each constant carries an int code; getEnum maps a code back to its constant and returns NONE
     * for any unknown value.
     */
    public enum TouchType {
        NONE(0),
        DRAG(1),
        ZOOM(2);

        private int _value;

        TouchType(int value) {
            _value = value;
        }

        public static TouchType getEnum(int value) {
            for (TouchType e : TouchType.values()) {
                if (e.getValue() == value) {
                    return e;
                }
            }

            return NONE;
        }

        public int getValue() {
            return _value;
        }
    }

    private TouchType _touchType = TouchType.NONE;

    /**
     * Limits on _currentScale, where 1 means fitted. A pinch step whose result lands at or beyond
     * either limit is dropped.
     */
    private float _minScale = MIN_SCALE_DEFAULT;
    private float _maxScale = MAX_SCALE_DEFAULT;
    private float _originalScale = 1.0f;
    private float _currentScale = 1.0f;
    /**
     * Size of the drawable at the fit scale, before any zoom.
     */
    private float _originalBitmapWidth;
    private float _originalBitmapHeight;

    private Matrix _matrix = new Matrix();
    private ScaleGestureDetector _scaleDetector;
    private PointF _lastTouch = new PointF();
    /**
     * Scratch array that receives the nine matrix values in postTranslate.
     */
    private float[] _criticPoints;
    /**
     * How far the zoomed image extends past the right and bottom edges of the view. Set in
     * onScale, and negative when the image is smaller than the view.
     */
    private float _right, _bottom;

    public ZoomableImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private int getBitmapHeight() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            return drawable.getIntrinsicHeight();
        }
        return 0;
    }

    private int getBitmapWidth() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            return drawable.getIntrinsicWidth();
        }
        return 0;
    }

    private void init(Context context) {
        super.setClickable(true);
        _scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        _criticPoints = new float[9];

        ZoomableImageView.this.setImageMatrix(_matrix);
        // The matrix scale type is what makes the view draw through the image matrix instead of
        // applying its own scaling.
        ZoomableImageView.this.setScaleType(ScaleType.MATRIX);
    }

    /**
     * Adjusts the requested shift so an axis wider than the view never shows a gap at its edges,
     * and centres any axis that fits. Example: a zoomed width of 1500 in a 1000 view gives _right
     * 500. If the x offset is -400 and the drag is -200, the result -600 passes -500, so transX
     * becomes -100 and the image stops at -500.
     */
    private void postTranslate(float transX, float transY) {
        float x = Math.round(_originalBitmapWidth * _currentScale);
        float y = Math.round(_originalBitmapHeight * _currentScale);

        _matrix.getValues(_criticPoints);
        float currentX = _criticPoints[Matrix.MTRANS_X];
        float currentY = _criticPoints[Matrix.MTRANS_Y];

        if (x > getWidth()) {
            if (currentX + transX > 0) {
                transX = -currentX;
            } else if (currentX + transX < -_right) {
                transX = -(currentX + _right);
            }
        } else {
            // Width not larger than screen. Center
            transX = -(currentX - (getWidth() - x) / 2);
        }

        if (y > getHeight()) {
            if (currentY + transY > 0) {
                transY = -currentY;
            } else if (currentY + transY < -_bottom) {
                transY = -(currentY + _bottom);
            }
        } else {
            // Height not larger than screen. Center
            transY = -(currentY - (getHeight() - y) / 2);
        }

        _matrix.postTranslate(transX, transY);
    }

    // Resets the scale and resets the matrix. Call this method if the image displayed
    // changes and the scale needs to adjust.
    public void resetScaleAndMatrix() {
        setScaleAndMatrix();
    }
    private void setScaleAndMatrix() {
        int bitmapWidth = getBitmapWidth();
        int bitmapHeight = getBitmapHeight();
        // check if bitmap exists
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            // With no drawable of positive intrinsic size there is nothing to fit, so the existing
            // matrix is kept.
            return;
        }

        float viewWidth = getMeasuredWidth();
        float viewHeight = getMeasuredHeight();
        float scaleX = viewWidth / bitmapWidth;
        float scaleY = viewHeight / bitmapHeight;

        // Set scale to fit.
        _originalScale = scaleX;
        if (scaleY < scaleX) {
            _originalScale = scaleY;
        }
        // The limits only widen to include the fitted zoom of 1 and never narrow back.
        _minScale = Math.min(_minScale, 1.0f);
        _maxScale = Math.max(_maxScale, 1.0f);

        _matrix.setScale(_originalScale, _originalScale);
        // Because this runs on every measure, each remeasure resets the zoom to fitted.
        _currentScale = 1.0f;
        _originalBitmapWidth = bitmapWidth * _originalScale;
        _originalBitmapHeight = bitmapHeight * _originalScale;

        // Center the image
        float redundantXSpace = viewWidth - _originalBitmapWidth;
        float redundantYSpace = viewHeight - _originalBitmapHeight;
        _matrix.postTranslate(redundantXSpace / 2, redundantYSpace / 2);
        ZoomableImageView.this.setImageMatrix(_matrix);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setScaleAndMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event first, so it can begin a pinch and call ScaleListener
        // before the action switch runs.
        _scaleDetector.onTouchEvent(event);
        PointF curr = new PointF(event.getX(), event.getY());

        // Masking strips the pointer index bits, so second-finger down and up events match their
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Down
            case MotionEvent.ACTION_DOWN:
                _lastTouch.set(event.getX(), event.getY());
                _touchType = TouchType.DRAG;
                break;

            // Up, Pointer Up
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture, so after a pinch the remaining finger does not
            // pan until a new down. After a zoom, a zero translate snaps the image back into
            // bounds.
            case MotionEvent.ACTION_POINTER_UP:
                if (_touchType == TouchType.ZOOM) {
                    postTranslate(0, 0);
                }
                _touchType = TouchType.NONE;
                break;

            // Pointer Down
            case MotionEvent.ACTION_POINTER_DOWN:
                _lastTouch.set(event.getX(), event.getY());
                _touchType = TouchType.ZOOM;
                break;

            // Movement
            case (MotionEvent.ACTION_MOVE):
                if (_touchType == TouchType.DRAG) {
                    // Panning happens only once zoomed past the minimum, so at the fitted scale of
                    // 1 a drag does nothing. The last touch point moves only when a pan was
                    // applied.
                    if (_currentScale > _minScale) {
                        postTranslate(curr.x - _lastTouch.x, curr.y - _lastTouch.y);
                        _lastTouch.set(curr.x, curr.y);
                    }
                }
                break;
        }
        setImageMatrix(_matrix);
        // Consuming every event keeps the later move and up events of the gesture coming to this
        // view.
        return true;
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleListener() {}

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            _touchType = TouchType.ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = detector.getScaleFactor();
            float scaleFactor = mScaleFactor;

            // Steps are rejected, not clamped. With limits 1 and 10, a step from 9.5 by a factor
            // of 1.1 gives 10.45 and is ignored, while 2 by 1.1 gives 2.2 and is kept.
            float finalScale = (_currentScale * scaleFactor);
            if (finalScale >= _maxScale || finalScale <= _minScale) {
                // New Scale is out of range, stop zoom
                return true;
            }
            _currentScale = finalScale;

            float screenWidth = getWidth();
            float screenHeight = getHeight();
            _right = _originalBitmapWidth * _currentScale - screenWidth;
            _bottom = _originalBitmapHeight * _currentScale - screenHeight;

            // If image already fits the screen, it should set the anchor to be middle of screen.
            float imageWidth = _originalBitmapWidth * _currentScale;
            float imageHeight = _originalBitmapHeight * _currentScale;
            // When the zoomed image fits within an axis, it scales about the view centre on that
            // axis so it stays centred; otherwise it scales about the fingers' focus point.
            float xAnchor = imageWidth <= screenWidth ? screenWidth / 2 : detector.getFocusX();
            float yAnchor = imageHeight <= screenHeight ? screenHeight / 2 : detector.getFocusY();

            _matrix.postScale(scaleFactor, scaleFactor, xAnchor, yAnchor);
            return true;
        }
    }

}

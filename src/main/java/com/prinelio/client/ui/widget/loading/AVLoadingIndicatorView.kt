/*
 * Spins an arc by letting a ValueAnimator step the start angle from 0 to 360 over each second,
 * repeating without end, and redrawing on every step. The animator runs only while the view is
 * both attached and visible; attach, detach and visibility changes start or cancel it.
 */
package com.prinelio.client.ui.widget.loading

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * The app's loading spinner: an arc that turns while the view is shown, in the indicator colour.
 */
class AVLoadingIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.GRAY
    }
    private val bounds = RectF()
    private var angle = 0f
    private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        // Each frame stores the new angle and invalidates, so onDraw paints the arc at that angle.
        addUpdateListener {
            angle = it.animatedValue as Float
            invalidate()
        }
    }

    fun setIndicatorColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == VISIBLE) animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Checking attachment keeps a view made visible before it enters a window from animating.
        if (visibility == VISIBLE && isAttachedToWindow) animator.start() else animator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is a tenth of the shorter side, and the bounds are inset by it so the stroke
        // stays inside the view: 100x60 gives stroke 6 and bounds (6, 6, 94, 54).
        val stroke = minOf(width, height) / 10f
        paint.strokeWidth = stroke
        bounds.set(stroke, stroke, width - stroke, height - stroke)
        // The sweep of 270 leaves a 90-degree gap that turns with angle.
        canvas.drawArc(bounds, angle, 270f, false, paint)
    }
}

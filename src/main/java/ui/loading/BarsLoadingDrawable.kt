/*
 * Draws a loading indicator of five rounded vertical bars that shrink and grow in turn. Each bar
 * has its own ValueAnimator writing into scales, and draw reads those values to stretch each bar
 * vertically about the centre of the bounds. start creates the animators once, then adds the
 * stored listeners and starts them. stop removes the listeners and ends the animators, which
 * leaves the bars at their last scale.
 */
package ui.loading

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable

class BarsLoadingDrawable : Drawable(), Animatable {

    private var started = false
    private val scales = floatArrayOf(1f, 1f, 1f, 1f, 1f)
    private val paint = Paint()
    private var alpha = 255
    /**
     * Listeners are kept here because stop strips them from the animators, and start must add them
     * back.
     */
    private val updateListeners = mutableMapOf<ValueAnimator, ValueAnimator.AnimatorUpdateListener>()
    private var animators = mutableListOf<ValueAnimator>()
    private var bounds = Rect()

    init {
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
    }

    private fun updateScale(position: Int, animation: ValueAnimator) {
        scales[position] = animation.animatedValue as Float
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        // Divide the bounds into evenly-spaced sections.
        val sectionWidth = bounds.width() / 11f
        val yCenter = bounds.height() / 2f
        // Draw the bars.
        for (i in 0..4) {
            canvas.save()
            // Draw centered around a section's middle point.
            canvas.translate(bounds.left + sectionWidth * (2 + i * 2) -
                    (sectionWidth / 2f), bounds.top + yCenter)
            // Apply the current scale to vertically resize the bar.
            canvas.scale(1f, scales[i])
            // Before scaling, each bar reaches 0.4 of the height above and below the centre, 80%
            // in all, with 5-pixel corner radii.
            canvas.drawRoundRect(
                RectF(-sectionWidth / 2f, -bounds.height() / 2.5f,
                sectionWidth / 2f, bounds.height() / 2.5f),
                5f, 5f, paint)
            canvas.restore()
        }
    }

    override fun isRunning(): Boolean = animators.any { it.isRunning }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        this.bounds = Rect(bounds.left, bounds.top, bounds.right, bounds.bottom)
    }

    override fun start() {
        if (!started) {
            animators = mutableListOf()
            // Each cycle goes from scale 1 to 0.4 and back over 1000 ms; the 100 to 500 ms delays
            // make the dip move from the left bar to the right.
            val delays = longArrayOf(100, 200, 300, 400, 500)
            for (i in 0..4) {
                val animator = ValueAnimator.ofFloat(1f, 0.4f, 1f)
                animator.duration = 1000
                animator.repeatCount = ValueAnimator.INFINITE
                animator.startDelay = delays[i]
                updateListeners[animator] =
                    ValueAnimator.AnimatorUpdateListener { updateScale(i, it) }
                animators.add(animator)
            }
            started = true
        }
        // Start the animators only if none of them has been started yet.
        if (!animators.any { it.isStarted }) {
            for (animator in animators) {
                // If the update listener is stored, add it.
                updateListeners[animator]?.let { animator.addUpdateListener(it) }
                animator.start()
            }
            invalidateSelf()
        }
    }

    override fun stop() {
        // Listeners are removed before end so the jump to the final value is not written into
        // scales.
        animators.filter { it.isStarted }.forEach {
            it.removeAllUpdateListeners()
            it.end()
        }
    }

    fun setBarColor(color: Int) {
        paint.color = color
    }

    override fun setAlpha(alpha: Int) {
        this.alpha = alpha
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun getAlpha() = alpha

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    @Deprecated(
        "deprecated in java",
        ReplaceWith("PixelFormat.TRANSLUCENT", "android.graphics.PixelFormat")
    )
    override fun getOpacity(): Int {
        // Translucent because the bars leave most of the bounds undrawn.
        return PixelFormat.TRANSLUCENT
    }

}

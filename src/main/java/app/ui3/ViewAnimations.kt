/*
 * Every animation first cancels the view's running animation, so a show started during a hide
 * stops the hide before its end action can set GONE. The slide and fade methods move or fade the
 * view itself, while the height pair changes its layout params through a ValueAnimator; all share
 * the 250 ms duration.
 */
package app.ui3

import android.view.View
import android.view.ViewGroup

/**
 * Short show/hide animations of panels and bars. Each leaves the view in its end state (shown:
 * VISIBLE, hidden: GONE) and then calls the optional callback.
 */
object ViewAnimations {

    /** The same animations under the name some screens reach them by. */
    val animator get() = this

    private const val DURATION = 250L

    fun pullInUp(view: View, onEnd: (() -> Unit)? = null) {
        view.animate().cancel()
        // Starts one full height below its place. Before the first layout the height is 0, so the
        // screen height is used instead to start it off-screen.
        view.translationY = (view.height.takeIf { it > 0 } ?: view.resources.displayMetrics.heightPixels).toFloat()
        view.alpha = 1f
        view.visibility = View.VISIBLE
        view.animate().translationY(0f).setDuration(DURATION).withEndAction { onEnd?.invoke() }
    }

    fun animateIn(view: View, onEnd: (() -> Unit)? = null) = pullInUp(view, onEnd)

    fun pushOutDown(view: View, onEnd: (() -> Unit)? = null) {
        view.animate().cancel()
        view.animate().translationY(view.height.toFloat()).setDuration(DURATION).withEndAction {
            view.visibility = View.GONE
            // Translation goes back to 0 after GONE so a later plain VISIBLE shows the view in
            // place.
            view.translationY = 0f
            onEnd?.invoke()
        }
    }

    fun slideInDown(view: View, onEnd: (() -> Unit)? = null) {
        view.animate().cancel()
        view.translationY = -view.height.toFloat()
        view.visibility = View.VISIBLE
        view.animate().translationY(0f).setDuration(DURATION).withEndAction { onEnd?.invoke() }
    }

    fun fadeIn(view: View, onEnd: (() -> Unit)? = null) {
        view.animate().cancel()
        // An already visible view, such as one stopped mid fade-out, fades up from its current
        // alpha instead of jumping to 0.
        if (view.visibility != View.VISIBLE) view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(DURATION).withEndAction { onEnd?.invoke() }
    }

    fun fadeOut(view: View, onEnd: (() -> Unit)? = null) {
        view.animate().cancel()
        view.animate().alpha(0f).setDuration(DURATION).withEndAction {
            view.visibility = View.GONE
            view.alpha = 1f
            onEnd?.invoke()
        }
    }

    fun showView(view: View, onEnd: (() -> Unit)? = null) = fadeIn(view, onEnd)
    fun hideView(view: View, onEnd: (() -> Unit)? = null) = fadeOut(view, onEnd)

    /** Grows the view from no height to the height its content wants. */
    fun expandHeight(view: View) {
        // Measures width at most the parent's width (0 without a parent view) and height
        // unconstrained, which gives the content's natural height.
        view.measure(
            View.MeasureSpec.makeMeasureSpec((view.parent as? View)?.width ?: 0, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // E.g. measured 120 px: height runs from 0 to 120 over 250 ms, then becomes WRAP_CONTENT
        // so later content changes still resize it.
        animateHeight(view, 0, view.measuredHeight, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /** Shrinks the view to no height. */
    fun collapseHeight(view: View) = animateHeight(view, view.height, 0, 0)

    private fun animateHeight(view: View, from: Int, to: Int, end: Int) {
        val animator = android.animation.ValueAnimator.ofInt(from, to).setDuration(DURATION)
        animator.addUpdateListener {
            // Reassigning layoutParams, not only mutating them, requests a new layout on each
            // frame.
            view.layoutParams = view.layoutParams.also { p -> p.height = it.animatedValue as Int }
        }
        animator.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                view.layoutParams = view.layoutParams.also { it.height = end }
            }
        })
        animator.start()
    }
}

package availabilitydetail

import androidx.recyclerview.widget.RecyclerView

/**
 * Scroll listener that reports when a list scrolled far enough to hide the content above it
 * (scrolling down) or to show it again (scrolling up); each is reported once per direction change.
 */
abstract class ScrollListener : RecyclerView.OnScrollListener() {

    private var scrolledDistance = 0
    private var controlsVisible = true

    abstract fun onHide()

    abstract fun onShow()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide()
            controlsVisible = false
            scrolledDistance = 0
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow()
            controlsVisible = true
            scrolledDistance = 0
        }
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy
        }
    }

    private companion object {
        const val HIDE_THRESHOLD = 20
    }
}

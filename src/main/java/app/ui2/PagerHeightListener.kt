/*
 * Resizes a ViewPager2 so its height follows the page in view, and reports each settled page
 * selection. Page views are found by their position tag, measured at their current width with
 * unbounded height, and cached per position until reset clears the cache. While the user scrolls,
 * onPageScrolled blends the heights of the current and next page by the scroll offset. When
 * scrolling goes idle, onPageScrollStateChanged snaps the pager to the current page's height. Both
 * the idle state and onPageSelected pass through notifySelectedPage, so the callback fires once
 * per new page. The pager's layout params must be LinearLayout.LayoutParams.
 */
package app.ui2

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import timber.log.Timber

/**
 * ViewPager OnPageChangeCallback that updates the pager's height
 * to match the currently selected page's measured height.
 *
 * Measurements are cached to avoid re-measuring if revisited.
 */
class PagerHeightListener(
    private val pager: ViewPager2
) : ViewPager2.OnPageChangeCallback() {

    /**
     * A cached height stays in use until reset, even if the page's content changes.
     */
    private val heightCache = mutableMapOf<Int, Int>() // position -> measured height
    /**
     * The page last passed to onPageSelected; it is null until the first report.
     */
    private var selectedPage: Int? = null
    var onPageSelected: ((Int) -> Unit)? = null

    /**
     * Measure and cache a page's height, if possible.
     */
    private fun getPageHeight(position: Int): Int? {
        // A cached height wins. Otherwise the page view is looked up, and if it is not found the
        // result is null, so callers leave the height unchanged.
        return heightCache[position]
            ?: pager.getPageView(position)?.let {
                // The width is kept EXACTLY as laid out, while UNSPECIFIED height lets the view
                // report its full content height.
                it.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        it.width,
                        View.MeasureSpec.EXACTLY
                    ),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                it.measuredHeight.also { h ->
                    heightCache[position] = h
                }
            }
    }

    /**
     * Clears the cached heights, returns the pager to wrap content, swaps in the new callback and
     * scrolls the pager back to its origin.
     */
    fun reset(onPageSelected: ((Int) -> Unit)?) {
        heightCache.clear()
        setPagerHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        this.onPageSelected = onPageSelected
        pager.scrollTo(0, 0)
    }

    private fun setPagerHeight(newHeight: Int) {
        Timber.d("setPagerHeight: $newHeight")
        // Equal heights are skipped, because assigning layoutParams requests a new layout.
        if (newHeight != pager.layoutParams.height) {
            Timber.d("setPagerHeight applying change")
            // This cast throws if the pager's parent does not give it LinearLayout.LayoutParams.
            val lp = pager.layoutParams as LinearLayout.LayoutParams
            lp.height = newHeight
            pager.layoutParams = lp
        }
    }

    private fun notifySelectedPage() {
        // A report is made only when the pager is idle and showing a page other than the last one
        // reported. A selection made mid-swipe therefore waits for idle, and repeated idle events
        // do not report the same page twice.
        if (pager.scrollState == ViewPager2.SCROLL_STATE_IDLE &&
            (selectedPage == null || pager.currentItem != selectedPage)
        ) {
            selectedPage = pager.currentItem
            onPageSelected?.invoke(pager.currentItem)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            // If the current page view cannot be found, this returns without resizing or
            // notifying.
            val newHeight = getPageHeight(pager.currentItem) ?: return
            Timber.d(
                "Scroll Idle: state=$state, " +
                        "position=${pager.currentItem}, " +
                        "newHeight=$newHeight"
            )
            setPagerHeight(newHeight)
            notifySelectedPage()
        }
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        val currentPageHeight = getPageHeight(position) ?: return
        var newHeight = currentPageHeight

        // Interpolate with next page if available
        if (positionOffset > 0f) {
            // The heights are linearly interpolated. With a current height of 400, a next height
            // of 600 and an offset of 0.25, 400*0.75 + 600*0.25 gives 450; toInt truncates any
            // fraction. If the next page's height is unknown, the current page's height is used.
            getPageHeight(position + 1)?.let { nextPageHeight ->
                newHeight = (currentPageHeight * (1 - positionOffset) +
                        nextPageHeight * positionOffset).toInt()

                Timber.d(
                    "onPageScrolled position=$position, offset=$positionOffset, " +
                            "currentPageHeight=$currentPageHeight, nextPageHeight=$nextPageHeight, " +
                            "newHeight=$newHeight"
                )
            }
        }

        setPagerHeight(newHeight)
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        Timber.d("onPageSelected position=$position")
        // A page can be selected while it is still settling; notifySelectedPage ignores this until
        // the scroll state is idle.
        notifySelectedPage()
    }
}

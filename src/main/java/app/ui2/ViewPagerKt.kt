/*
 * Finds ViewPager2 page views by a tag equal to their position.
 */
package app.ui2

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.prinelio.client.ui.widget.scroll.AnchorSheetBehavior

fun ViewPager2.getCurrentPageView(): View? = getPageView(currentItem)

fun ViewPager2.getPageView(position: Int): View? = findViewWithTag<View>(position)

/**
 * Whenever a page is selected, the anchor sheet is told that its content changed.
 */
fun ViewPager2.bindAnchorSheet(anchorSheetBehavior: AnchorSheetBehavior<*>) {
    registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            anchorSheetBehavior.onContentChanged()
        }
    })
}

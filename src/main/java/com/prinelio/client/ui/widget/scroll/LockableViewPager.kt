/*
 * Wraps ViewPager so that touch paging can be turned on and off. With locked true, touch events
 * reach ViewPager as usual. With locked false, which is the default, both handlers return false,
 * so swipes never change the page.
 */
package com.prinelio.client.ui.widget.scroll

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class LockableViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    private var locked = false

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (locked) super.onInterceptTouchEvent(event) else false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (locked) super.onTouchEvent(event) else false
    }


    fun setLocked(enabled: Boolean) {
        locked = enabled
    }

    fun getLocked(): Boolean = locked
}

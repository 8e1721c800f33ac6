/*
 * Lays out a fixed, non-scrolling horizontal row. Every item's width is set so the items share the
 * available width equally, once padding and the right-hand decoration gaps between items are taken
 * out.
 */
package com.prinelio.client.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil

class DistanceSelectorLinearLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false){


    override fun generateLayoutParams(c: Context, attrs: AttributeSet): RecyclerView.LayoutParams {
        return super.generateLayoutParams(c, attrs).adjustLayoutParams()
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        return super.generateLayoutParams(lp).adjustLayoutParams()
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }

    override fun canScrollVertically(): Boolean {
        return false
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return super.generateDefaultLayoutParams().adjustLayoutParams()
    }

    private fun RecyclerView.LayoutParams.adjustLayoutParams() = apply {
        val totalWidth = this@DistanceSelectorLinearLayoutManager.width - paddingRight - paddingLeft
        // Uses the first child's right decoration as the gap for every item, or 0 when no child
        // exists yet; with 1000px free, 3 items and 10px gaps, each item gets ceil(980/3) = 327.
        val dividers = (itemCount - 1) * (getChildAt(0)?.let { getRightDecorationWidth(it) } ?: 0)
        val newWidth: Int = ceil(((totalWidth - dividers).toDouble() / itemCount)).toInt()
        width = newWidth
    }



}

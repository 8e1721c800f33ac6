/*
 * Makes a horizontal RecyclerView act as a snapping date slider. On attach a LinearSnapHelper is
 * hooked up so scrolling settles on an item. Each time scrolling goes idle, the visible child
 * closest to the horizontal center is found, turned into a Calendar by CalendarAdapter, and
 * reported with its position to dateListener.
 */
package com.prinelio.client.ui.widget

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.SnapHelper
import appointments.ui.CalendarAdapter
import java.util.Calendar
import kotlin.math.abs

class CalendarSliderLayoutManager(context: Context) : LinearLayoutManager(context) {
    /**
     * Set in onAttachedToWindow and read by onScrollStateChanged, so attaching must happen before
     * any scroll state change.
     */
    private lateinit var recyclerView: RecyclerView
    var dateListener: DateSelectionListener? = null

    init {
        orientation = HORIZONTAL
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        this.recyclerView = view
        val snapHelper: SnapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        when (state) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                val recyclerCenterX = getCenterX()
                // Starting at the full width means any visible child beats the initial value; for
                // a 1000px view with center 500, a child spanning 400 to 600 has center 500 and
                // distance 0.
                var minDistanceToCenter = recyclerView.width
                var closestIdx = -1

                for (i in 0 until recyclerView.childCount) {
                    val child: View = recyclerView.getChildAt(i)

                    val childCenterX: Int =
                        getDecoratedLeft(child) + (getDecoratedRight(child) - getDecoratedLeft(child)) / 2
                    val newDistanceToCenter = abs(childCenterX - recyclerCenterX)
                    if (newDistanceToCenter < minDistanceToCenter) {
                        minDistanceToCenter = newDistanceToCenter
                        // Stores the adapter position rather than the child index, because the
                        // adapter's date lookup works by position.
                        closestIdx = recyclerView.getChildLayoutPosition(child)
                    }
                }
                val adapter = recyclerView.adapter
                if (adapter != null) {
                    val selectedDate =
                        (adapter as CalendarAdapter).getCalendarDate(
                            closestIdx
                        )
                    dateListener?.onDateSelected(closestIdx, selectedDate)
                }
            }
        }
    }

    private fun getCenterX(): Int {
        return (recyclerView.right - recyclerView.left) / 2
    }

    interface DateSelectionListener {
        fun onDateSelected(position: Int, calendarDate: Calendar)
    }


}

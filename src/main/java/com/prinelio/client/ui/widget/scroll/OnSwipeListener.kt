/*
 * Turns a fling into one of four directions and passes it to onSwipe, which subclasses must
 * override because the base version throws. The angle from the first touch point to the second is
 * mapped to a 90-degree sector for each direction.
 */
package com.prinelio.client.ui.widget.scroll

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.PI
import kotlin.math.atan2

open class OnSwipeListener : GestureDetector.SimpleOnGestureListener() {

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // e1 is asserted non-null, so a fling that has no start event throws here.
        val direction = detectDirection(e1!!.x, e1.y, e2.x, e2.y)
        return onSwipe(direction)
    }

    enum class Direction { up, down, left, right;

        companion object {

            fun fromAngle(angle: Double): Direction {
                // Each range includes its start and excludes its end, so 45 counts as up and
                // anything in [135, 225) counts as left.
                return if (isInRange(angle, 45f, 135f)) {
                    up
                } else if (isInRange(angle, 0f, 45f) || isInRange(angle, 315f, 360f)) {
                    right
                } else if (isInRange(angle, 225f, 315f)) {
                    down
                } else {
                    left
                }
            }

            fun isInRange(angle: Double, init: Float, end: Float): Boolean {
                return angle >= init && angle < end
            }
        }
    }

    open fun onSwipe(direction: Direction): Boolean {
        throw NullPointerException()
    }

    fun detectDirection(x1: Float, y1: Float, x2: Float, y2: Float): Direction {
        val angle = calculateAngle(x1, y1, x2, y2)
        return Direction.fromAngle(angle)
    }

    // Angle of the movement in degrees within [0, 360), 0 pointing right and 90 pointing up.
    fun calculateAngle(x1: Float, y1: Float, x2: Float, y2: Float): Double {
        // Screen y grows downward, so y1 - y2 turns it upward. A straight right swipe gives atan2
        // 0; adding pi gives 180 degrees, and adding 180 mod 360 gives 0. A straight up swipe
        // gives 90.
        val rad = atan2((y1 - y2).toDouble(), (x2 - x1).toDouble()) + PI
        return (rad * 180 / PI + 180) % 360
    }
}

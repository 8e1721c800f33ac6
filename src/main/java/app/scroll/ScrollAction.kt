/*
 * Models the stages of a scroll gesture as a closed set: stop, drag start, drag and fling.
 */
package app.scroll

import androidx.compose.ui.geometry.Offset

sealed class ScrollAction {
    object Stop : ScrollAction()
    class DragStart(val startPoint: Offset) : ScrollAction()
    class Drag(val delta: Float, val pointerPosition: Offset) : ScrollAction()
    class Fling(val velocity: Float) : ScrollAction()
}

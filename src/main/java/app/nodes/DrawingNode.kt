/*
 * Wraps a node whose measurement is done by the modifier and whose drawing is done by the wrapped
 * node. When the owner's showLayoutBounds flag is on, a red one-pixel stroke border is drawn on
 * top. On attach, the modifier is published into nodeState. Alignment line positions come from the
 * measure result first. Otherwise they come from the wrapped node, shifted by its placed position.
 */
package app.nodes

import androidx.compose.ui.layout.a0_2
import androidx.compose.ui.layout.a_2
import androidx.compose.ui.layout.d_2
import androidx.compose.ui.layout.n_2
import graphics.Canvas
import graphics.Color
import graphics.PaintingStyle
import graphics.createPaint
import state.MutableState
import unit.Constraints

class DrawingNode(
    wrapped: NodeWrapper,
    modifier: n_2
) : DelegatingNodeWrapper<n_2>(wrapped, modifier) {
    var nodeState: MutableState<n_2>? = null

    override fun measure(constraints: Constraints): a0_2 {
        // Constraints are stored before measuring so later remeasures can reuse them.
        measurementConstraints = constraints
        measureResult = modifier.W(measureScope, wrapped, constraints)
        // Any layer is resized to the new measured size so it matches the result just produced.
        layer?.resize(measuredSize)
        return this
    }

    override fun onAttach() {
        super.onAttach()
        nodeState?.value = modifier
    }

    override fun draw(canvas: Canvas) {
        wrapped.drawNode(canvas)
        // The border is drawn after the wrapped content so it sits on top of it.
        if (OwnerLookup.ownerOf(layoutNode).showLayoutBounds) {
            drawBorder(canvas, boundsPaint)
        }
    }

    override fun calculateAlignmentLine(alignmentLine: a_2): Int {
        // A line present in this node's own measure result takes precedence over the wrapped
        // node's value.
        if (measureResult.d().containsKey(alignmentLine)) {
            return measureResult.d()[alignmentLine] ?: Int.MIN_VALUE
        }
        var position = wrapped.alignmentLinePosition(alignmentLine)
        // Int.MIN_VALUE marks an unknown line and is returned unshifted.
        if (position == Int.MIN_VALUE) return Int.MIN_VALUE
        // Place once so the wrapped node's position is up to date
        isPlacingForAlignment = true
        // isPlacingForAlignment is set only around this placement and cleared straight after.
        placeAt(this.position, zIndex, layerBlock)
        isPlacingForAlignment = false
        // HorizontalAlignmentLine (d_2 here) lines are offset along y. All other lines are offset along x by the wrapped node's
        // placed position.
        if (alignmentLine is d_2) {
            position += wrapped.position.y
        } else {
            position += wrapped.position.x
        }
        return position
    }

    companion object {
        private val boundsPaint = createPaint().apply {
            color = Color.Red
            strokeWidth = 1f
            style = PaintingStyle.Stroke
        }
    }
}

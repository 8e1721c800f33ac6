/*
 * Reports the alignment lines of every wrapper from wrapped down to the layout node's inner
 * wrapper, and registers itself for positioned callbacks once initialized.
 */
package app.nodes

import androidx.compose.ui.layout.a_2
import androidx.compose.ui.layout.u_2

class AlignmentLinesNode(
    wrapped: NodeWrapper,
    modifier: u_2
) : DelegatingNodeWrapper<u_2>(wrapped, modifier) {
    override val providedAlignmentLines: Set<a_2>
        get() {
            val keys = mutableSetOf<a_2>()
            var currentWrapper: NodeWrapper? = wrapped
            while (currentWrapper != null) {
                keys += currentWrapper.providedAlignmentLines
                // The inner wrapper is the last one included, so the walk never leaves this layout
                // node.
                if (currentWrapper == layoutNode.innerWrapper) break
                currentWrapper = currentWrapper.wrapped
            }
            return keys
        }

    override fun onInitialize() {
        super.onInitialize()
        layoutNode.positionedCallbacks.add(this)
    }
}

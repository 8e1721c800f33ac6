/*
 * Lets the modifier fill the focus order first, then passes the same order to super.
 */
package app.nodes

import focus.FocusOrder
import focus.FocusOrderModifier

class FocusOrderNode(
    wrapped: NodeWrapper,
    modifier: FocusOrderModifier
) : DelegatingNodeWrapper<FocusOrderModifier>(wrapped, modifier) {
    override fun applyFocusOrder(focusOrder: FocusOrder) {
        modifier.populateFocusOrder(focusOrder)
        super.applyFocusOrder(focusOrder)
    }
}

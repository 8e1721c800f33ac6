/*
 * Keeps this node in the nodes set of the FocusEntry its modifier names, for as long as the node
 * is attached or reused. The property setter removes it from the old entry before adding it to the
 * new one, and onDetach empties it.
 */
package app.nodes

import focus.FocusEntry
import focus.FocusEntryModifier
import focus.findChildFocusNode

class FocusEntryNode(
    wrapped: NodeWrapper,
    modifier: FocusEntryModifier
) : DelegatingNodeWrapper<FocusEntryModifier>(wrapped, modifier) {
    /**
     * Prefers the next focus node and otherwise falls back to a child focus node, including
     * deactivated ones.
     */
    fun getTarget() = findNextFocusNode(false) ?: layoutNode.findChildFocusNode(excludeDeactivated = false)

    // Keeps this node registered with the entry it currently belongs to
    var focusEntry: FocusEntry? = null
        set(value) {
            field?.nodes?.remove(this)
            field = value
            value?.nodes?.add(this)
        }


    override fun onAttach() {
        super.onAttach()
        focusEntry = modifier.focusEntry
    }

    override fun onReuse() {
        super.onReuse()
        focusEntry = modifier.focusEntry
    }

    override fun onDetach() {
        // Cleared before super.onDetach, so the entry drops this node before detach finishes.
        focusEntry = null
        super.onDetach()
    }
}

/*
 * Dispatches key events for its modifier. A normal event goes to this node's handler first and
 * bubbles to the parent only when not handled. A preview event reaches the parent chain first and
 * stops at the first handler that returns true. onInitialize links the modifier back to this node.
 */
package app.nodes

import android.view.KeyEvent
import key.KeyInputEvent
import key.KeyInputModifier

class KeyInputNode(
    wrapped: NodeWrapper,
    modifier: KeyInputModifier
) : DelegatingNodeWrapper<KeyInputModifier>(wrapped, modifier) {
    fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        // A missing handler, or one that returns false, counts as unhandled.
        val handle = modifier.onKeyEvent?.invoke(KeyInputEvent(keyEvent)) == true
        return if (handle) {
            handle
        } else {
            findParentKeyInputNode()?.dispatchKeyEvent(keyEvent) ?: false
        }
    }

    fun dispatchPreKeyEvent(keyEvent: KeyEvent): Boolean {
        return findParentKeyInputNode()?.dispatchPreKeyEvent(keyEvent) == true ||
                modifier.onPreviewKeyEvent?.invoke(KeyInputEvent(keyEvent)) == true
    }

    override fun onInitialize() {
        super.onInitialize()
        modifier.keyInputNode = this
    }

    override fun getKeyInputNode(): KeyInputNode {
        return this
    }
}

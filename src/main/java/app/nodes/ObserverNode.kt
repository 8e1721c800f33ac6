/*
 * Runs the modifier's attach with this node as its resolver inside the owner's snapshot read
 * observation. When a state read there changes, readObserver calls invalidateNode, which reruns
 * observeSnapshot and so attach. Attach and reuse both start this cycle. The cycle does nothing
 * while the node is detached.
 */
package app.nodes

import scopes.FactoryHolder
import scopes.FactoryResolver
import scopes.ScopeElement

class ObserverNode(
    wrapped: NodeWrapper,
    modifier: ScopeElement
) : DelegatingNodeWrapper<ScopeElement>(wrapped, modifier),
    FactoryResolver {

    fun observeSnapshot() {
        // Skipping detached nodes stops invalidations from rerunning attach after detach.
        if (!isAttached) {
            return
        }
        OwnerLookup.ownerOf(layoutNode)
            .snapshotObserver
            .observeReads(this, readObserver) {
                modifier.attach(this)
            }
    }

    override fun onAttach() {
        super.onAttach()
        observeSnapshot()
    }

    override fun onReuse() {
        super.onReuse()
        observeSnapshot()
    }

    override fun <T> resolve(current: FactoryHolder<T>): T {
        // Resolution goes through the modifier-local chain, from this node outward.
        return getModifierLocalValue(current)
    }

    companion object {
        private val readObserver: (ObserverNode) -> Unit = InvalidateLambda.instance
        internal fun invalidateNode(node: ObserverNode) {
            node.observeSnapshot()
        }
    }
}

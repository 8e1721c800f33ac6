/*
 * Answers a modifier-local lookup with its own value when the key matches, and passes any other
 * key to super.
 */
package app.nodes

import scopes.FactoryHolder
import scopes.KeyedScopeElement

class ModifierLocalNode<T>(
    wrapped: NodeWrapper,
    modifier: KeyedScopeElement<T>
) : DelegatingNodeWrapper<KeyedScopeElement<T>>(wrapped, modifier) {
    override fun <V> getModifierLocalValue(modifierLocal: FactoryHolder<V>) =
        if (modifier.key == modifierLocal) {
            // The unchecked cast depends on the matching key pairing it with a value of type V.
            modifier.value as V
        } else {
            super.getModifierLocalValue(modifierLocal)
        }
}

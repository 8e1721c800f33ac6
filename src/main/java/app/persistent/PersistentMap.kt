/*
 * A read-only map that can be edited through a mutable Builder and then rebuilt.
 */
package app.persistent

interface PersistentMap<K, V> : Map<K, V> {

    fun builder(): Builder<K, V>

    interface Builder<K, V> : MutableMap<K, V> {
        fun build(): PersistentMap<K, V>
    }
}

/*
 * Declares a list whose modifying operations return a new PersistentList rather than changing the
 * receiver. Its mutable Builder batches several edits, and build() turns them back into a
 * persistent list.
 */
package app.persistent

import kotlin.collections.MutableList

interface PersistentList<E> : ImmutableList<E>, PersistentCollection<E> {

    override fun add(element: E): PersistentList<E>

    fun add(index: Int, element: E): PersistentList<E>

    override fun addAll(elements: Collection<E>): PersistentList<E>

    fun builder(): Builder<E>

    override fun remove(element: E): PersistentList<E>

    override fun removeAll(elements: Collection<E>): PersistentList<E>

    fun removeAt(index: Int): PersistentList<E>

    override fun removeIf(predicate: (E) -> Boolean): PersistentList<E>

    operator fun set(index: Int, element: E): PersistentList<E>

    interface Builder<E>: MutableList<E> {
        fun build(): PersistentList<E>
    }
}

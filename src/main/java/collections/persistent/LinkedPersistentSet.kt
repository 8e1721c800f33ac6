/*
 * Keeps an insertion-ordered set that is never changed in place. Each element is a key in a
 * persistent map whose SetNode value links to the previous and next elements, and first and last
 * mark the ends. Add and remove build a new map and a new set, leaving the receiver as it was.
 * Iteration starts at first and follows the next links.
 */
package collections.persistent

import app.collections.PersistentSet
import app.internal.EmptyMarker
import app.persistent.PersistentMap

class LinkedPersistentSet<E>(
    private val first: Any?,
    private val last: Any?,
    private val nodes: PersistentMap<E, SetNode>,
) :
    AbstractSet<E>(), PersistentSet<E> {

    override val size: Int
        get() = nodes.size

    /**
     * Adding an element that is already present returns this, so the element keeps its original
     * position. Adding C to [A, B] sets B's next to C, gives C a node whose previous is B, and
     * makes C the last element.
     */
    override fun add(element: E): PersistentSet<E> {
        if (this.nodes.containsKey(element)) {
            return this
        }
        if (this.isEmpty()) {
            return LinkedPersistentSet(element, element, this.nodes.put(element, SetNode()))
        } else {
            val last = this.last as E
            return LinkedPersistentSet(
                this.first,
                element,
                this.nodes.put(last, this.nodes[last]!!.withNext(element)).put(element, SetNode(last)),
            )
        }
    }

    /**
     * Removing B from [A, B, C] points A's next at C and C's previous at A. First and last change
     * only when the removed element was at one of the ends.
     */
    override fun remove(element: E): PersistentSet<E> {
        val node = this.nodes[element]
        if (node == null) {
            return this
        } else {
            var newNodes = this.nodes.remove(element)
            if (node.hasPrevious()) {
                newNodes = newNodes.put(
                    node.previous() as E,
                    newNodes[node.previous() as E]!!.withNext(
                        node.next(),
                    ),
                )
            }
            if (node.hasNext()) {
                newNodes = newNodes.put(
                    node.next() as E,
                    newNodes[node.next() as E]!!.withPrevious(
                        node.previous(),
                    ),
                )
            }
            return LinkedPersistentSet(
                if (node.hasPrevious()) {
                    this.first
                } else {
                    node.next()
                },
                if (node.hasNext()) {
                    this.last
                } else {
                    node.previous()
                },
                newNodes,
            )
        }
    }

    override operator fun contains(element: E): Boolean =
        this.nodes.containsKey(element)

    override fun iterator(): Iterator<E> = PersistentSetIterator(this.first, this.nodes)


    companion object {
        // One instance serves every element type because it holds no elements.
        private val EMPTY = LinkedPersistentSet<Any?>(EmptyMarker, EmptyMarker, PersistentMap.getEmpty())

        fun <E> getEmpty(): PersistentSet<E> = EMPTY as PersistentSet<E>
    }
}

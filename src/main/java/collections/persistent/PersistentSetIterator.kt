/*
 * Walks a linked persistent set in insertion order, starting from the given element and following
 * each node's next link.
 */
package collections.persistent

import java.util.ConcurrentModificationException
import java.util.NoSuchElementException

open class PersistentSetIterator<E>(
    nextElement: Any?,
    private val map: Map<E, SetNode>,
) : Iterator<E> {
    private var next: Any? = nextElement
    private var count: Int = 0

    fun ensureHasNext() {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
    }

    /**
     * Stops after map.size elements by counting them, without checking the next link for an end
     * marker.
     */
    override fun hasNext(): Boolean = this.count < this.map.size

    /**
     * A failed lookup means the element's hash no longer matches its key, which is reported as a
     * ConcurrentModificationException.
     */
    override fun next(): E {
        this.ensureHasNext()
        val result = next as E
        count++
        this.next =
            (
                this.map[result]
                    ?: throw ConcurrentModificationException(
                        "Hash code of an element ($result) has changed after it was added to the persistent set.",
                    )
            ).next()
        return result
    }
}

/*
 * Exposes a stored element count alongside access to the elements as a Sequence.
 */
package util.sequence

import kotlin.sequences.Sequence

interface CountedSequence<out T> {
    val count: Int
    fun toSequence(): Sequence<T>
}

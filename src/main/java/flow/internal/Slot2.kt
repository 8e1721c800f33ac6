/*
 * A slot that a pool claims with tryAllocate and drains with takeContinuations on free.
 */
package flow.internal

import kotlin.coroutines.Continuation

internal abstract class Slot2<F> {
    abstract fun tryAllocate(flow: F): Boolean
    abstract fun takeContinuations(flow: F): Array<Continuation<Unit>?>
}

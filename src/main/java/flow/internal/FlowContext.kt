/*
 * invokeWithContext starts a block on the caller's thread with newContext's thread-context
 * elements installed and its continuation bound to newContext. ensureSafeCollector wraps any
 * collector that is not already a SafeFlow or CancellableFlow in a SafeCollector for emitContext.
 */
package flow.internal

import flow.FlowCollector
import flow.context.restoreThreadContext
import flow.context.threadContextElements
import flow.context.updateThreadContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// Runs the block with the thread context of newContext applied, without dispatching
internal suspend fun <T, V> invokeWithContext(
    newContext: CoroutineContext,
    value: V,
    countOrElement: Any = threadContextElements(newContext),
    block: suspend (V) -> T
): T = suspendCoroutineUninterceptedOrReturn { uCont ->
    val newState = updateThreadContext(newContext, countOrElement)
    // The context is restored once the block returns, throws or first suspends, because a
    // suspended start returns at once to this frame.
    try {
        block.startCoroutineUninterceptedOrReturn(value, ContextContinuation(uCont, newContext))
    } finally {
        restoreThreadContext(newContext, newState)
    }
}

internal fun <T> FlowCollector<T>.ensureSafeCollector(emitContext: CoroutineContext): FlowCollector<T> {
    return when {
        this is SafeFlow<*> -> this
        this is CancellableFlow<*> -> this
        else -> SafeCollector(this, emitContext)
    }
}

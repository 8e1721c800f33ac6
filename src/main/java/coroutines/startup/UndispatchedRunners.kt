/*
 * Starts suspend blocks on the calling thread without going through a dispatcher. The
 * startUndispatched pair install the completion's thread context around the first run and resume
 * the completion themselves when the block finishes without suspending. The run-undispatched pair
 * use the receiver as the completion and settle its state through makeCompletingOnce, returning
 * COROUTINE_SUSPENDED when the block suspends or the state comes back UNDEFINED.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines.startup

import hi.CompletedExceptionally
import hi.ScopeCause
import hi.UNDEFINED
import hi.unboxState
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import mi.ByteArrayHelper
import mi.restoreThreadContext
import mi.updateThreadContext

// Runs the block in the current thread while the completion's thread context is installed.
internal fun <T> (suspend () -> T).startUndispatched(completion: Continuation<T>) {
    val coroutine = probeCoroutineCreated(completion)
    val value = try {
        val currentContext = completion.context
        // The context is installed before the block runs and restored in the finally, so
        // thread-local state is put back even when the block throws.
        val oldValue = updateThreadContext(currentContext,null)
        try {
            startCoroutineUninterceptedOrReturn(coroutine)
        } finally {
            restoreThreadContext(currentContext, oldValue)
        }
    } catch (e: Throwable) {
        // A throw during the first run goes to the completion instead of propagating to the
        // caller.
        coroutine.resumeWith(Result.failure(e))
        return
    }
    // On COROUTINE_SUSPENDED nothing is done here; the suspended block resumes the completion when
    // it finishes.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        coroutine.resumeWith(Result.success(value as T))
    }
}

internal fun <T, R> (suspend R.() -> T).startUndispatched(receiver: R, completion: Continuation<T>) {
    val coroutine = probeCoroutineCreated(completion)
    val value = try {
        val currentContext = completion.context
        val oldValue = updateThreadContext(currentContext,null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, coroutine)
        } finally {
            restoreThreadContext(currentContext, oldValue)
        }
    } catch (e: Throwable) {
        coroutine.resumeWith(Result.failure(e))
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        coroutine.resumeWith(Result.success(value as T))
    }
}

internal fun <T, R> ByteArrayHelper<T>.runUndispatchedCatching(receiver: R, block: suspend R.() -> T): Any? {
    // A thrown error becomes a CompletedExceptionally value so it passes through
    // makeCompletingOnce like a normal result.
    val result: Any? = runCatching {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    }.getOrElse { e -> CompletedExceptionally(e) }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    if (state === UNDEFINED) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}

/**
 * Matches runUndispatchedCatching except in the exceptional case: a ScopeCause owned by another
 * coroutine is rethrown, while one owned by this receiver yields the block's own exception or, if
 * the block did not fail, its result as returned, without unboxState.
 */
internal fun <T, R> ByteArrayHelper<T>.runUndispatchedChecked(receiver: R, block: suspend R.() -> T): Any? {
    var result: Any? = runCatching {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    }.getOrElse { e -> CompletedExceptionally(e) }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    if (state === UNDEFINED) return COROUTINE_SUSPENDED
    // A cause owned by this coroutine does not fail it; the block's own result is used instead.
    if (state is CompletedExceptionally) throw when (val cause = state.cause) {
        is ScopeCause -> if (cause.owner !== this) throw cause else (result as? CompletedExceptionally)?.cause ?: return result
        else -> cause
    }
    return state.unboxState()
}

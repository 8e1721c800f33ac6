/*
 * Starts coroutines by sending their first resumption through the context's interceptor with
 * resumeCancellableWith. Each starter wraps that launch in runCatching and hands any thrown error
 * to failCompletion. failCompletion reports the error to the completion and then rethrows it, so
 * the caller sees the failure as well.
 */
package coroutines.startup

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import mi.resumeCancellableWith

/**
 * Resumes [completion] with [e] as a failure and rethrows [e].
 */
private fun failCompletion(completion: Continuation<*>, e: Throwable) {
    completion.resumeWith(Result.failure(exception = e))
    throw e
}

/**
 * The receiver is already a created continuation, so it is only intercepted; a failure is reported
 * to fatalCompletion rather than to the receiver.
 */
internal fun Continuation<Unit>.startCoroutineCancellableUnit(fatalCompletion: Continuation<*>) =
    runCatching { intercepted().resumeCancellableWith(Result.success(Unit)) }.getOrElse { e -> failCompletion(fatalCompletion, e) }

internal fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>): Unit =
    runCatching { createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit)) }.getOrElse { e ->
        failCompletion(completion, e)
    }

internal fun <R, T> (suspend R.() -> T).startCoroutineCancellable(receiver: R, completion: Continuation<T>, onCancellation: ((cause: Throwable) -> Unit)? = null) =
    runCatching {
        createCoroutineUnintercepted(receiver, completion)
            .intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    }.getOrElse { e -> failCompletion(completion, e) }

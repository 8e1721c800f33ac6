/*
 * Runs a blocking Room callable for a suspending caller and returns its result. When db.y() and
 * db.s() both return true, the callable runs at once in the caller's context. Otherwise a
 * dispatcher is picked: one the caller's context carries as DispatcherElement, or else the
 * transaction or plain dispatcher from DispatcherFactory. execute then runs the callable in a
 * separate job and ties caller cancellation to the given CancellationSignal, while
 * executeWithoutSignal only switches context.
 */
package app.coroutines

import android.os.CancellationSignal
import androidx.room.RoomDatabase
import app.signal.SignalCanceller
import java.util.concurrent.Callable
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class RoomCoroutines {

    companion object {
        @JvmStatic
        suspend fun <R> execute(
            db: RoomDatabase,
            inTransaction: Boolean,
            cancellationSignal: CancellationSignal,
            callable: Callable<R>,
        ): R {
            if (db.y() && db.s()) {
                return callable.call()
            }

            // A dispatcher already in the coroutine context takes precedence over inTransaction,
            // so a nested call stays on the caller's dispatcher.
            val element = coroutineContext[DispatcherElement]?.getInterceptor()
                ?: if (inTransaction) {
                    DispatcherFactory.getTransactionDispatcher(db)
                } else {
                    DispatcherFactory.getDispatcher(db)
                }

            return suspendCancellableCoroutine { continuation ->
                val job = GlobalScope.launch(context = element) {
                    try {
                        val result = callable.call()
                        continuation.resume(result)
                    } catch (throwable: Throwable) {
                        continuation.resumeWithException(throwable)
                    }
                }

                // Cancelling the caller also cancels the signal and the running job.
                continuation.invokeOnCancellation {
                    SignalCanceller.cancel(cancellationSignal)
                    job.cancel()
                }
            }
        }

        @JvmStatic
        suspend fun <R> executeWithoutSignal(
            db: RoomDatabase,
            inTransaction: Boolean,
            callable: Callable<R>,
        ): R {
            if (db.y() && db.s()) {
                return callable.call()
            }

            val element = coroutineContext[DispatcherElement]?.getInterceptor()
                ?: if (inTransaction) {
                    DispatcherFactory.getTransactionDispatcher(db)
                } else {
                    DispatcherFactory.getDispatcher(db)
                }

            // withContext passes the callable's exceptions and the caller's cancellation straight
            // through, so no signal is involved here.
            return withContext(element) {
                callable.call()
            }
        }
    }
}

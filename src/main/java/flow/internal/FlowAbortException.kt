/*
 * A cancellation that carries the collector which aborted; fillInStackTrace records an empty trace
 * and so skips stack capture.
 */
package flow.internal

import flow.FlowCollector
import java.util.concurrent.CancellationException

internal class FlowAbortException(internal val owner: FlowCollector<*>) : CancellationException("Flow was aborted, no more elements needed") {
    override fun fillInStackTrace(): Throwable {
        stackTrace = emptyArray()
        return this
    }
}

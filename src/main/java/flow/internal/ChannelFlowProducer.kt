/*
 * Wraps a flow as a ChannelFlow without transforming it. collectUpstream forwards each element of
 * the wrapped flow straight to the collector. create returns a copy over the same flow with new
 * context, capacity and overflow settings.
 */
package flow.internal

import flow.Flow
import flow.FlowCollector
import kotlinx.coroutines.channels.BufferOverflow
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class ChannelFlowProducer<T>(
        flow: Flow<T>,
        context: CoroutineContext = EmptyCoroutineContext,
        capacity: Int = -3,
        onBufferOverflow: BufferOverflow =
                BufferOverflow.SUSPEND
) : ChannelFlow<T, T>(flow, context, capacity, onBufferOverflow) {
    override fun create(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): BaseChannelFlow<T> =
            ChannelFlowProducer(flow, context, capacity, onBufferOverflow)

    override fun upstream(): Flow<T> = flow

    override suspend fun collectUpstream(collector: FlowCollector<T>) {
        flow.collect(collector)
    }
}

package app.scroll

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import kotlinx.coroutines.coroutineScope

/**
 * Runs scroll blocks one at a time by priority and passes each delta on to [onDelta].
 */
class DefaultScrollableState(val onDelta: (Float) -> Unit) : ScrollDeltaState {

    override suspend fun scroll(
            scrollPriority: MutatePriority,
            block: suspend ScrollDeltaScope.() -> Unit
    ) = coroutineScope {
        // MutatorMutex cancels the running block when the new priority is equal or higher; a
        // lower-priority call is cancelled instead.
        mutex.mutateWith(
                receiver = scrollScope,
                priority = scrollPriority,
                block = block
        )
    }

    /**
     * Passes every delta to onDelta unchanged; no consumed amount is reported back.
     */
    private val scrollScope: ScrollDeltaScope = object : ScrollDeltaScope {
        override fun scrollBy(pixels: Float) {
            onDelta(pixels)
        }
    }
    private val mutex = MutatorMutex()
}

/*
 * Supplies the standard Dispatchers for default, IO and main work, plus one dispatcher backed by
 * its own single-thread executor, made once per instance, on which submitted tasks run one at a
 * time in submission order.
 */
package app.data

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors

class CoroutineDispatchers : DispatcherProvider {
    override val defaultDispatcher: CoroutineDispatcher
        get() = Dispatchers.Default

    override val ioDispatcher: CoroutineDispatcher
        get() = Dispatchers.IO

    override val mainDispatcher: MainCoroutineDispatcher
        get() = Dispatchers.Main

    override val singleThreadDispatcher: ExecutorCoroutineDispatcher

    init {
        singleThreadDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }
}

/*
 * Names the four coroutine dispatchers callers request instead of referring to Dispatchers
 * directly.
 */
package app.data

import kotlinx.coroutines.CoroutineDispatcher

interface DispatcherProvider {
    val defaultDispatcher: CoroutineDispatcher
    val ioDispatcher: CoroutineDispatcher
    val mainDispatcher: CoroutineDispatcher
    val singleThreadDispatcher: CoroutineDispatcher
}

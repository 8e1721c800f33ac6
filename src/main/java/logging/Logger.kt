package logging

import timber.log.Timber

/**
 * The app's logging facade over Timber (whose planted trees include FileLogTree). Messages may
 * carry String.format arguments, as with Timber.
 */
object Logger {

    // The same facade under the names its callers reach it by.
    val instance get() = this
    val sink get() = this
    val logSink get() = this

    fun v(message: String, vararg args: Any?) = Timber.v(message, *args)

    fun d(message: String, vararg args: Any?) = Timber.d(message, *args)
    fun d(t: Throwable) = Timber.d(t)

    fun i(message: String, vararg args: Any?) = Timber.i(message, *args)

    fun e(message: String, vararg args: Any?) = Timber.e(message, *args)
    fun e(t: Throwable) = Timber.e(t)

    fun log(message: String, vararg args: Any?) = d(message, *args)
    fun debug(message: String, vararg args: Any?) = d(message, *args)
    fun info(message: String, vararg args: Any?) = i(message, *args)
    fun warn(message: String, vararg args: Any?) = Timber.w(message, *args)

    fun error(message: String, vararg args: Any?) = e(message, *args)
    fun error(t: Throwable) = e(t)
    fun exception(t: Throwable) = e(t)
    fun logException(t: Throwable) = e(t)
    fun logError(t: Throwable) = e(t)
}

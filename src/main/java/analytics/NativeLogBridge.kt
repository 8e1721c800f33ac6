package analytics

import com.prinelio.map.GZMRoutingService
import com.prinelio.search.GZMSearchNative
import timber.log.Timber

/** Hands the log lines of the native libraries to the app's log (Timber), with their priority. */
class NativeLogBridge : GZMRoutingService.Companion.GZMRoutingLogger, GZMSearchNative.Companion.GZMSearchLogger {

    override fun handleLogMessage(priority: Int, message: String) {
        Timber.tag("native").log(priority, message)
    }
}

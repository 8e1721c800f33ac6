/*
 * Wraps a native search library reached through JNI. The companion's static initializer loads the
 * shared libraries, and each instance calls native_init on construction. configure then hands
 * native code a weak reference to the instance and a manifest path, and throws if that setup
 * reports failure. runQuery and debugResult pass every field of a query to native code and turn
 * the returned arrays into Kotlin lists, which are empty when native returns null. Native code
 * calls back through static methods: searchEvent resolves the weak reference and fans events out
 * to that instance's listeners, while onLog forwards messages to one process-wide logger delegate.
 */
package com.prinelio.search

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.lang.ref.WeakReference

class GZMSearchNative {
    @Suppress("unused")
    fun interface GZMSearchNativeListener {
        fun onSearchEvent(type: Int, data: String)
    }

    private val listeners = mutableListOf<GZMSearchNativeListener>()

    init {
        LOG.debug("init")
        listeners.clear()
        native_init()
    }

    fun configure(manifestPath: String) {
        LOG.debug("configure")
        // A WeakReference is passed so that the native side's handle does not keep this object
        // reachable; searchEvent resolves it later and drops events once it has been cleared.
        if (!native_setup(WeakReference(this), manifestPath)) {
            throw RuntimeException("GZMSearchNative native_setup failed")
        }
    }

    @Suppress("unused")
    fun release() {
        LOG.debug("release")
        native_destroy()
    }

    /**
     * Sends the same query fields as runQuery plus resultId, and returns an empty list when native
     * returns null.
     */
    fun debugResult(
        query: GZMSearchQuery,
        resultId: Int,
    ) = mutableListOf<GZMDebugResult>().apply {
        native_debugresult(
            query.phrase,
            query.key,
            query.type,
            query.sort,
            query.categoryFilters.toIntArray(),
            query.siteFilter,
            query.siteId,
            query.buildingId,
            query.floorId,
            query.thresholdModifier,
            query.minResults,
            query.maxResults,
            query.boosts,
            query.curatedListFilter,
            resultId,
        )?.let { addAll(it) }
    }

    /**
     * The flat pairs are split into results. For example, [0.9, 12.0, 0.4, 7.0] becomes (0.9, 12)
     * and (0.4, 7), and the float ids are truncated by toInt.
     */
    fun runQuery(query: GZMSearchQuery) =
        mutableListOf<GZMSearchResult>().apply {
            native_runquery(
                query.phrase,
                query.key,
                query.type,
                query.sort,
                query.categoryFilters.toIntArray(),
                query.siteFilter,
                query.siteId,
                query.buildingId,
                query.floorId,
                query.thresholdModifier,
                query.minResults,
                query.maxResults,
                query.boosts,
                query.curatedListFilter,
            )?.let {
                // The native result is a flat list of (score, id) pairs
                for (i in it.indices step 2) {
                    this.add(GZMSearchResult(it[i], it[i + 1].toInt()))
                }
            }
        }

    private external fun native_init()

    private external fun native_setup(
        weakRef: Any,
        path: String,
    ): Boolean

    private external fun native_destroy()

    private external fun native_debugresult(
        phrase: String,
        key: String,
        searchType: Int,
        sortType: Int,
        categoryFilters: IntArray,
        siteFilter: Int,
        siteId: Int,
        buildingId: Int,
        floorId: Int,
        thresholdModifier: Float,
        minResults: Int,
        maxResults: Int,
        boosts: Int,
        curatedListFilter: Int,
        resultsId: Int,
    ): Array<GZMDebugResult>?

    @Suppress("SameParameterValue")
    private external fun native_runquery(
        phrase: String,
        key: String,
        searchType: Int,
        sortType: Int,
        categoryFilters: IntArray,
        siteFilter: Int,
        siteId: Int,
        buildingId: Int,
        floorId: Int,
        thresholdModifier: Float,
        minResults: Int,
        maxResults: Int,
        boosts: Int,
        curatedListFilter: Int,
    ): FloatArray?

    @Suppress("unused", "unused", "unused", "unused", "unused", "unused")
    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(GZMSearchNative::class.java.name)

        init {
            val osName = System.getProperty("os.name")
            val osArch = System.getProperty("os.arch")
            val osVersion = System.getProperty("os.version")
            LOG.debug("os.name = $osName, os.arch = $osArch, os.version = $osVersion")
            try {
                // The C++ runtime is loaded before the search library that depends on it. A load
                // failure is only logged, so class initialization still succeeds and later native
                // calls throw UnsatisfiedLinkError instead.
                System.loadLibrary("c++_shared")
                System.loadLibrary("gosearch")
            } catch (throwable: UnsatisfiedLinkError) {
                LOG.error(throwable.message)
            }
        }

        interface GZMSearchLogger {
            fun handleLogMessage(
                priority: Int,
                message: String,
            ) {
                // No-op default implementation
            }
        }

        // Shared by all instances; while it is null, onLog discards messages.
        private var loggerDelegate: GZMSearchLogger? = null

        @JvmStatic
        fun setLoggerDelegate(l: GZMSearchLogger?) {
            loggerDelegate = l
        }

        @JvmStatic
        fun removeLoggerDelegate() {
            loggerDelegate = null
        }

        const val SEARCHEVENTTYPE_INVALID = 0
        const val SEARCHEVENTTYPE_BIGRAM_CACHE_ANALYTICS = 1
        const val GOZIOLOG_VERBOSE = 2
        const val GOZIOLOG_DEBUG = 3
        const val GOZIOLOG_INFO = 4
        const val GOZIOLOG_WARN = 5
        const val GOZIOLOG_ERROR = 6

        @JvmStatic
        fun searchEvent(
            obj_ref: Any,
            type: Int,
            data: String,
        ) {
            // Anything other than a WeakReference to a live instance is ignored, so events that
            // arrive after the instance has been collected are dropped.
            if (obj_ref is WeakReference<*>) {
                val obj = obj_ref.get()
                if (obj is GZMSearchNative) {
                    obj.handleSearchEvent(type, data)
                }
            }
        }

        @Suppress("DEPRECATION")
        @JvmStatic
        fun onLog(
            priority: Int,
            tag: String,
            message: String,
        ) {
            // The tag is prefixed in brackets with no space, so tag net and message ok become
            // [net]ok; priority is passed on unchanged.
            loggerDelegate?.handleLogMessage(priority, "[$tag]$message")
        }
    }

    fun handleSearchEvent(
        type: Int,
        data: String,
    ) {
        for (listener in listeners) {
            listener.onSearchEvent(type, data)
        }
    }

    fun addListener(listener: GZMSearchNativeListener) {
        listeners.add(listener)
    }

    /**
     * Listeners are called in the order they were added. A listener added twice is called twice,
     * and each call here removes only its first occurrence.
     */
    fun removeListener(listener: GZMSearchNativeListener) {
        listeners.remove(listener)
    }
}

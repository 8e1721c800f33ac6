/*
 * Defines a fixed set of LockStatus instances, each built from its own name and exposed as a
 * static field through @JvmField.
 */
package app.channel

import concurrency.LockStatus

object ChannelSymbols {
    @JvmField val EMPTY = LockStatus("EMPTY")
    @JvmField val OFFER_SUCCESS = LockStatus("OFFER_SUCCESS")
    @JvmField val OFFER_FAILED = LockStatus("OFFER_FAILED")
    @JvmField val POLL_FAILED = LockStatus("POLL_FAILED")
    @JvmField val ENQUEUE_FAILED = LockStatus("ENQUEUE_FAILED")
    @JvmField val ON_CLOSE_HANDLER_INVOKED = LockStatus("ON_CLOSE_HANDLER_INVOKED")
}

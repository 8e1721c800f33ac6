package flow.internal

import flow.SharedCounter
import kotlin.coroutines.resume

internal abstract class SlotPool<S : Slot2<*>> {
    var slots: Array<S?>? = null
        private set
    var size = 0
        private set
    private var nextIndex = 0
    private var subscriptionCount: SubscriptionCounter? = null

    /**
     * Created on first request and seeded with the current number of allocated slots.
     */
    fun getSubscriptionCount(): SharedCounter<Int> = synchronized(this) {
        subscriptionCount ?: SubscriptionCounter(size).also { subscriptionCount = it }
    }

    @Suppress("UNCHECKED_CAST")
    fun allocate(): S {
        val slot: S
        val subscriptionCount: SubscriptionCounter?
        synchronized(this) {
            val slotsLocal = slots.let { curSlots ->
                when {
                    // Starts with 2 slots and doubles when full (2, 4, 8). Added entries stay null
                    // until created lazily below.
                    curSlots == null -> createSlotArray(2).also { slots = it }
                    size >= curSlots.size -> curSlots.copyOf(2 * curSlots.size).also { slots = it }
                    else -> curSlots
                }
            }
            // Allocate free slot
            var index = nextIndex
            var candidate: S
            // After the growth step size is below the array length, so a free slot should be found
            // before the loop repeats.
            while (true) {
                candidate = slotsLocal[index]
                    ?: createSlot().also { slotsLocal[index] = it } // Create new slot
                // The index moves past the candidate before the claim, so a successful search
                // leaves nextIndex after the taken slot.
                if (++index >= slotsLocal.size) index = 0 // Wrap around index
                if ((candidate as Slot2<Any>).tryAllocate(this)) break // Allocation was successful
            }
            nextIndex = index // Start searching from here next time
            size++ // Count number of allocated slots
            subscriptionCount = this.subscriptionCount
            slot = candidate
        }
        // The counter is updated outside the lock.
        subscriptionCount?.update(1) // notify when allocated
        return slot
    }


    @Suppress("UNCHECKED_CAST")
    fun free(slot: S) {
        val subscriptionCount: SubscriptionCounter?
        synchronized(this) {
            size-- // Drop number of allocated slots
            subscriptionCount = this.subscriptionCount
            if (size == 0) nextIndex = 0 // Can force next index to zero on last free
            (slot as Slot2<Any>).takeContinuations(this)
        }.forEach { it?.resume(Unit) } // resume outside of sync
        subscriptionCount?.update(-1)
    }

    abstract fun createSlotArray(size: Int): Array<S?>
    abstract fun createSlot(): S
}

/*
 * Orders pcaps by a wrapped comparator, breaking ties by capture time.
 */
package com.prinelio.client.ui.debug.pcap

import com.prinelio.client.data.model.api.pcap.Pcap

class CapturedAtComparator(private val comparator: Comparator<Pcap>) : Comparator<Pcap> {
    override fun compare(o1: Pcap, o2: Pcap): Int {
        val firstTry = comparator.compare(o1, o2)
        return if (firstTry == 0) {
            // The arguments are swapped, so the later capturedAt sorts first.
            compareValues(o2.capturedAt, o1.capturedAt)
        } else {
            firstTry
        }
    }
}

/*
 * Orders pcaps solely by the natural ordering of their state values.
 */
package com.prinelio.client.ui.debug.pcap

import com.prinelio.client.data.model.api.pcap.Pcap

class PcapStateComparator : Comparator<Pcap> {
    override fun compare(o1: Pcap, o2: Pcap): Int {
        return compareValues(o1.state, o2.state)
    }
}

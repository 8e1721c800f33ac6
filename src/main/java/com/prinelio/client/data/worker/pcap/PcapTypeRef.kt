/*
 * Gives Jackson the Pcap target type for parsing worker input.
 */
package com.prinelio.client.data.worker.pcap

import com.fasterxml.jackson.core.type.TypeReference
import com.prinelio.client.data.model.api.pcap.Pcap

class PcapTypeRef : TypeReference<Pcap>()

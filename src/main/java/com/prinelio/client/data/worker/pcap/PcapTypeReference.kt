package com.prinelio.client.data.worker.pcap

import com.fasterxml.jackson.core.type.TypeReference
import com.prinelio.client.data.model.api.pcap.Pcap

/**
 * Used to deserialize Pcap objects from JSON strings
 */
class PcapTypeReference : TypeReference<Pcap>()

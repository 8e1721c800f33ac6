package com.prinelio.client.data.model.api.pcap

/** A path capture: being recorded (ACTIVE), on the device (DOWNLOADED), or only on the server. */
enum class PcapState { ACTIVE, DOWNLOADED, NOT_DOWNLOADED }

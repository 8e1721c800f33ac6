package ips.model

/** EventBus event: playback reached the end of the path capture file. */
class EndOfPcapFileEvent

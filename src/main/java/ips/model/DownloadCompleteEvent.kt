package ips.model

/** EventBus event: a data download the user started has finished. */
class DownloadCompleteEvent

package logs

/** An upload dialog (log upload, pcap upload) as its presenter sees it. */
interface PcapUploadView {
    /** Closes the dialog. */
    fun dismissDialog() {}

    /** The upload was sent or discarded: the dialog closes. */
    fun onCancelled() = dismissDialog()
}

/*
 * Ends a pcap recording either by appending notes and scheduling its upload, or by deleting the
 * file, then closes the view via onCancelled.
 */
package com.prinelio.client.ui.debug.pcap

import com.prinelio.client.data.repository.PcapRepository
import com.prinelio.client.ui.base.BasePresenter
import javax.inject.Inject
import logs.PcapUploadView

class PcapUploadPresenter @Inject constructor(private val pcapsRepository: PcapRepository) :
  BasePresenter<PcapUploadView>() {
  /**
   * Never reset, so only the first submitUpload on an instance has any effect.
   */
  private var isUploading = false

  fun submitUpload(notes: String) {
    if (isUploading) return
    this.isUploading = true
    pcapsRepository.appendNotes(notes)
    pcapsRepository.scheduleUpload()
    view?.onCancelled()
  }

  fun discardUpload() {
    pcapsRepository.deleteRecordingFile()
    view?.onCancelled()
  }
}

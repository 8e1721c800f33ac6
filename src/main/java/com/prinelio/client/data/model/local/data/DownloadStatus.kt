/*
 * Download states; fromWorkResult yields only SUCCESS or FAILURE, never NONE or IN_PROGRESS.
 */
package com.prinelio.client.data.model.local.data

enum class DownloadStatus {
    NONE,
    IN_PROGRESS,
    FAILURE,
    SUCCESS;

    companion object {
        internal fun fromWorkResult(result: WorkResult): DownloadStatus {
            return when (result) {
                WorkResult.SUCCESS -> SUCCESS
                // RETRY also counts as a failed download.
                WorkResult.FAILURE, WorkResult.RETRY -> FAILURE
            }
        }
    }
}

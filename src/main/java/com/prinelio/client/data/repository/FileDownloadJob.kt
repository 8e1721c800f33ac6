/*
 * Resolves one manifest file by reusing an existing copy when fetchExisting accepts it and
 * otherwise downloading it, then advances the repository's download progress. Concurrent callers
 * share completedFiles, so each finished file bumps that counter atomically.
 */
package com.prinelio.client.data.repository

import com.prinelio.client.data.model.cm.manifest.CMFileData
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

internal suspend fun ManifestRepository.FileDownloadJob(
    fileMetadata: CMFileData,
    localFile: File,
    archiveFile: File,
    fileMap: Map<String, String>,
    completedFiles: AtomicInteger,
    totalFiles: Float
): ManifestRepository.FileStatus = coroutineScope {
    // Order matters: download is attempted only when fetchExisting returns false, and FAILED is
    // returned only when both return false.
    val updatedStatus = when {
        fetchExisting(fileMetadata, localFile, archiveFile, fileMap) ->
            ManifestRepository.FileStatus.UNCHANGED

        download(fileMetadata, localFile) ->
            ManifestRepository.FileStatus.UPDATED

        else -> ManifestRepository.FileStatus.FAILED
    }
    // A cancelled job stops here, so it never advances progress; otherwise with 3 of 4 files done,
    // progress becomes 3 / 4f = 0.75.
    coroutineContext.ensureActive()
    downloadProgress = completedFiles.incrementAndGet() / totalFiles
    return@coroutineScope updatedStatus
}

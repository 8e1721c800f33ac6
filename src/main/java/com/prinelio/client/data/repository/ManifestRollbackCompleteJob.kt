package com.prinelio.client.data.repository

/** After a rollback to other data, asks for a fresh download, since the data that failed is bad. */
internal class ManifestRollbackCompleteJob(private val repository: ManifestRepository) {
    fun startJobForResult() = repository.retryBadDataManifestCheck()
}

package com.prinelio.client.data.repository

/** Tells the user that the selected data could not be loaded and the app falls back (main thread). */
internal class ManifestRollbackJob(private val repository: ManifestRepository) {
    fun startJobForResult() = repository.showEnvironmentLoadError()
}
